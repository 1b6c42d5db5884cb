/*
 * Binds the help screen's layout to a HelpViewModel, copying its version text, channel text and
 * channel visibility into two TextViews. Setters and model change callbacks only set bits in
 * mDirtyFlags and ask for a rebind. The later executeBindings pass takes and clears those bits
 * under the object's lock, then refreshes only the views whose mask matches. Instances come from
 * the static inflate or bind methods, which accept only a root view whose tag names this layout.
 */
package tv.solrora.usercenter.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.daisy.R;
import tv.solrora.usercenter.HelpContract;
import tv.solrora.usercenter.viewmodel.HelpViewModel;

public class FragmentHelpBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cysazo_icon, 3);
        sViewsWithIds.put(tv.solrora.usercenter.R.id.tmp, 4);
    }

    @NonNull
    public final TextView apkVersion;
    @NonNull
    public final TextView channelId;
    @NonNull
    public final RecyclerImageView cysazoIcon;
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private HelpContract.Presenter mActionHandler;
    /**
     * Holds one bit per pending update. Bit 1 means the model was replaced or changed as a whole;
     * 4, 8 and 16 mark the version text, channel text and channel visibility; 32 means refresh
     * everything. The initial -1 has every bit set, but the constructor's invalidateAll narrows it
     * to 32.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private HelpViewModel mTasks;
    @NonNull
    public final RecyclerImageView tmp;

    public FragmentHelpBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observer slot, which setTasks uses as local field 0.
        super(bindingComponent, root, 1);
        // Walks the inflated tree once and fills a five-slot array; binding tags and the id map
        // above decide each view's slot.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.apkVersion = (TextView) bindings[1];
        // Views located by tag have the tag cleared here. Views found by id, such as cysazoIcon
        // and tmp, keep theirs.
        this.apkVersion.setTag(null);
        this.channelId = (TextView) bindings[2];
        this.channelId.setTag(null);
        this.cysazoIcon = (RecyclerImageView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tmp = (RecyclerImageView) bindings[4];
        // Links the root view to this binding so a later lookup from the view finds this instance.
        setRootTag(root);
        // Forces a first pass that writes every bound view, even before any model is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 32 is included in every mask in executeBindings, so the next pass rereads all three
            // values.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or change callback until executeBindings clears the
            // flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Routes a variable by its id; any other id returns false so the caller knows this layout
        // has no such variable.
        switch (variableId) {
            case 1:
                setActionHandler((HelpContract.Presenter) variable);
                return true;
            case 52:
                setTasks((HelpViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setTasks(@Nullable HelpViewModel Tasks) {
        // Moves the observer in slot 0 onto the new model so its property changes reach
        // onFieldChange; with null, no model is observed.
        updateRegistration(0, Tasks);
        this.mTasks = Tasks;
        synchronized (this) {
            // Bit 1 is in every mask, so replacing the model rereads all three values on the next
            // pass.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Nullable
    public HelpViewModel getTasks() {
        return this.mTasks;
    }

    public void setActionHandler(@Nullable HelpContract.Presenter ActionHandler) {
        // Stores the handler only: it sets no dirty bit and requests no rebind.
        this.mActionHandler = ActionHandler;
    }

    @Nullable
    public HelpContract.Presenter getActionHandler() {
        return this.mActionHandler;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only registered observable, the model passed to setTasks.
                return onChangeTasks((HelpViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTasks(HelpViewModel Tasks, int fieldId) {
        // Turns a model property id into the dirty bit of the view it feeds: 12 to 8 (channel
        // text), 13 to 16 (channel visibility), 61 to 4 (version text), and 0, a whole-model
        // change, to 1, which refreshes all three. Other ids return false, so no rebind follows.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 12:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            case 13:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            case 61:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a change that arrives during this pass
            // sets fresh bits and gets another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int tasksChannelIdVisible = 0;
        HelpViewModel Tasks = this.mTasks;
        String tasksChannelId = null;
        String tasksVersionCode = null;
        // 61 is 1+4+8+16+32, the union of the three masks below, so no getter runs when nothing is
        // dirty. Example: property 12 leaves flags at 8; 8 & 41 is nonzero but 8 & 37 and 8 & 49
        // are zero, so only getChannelId runs and only the channel text is set.
        if ((61 & dirtyFlags) != 0) {
            if ((49 & dirtyFlags) != 0) {
                // With no model the defaults stay: null text, and visibility 0, which is
                // View.VISIBLE, so the channel TextView stays shown.
                if (Tasks != null) {
                    tasksChannelIdVisible = Tasks.getChannelIdVisible();
                }
            }
            if ((41 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksChannelId = Tasks.getChannelId();
                }
            }
            if ((37 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksVersionCode = Tasks.getVersionCode();
                }
            }
        }
        if ((37 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.apkVersion, tasksVersionCode);
        }
        if ((41 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.channelId, tasksChannelId);
        }
        if ((49 & dirtyFlags) != 0) {
            this.channelId.setVisibility(tasksChannelIdVisible);
        }
    }

    @NonNull
    public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, builds the binding for it, and optionally attaches
        // it to root.
        return (FragmentHelpBinding) DataBindingUtil.inflate(inflater, tv.solrora.usercenter.R.layout.fragment_help, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then lets bind check the root's tag before building the
        // binding.
        return bind(inflater.inflate(tv.solrora.usercenter.R.layout.fragment_help, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentHelpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHelpBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout root carries this tag. Any other view, including one with no tag, throws here
        // instead of being bound to the wrong fields.
        if ("layout/fragment_help_0".equals(view.getTag())) {
            return new FragmentHelpBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
