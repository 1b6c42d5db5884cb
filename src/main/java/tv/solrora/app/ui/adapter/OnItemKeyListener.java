package tv.solrora.app.ui.adapter;

/**
 * Listener type an adapter keeps for keys on its items; its callers only hold it.
 */
public interface OnItemKeyListener {
}
