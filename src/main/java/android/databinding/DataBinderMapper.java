/*
 * Maps between layout resources and their generated binding classes. getDataBinder turns a layout
 * id into a binding by calling that class's static bind on the inflated root view. getLayoutId
 * turns a root view's tag into the same ids, so both switches must list the same ten layouts.
 * convertBrIdToString finds the name of a BR field by reflection.
 */
package android.databinding;

import android.view.View;

import java.lang.reflect.Field;

import tv.solrora.daisy.R;

/**
 * The app's one mapper from a layout to its binding, which the runtime's DataBindingUtil asks for
 * every binding it makes (and for the includes inside one): the detail page's and the user
 * centre's layouts.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 17;

    public DataBinderMapper() {
    }

    /**
     * Each case passes the view and the component to the bind method of that layout's generated
     * class; the view is expected to be the inflated root of that very layout.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            // The first five layouts bind to classes of the detailpage package and the last five
            // to usercenter; a binding layout added to either module needs a case here and a
            // matching one in getLayoutId.
            case R.layout.fragment_detailpage_normal_sharp:
                return tv.solrora.detailpage.databinding.FragmentDetailpageNormalSharpBinding.bind(view, bindingComponent);
            case R.layout.fragment_detailpage_movie_sharp:
                return tv.solrora.detailpage.databinding.FragmentDetailpageMovieSharpBinding.bind(view, bindingComponent);
            case R.layout.fragment_detailpage_entertainment_sharp:
                return tv.solrora.detailpage.databinding.FragmentDetailpageEntertainmentSharpBinding.bind(view, bindingComponent);
            case R.layout.detailpage_preview_corner:
                return tv.solrora.detailpage.databinding.DetailpagePreviewCornerBinding.bind(view, bindingComponent);
            case R.layout.fragment_alipayyktmmrenewal:
                return tv.solrora.detailpage.databinding.FragmentAlipayyktmmrenewalBinding.bind(view, bindingComponent);
            case R.layout.fragment_help:
                return tv.solrora.usercenter.databinding.FragmentHelpBinding.bind(view, bindingComponent);
            case R.layout.fragment_location:
                return tv.solrora.usercenter.databinding.FragmentLocationBinding.bind(view, bindingComponent);
            case R.layout.fragment_product:
                return tv.solrora.usercenter.databinding.FragmentProductBinding.bind(view, bindingComponent);
            case R.layout.fragment_purchasehistory:
                return tv.solrora.usercenter.databinding.FragmentPurchasehistoryBinding.bind(view, bindingComponent);
            case R.layout.fragment_userinfo:
                return tv.solrora.usercenter.databinding.FragmentUserinfoBinding.bind(view, bindingComponent);
        }
        // Null for any id not listed, such as a plain layout without binding markup, so callers
        // must expect no binding.
        return null;
    }

    /**
     * No layout of the app has a merge root, so none binds several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * The layout id for a binding root's tag "layout/name_0", or 0 for any other view.
     */
    int getLayoutId(String tag) {
        // A view with no tag is not a binding root, so it maps to 0 without entering the switch.
        if (tag == null) {
            return 0;
        }
        // The switch compares the tag with equals. The tag is the layout's name wrapped in
        // "layout/" and "_0", so "layout/fragment_help_0" yields R.layout.fragment_help, while
        // "layout/fragment_help_1" falls through to 0.
        switch (tag) {
            case "layout/fragment_detailpage_normal_sharp_0":
                return R.layout.fragment_detailpage_normal_sharp;
            case "layout/fragment_detailpage_movie_sharp_0":
                return R.layout.fragment_detailpage_movie_sharp;
            case "layout/fragment_detailpage_entertainment_sharp_0":
                return R.layout.fragment_detailpage_entertainment_sharp;
            case "layout/detailpage_preview_corner_0":
                return R.layout.detailpage_preview_corner;
            case "layout/fragment_alipayyktmmrenewal_0":
                return R.layout.fragment_alipayyktmmrenewal;
            case "layout/fragment_help_0":
                return R.layout.fragment_help;
            case "layout/fragment_location_0":
                return R.layout.fragment_location;
            case "layout/fragment_product_0":
                return R.layout.fragment_product;
            case "layout/fragment_purchasehistory_0":
                return R.layout.fragment_purchasehistory;
            case "layout/fragment_userinfo_0":
                return R.layout.fragment_userinfo;
        }
        // 0 means the tag names none of these layouts; no generated resource id is 0.
        return 0;
    }

    /**
     * Scans the public fields of the app's BR class in the order reflection gives them and returns
     * the name of the first whose static int value equals id.
     */
    String convertBrIdToString(int id) {
        for (Field field : tv.solrora.daisy.BR.class.getFields()) {
            try {
                // getInt(null) reads a static field, so no instance is needed.
                if (field.getInt(null) == id) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                // An unreadable field ends the search with null instead of trying the remaining
                // fields.
                return null;
            }
        }
        // Null when no field holds the id.
        return null;
    }
}
