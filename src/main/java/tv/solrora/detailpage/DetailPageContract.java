package tv.solrora.detailpage;

/**
 * The detail page's presenter as the header bindings and the video fragment call it: each header
 * button hands its click to one of the handle methods.
 */
public interface DetailPageContract {

    interface Presenter {

        void handlePlay();

        void handlePurchase();

        void handleBookmark();

        void handleSubscribe();

        void handleEpisode();

        void handleMoreRelate();

        /**
         * Asks the server again whether the item with this pk may be played.
         */
        void requestPlayCheck(String pk);
    }
}
