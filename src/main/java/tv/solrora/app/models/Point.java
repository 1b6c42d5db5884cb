/*
 * Serializable holder for one point: description, segment time, jump time and image, all stored as
 * strings.
 */
package tv.solrora.app.models;

import java.io.Serializable;

public class Point implements Serializable {

	private static final long serialVersionUID = -9000672364607278284L;
	
	/**
	 * 描述
	 */
	public String title;
	/**
	 * 片段时间
	 */
	public String time;
	
	/**
	 * 跳转时间
	 */
	public String spot;
	/**
	 * 图片地址
	 */
	public String image;
}
