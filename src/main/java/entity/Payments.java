/*
 * Holds a source string, a title and a list of description strings; setString stores the given
 * list object itself, so later changes by the caller show through getString.
 */
package entity;

import java.util.ArrayList;

public class Payments {
	private String source;
	private ArrayList<String> descriptions;

	private String title;

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setString(ArrayList<String> string) {
		this.descriptions = string;
	}

	public ArrayList<String> getString() {
		return descriptions;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

}
