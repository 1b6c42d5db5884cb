/*
 * Serializable topic record with title, background, description and content model, plus a purchase
 * flag, an item count and its items as VideoEntity.Objects.
 */
package tv.solrora.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import tv.solrora.app.entity.VideoEntity.Objects;

public class Subject implements Serializable {

    public String title, bg_url, description, content_model;
    //是否购买,条目个数
    public boolean is_buy;
    public int count;
    //数据内容
    public ArrayList<Objects> objects;

}
