/*
 * Describes a set of ads of one kind: type holds an integer and ads lists Ad entries with media,
 * scheduling, display and monitoring fields. The outer class and both nested classes implement
 * Serializable, which Java serialization of the whole object and its nested lists requires.
 */
package tv.solrora.app.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SpotAdElementEntity implements Serializable	{
	
	public static final int AD_TYPE_SPOT 		= 0;			// 前贴片
	public static final int AD_TYPE_ENDING 		= 1;			// 后贴片
	public static final int AD_TYPE_FLOATING 	= 2;		    // 浮层
	
	public static class Ad implements Serializable	{
		public int serial;												// 打点序号
		public int start;
		public int end;
		public int media_id;
		public String media_url;
		public String md5;
		public String media_type;
		public String description;
		public String end_date;
		public String end_time;
		public String start_date;
		public String start_time;
		public int duration;							   				//需要展示的时长
		public String title;											//广告的名称
		public String report_url;										//广告上报的统计链接
		public String coordinate;                         			 	//浮动广告位置
		public List<MonitorBean> monitor;              				 	//监测列表
		@SerializedName("template_type")
		public String templateType;										//模板类型
		@SerializedName("material_size")
		public String materialSize;										//素材尺寸
		@SerializedName("ad_tag")
		public boolean adTag;											//是否要显示广告标签
	}

	public static class MonitorBean implements Serializable	{
		public String name;
		public String monitor_url;

	}

	public int type;
	public List<Ad> ads; 

}
