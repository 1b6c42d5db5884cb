/*
 * Gives a view one setter through which it receives its presenter of type T.
 */
package tv.solrora.usercenter;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
