/*
 * Binds a detail page view model to a corner layout of three text views, setting the text and
 * visibility of an expiry date and a price and the visibility of a permission label. Setting the
 * model registers it as observed local field 0, so its property change notices reach
 * onFieldChange, which turns each known field id into one bit of mDirtyFlags. requestRebind later
 * runs executeBindings, which takes and clears the flags under the lock and re-reads only the
 * getters whose bits are set. invalidateAll sets bit 128, which every view mask includes, so the
 * first pass writes all five view properties.
 */
package tv.solrora.detailpage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.viewmodel.DetailPageViewModel;

public class DetailpagePreviewCornerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final RelativeLayout rootLayout;
    private final TextView expireDateView;
    private final TextView permissionView;
    private final TextView priceView;
    private DetailPageViewModel mTasks;
    private long mDirtyFlags = -1L;
    private DetailPageContract.Presenter mActionHandler;

    /**
     * The 1 passed up reserves one observed local field for the view model; mapBindings fills four
     * slots, the root at 0 and the text views at 1 to 3, and each tag is cleared once its view is
     * mapped.
     */
    public DetailpagePreviewCornerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.expireDateView = (TextView) bindings[1];
        this.expireDateView.setTag((Object) null);
        this.permissionView = (TextView) bindings[2];
        this.permissionView.setTag((Object) null);
        this.priceView = (TextView) bindings[3];
        this.priceView.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Assigning rather than ORing is enough here because every mask tested in executeBindings
     * contains 128.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 128L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Id 1 goes to the action handler and 52 to the view model; any other id returns false, and a
     * wrong object type for a known id fails the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 1:
                this.setActionHandler((DetailPageContract.Presenter) variable);
                break;
            case 52:
                this.setTasks((DetailPageViewModel) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    /**
     * Moves observation to the new model through local field 0 before storing it, then sets bit 1,
     * which all five masks include; a null model leaves null text and visibility 0 (View.VISIBLE).
     */
    public void setTasks(DetailPageViewModel Tasks) {
        this.updateRegistration(0, Tasks);
        this.mTasks = Tasks;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(52);
        super.requestRebind();
    }

    public DetailPageViewModel getTasks() {
        return this.mTasks;
    }

    /**
     * Only stores the handler; it sets no dirty bit and requests no rebind.
     */
    public void setActionHandler(DetailPageContract.Presenter ActionHandler) {
        this.mActionHandler = ActionHandler;
    }

    public DetailPageContract.Presenter getActionHandler() {
        return this.mActionHandler;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean rebind = false;
        switch(localFieldId) {
            case 0:
                rebind = this.onChangeTasks((DetailPageViewModel) object, fieldId);
        }

        return rebind;
    }

    /**
     * Maps a model property id to its own dirty bit and returns true to ask for a rebind: 28 to 4,
     * 29 to 8, 39 to 16, 42 to 32, 43 to 64, and 0 sets bit 1 so every value is re-read. Unknown
     * ids return false.
     */
    private boolean onChangeTasks(DetailPageViewModel Tasks, int fieldId) {
        boolean rebind;
        switch(fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }

                return true;
            case 28:
                synchronized (this) {
                    this.mDirtyFlags |= 4L;
                }

                return true;
            case 29:
                synchronized (this) {
                    this.mDirtyFlags |= 8L;
                }

                return true;
            case 39:
                synchronized (this) {
                    this.mDirtyFlags |= 16L;
                }

                return true;
            case 42:
                synchronized (this) {
                    this.mDirtyFlags |= 32L;
                }

                return true;
            case 43:
                synchronized (this) {
                    this.mDirtyFlags |= 64L;
                }

                return true;
            default:
                rebind = false;
        }

        return rebind;
    }

    /**
     * Snapshotting and zeroing under the lock means a change arriving during this pass sets fresh
     * bits and gets its own rebind instead of being lost.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String tasksPrice = null;
        int tasksPermissionVisibility = 0;
        int tasksExpireDateVisibility = 0;
        String tasksExpireDate = null;
        int tasksPriceVisibility = 0;
        DetailPageViewModel tasks = this.mTasks;
        // 253 is the OR of every bit this class sets (1, 4, 8, 16, 32, 64, 128). Each mask below
        // is 128 + 1 + one field bit; for example 145 = 128 + 16 + 1 re-reads permission
        // visibility after invalidateAll, a new model, or field 39 changing.
        if ((253L & dirtyFlags) != 0L) {
            if ((dirtyFlags & 145L) != 0L && tasks != null) {
                tasksPermissionVisibility = tasks.getPermissionVisibility();
            }

            if ((dirtyFlags & 137L) != 0L && tasks != null) {
                tasksExpireDateVisibility = tasks.getExpireDateVisibility();
            }

            if ((dirtyFlags & 193L) != 0L && tasks != null) {
                tasksPriceVisibility = tasks.getPriceVisibility();
            }

            if ((dirtyFlags & 133L) != 0L && tasks != null) {
                tasksExpireDate = tasks.getExpireDate();
            }

            if ((dirtyFlags & 161L) != 0L && tasks != null) {
                tasksPrice = tasks.getPrice();
            }
        }
        // The write masks repeat the read masks, so a view is touched only when its value was just
        // read; 133 = 128 + 4 + 1 ties the expiry text to field 28.
        if ((dirtyFlags & 133L) != 0L) {
            TextViewBindingAdapter.setText(this.expireDateView, tasksExpireDate);
        }

        if ((dirtyFlags & 137L) != 0L) {
            this.expireDateView.setVisibility(tasksExpireDateVisibility);
        }

        if ((dirtyFlags & 145L) != 0L) {
            this.permissionView.setVisibility(tasksPermissionVisibility);
        }

        if ((dirtyFlags & 161L) != 0L) {
            TextViewBindingAdapter.setText(this.priceView, tasksPrice);
        }

        if ((dirtyFlags & 193L) != 0L) {
            this.priceView.setVisibility(tasksPriceVisibility);
        }

    }

    /**
     * This overload passes the parent to DataBindingUtil, which can attach the layout to it; the
     * overloads without a parent inflate detached and go through bind.
     */
    public static DetailpagePreviewCornerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DetailpagePreviewCornerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (DetailpagePreviewCornerBinding)DataBindingUtil.inflate(inflater, R.layout.detailpage_preview_corner, root, attachToRoot, bindingComponent);
    }

    public static DetailpagePreviewCornerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (DataBindingComponent)DataBindingUtil.getDefaultComponent());
    }

    public static DetailpagePreviewCornerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.detailpage_preview_corner, (ViewGroup)null, false), bindingComponent);
    }

    public static DetailpagePreviewCornerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DetailpagePreviewCornerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view whose root tag is not this layout's marker throws; the constructor clears that
        // tag, so binding the same view twice also throws.
        if (!"layout/detailpage_preview_corner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new DetailpagePreviewCornerBinding(bindingComponent, view);
        }
    }
}
