/*
 * Gives the calling code direct references to a layout's views: a button and six text views are
 * exposed as public fields to read and change. No variables or observables exist, so setVariable
 * and onFieldChange return false for every input and executeBindings only clears the dirty flag.
 */
package tv.solrora.detailpage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.solrora.detailpage.R;

public class FragmentAlipayyktmmrenewalBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root,
     * which needs no id entry.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    public final TextView agreementYtkmmrenewal;
    public final Button confirm;
    public final TextView descriptionLine1;
    public final TextView descriptionLine2;
    public final TextView descriptionLine3;
    public final TextView descriptionLine4;
    public final TextView waiting;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.confirm, 1);
        sViewsWithIds.put(R.id.agreement_ytkmmrenewal, 2);
        sViewsWithIds.put(R.id.waiting, 3);
        sViewsWithIds.put(R.id.description_line_1, 4);
        sViewsWithIds.put(R.id.description_line_2, 5);
        sViewsWithIds.put(R.id.description_line_3, 6);
        sViewsWithIds.put(R.id.description_line_4, 7);
    }

    public FragmentAlipayyktmmrenewalBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observed local fields; mapBindings is sized 8 for the root plus the seven
        // id-mapped views, and only the root's tag is cleared since the others are found by id.
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.agreementYtkmmrenewal = (TextView) bindings[2];
        this.confirm = (Button) bindings[1];
        this.descriptionLine1 = (TextView) bindings[4];
        this.descriptionLine2 = (TextView) bindings[5];
        this.descriptionLine3 = (TextView) bindings[6];
        this.descriptionLine4 = (TextView) bindings[7];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.waiting = (TextView) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Bit 1 is the only flag; it keeps hasPendingBindings true until the first executeBindings
     * pass.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Returns false for every id, since this binding holds no variables.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Zeroes the flag under the lock and writes nothing; views here are set directly through the
     * public fields.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

    }

    public static FragmentAlipayyktmmrenewalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAlipayyktmmrenewalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentAlipayyktmmrenewalBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_alipayyktmmrenewal, root, attachToRoot, bindingComponent);
    }

    public static FragmentAlipayyktmmrenewalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAlipayyktmmrenewalBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_alipayyktmmrenewal, (ViewGroup)null, false), bindingComponent);
    }

    public static FragmentAlipayyktmmrenewalBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAlipayyktmmrenewalBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view whose root tag is not this layout's marker throws; the constructor clears that
        // tag, so a view bound once cannot be bound again.
        if (!"layout/fragment_alipayyktmmrenewal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentAlipayyktmmrenewalBinding(bindingComponent, view);
        }
    }
}
