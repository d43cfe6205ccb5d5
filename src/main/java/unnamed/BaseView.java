/*
 * Declares only the hooks; nothing in this interface calls them.
 */
package unnamed;

/**
 * The four init hooks that screens, dialogs and activities run once their view exists, in this
 * order: data, views, listeners, observers.
 */
public interface BaseView {

    void initData();

    void initViews();

    void initListeners();

    void initObservers();
}
