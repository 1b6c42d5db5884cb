/*
 * Serializable clip record: its pk, url and an int length.
 */
package tv.solrora.app.models;

import java.io.Serializable;

public class Clip implements Serializable {
	
	private static final long serialVersionUID = 2591787139940807729L;

	public int pk;
	
	public String url;
	
	public int length;
}
