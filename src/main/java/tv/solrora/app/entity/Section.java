/*
 * Serializable record of one section with its title, address, slug, item count and an int template
 * code.
 */
package tv.solrora.app.entity;

import java.io.Serializable;

public class Section implements Serializable {

	private static final long serialVersionUID = 4385254029148519843L;

	/**
	 * 名称
	 */
	public String title;
	/**
	 * 地址
	 */
	public String url;
	/**
	 * 标识
	 */
	public String slug;

	public int count;

	/**
	 * 模板
	 */
	public int template;
}
