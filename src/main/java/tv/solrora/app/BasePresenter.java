/*
 * Presenter contract with a start call and a stop call.
 */
package tv.solrora.app;

public interface BasePresenter {

    void start();

    void stop();
}
