/*
 * Holds one package's details as deserialized from JSON. Each field takes its JSON key from its
 * own name, except vip_list, which is read from new_vip_list.
 */
package tv.solrora.app.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageInfoEntity {
    public int pk;              //套餐id
    public String title;        //套餐标题
    public String publish_date; //创建时间
    public String adlet_url;    //二维码图片下载地址
    public String poster_url;   //海报图片地址
    public String thumb_url;    //专辑封面图地址
    public String description;  //描述
    public String duration;     //套餐有效期
    public String price;        //套餐价格
    @SerializedName("new_vip_list")
    public List<VipListEntity> vip_list;
}
