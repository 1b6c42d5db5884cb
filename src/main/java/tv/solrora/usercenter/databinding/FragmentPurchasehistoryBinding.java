/*
 * Binds the purchase-history fragment layout by inflating it or wrapping an existing root,
 * checking the root's tag and mapping four views into fields: the root LinearLayout, the login
 * hint, the purchase list and an image view. A view model and a presenter are held through
 * setVariable or their setters. A change reported by the observed view model, or a call to
 * invalidateAll, only sets bits in a dirty mask. executeBindings then takes that mask and clears
 * it without writing anything to the views.
 */
package tv.solrora.usercenter.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.usercenter.PurchaseHistoryContract;
import tv.solrora.usercenter.R;
import tv.solrora.usercenter.viewmodel.PurchaseHistoryViewModel;
import tv.solrora.usercenter.widget.PurchaseHistoryRecyclerView;

public class FragmentPurchasehistoryBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills. Slot 0 is the root, so these ids
     * take slots 1 to 3, which the constructor casts to their view types.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.no_login_hint, 1);
        sViewsWithIds.put(R.id.recyclerview, 2);
        sViewsWithIds.put(R.id.mainup_view, 3);
    }

    public final RecyclerImageView mainupView;
    private final LinearLayout mboundView0;
    public final TextView noLoginHint;
    public final PurchaseHistoryRecyclerView recyclerview;
    private PurchaseHistoryContract.Presenter mActionHandler;
    private PurchaseHistoryViewModel mTasks;
    /**
     * Starts with every bit set, so hasPendingBindings is true from the start. The constructor's
     * invalidateAll narrows the mask to 0x4, which still counts as pending until executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1;

    public FragmentPurchasehistoryBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observable slot, the local field id 0 that onFieldChange
        // handles.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mainupView = (RecyclerImageView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag was checked by bind before construction. It is cleared here, and
        // setRootTag then ties the root to this binding.
        this.mboundView0.setTag(null);
        this.noLoginHint = (TextView) bindings[1];
        this.recyclerview = (PurchaseHistoryRecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask rather than ORing into it, leaving only the full-rebind bit 0x4.
            // requestRebind schedules executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for ids 52 and 1, which go to setTasks and setActionHandler. Any other id
     * leaves both variables untouched and returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 52:
                setTasks((tv.solrora.usercenter.viewmodel.PurchaseHistoryViewModel) variable);
                break;
            case 1:
                setActionHandler((tv.solrora.usercenter.PurchaseHistoryContract.Presenter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setTasks(PurchaseHistoryViewModel Tasks) {
        // Only stores the reference; it sets no dirty bit and requests no rebind.
        this.mTasks = Tasks;
    }

    public PurchaseHistoryViewModel getTasks() {
        return mTasks;
    }

    public void setActionHandler(PurchaseHistoryContract.Presenter ActionHandler) {
        this.mActionHandler = ActionHandler;
    }

    public PurchaseHistoryContract.Presenter getActionHandler() {
        return mActionHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTasks((PurchaseHistoryViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTasks(PurchaseHistoryViewModel Tasks, int fieldId) {
        switch (fieldId) {
            // Only property id 0 of the model counts: it sets bit 0x1 and returns true so a rebind
            // follows. Other ids return false.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and resetting under the same lock means a change flagged by another thread
            // during this pass is kept for the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentPurchasehistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPurchasehistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding it creates for it; with
        // attachToRoot true the view is also added to root.
        return (FragmentPurchasehistoryBinding)DataBindingUtil.<FragmentPurchasehistoryBinding>inflate(inflater, tv.solrora.usercenter.R.layout.fragment_purchasehistory, root, attachToRoot, bindingComponent);
    }

    public static FragmentPurchasehistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPurchasehistoryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and left unattached, then routed through bind so the tag check
        // still applies.
        return bind(inflater.inflate(tv.solrora.usercenter.R.layout.fragment_purchasehistory, null, false), bindingComponent);
    }

    public static FragmentPurchasehistoryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPurchasehistoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view that lacks this layout's root tag fails here with a RuntimeException that shows
        // its actual tag, e.g. a null tag gives "view tag isn't correct on view:null".
        if (!"layout/fragment_purchasehistory_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPurchasehistoryBinding(bindingComponent, view);
    }
}
