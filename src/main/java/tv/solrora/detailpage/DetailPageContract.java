package tv.solrora.detailpage;

import tv.solrora.app.network.entity.PlayAuthExpiryResult;

/**
 * The detail page's presenter as the header bindings and the video fragment call it: each header
 * button hands its click to one of the handle methods.
 */
public interface DetailPageContract {

    interface Presenter {

        void handlePlay();

        void handlePurchase();

        /**
         * Opens the purchase for a play right that has run out (the expense of its expiry answer).
         */
        void handlePurchase(PlayAuthExpiryResult.PlayAuthExpiryInfo.Expense expense, boolean isIqiyi);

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
