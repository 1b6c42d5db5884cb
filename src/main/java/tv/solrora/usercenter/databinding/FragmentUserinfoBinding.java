/*
 * Binds the user-info fragment layout to a UserInfoViewModel and a presenter, mapping nineteen
 * views into fields. When the view model reports a property change, onChangeTasks turns the
 * property id into one bit of mDirtyFlags. executeBindings later calls only the getters whose bits
 * are set and pushes the values into text, visibility and one top margin. Replacing the view model
 * sets bit 0x1, which rereads every value; invalidateAll sets 0x400, which also rewrites
 * everything and is the only bit that attaches the two click listeners. Clicks reach
 * _internalCallbackOnClick, which calls whatever presenter is set at click time.
 */
package tv.solrora.usercenter.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.usercenter.R;
import tv.solrora.usercenter.UserInfoContract;
import tv.solrora.usercenter.viewmodel.UserInfoViewModel;

public class FragmentUserinfoBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Ids 12 to 18 fill the slots for views with no binding expression. Slots 0 to 11 are bound
     * views located by their layout tags, which the constructor then clears with setTag(null).
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.userinfo_layout, 12);
        sViewsWithIds.put(R.id.account_text, 13);
        sViewsWithIds.put(R.id.association_prompt, 14);
        sViewsWithIds.put(tv.solrora.daisy.R.id.charge_money, 15);
        sViewsWithIds.put(R.id.privilege_txt, 16);
        sViewsWithIds.put(R.id.privilege_recycler, 17);
        sViewsWithIds.put(R.id.tmp, 18);
    }

    public final TextView accountText;
    public final TextView associationPrompt;
    public final Button chargeMoney;
    public final TextView deviceName;
    public final TextView deviceNumber;
    public final Button exitAccount;
    private final RelativeLayout mboundView0;
    private final RelativeLayout mboundView11;
    private final LinearLayout mboundView9;
    public final TextView phoneNumber;
    public final RelativeLayout phoneNumberLayout;
    public final RecyclerViewTV privilegeRecycler;
    public final TextView privilegeTxt;
    public final TextView remainMoneyValue;
    public final LinearLayout snNumberLayout;
    public final RecyclerImageView tmp;
    public final Button updateBtn;
    public final LinearLayout userinfoLayout;
    public final TextView versionValue;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback7;
    private UserInfoContract.Presenter mActionHandler;
    private UserInfoViewModel mTasks;
    /**
     * Bits: 0x1 means the model was replaced, 0x2 the presenter was replaced, 0x4 to 0x200 one per
     * watched model property, and 0x400 a full rebind. Starting at -1 keeps hasPendingBindings
     * true until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public FragmentUserinfoBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, local field id 0, holds the view model registered in setTasks.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.accountText = (TextView) bindings[13];
        this.associationPrompt = (TextView) bindings[14];
        this.chargeMoney = (Button) bindings[15];
        this.deviceName = (TextView) bindings[6];
        this.deviceName.setTag(null);
        this.deviceNumber = (TextView) bindings[5];
        this.deviceNumber.setTag(null);
        this.exitAccount = (Button) bindings[3];
        this.exitAccount.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (RelativeLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.phoneNumber = (TextView) bindings[2];
        this.phoneNumber.setTag(null);
        this.phoneNumberLayout = (RelativeLayout) bindings[1];
        this.phoneNumberLayout.setTag(null);
        this.privilegeRecycler = (RecyclerViewTV) bindings[17];
        this.privilegeTxt = (TextView) bindings[16];
        this.remainMoneyValue = (TextView) bindings[10];
        this.remainMoneyValue.setTag(null);
        this.snNumberLayout = (LinearLayout) bindings[4];
        this.snNumberLayout.setTag(null);
        this.tmp = (RecyclerImageView) bindings[18];
        this.updateBtn = (Button) bindings[8];
        this.updateBtn.setTag(null);
        this.userinfoLayout = (LinearLayout) bindings[12];
        this.versionValue = (TextView) bindings[7];
        this.versionValue.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 2);
        mCallback7 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets the mask to the full-rebind bit alone. 0x400 is part of every mask in
            // executeBindings, so all views are rewritten and the listeners are set again.
            mDirtyFlags = 0x400L;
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
     * Ids 52 and 1 are dispatched to setTasks and setActionHandler; unknown ids return false with
     * no side effect.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 52:
                setTasks((tv.solrora.usercenter.viewmodel.UserInfoViewModel) variable);
                break;
            case 1:
                setActionHandler((tv.solrora.usercenter.UserInfoContract.Presenter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setTasks(UserInfoViewModel Tasks) {
        // Registers the new model in observable slot 0 in place of the previous one. Bit 0x1 then
        // forces every getter to be reread; with a null model, texts become null and visibilities
        // 0, which is View.VISIBLE.
        updateRegistration(0, Tasks);
        this.mTasks = Tasks;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    public UserInfoViewModel getTasks() {
        return mTasks;
    }

    public void setActionHandler(UserInfoContract.Presenter ActionHandler) {
        // Bit 0x2 lies outside the read mask 0x7fd and every apply mask, so setting a presenter
        // alone rewrites no view. The click handlers read mActionHandler each time instead.
        this.mActionHandler = ActionHandler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public UserInfoContract.Presenter getActionHandler() {
        return mActionHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTasks((UserInfoViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTasks(UserInfoViewModel Tasks, int fieldId) {
        // Each handled property id marks only the bit for the views it feeds. For example, id 59
        // sets 0x8, which matches only mask 0x409 and so rewrites phoneNumber alone. Id 0 marks
        // 0x1 like a new model, and unknown ids return false so no rebind is requested.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 8: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 9: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 20: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 44: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 48: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 59: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 60: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 62: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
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
            // Copying and then zeroing under the lock keeps any flags set by a change that arrives
            // mid-pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tasksSnCode = null;
        java.lang.String tasksUsername = null;
        // Local copies let the whole pass use one model and one presenter even if a setter runs
        // meanwhile. Each value starts at null or 0 and stays so when the model is null.
        tv.solrora.usercenter.viewmodel.UserInfoViewModel tasks = mTasks;
        int tasksUsernameVisibility = 0;
        java.lang.String tasksBalance = null;
        int tasksPrivilegeVisibility = 0;
        java.lang.String tasksVersionValue = null;
        int tasksBalanceVisibility = 0;
        tv.solrora.usercenter.UserInfoContract.Presenter actionHandler = mActionHandler;
        float tasksUsernameVisibilityViewGONESnNumberLayoutAndroidDimenUserInfoItemVerticalSpacingSnNumberLayoutAndroidDimenUserInfoItemVerticalSpacing0 = 0;
        java.lang.String tasksDeviceName = null;

        // 0x7fd covers every bit except 0x2, so a presenter-only change skips all getter calls.
        if ((dirtyFlags & 0x7fdL) != 0) {


                if ((dirtyFlags & 0x411L) != 0) {

                        if (tasks != null) {
                            // read tasks.snCode
                            tasksSnCode = tasks.getSnCode();
                        }
                }
                if ((dirtyFlags & 0x409L) != 0) {

                        if (tasks != null) {
                            // read tasks.username
                            tasksUsername = tasks.getUsername();
                        }
                }
                // Bit 0x4 (property 60), a new model, or a full rebind reloads usernameVisibility.
                // It feeds both phoneNumberLayout's visibility and the snNumberLayout margin
                // chosen below: GONE picks user_info_item_vertical_spacing, and any other value
                // picks user_info_item_vertical_spacing_0.
                if ((dirtyFlags & 0x405L) != 0) {

                        if (tasks != null) {
                            // read tasks.usernameVisibility
                            tasksUsernameVisibility = tasks.getUsernameVisibility();
                        }


                        // read tasks.usernameVisibility == View.GONE
                        boolean tasksUsernameVisibilityViewGONE = (tasksUsernameVisibility) == (android.view.View.GONE);
                    if((dirtyFlags & 0x405L) != 0) {
                        // These bits go only into the local copy of the mask, recording which
                        // margin branch was taken; mDirtyFlags itself is not touched.
                        if(tasksUsernameVisibilityViewGONE) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }


                        // read tasks.usernameVisibility == View.GONE ? sn_number_layout.getResources().getDimension(R.dimen.user_info_item_vertical_spacing) : sn_number_layout.getResources().getDimension(R.dimen.user_info_item_vertical_spacing_0)
                        tasksUsernameVisibilityViewGONESnNumberLayoutAndroidDimenUserInfoItemVerticalSpacingSnNumberLayoutAndroidDimenUserInfoItemVerticalSpacing0 = ((tasksUsernameVisibilityViewGONE) ? (snNumberLayout.getResources().getDimension(R.dimen.user_info_item_vertical_spacing)) : (snNumberLayout.getResources().getDimension(R.dimen.user_info_item_vertical_spacing_0)));
                }
                // Mask 0x501 means a new model, property 8 (bit 0x100), or a full rebind.
                if ((dirtyFlags & 0x501L) != 0) {

                        if (tasks != null) {
                            // read tasks.balance
                            tasksBalance = tasks.getBalance();
                        }
                }
                // Mask 0x601 means a new model, property 44 (bit 0x200), or a full rebind.
                if ((dirtyFlags & 0x601L) != 0) {

                        if (tasks != null) {
                            // read tasks.privilegeVisibility
                            tasksPrivilegeVisibility = tasks.getPrivilegeVisibility();
                        }
                }
                if ((dirtyFlags & 0x441L) != 0) {

                        if (tasks != null) {
                            // read tasks.version_value
                            tasksVersionValue = tasks.getVersionValue();
                        }
                }
                if ((dirtyFlags & 0x481L) != 0) {

                        if (tasks != null) {
                            // read tasks.balanceVisibility
                            tasksBalanceVisibility = tasks.getBalanceVisibility();
                        }
                }
                if ((dirtyFlags & 0x421L) != 0) {

                        if (tasks != null) {
                            // read tasks.deviceName
                            tasksDeviceName = tasks.getDeviceName();
                        }
                }
        }

        // Each view is written under the same mask that loaded its value, so a view is set only in
        // a pass where its value was read.
        if ((dirtyFlags & 0x421L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, tasksDeviceName);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNumber, tasksSnCode);
        }
        // Listeners attach only under 0x400, which the constructor's invalidateAll sets, so both
        // buttons get their listeners on the first pass.
        if ((dirtyFlags & 0x400L) != 0) {
            this.exitAccount.setOnClickListener(mCallback7);
            this.updateBtn.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // The int from the model goes straight to setVisibility; a null model yields 0,
            // showing the layout.
            this.mboundView11.setVisibility(tasksPrivilegeVisibility);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            this.mboundView9.setVisibility(tasksBalanceVisibility);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumber, tasksUsername);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            this.phoneNumberLayout.setVisibility(tasksUsernameVisibility);

            // Passes the dimension chosen above, a pixel value from getDimension, to the static
            // UserInfoViewModel.setlayoutMarginTop together with snNumberLayout.
            tv.solrora.usercenter.viewmodel.UserInfoViewModel.setlayoutMarginTop(this.snNumberLayout, tasksUsernameVisibilityViewGONESnNumberLayoutAndroidDimenUserInfoItemVerticalSpacingSnNumberLayoutAndroidDimenUserInfoItemVerticalSpacing0);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.remainMoneyValue, tasksBalance);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.versionValue, tasksVersionValue);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Source ids match those given at construction. The presenter is read once into a local
        // and skipped when null, so a click before setActionHandler does nothing.
        switch (sourceId) {
            case 2:
            {
                // localize variables for thread safety
                UserInfoContract.Presenter actionHandler = mActionHandler;
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.updateNow();
                }
                break;
            }
            case 1:
            {
                // localize variables for thread safety
                UserInfoContract.Presenter actionHandler = mActionHandler;
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.exitAccount();
                }
                break;
            }
        }
    }

    public static FragmentUserinfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserinfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding; with attachToRoot true the
        // view is also added to root.
        return (FragmentUserinfoBinding)DataBindingUtil.<FragmentUserinfoBinding>inflate(inflater, tv.solrora.usercenter.R.layout.fragment_userinfo, root, attachToRoot, bindingComponent);
    }

    public static FragmentUserinfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserinfoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated detached with no parent, then passed through bind so the tag check applies.
        return bind(inflater.inflate(tv.solrora.usercenter.R.layout.fragment_userinfo, null, false), bindingComponent);
    }

    public static FragmentUserinfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentUserinfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted. Any other tag, including null,
        // raises a RuntimeException that shows the tag.
        if (!"layout/fragment_userinfo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentUserinfoBinding(bindingComponent, view);
    }
}
