/*
 * Binds a detail-page layout to a DetailPageViewModel held in mTasks and routes five button clicks
 * to a DetailPageContract.Presenter held in mActionHandler. Setters and observer callbacks only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes those bits in one step
 * and re-reads just the getters whose masks they hit, then writes them to the matching views and
 * to the included preview-corner binding. All access to mDirtyFlags is synchronized on the
 * binding. Each click listener looks up the current handler only when the click happens.
 */
package tv.solrora.detailpage.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.solrora.detailpage.R;

/**
 * Also implements the click-callback Listener interface, so each OnClickListener created in the
 * constructor calls back into _internalCallbackOnClick with its own source id.
 */
public class FragmentDetailpageEntertainmentSharpBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Describes the one included layout: which parent slot holds it, which layout file it uses,
     * and which slot receives its child binding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // 42 is the size of the slot array that mapBindings fills. It must match the 42 passed to
        // mapBindings in the constructor, and every bindings[...] index used there falls in 0..41.
        sIncludes = new ViewDataBinding.IncludedLayouts(42);
        // Parent slot 1 (the FrameLayout mboundView1) hosts the detailpage_preview_corner include,
        // and its binding object is stored in slot 26.
        sIncludes.setIncludes(1, 
            new String[] {"detailpage_preview_corner"},
            new int[] {26},
            new int[] {R.layout.detailpage_preview_corner});
        // Maps view ids to slots 27..41 for views that are only exposed as fields. executeBindings
        // never writes values to them, which is why the constructor leaves their tags alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(tv.solrora.daisy.R.id.detail_head, 27);
        sViewsWithIds.put(R.id.detail_preview_frame, 28);
        sViewsWithIds.put(R.id.detail_des_container1, 29);
        sViewsWithIds.put(R.id.detail_des_container2, 30);
        sViewsWithIds.put(R.id.detail_des_container3, 31);
        sViewsWithIds.put(R.id.detail_btn_linear, 32);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_1_img, 33);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_1_text, 34);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_2_img, 35);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_2_text, 36);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_3_img, 37);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_3_text, 38);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_4_img, 39);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_4_text, 40);
        sViewsWithIds.put(tv.solrora.daisy.R.id.tmp, 41);
    }
    // views
    public final android.widget.TextView detailBtnCollect;
    public final android.widget.TextView detailBtnDrama;
    public final android.widget.LinearLayout detailBtnLinear;
    public final android.widget.TextView detailBtnPlay;
    public final android.widget.LinearLayout detailDesContainer1;
    public final android.widget.LinearLayout detailDesContainer2;
    public final android.widget.LinearLayout detailDesContainer3;
    public final android.widget.FrameLayout detailHead;
    public final tv.solrora.app.widget.RecyclerImageView detailPreview;
    public final android.widget.FrameLayout detailPreviewFrame;
    public final android.widget.Button detailRelativeButton;
    public final tv.solrora.app.widget.RecyclerImageView detailRightTopCorner;
    public final android.widget.TextView detailTitle;
    /**
     * Private fields hold views that have no id but receive bound values. Each one is filled from
     * the slot with the same number as its name, except mboundView19, which comes from the include
     * slot 26.
     */
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.FrameLayout mboundView1;
    private final android.widget.TextView mboundView10;
    private final android.widget.LinearLayout mboundView11;
    private final android.widget.TextView mboundView12;
    private final android.widget.LinearLayout mboundView13;
    private final android.widget.TextView mboundView14;
    private final android.widget.LinearLayout mboundView15;
    private final android.widget.TextView mboundView16;
    private final android.widget.LinearLayout mboundView17;
    private final android.widget.TextView mboundView18;
    /**
     * Binding of the included preview-corner layout. It is driven through setTasks, invalidateAll,
     * hasPendingBindings and executeBindingsOn, so it refreshes together with this binding.
     */
    private final tv.solrora.detailpage.databinding.DetailpagePreviewCornerBinding mboundView19;
    private final android.widget.TextView mboundView24;
    private final android.widget.LinearLayout mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.LinearLayout mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.LinearLayout mboundView9;
    public final tv.solrora.app.widget.LabelImageView rel1Img;
    public final android.widget.TextView rel1Text;
    public final tv.solrora.app.widget.LabelImageView rel2Img;
    public final android.widget.TextView rel2Text;
    public final tv.solrora.app.widget.LabelImageView rel3Img;
    public final android.widget.TextView rel3Text;
    public final tv.solrora.app.widget.LabelImageView rel4Img;
    public final android.widget.TextView rel4Text;
    public final tv.solrora.app.widget.RecyclerImageView source;
    public final android.widget.TextView subscribeStatusBtn;
    public final tv.solrora.app.widget.RecyclerImageView tmp;
    // variables
    private tv.solrora.detailpage.viewmodel.DetailPageViewModel mTasks;
    /**
     * Not observed: no updateRegistration call is made for it, and changing it never re-reads view
     * values. The click callbacks read it when a click happens.
     */
    private tv.solrora.detailpage.DetailPageContract.Presenter mActionHandler;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with only the
     * full-refresh bit 0x80000000, which every mask in executeBindings contains.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback10;

    /**
     * Requires a root that carries this layout's binding tags. Every public final view field is
     * assigned here before the first binding pass runs.
     */
    public FragmentDetailpageEntertainmentSharpBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 2 is the number of observed local fields: 0 is tasks.itemTitle and 1 is the view model
        // itself. These match the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Walks the view tree once. Tagged views go into their numbered slots, id-only views go
        // into slots 27..41, and the include's binding goes into slot 26.
        final Object[] bindings = mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds);
        this.detailBtnCollect = (android.widget.TextView) bindings[21];
        // Views that receive bound values have their layout tag cleared once mapBindings has used
        // it to place them. Id-only views such as detailBtnLinear keep theirs.
        this.detailBtnCollect.setTag(null);
        this.detailBtnDrama = (android.widget.TextView) bindings[22];
        this.detailBtnDrama.setTag(null);
        this.detailBtnLinear = (android.widget.LinearLayout) bindings[32];
        this.detailBtnPlay = (android.widget.TextView) bindings[20];
        this.detailBtnPlay.setTag(null);
        this.detailDesContainer1 = (android.widget.LinearLayout) bindings[29];
        this.detailDesContainer2 = (android.widget.LinearLayout) bindings[30];
        this.detailDesContainer3 = (android.widget.LinearLayout) bindings[31];
        this.detailHead = (android.widget.FrameLayout) bindings[27];
        this.detailPreview = (tv.solrora.app.widget.RecyclerImageView) bindings[3];
        this.detailPreview.setTag(null);
        this.detailPreviewFrame = (android.widget.FrameLayout) bindings[28];
        this.detailRelativeButton = (android.widget.Button) bindings[25];
        this.detailRelativeButton.setTag(null);
        this.detailRightTopCorner = (tv.solrora.app.widget.RecyclerImageView) bindings[4];
        this.detailRightTopCorner.setTag(null);
        this.detailTitle = (android.widget.TextView) bindings[2];
        this.detailTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.LinearLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (tv.solrora.detailpage.databinding.DetailpagePreviewCornerBinding) bindings[26];
        // Registers the include as a child, so the base class can treat it as part of this
        // binding's lifecycle.
        setContainedBinding(this.mboundView19);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.rel1Img = (tv.solrora.app.widget.LabelImageView) bindings[33];
        this.rel1Text = (android.widget.TextView) bindings[34];
        this.rel2Img = (tv.solrora.app.widget.LabelImageView) bindings[35];
        this.rel2Text = (android.widget.TextView) bindings[36];
        this.rel3Img = (tv.solrora.app.widget.LabelImageView) bindings[37];
        this.rel3Text = (android.widget.TextView) bindings[38];
        this.rel4Img = (tv.solrora.app.widget.LabelImageView) bindings[39];
        this.rel4Text = (android.widget.TextView) bindings[40];
        this.source = (tv.solrora.app.widget.RecyclerImageView) bindings[23];
        this.source.setTag(null);
        this.subscribeStatusBtn = (android.widget.TextView) bindings[19];
        this.subscribeStatusBtn.setTag(null);
        this.tmp = (tv.solrora.app.widget.RecyclerImageView) bindings[41];
        // Links the root view to this binding so it can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback13 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback11 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback12 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Ensures the first pass re-reads every value, attaches all five click listeners and also
        // invalidates the include.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: any bits set earlier are dropped, because 0x80000000
                // alone satisfies every mask in executeBindings, including the listener block.
                mDirtyFlags = 0x80000000L;
        }
        mboundView19.invalidateAll();
        // Asks the base class to schedule executeBindings; no views are touched synchronously
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if either this binding's dirty bits or the include's own pending
        // state say so. The flag check happens under the lock, and the child check happens outside
        // it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView19.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 52 :
                setTasks((tv.solrora.detailpage.viewmodel.DetailPageViewModel) variable);
                break;
            case 1 :
                setActionHandler((tv.solrora.detailpage.DetailPageContract.Presenter) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    /**
     * Moves the observer for local field 1 onto the new view model, so later property changes on
     * it reach onChangeTasks. Passing null removes observation, and the next pass then writes null
     * text and visibility 0 to the views.
     */
    public void setTasks(tv.solrora.detailpage.viewmodel.DetailPageViewModel Tasks) {
        updateRegistration(1, Tasks);
        this.mTasks = Tasks;
        synchronized(this) {
            // Bit 0x2 is in every value mask in executeBindings, so a new view model re-reads
            // every getter and updates every bound view and the include. It is not in the
            // listener-only mask 0x80000000.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(52);
        // Called on the superclass explicitly; the rebind request itself is the same one
        // invalidateAll uses.
        super.requestRebind();
    }
    public tv.solrora.detailpage.viewmodel.DetailPageViewModel getTasks() {
        return mTasks;
    }
    /**
     * Bit 0x4 is the only bit excluded by the 0xfffffffbL guard in executeBindings. Replacing the
     * handler therefore re-reads nothing, and clicks simply use the new handler from then on.
     */
    public void setActionHandler(tv.solrora.detailpage.DetailPageContract.Presenter ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public tv.solrora.detailpage.DetailPageContract.Presenter getActionHandler() {
        return mActionHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTasksItemTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTasks((tv.solrora.detailpage.viewmodel.DetailPageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Any change notified on the observed title field with field id 0 sets bit 0x1. Mask
     * 0x80000003 then re-reads tasks.itemTitle.get() into detailTitle. Other field ids are
     * ignored.
     */
    private boolean onChangeTasksItemTitle(android.databinding.ObservableField<java.lang.String> TasksItemTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Turns a view-model property id into a single dirty bit. In executeBindings that bit selects
     * only the getter and view write whose masks contain it.
     */
    private boolean onChangeTasks(tv.solrora.detailpage.viewmodel.DetailPageViewModel Tasks, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the data binding library's id for a change to all properties. It sets
            // bit 0x2, the same bit setTasks sets, so everything bound to tasks refreshes.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // Example: property 4 sets 0x1000. Of all the masks, only 0x80001002 contains that
            // bit, so the next pass calls only getAirDate() and writes the result into
            // mboundView10.
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            case 5: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
            case 6: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 7: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 10: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000000L;
                }
                return true;
            }
            case 11: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000000L;
                }
                return true;
            }
            case 14: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000L;
                }
                return true;
            }
            case 15: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000L;
                }
                return true;
            }
            case 16: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000000L;
                }
                return true;
            }
            case 17: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000000L;
                }
                return true;
            }
            case 19: {
                synchronized(this) {
                        mDirtyFlags |= 0x40000000L;
                }
                return true;
            }
            case 23: {
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
                }
                return true;
            }
            case 24: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
            }
            case 30: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 31: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 32: {
                synchronized(this) {
                        mDirtyFlags |= 0x80000L;
                }
                return true;
            }
            case 34: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 35: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 37: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000L;
                }
                return true;
            }
            case 38: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
            case 40: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000000L;
                }
                return true;
            }
            case 41: {
                synchronized(this) {
                        mDirtyFlags |= 0x400000L;
                }
                return true;
            }
            case 49: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000000L;
                }
                return true;
            }
            case 50: {
                synchronized(this) {
                        mDirtyFlags |= 0x100000L;
                }
                return true;
            }
            case 51: {
                synchronized(this) {
                        mDirtyFlags |= 0x200000L;
                }
                return true;
            }
            // Properties 63 and 64 set 0x40 and 0x20. These select the vipMarkUrl read (mask
            // 0x80000042) and the vipMarkVisibility read (mask 0x80000022) for
            // detailRightTopCorner. Property 65 sets 0x800000 for the play button's visibility.
            case 63: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 64: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 65: {
                synchronized(this) {
                        mDirtyFlags |= 0x800000L;
                }
                return true;
            }
        }
        // Property ids with no case here cause no dirty bit and no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock in one step. Any setter or property change
        // that runs during this pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tasksItemTitleText = null;
        // Copies the fields to locals so the whole pass uses one view model and one handler, even
        // if a setter runs meanwhile.
        tv.solrora.detailpage.viewmodel.DetailPageViewModel tasks = mTasks;
        int tasksVipMarkVisibility = 0;
        java.lang.String tasksBookmarkText = null;
        java.lang.String tasksCpLogoUrl = null;
        int tasksCpLogoVisibility = 0;
        int tasksSubscribeTextVisibility = 0;
        java.lang.String tasksSubscribeText = null;
        java.lang.String tasksPlayText = null;
        int tasksClassificationVisibility = 0;
        android.graphics.drawable.Drawable playBackground = null;
        int tasksVisibility = 0;
        int tasksBookmarkVisibility = 0;
        int tasksEmceeVisibility = 0;
        java.lang.String tasksLength = null;
        int tasksGenreVisibility = 0;
        java.lang.String tasksClassification = null;
        int tasksLengthVisibility = 0;
        java.lang.String tasksVipMarkUrl = null;
        java.lang.String tasksAirDate = null;
        java.lang.String tasksItemHorizontalUrl = null;
        int tasksSubitemsVisibility = 0;
        int tasksItemLayoutVisibility = 0;
        java.lang.String tasksArea = null;
        int tasksAreaVisibility = 0;
        java.lang.String tasksDescription = null;
        boolean tasksPlayTextWidthIsLong = false;
        java.lang.String tasksEmcee = null;
        java.lang.String tasksGuest = null;
        java.lang.String tasksGenre = null;
        int tasksAirDateVisibility = 0;
        android.databinding.ObservableField<java.lang.String> TasksItemTitle = null;
        tv.solrora.detailpage.DetailPageContract.Presenter ActionHandler = mActionHandler;
        float tasksPlayTextWidthIsLongBtnW = 0;

        // Excludes only bit 0x4. A pass caused only by setActionHandler therefore skips every
        // getter read, and since no write mask contains 0x4, it also writes nothing.
        if ((dirtyFlags & 0xfffffffbL) != 0) {
            // Every read is also guarded on tasks != null. With no view model, strings stay null
            // and visibilities stay 0, which is View.VISIBLE, so the views show blank text while
            // remaining visible.
            if ((dirtyFlags & 0xa0000002L) != 0 && tasks != null) {
                // read tasks.cpLogoUrl
                tasksCpLogoUrl = tasks.getCpLogoUrl();
            }
            if ((dirtyFlags & 0x80020002L) != 0 && tasks != null) {
                // read tasks.emceeVisibility
                tasksEmceeVisibility = tasks.getEmceeVisibility();
            }
            if ((dirtyFlags & 0x8000000aL) != 0 && tasks != null) {
                // read tasks.itemLayoutVisibility
                tasksItemLayoutVisibility = tasks.getItemLayoutVisibility();
            }
            if ((dirtyFlags & 0x80000202L) != 0 && tasks != null) {
                // read tasks.areaVisibility
                tasksAreaVisibility = tasks.getAreaVisibility();
            }
            // Reads the observable itself before its value, because the observer has to follow
            // whichever ObservableField the current view model holds.
            if ((dirtyFlags & 0x80000003L) != 0) {
                if (tasks != null) {
                    // read tasks.itemTitle
                    TasksItemTitle = tasks.itemTitle;
                }
                // Runs even when TasksItemTitle is null: it moves observer 0 to the new field, or
                // drops it, so a replaced view model's old title no longer triggers rebinds.
                updateRegistration(0, TasksItemTitle);
                if (TasksItemTitle != null) {
                    // read tasks.itemTitle.get()
                    tasksItemTitleText = TasksItemTitle.get();
                }
            }
            if ((dirtyFlags & 0x80000042L) != 0 && tasks != null) {
                // read tasks.vipMarkUrl
                tasksVipMarkUrl = tasks.getVipMarkUrl();
            }
            if ((dirtyFlags & 0x80000012L) != 0 && tasks != null) {
                // read tasks.itemHorizontalUrl
                tasksItemHorizontalUrl = tasks.getItemHorizontalUrl();
            }
            if ((dirtyFlags & 0xc0000002L) != 0 && tasks != null) {
                // read tasks.description
                tasksDescription = tasks.getDescription();
            }
            if ((dirtyFlags & 0x90000002L) != 0 && tasks != null) {
                // read tasks.cpLogoVisibility
                tasksCpLogoVisibility = tasks.getCpLogoVisibility();
            }
            if ((dirtyFlags & 0x80002002L) != 0 && tasks != null) {
                // read tasks.lengthVisibility
                tasksLengthVisibility = tasks.getLengthVisibility();
            }
            if ((dirtyFlags & 0x80001002L) != 0 && tasks != null) {
                // read tasks.airDate
                tasksAirDate = tasks.getAirDate();
            }
            if ((dirtyFlags & 0x80000802L) != 0 && tasks != null) {
                // read tasks.airDateVisibility
                tasksAirDateVisibility = tasks.getAirDateVisibility();
            }
            if ((dirtyFlags & 0x82000002L) != 0 && tasks != null) {
                // read tasks.bookmarkText
                tasksBookmarkText = tasks.getBookmarkText();
            }
            if ((dirtyFlags & 0x88000002L) != 0 && tasks != null) {
                // read tasks.subitemsVisibility
                tasksSubitemsVisibility = tasks.getSubitemsVisibility();
            }
            if ((dirtyFlags & 0x80000102L) != 0 && tasks != null) {
                // read tasks.genre
                tasksGenre = tasks.getGenre();
            }
            if ((dirtyFlags & 0x80080002L) != 0 && tasks != null) {
                // read tasks.guest
                tasksGuest = tasks.getGuest();
            }
            if ((dirtyFlags & 0x80200002L) != 0 && tasks != null) {
                // read tasks.subscribeTextVisibility
                tasksSubscribeTextVisibility = tasks.getSubscribeTextVisibility();
            }
            if ((dirtyFlags & 0x80008002L) != 0 && tasks != null) {
                // read tasks.classificationVisibility
                tasksClassificationVisibility = tasks.getClassificationVisibility();
            }
            if ((dirtyFlags & 0x80800002L) != 0 && tasks != null) {
                // read tasks.visibility
                tasksVisibility = tasks.getVisibility();
            }
            if ((dirtyFlags & 0x80000402L) != 0 && tasks != null) {
                // read tasks.area
                tasksArea = tasks.getArea();
            }
            if ((dirtyFlags & 0x80010002L) != 0 && tasks != null) {
                // read tasks.classification
                tasksClassification = tasks.getClassification();
            }
            if ((dirtyFlags & 0x80100002L) != 0 && tasks != null) {
                // read tasks.subscribeText
                tasksSubscribeText = tasks.getSubscribeText();
            }
            if ((dirtyFlags & 0x80004002L) != 0 && tasks != null) {
                // read tasks.length
                tasksLength = tasks.getLength();
            }
            // A single boolean chooses both the play button's width and its background. The two
            // always change together under mask 0x80400002, set by property 41 or by a new view
            // model.
            if ((dirtyFlags & 0x80400002L) != 0) {
                if (tasks != null) {
                    // read tasks.playTextWidthIsLong
                    tasksPlayTextWidthIsLong = tasks.getPlayTextWidthIsLong();
                }
                // Marks the branch taken in bits above 32 of the local copy only. mDirtyFlags
                // itself is not changed, and the masks below do not test these bits.
                if((dirtyFlags & 0x80400002L) != 0) {
                    if(tasksPlayTextWidthIsLong) {
                            dirtyFlags |= 0x200000000L;
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                            dirtyFlags |= 0x400000000L;
                    }
                }

                // read tasksPlayTextWidthIsLong ? @dimen/entertainment_detail_button3_w : @dimen/entertainment_detail_play_short_w
                tasksPlayTextWidthIsLongBtnW = tasksPlayTextWidthIsLong ? detailBtnPlay.getResources().getDimension(R.dimen.entertainment_detail_button3_w) : detailBtnPlay.getResources().getDimension(R.dimen.entertainment_detail_play_short_w);
                // read tasksPlayTextWidthIsLong ? @drawable/selector_entertainment_play : @drawable/selector_normal_play
                playBackground = tasksPlayTextWidthIsLong ? getDrawableFromResource(detailBtnPlay, R.drawable.selector_entertainment_play) : getDrawableFromResource(detailBtnPlay, R.drawable.selector_normal_play);
            }
            // With a null view model, tasksPlayTextWidthIsLong stays false above, so the short
            // width and the normal selector are applied.
            if ((dirtyFlags & 0x80040002L) != 0 && tasks != null) {
                // read tasks.emcee
                tasksEmcee = tasks.getEmcee();
            }
            if ((dirtyFlags & 0x80000082L) != 0 && tasks != null) {
                // read tasks.genreVisibility
                tasksGenreVisibility = tasks.getGenreVisibility();
            }
            if ((dirtyFlags & 0x80000022L) != 0 && tasks != null) {
                // read tasks.vipMarkVisibility
                tasksVipMarkVisibility = tasks.getVipMarkVisibility();
            }
            if ((dirtyFlags & 0x84000002L) != 0 && tasks != null) {
                // read tasks.bookmarkVisibility
                tasksBookmarkVisibility = tasks.getBookmarkVisibility();
            }
            if ((dirtyFlags & 0x81000002L) != 0 && tasks != null) {
                // read tasks.playText
                tasksPlayText = tasks.getPlayText();
            }
        }
        // Click listeners are attached only on a full refresh, which happens in the constructor's
        // invalidateAll and later invalidateAll calls; a new view model or handler does not
        // re-attach them.
        if ((dirtyFlags & 0x80000000L) != 0) {
            this.detailBtnCollect.setOnClickListener(mCallback11);
            this.detailBtnDrama.setOnClickListener(mCallback12);
            this.detailBtnPlay.setOnClickListener(mCallback10);
            this.detailRelativeButton.setOnClickListener(mCallback13);
            this.subscribeStatusBtn.setOnClickListener(mCallback9);
        }
        // Each write below uses the same mask as the read that produced its value, so a view is
        // only written when its own value was just read.
        if ((dirtyFlags & 0x82000002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailBtnCollect, tasksBookmarkText);
        }
        if ((dirtyFlags & 0x84000002L) != 0) {
            this.detailBtnCollect.setVisibility(tasksBookmarkVisibility);
        }
        if ((dirtyFlags & 0x88000002L) != 0) {
            this.detailBtnDrama.setVisibility(tasksSubitemsVisibility);
        }
        if ((dirtyFlags & 0x80400002L) != 0) {
            // Applies the width chosen above. getDimension returns pixels as a float, and the
            // static setLayoutWidth on the view model receives that value.
            tv.solrora.detailpage.viewmodel.DetailPageViewModel.setLayoutWidth(this.detailBtnPlay, tasksPlayTextWidthIsLongBtnW);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.detailBtnPlay, playBackground);
        }
        if ((dirtyFlags & 0x80800002L) != 0) {
            this.detailBtnPlay.setVisibility(tasksVisibility);
        }
        if ((dirtyFlags & 0x81000002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailBtnPlay, tasksPlayText);
        }
        if ((dirtyFlags & 0x80000012L) != 0) {
            // Image URLs go through the view model's static loadImage, both here and for the
            // source logo further down. A null URL is passed through when tasks is null.
            tv.solrora.detailpage.viewmodel.DetailPageViewModel.loadImage(this.detailPreview, tasksItemHorizontalUrl);
        }
        if ((dirtyFlags & 0x80000022L) != 0) {
            this.detailRightTopCorner.setVisibility(tasksVipMarkVisibility);
        }
        if ((dirtyFlags & 0x80000042L) != 0) {
            // The corner view's visibility and image are set independently: visibility comes from
            // property 64, the URL from property 63.
            tv.solrora.detailpage.viewmodel.DetailPageViewModel.vipMark(this.detailRightTopCorner, tasksVipMarkUrl);
        }
        if ((dirtyFlags & 0x80000003L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailTitle, tasksItemTitleText);
        }
        // Hides or shows the whole root layout. Property 35 (bit 0x8) drives only this write.
        if ((dirtyFlags & 0x8000000aL) != 0) {
            this.mboundView0.setVisibility(tasksItemLayoutVisibility);
        }
        if ((dirtyFlags & 0x80001002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, tasksAirDate);
        }
        if ((dirtyFlags & 0x80002002L) != 0) {
            this.mboundView11.setVisibility(tasksLengthVisibility);
        }
        if ((dirtyFlags & 0x80004002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, tasksLength);
        }
        if ((dirtyFlags & 0x80008002L) != 0) {
            this.mboundView13.setVisibility(tasksClassificationVisibility);
        }
        if ((dirtyFlags & 0x80010002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, tasksClassification);
        }
        // The emcee and guest rows share one visibility, so property 34 (bit 0x20000) shows or
        // hides both rows together.
        if ((dirtyFlags & 0x80020002L) != 0) {
            this.mboundView15.setVisibility(tasksEmceeVisibility);
            this.mboundView17.setVisibility(tasksEmceeVisibility);
        }
        if ((dirtyFlags & 0x80040002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, tasksEmcee);
        }
        if ((dirtyFlags & 0x80080002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView18, tasksGuest);
        }
        // Hands the same view model, or null, to the include on any tasks-level change, so its own
        // bindings track this one.
        if ((dirtyFlags & 0x80000002L) != 0) {
            this.mboundView19.setTasks(tasks);
        }
        // Property 19 (bit 0x40000000) refreshes only the description text.
        if ((dirtyFlags & 0xc0000002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, tasksDescription);
        }
        if ((dirtyFlags & 0x80000082L) != 0) {
            this.mboundView5.setVisibility(tasksGenreVisibility);
        }
        if ((dirtyFlags & 0x80000102L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, tasksGenre);
        }
        if ((dirtyFlags & 0x80000202L) != 0) {
            this.mboundView7.setVisibility(tasksAreaVisibility);
        }
        if ((dirtyFlags & 0x80000402L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, tasksArea);
        }
        if ((dirtyFlags & 0x80000802L) != 0) {
            this.mboundView9.setVisibility(tasksAirDateVisibility);
        }
        if ((dirtyFlags & 0x90000002L) != 0) {
            this.source.setVisibility(tasksCpLogoVisibility);
        }
        if ((dirtyFlags & 0xa0000002L) != 0) {
            tv.solrora.detailpage.viewmodel.DetailPageViewModel.loadImage(this.source, tasksCpLogoUrl);
        }
        if ((dirtyFlags & 0x80100002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subscribeStatusBtn, tasksSubscribeText);
        }
        if ((dirtyFlags & 0x80200002L) != 0) {
            this.subscribeStatusBtn.setVisibility(tasksSubscribeTextVisibility);
        }
        // Runs after setTasks above, so the include binds with the view model this pass just
        // passed in.
        executeBindingsOn(mboundView19);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches by the source id given to each listener: 1 subscribeStatusBtn, 2
        // detailBtnPlay, 3 detailBtnCollect, 4 detailBtnDrama, 5 detailRelativeButton. Any other
        // id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                tv.solrora.detailpage.DetailPageContract.Presenter actionHandler = null;
                // actionHandler
                actionHandler = mActionHandler;

                // A click before any handler is set, or after it is set to null, is ignored
                // without error.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.handleSubscribe();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                tv.solrora.detailpage.DetailPageContract.Presenter actionHandler = null;
                // actionHandler
                actionHandler = mActionHandler;

                // The play button's click goes to handlePlay on whichever handler is current at
                // click time.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.handlePlay();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                tv.solrora.detailpage.DetailPageContract.Presenter actionHandler = null;
                // actionHandler
                actionHandler = mActionHandler;

                // The collect button calls handleBookmark, matching its text and visibility, which
                // come from bookmarkText and bookmarkVisibility.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.handleBookmark();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                tv.solrora.detailpage.DetailPageContract.Presenter actionHandler = null;
                // actionHandler
                actionHandler = mActionHandler;

                // The drama button calls handleEpisode; its visibility comes from
                // subitemsVisibility.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.handleEpisode();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                tv.solrora.detailpage.DetailPageContract.Presenter actionHandler = null;
                // actionHandler
                actionHandler = mActionHandler;

                // The relative button calls handleMoreRelate. It has no bound text or visibility,
                // only this listener.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.handleMoreRelate();
                }
                break;
            }
        }
    }
    /**
     * Inflates under an optional parent using the default binding component.
     */
    public static FragmentDetailpageEntertainmentSharpBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDetailpageEntertainmentSharpBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, which inflates the layout and builds this binding through
        // the library's binder, which in turn calls the constructor above.
        return (FragmentDetailpageEntertainmentSharpBinding)android.databinding.DataBindingUtil.<FragmentDetailpageEntertainmentSharpBinding>inflate(inflater, tv.solrora.daisy.R.layout.fragment_detailpage_entertainment_sharp, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and the default component.
     */
    public static FragmentDetailpageEntertainmentSharpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDetailpageEntertainmentSharpBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach, then checks and binds the resulting root
        // through bind.
        return bind(inflater.inflate(tv.solrora.daisy.R.layout.fragment_detailpage_entertainment_sharp, null, false), bindingComponent);
    }
    /**
     * Binds an already inflated view using the default component.
     */
    public static FragmentDetailpageEntertainmentSharpBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDetailpageEntertainmentSharpBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag is this layout's root tag. Any other view, including one
        // with a null tag, throws a RuntimeException that quotes the tag it found.
        if (!"layout/fragment_detailpage_entertainment_sharp_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDetailpageEntertainmentSharpBinding(bindingComponent, view);
    }
}
