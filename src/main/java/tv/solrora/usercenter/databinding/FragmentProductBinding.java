/*
 * Holds the views of the product screen's layout (the root LinearLayout, a ZGridView and an image
 * view) along with a product view model and a presenter reference. setTasks and setActionHandler
 * only store their arguments. executeBindings takes and clears the dirty bits but writes to no
 * view, so no data flows from the model into the views through this class. Instances come from
 * inflate or bind, which accept only this layout's tagged root.
 */
package tv.solrora.usercenter.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tv.solrora.app.ui.ZGridView;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.usercenter.ProductContract;
import tv.solrora.usercenter.R;
import tv.solrora.usercenter.viewmodel.ProductViewModel;

public class FragmentProductBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recyclerview, 1);
        sViewsWithIds.put(R.id.tmp, 2);
    }

    @Nullable
    private ProductContract.Presenter mActionHandler;
    /**
     * Bit 1 marks a whole-model change reported to onChangeTasks, and 4 is the full refresh set by
     * invalidateAll. The initial -1 is replaced by 4 in the constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private ProductViewModel mTasks;
    @NonNull
    public final ZGridView recyclerview;
    @NonNull
    public final RecyclerImageView tmp;

    public FragmentProductBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observer slot in the base class.
        super(bindingComponent, root, 1);
        // Walks the tree once to fill a three-slot array; only the root is found by tag and has it
        // cleared.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        recyclerview = (ZGridView) bindings[1];
        tmp = (RecyclerImageView) bindings[2];
        // Links the root view to this binding for later lookups from the view.
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks a pending pass; it stays set until executeBindings clears it.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings resets the flags to 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts ids 1 and 52; other ids return false so the caller knows this layout lacks them.
        switch (variableId) {
            case 1:
                setActionHandler((ProductContract.Presenter) variable);
                return true;
            case 52:
                setTasks((ProductViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setTasks(@Nullable ProductViewModel Tasks) {
        // Only stores the model. It registers no observer, sets no dirty bit and schedules no
        // pass.
        this.mTasks = Tasks;
    }

    @Nullable
    public ProductViewModel getTasks() {
        return this.mTasks;
    }

    public void setActionHandler(@Nullable ProductContract.Presenter ActionHandler) {
        this.mActionHandler = ActionHandler;
    }

    @Nullable
    public ProductContract.Presenter getActionHandler() {
        return this.mActionHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the only slot this class handles; any other returns false.
                return onChangeTasks((ProductViewModel) object, fieldId);

            default:
                return false;
        }
    }

    private boolean onChangeTasks(ProductViewModel Tasks, int fieldId) {
        // Only property id 0 sets a bit (1) and reports a change; every other id returns false.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Clears the pending bits so hasPendingBindings turns false; no view is touched in this
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the product layout and returns the binding it builds, attached
        // to root if asked.
        return (FragmentProductBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_product, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then hands the root to bind for its tag check.
        return bind(inflater.inflate(R.layout.fragment_product, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentProductBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProductBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root tagged for this layout is required; any other view throws rather than being bound
        // to mismatched fields.
        if ("layout/fragment_product_0".equals(view.getTag())) {
            return new FragmentProductBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
