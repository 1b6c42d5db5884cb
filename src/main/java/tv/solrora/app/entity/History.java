package tv.solrora.app.entity;

import cn.cysazo.injectdb.library.Model;
import cn.cysazo.injectdb.library.annotation.Column;
import cn.cysazo.injectdb.library.annotation.Table;

/**
 * A watched item: its URL, the episode (sub item) URL, where playback stopped and for whom
 * (is_login "yes" or "no").
 */
@Table(name = "history")
public class History extends Model {
    @Column
    public String url;
    @Column
    public String sub_url;
    @Column
    public String title;
    @Column
    public long last_position;
    @Column
    public long duration;
    @Column
    public String is_login;
    @Column
    public long last_played_time;

    @Override
    public String toString() {
        return "History{url=" + url + ", sub_url=" + sub_url + ", last_position=" + last_position
                + ", is_login=" + is_login + "}";
    }
}
