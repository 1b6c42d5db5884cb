package tv.solrora.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.lanvezo.ott.defines.ActionDefine;

import tv.solrora.app.models.Expense;
import tv.solrora.app.network.entity.ItemEntity;

/**
 * Opens the app's screens by their actions, with the extras each screen reads.
 */
public class PageIntent implements PageIntentInterface {

    public static final String ACTION_PAYMENT = "tv.solrora.daisy.pay";
    public static final String ACTION_PLAY_FINISHED = "tv.solrora.daisy.PlayFinished";
    public static final String ACTION_FILM_STAR = "tv.solrora.daisy.filmstar";
    public static final String ACTION_USER_CENTER = ActionDefine.OTT_ACTION_START_USERCENTER;
    public static final String USER_CENTER_HELP = "help";
    public static final int PAYMENT_REQUEST_CODE = 214;
    public static final int PLAY_FINISHED_REQUEST_CODE = 56;

    /** The shop detail page (StoreDetailActivity). */
    public void toShopDetail(Context context, String source, int pk, String url) {
        Intent intent = new Intent(Action.STORE_DETAIL.getValue());
        intent.putExtra("pk", pk);
        intent.putExtra("source", source);
        intent.putExtra("url", url);
        intent.putExtra("fromPage", source);
        start(context, intent);
    }

    /** The item's detail page. */
    public void toDetailPage(Context context, String source, int pk) {
        Intent intent = new Intent(Action.DETAIL.getValue());
        intent.putExtra("pk", pk);
        intent.putExtra("source", source);
        start(context, intent);
    }

    /** The player for the item (and sub item, 0 for none). */
    public void toPlayPage(Context context, int pk, int subPk, Source source) {
        Intent intent = new Intent(Action.PLAYER.getValue());
        intent.putExtra("pk", pk);
        intent.putExtra("sub_item_pk", subPk);
        intent.putExtra("source", source.getValue());
        start(context, intent);
    }

    /** The actor's page (FilmStarActivity). */
    public void toFilmStar(Context context, String title, long pk) {
        Intent intent = new Intent(ACTION_FILM_STAR);
        intent.putExtra("pk", (int) pk);
        intent.putExtra("title", title);
        start(context, intent);
    }

    /** The help page of the user centre. */
    public void toHelpPage(Context context) {
        Intent intent = new Intent(ACTION_USER_CENTER);
        intent.putExtra("page", USER_CENTER_HELP);
        start(context, intent);
    }

    /**
     * The pay page (NewPayActivity), for a result (PAYMENT_REQUEST_CODE): the item goes as JSON,
     * the pay layer is chosen by the payment's jump_to.
     */
    public void toPaymentForResult(Activity activity, String fromPage, PaymentInfo paymentInfo, ItemEntity itemEntity) {
        toPaymentForResult(activity, fromPage, paymentInfo, itemEntity, false);
    }

    /** bitStream: the purchase is of a VIP quality, whose play right the pay page checks. */
    public void toPaymentForResult(Activity activity, String fromPage, PaymentInfo paymentInfo, ItemEntity itemEntity,
                                   boolean bitStream) {
        Intent intent = new Intent(ACTION_PAYMENT);
        intent.putExtra("bitstream", bitStream);
        intent.putExtra("source", fromPage);
        intent.putExtra("pk", paymentInfo.getPk());
        intent.putExtra("item_id", paymentInfo.getPk());
        intent.putExtra("cpid", paymentInfo.getCpid());
        intent.putExtra("pay_type", paymentInfo.getJumpTo());
        intent.putExtra("isqiyi", paymentInfo.getCpid() == Expense.IQIYI_CPID);
        intent.putExtra("product_category", paymentInfo.getCategory().toString());
        if (itemEntity != null) {
            intent.putExtra("title", itemEntity.getTitle());
            intent.putExtra("item_json", new Gson().toJson(itemEntity));
        }
        activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    /**
     * The page after a video ends, for a result (PLAY_FINISHED_REQUEST_CODE) to the fragment.
     */
    public void toPlayFinish(Fragment fragment, String contentModel, int pk, int playScale, boolean hasHistory,
                             String source, String to, String title) {
        Intent intent = new Intent(ACTION_PLAY_FINISHED);
        intent.putExtra("content_model", contentModel);
        intent.putExtra("pk", pk);
        intent.putExtra("play_scale", playScale);
        intent.putExtra("has_history", hasHistory);
        intent.putExtra("source", source);
        intent.putExtra("to", to);
        intent.putExtra("title", title);
        fragment.startActivityForResult(intent, PLAY_FINISHED_REQUEST_CODE);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
