/*
 * Three ContentModel arrays, one per locale-named field; any unset one is null.
 */
package tv.solrora.app.models;

public class ContentModelList {

	public ContentModel[] en;
	
	public ContentModel[] zh_TW;

	public ContentModel[] zh_CN;
	
}
