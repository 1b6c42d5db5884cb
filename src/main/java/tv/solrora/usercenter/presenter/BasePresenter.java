/*
 * Declares the start and stop lifecycle pair that presenters implement.
 */
package tv.solrora.usercenter.presenter;

public interface BasePresenter {
    void start();
    void stop();
}
