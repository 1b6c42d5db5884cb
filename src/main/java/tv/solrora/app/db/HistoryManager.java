package tv.solrora.app.db;

import cn.cysazo.injectdb.library.query.Delete;
import cn.cysazo.injectdb.library.query.Select;
import tv.solrora.app.entity.History;

/**
 * The watch history in the app's database: one row per item URL and user kind.
 */
public class HistoryManager {

    /**
     * The row of the item URL for logged-in ("yes") or anonymous ("no") viewing, or null.
     */
    public History getHistoryByUrl(String url, String isLogin) {
        return new Select().from(History.class).where("url = ? AND is_login = ?", url, isLogin).executeSingle();
    }

    /**
     * Keeps the history as the newest row of its URL and user kind.
     */
    public void addHistory(History history) {
        new Delete().from(History.class).where("url = ? AND is_login = ?", history.url, history.is_login).execute();
        history.last_played_time = System.currentTimeMillis();
        history.save();
    }
}
