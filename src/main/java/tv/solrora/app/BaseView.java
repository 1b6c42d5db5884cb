package tv.solrora.app;

/**
 * T is the presenter type this view is bound to through setPresenter.
 */
public interface BaseView<T> {

    /**
     * Binds presenter to view.
     * @param presenter The presenter.
     */
    void setPresenter(T presenter);
}
