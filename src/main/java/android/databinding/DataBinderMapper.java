package android.databinding;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * The app's one mapper from a layout to its binding, which the runtime's DataBindingUtil asks for
 * every binding it makes (and for the includes inside one). Each binding is reached through its
 * static bind(View, DataBindingComponent) by class name, so the detail page's and the user centre's
 * bindings are each built with their own area.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 17;

    /** Layout name, then the binding generated for it. */
    private static final String[][] BINDINGS = {
            {"fragment_detailpage_normal_sharp", "tv.solrora.detailpage.databinding.FragmentDetailpageNormalSharpBinding"},
            {"fragment_detailpage_movie_sharp", "tv.solrora.detailpage.databinding.FragmentDetailpageMovieSharpBinding"},
            {"fragment_detailpage_entertainment_sharp", "tv.solrora.detailpage.databinding.FragmentDetailpageEntertainmentSharpBinding"},
            {"detailpage_preview_corner", "tv.solrora.detailpage.databinding.DetailpagePreviewCornerBinding"},
            {"fragment_alipayyktmmrenewal", "tv.solrora.detailpage.databinding.FragmentAlipayyktmmrenewalBinding"},
            {"fragment_help", "tv.solrora.usercenter.databinding.FragmentHelpBinding"},
            {"fragment_location", "tv.solrora.usercenter.databinding.FragmentLocationBinding"},
            {"fragment_product", "tv.solrora.usercenter.databinding.FragmentProductBinding"},
            {"fragment_purchasehistory", "tv.solrora.usercenter.databinding.FragmentPurchasehistoryBinding"},
            {"fragment_userinfo", "tv.solrora.usercenter.databinding.FragmentUserinfoBinding"},
    };

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        String bindingClass = bindingOf(view.getResources().getResourceEntryName(layoutId));
        if (bindingClass == null) {
            return null;
        }
        try {
            return (ViewDataBinding) Class.forName(bindingClass)
                    .getMethod("bind", View.class, DataBindingComponent.class)
                    .invoke(null, view, bindingComponent);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding " + bindingClass, e);
        }
    }

    /**
     * No layout of the app has a merge root, so none binds several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * The layout id for a root tag "layout/name_0", or 0 for a view that is no binding's root.
     */
    int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        String name = tag.substring("layout/".length(), tag.length() - 2);
        if (bindingOf(name) == null) {
            return 0;
        }
        try {
            return tv.solrora.daisy.R.layout.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    String convertBrIdToString(int id) {
        for (Field field : tv.solrora.daisy.BR.class.getFields()) {
            try {
                if (field.getInt(null) == id) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    private static String bindingOf(String layoutName) {
        for (String[] binding : BINDINGS) {
            if (binding[0].equals(layoutName)) {
                return binding[1];
            }
        }
        return null;
    }
}
