/*
 * Declares a single callback, onNoNetConfirm, that takes no arguments and returns nothing.
 */
package tv.solrora.app.player;

public interface OnNoNetConfirmListener {
    void onNoNetConfirm();
}
