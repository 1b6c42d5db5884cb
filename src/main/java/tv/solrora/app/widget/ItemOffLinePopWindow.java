package tv.solrora.app.widget;

import android.content.Context;

/**
 * A ModuleMessagePopWindow built with the argument 1 and handed out as a lazily created shared
 * instance.
 */
public class ItemOffLinePopWindow extends ModuleMessagePopWindow {


    /**
     * Only the first call's context is used; later calls return that same instance and ignore
     * their argument.
     */
    public static ItemOffLinePopWindow getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ItemOffLinePopWindow(context);
        }
        return ourInstance;
    }

    public ItemOffLinePopWindow(Context context) {
        super(context, 1);

    }

    private static ItemOffLinePopWindow ourInstance ;
}
