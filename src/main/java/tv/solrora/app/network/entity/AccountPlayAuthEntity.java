package tv.solrora.app.network.entity;

import java.util.List;

/**
 * The user's play rights (privileges): what each allows and until when.
 */
public class AccountPlayAuthEntity {
    public List<PlayAuth> playauth_list;

    public static class PlayAuth {
        public int pk;
        public String title;
        public String type;
        public String exprice_date;
    }
}
