/*
 * Connects the movie detail layout to a DetailPageViewModel and a DetailPageContract.Presenter.
 * The static inflate and bind methods create the object. The constructor pulls every view out of
 * the inflated tree and wires five click callbacks. Setters and observable change callbacks then
 * set bits in one shared dirty mask. executeBindings takes and clears that mask under the object
 * lock, calls only the view-model getters whose bits are set, and writes texts and visibilities or
 * passes image URLs to DetailPageViewModel.loadImage and vipMark; clicks go through
 * _internalCallbackOnClick, which looks up the presenter only when a button is pressed.
 */
package tv.solrora.detailpage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.viewmodel.DetailPageViewModel;

/**
 * Acts as its own click dispatcher: each OnClickListener built in the constructor carries a source
 * id and calls back into _internalCallbackOnClick on this object, so one switch routes all five
 * buttons.
 */
public class FragmentDetailpageMovieSharpBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Describes the single included layout, so mapBindings returns its nested binding object in
     * place of a plain view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that are reached by id rather than by
     * a binding tag; slots 25 to 42 are filled this way.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 43 to match the slot count passed to mapBindings; every index the constructor
        // reads, 0 through 42, must fit inside it.
        sIncludes = new ViewDataBinding.IncludedLayouts(43);
        // The include sits inside the view in slot 1, and its binding goes into slot 24, which the
        // constructor casts to DetailpagePreviewCornerBinding.
        sIncludes.setIncludes(1, 
            new String[] {"detailpage_preview_corner"},
            new int[] {24},
            new int[] {tv.solrora.detailpage.R.layout.detailpage_preview_corner});
        // Ids come from both the tv.solrora.daisy and tv.solrora.detailpage R classes, and each
        // one must name a view in the inflated layout for its slot to be filled.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(tv.solrora.daisy.R.id.detail_head, 25);
        sViewsWithIds.put(tv.solrora.detailpage.R.id.detail_preview_frame, 26);
        sViewsWithIds.put(tv.solrora.detailpage.R.id.detail_des_container, 27);
        sViewsWithIds.put(tv.solrora.detailpage.R.id.detail_btn_linear, 28);
        sViewsWithIds.put(tv.solrora.detailpage.R.id.detail_relative_tv, 29);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_1_img, 30);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_1_text, 31);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_2_img, 32);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_2_text, 33);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_3_img, 34);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_3_text, 35);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_4_img, 36);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_4_text, 37);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_5_img, 38);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_5_text, 39);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_6_img, 40);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_6_text, 41);
        sViewsWithIds.put(tv.solrora.daisy.R.id.tmp, 42);
    }
    // views
    public final android.widget.Button detailBtnBuy;
    public final android.widget.Button detailBtnCollect;
    /**
     * Looked up by id only; no step in executeBindings ever writes to this view.
     */
    public final android.widget.LinearLayout detailBtnLinear;
    public final android.widget.Button detailBtnPlay;
    public final android.widget.LinearLayout detailDesContainer;
    public final android.widget.FrameLayout detailHead;
    public final tv.solrora.app.widget.RecyclerImageView detailPreview;
    public final android.widget.FrameLayout detailPreviewFrame;
    public final android.widget.Button detailRelativeButton;
    public final android.widget.TextView detailRelativeTv;
    public final tv.solrora.app.widget.RecyclerImageView detailRightTopCorner;
    public final android.widget.TextView detailTitle;
    /**
     * Root view in slot 0; its visibility follows tasks.itemLayoutVisibility, so one value can
     * hide or show the whole layout.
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
    private final android.widget.TextView mboundView17;
    /**
     * Binding of the included preview-corner layout, taken from slot 24; it receives the same view
     * model and runs in the same pass through executeBindingsOn.
     */
    private final tv.solrora.detailpage.databinding.DetailpagePreviewCornerBinding mboundView18;
    private final android.widget.LinearLayout mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.LinearLayout mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.LinearLayout mboundView9;
    /**
     * The six related-item image and text pairs are only looked up by id; nothing in this object
     * sets their content or visibility.
     */
    public final tv.solrora.app.widget.LabelImageView rel1Img;
    public final android.widget.TextView rel1Text;
    public final tv.solrora.app.widget.LabelImageView rel2Img;
    public final android.widget.TextView rel2Text;
    public final tv.solrora.app.widget.LabelImageView rel3Img;
    public final android.widget.TextView rel3Text;
    public final tv.solrora.app.widget.LabelImageView rel4Img;
    public final android.widget.TextView rel4Text;
    public final tv.solrora.app.widget.LabelImageView rel5Img;
    public final android.widget.TextView rel5Text;
    public final tv.solrora.app.widget.LabelImageView rel6Img;
    public final android.widget.TextView rel6Text;
    /**
     * Shows the image from tasks.cpLogoUrl and follows tasks.cpLogoVisibility.
     */
    public final tv.solrora.app.widget.RecyclerImageView source;
    public final android.widget.Button subscribeStatusBtn;
    /**
     * Looked up by id only and never updated by this binding.
     */
    public final tv.solrora.app.widget.RecyclerImageView tmp;
    // variables
    private DetailPageViewModel mTasks;
    /**
     * Read when a button is clicked rather than captured by the listeners, so a new presenter
     * takes effect on the next click without any rebinding.
     */
    private DetailPageContract.Presenter mActionHandler;
    // listeners
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each callback field holds a listener with a fixed source id: mCallback14 is 1 for the
     * subscribe button, 15 is 2 for play, 16 is 3 for buy, 17 is 4 for collect and 18 is 5 for the
     * related button.
     */
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback18;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * Expects a view tree inflated from fragment_detailpage_movie_sharp; bind checks the root tag
     * before calling this.
     */
    public FragmentDetailpageMovieSharpBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 reserves two observed slots, slot 0 for tasks.itemTitle and slot 1 for the view
        // model, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Walks the tree once and returns 43 entries indexed by binding tag or by the
        // sViewsWithIds table; each field below is cast from a fixed slot, so slot numbers and
        // layout must stay in step or a cast fails.
        final Object[] bindings = mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds);
        this.detailBtnBuy = (android.widget.Button) bindings[20];
        // Views in slots 0 to 23 carry binding tags and have them cleared here; views found only
        // by id are not touched.
        this.detailBtnBuy.setTag(null);
        this.detailBtnCollect = (android.widget.Button) bindings[21];
        this.detailBtnCollect.setTag(null);
        this.detailBtnLinear = (android.widget.LinearLayout) bindings[28];
        this.detailBtnPlay = (android.widget.Button) bindings[19];
        this.detailBtnPlay.setTag(null);
        this.detailDesContainer = (android.widget.LinearLayout) bindings[27];
        this.detailHead = (android.widget.FrameLayout) bindings[25];
        this.detailPreview = (tv.solrora.app.widget.RecyclerImageView) bindings[2];
        this.detailPreview.setTag(null);
        this.detailPreviewFrame = (android.widget.FrameLayout) bindings[26];
        this.detailRelativeButton = (android.widget.Button) bindings[23];
        this.detailRelativeButton.setTag(null);
        this.detailRelativeTv = (android.widget.TextView) bindings[29];
        this.detailRightTopCorner = (tv.solrora.app.widget.RecyclerImageView) bindings[3];
        this.detailRightTopCorner.setTag(null);
        this.detailTitle = (android.widget.TextView) bindings[4];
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
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (tv.solrora.detailpage.databinding.DetailpagePreviewCornerBinding) bindings[24];
        // Attaches the included binding to this one as its parent binding.
        setContainedBinding(this.mboundView18);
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
        this.rel1Img = (tv.solrora.app.widget.LabelImageView) bindings[30];
        this.rel1Text = (android.widget.TextView) bindings[31];
        this.rel2Img = (tv.solrora.app.widget.LabelImageView) bindings[32];
        this.rel2Text = (android.widget.TextView) bindings[33];
        this.rel3Img = (tv.solrora.app.widget.LabelImageView) bindings[34];
        this.rel3Text = (android.widget.TextView) bindings[35];
        this.rel4Img = (tv.solrora.app.widget.LabelImageView) bindings[36];
        this.rel4Text = (android.widget.TextView) bindings[37];
        this.rel5Img = (tv.solrora.app.widget.LabelImageView) bindings[38];
        this.rel5Text = (android.widget.TextView) bindings[39];
        this.rel6Img = (tv.solrora.app.widget.LabelImageView) bindings[40];
        this.rel6Text = (android.widget.TextView) bindings[41];
        this.source = (tv.solrora.app.widget.RecyclerImageView) bindings[22];
        this.source.setTag(null);
        this.subscribeStatusBtn = (android.widget.Button) bindings[18];
        this.subscribeStatusBtn.setTag(null);
        this.tmp = (tv.solrora.app.widget.RecyclerImageView) bindings[42];
        // Stores this binding on the root view so it can later be found again from that view.
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 2);
        // Listeners are built after all views are assigned but are attached only in the first
        // executeBindings pass.
        mCallback16 = new OnClickListener(this, 3);
        mCallback14 = new OnClickListener(this, 1);
        mCallback17 = new OnClickListener(this, 4);
        mCallback18 = new OnClickListener(this, 5);
        // Marks everything dirty and schedules the first pass, so views get filled even if no
        // setter is called; with no view model, that pass leaves visibilities at 0, which is
        // View.VISIBLE, and texts null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with flag 29 alone; every condition in executeBindings
                // includes 0x20000000, so the next pass rereads every value and reattaches the
                // click listeners.
                mDirtyFlags = 0x20000000L;
        }
        // The included binding keeps its own dirty state, so it has to be invalidated separately
        // for a full rebind.
        mboundView18.invalidateAll();
        // Asks the base class to schedule executeBindings instead of running it right here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locking on this object matches the setters and onChange methods, so a flag set on
        // another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, because executeBindings runs that
        // binding too.
        if (mboundView18.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Routes by variable id: 52 goes to setTasks and 1 to setActionHandler; a value of the
        // wrong type for a known id fails in the cast.
        if (52 == variableId) {
            setTasks((DetailPageViewModel) variable);
        }
        else if (1 == variableId) {
            setActionHandler((DetailPageContract.Presenter) variable);
        }
        else {
            // Any other id returns false so the caller knows this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setTasks(DetailPageViewModel Tasks) {
        // Moves the observation in slot 1 from the previous view model to this one, so later
        // property changes arrive in onChangeTasks; passing null just drops the old listener.
        updateRegistration(1, Tasks);
        this.mTasks = Tasks;
        synchronized(this) {
            // Flag 1 (0x2) appears in every view-model mask, so replacing the view model rereads
            // all getters on the next pass; for example 0x30000002 & 0x2 is nonzero, so cpLogoUrl
            // is read again.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that its tasks variable changed.
        notifyPropertyChanged(52);
        // Schedules the pass that applies the new view model.
        super.requestRebind();
    }
    public DetailPageViewModel getTasks() {
        return mTasks;
    }
    public void setActionHandler(DetailPageContract.Presenter ActionHandler) {
        // Unlike setTasks, the presenter is not observed; flag 2 (0x4) is left out of the
        // 0x3ffffffb test and of every view mask, so setting it alone causes no getter reads or
        // view writes.
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that its actionHandler variable changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public DetailPageContract.Presenter getActionHandler() {
        return mActionHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the slot the change was registered in: slot 0 is the itemTitle field and
        // slot 1 the view model; any other slot returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeTasksItemTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeTasks((DetailPageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 stands for the whole field value; returning true tells the base class a rebind is
     * needed. For example, a new title sets 0x1, and in executeBindings only the blocks masked
     * with 0x20000003 match, so only the detailTitle text is rewritten.
     */
    private boolean onChangeTasksItemTitle(ObservableField<String> TasksItemTitle, int fieldId) {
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
     * Turns a view-model property id into the one flag of that property per the flag mapping at
     * the end of the class; id 0 means the whole object changed and sets flag 1, which rereads
     * everything. For example, id 2 sets 0x40000, flag 18, and only the actor text block with mask
     * 0x20040002 runs.
     */
    private boolean onChangeTasks(DetailPageViewModel Tasks, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 2: {
                synchronized(this) {
                    mDirtyFlags |= 0x40000L;
                }
                return true;
            }
            case 3: {
                synchronized(this) {
                    mDirtyFlags |= 0x20000L;
                }
                return true;
            }
            case 4: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
            case 5: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
            case 6: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            case 7: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
            // Ids 10 and 11 mark bookmarkText (flag 26) and bookmarkVisibility (flag 25), which
            // drive the collect button's text and visibility.
            case 10: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
                }
                return true;
            }
            case 11: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
                }
                return true;
            }
            case 14: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 15: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 16: {
                synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
                }
                return true;
            }
            case 17: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
                }
                return true;
            }
            case 19: {
                synchronized(this) {
                    mDirtyFlags |= 0x80000L;
                }
                return true;
            }
            case 21: {
                synchronized(this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
            }
            case 22: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            }
            // Ids 30 and 31 mark genre (flag 8) and genreVisibility (flag 7).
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
            case 35: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 36: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 40: {
                synchronized(this) {
                    mDirtyFlags |= 0x800000L;
                }
                return true;
            }
            case 45: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
                }
                return true;
            }
            case 50: {
                synchronized(this) {
                    mDirtyFlags |= 0x200000L;
                }
                return true;
            }
            case 51: {
                synchronized(this) {
                    mDirtyFlags |= 0x100000L;
                }
                return true;
            }
            // Ids 63, 64 and 65 mark vipMarkUrl (flag 6), vipMarkVisibility (flag 5) and the play
            // button's visibility (flag 22).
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
                    mDirtyFlags |= 0x400000L;
                }
                return true;
            }
        }
        // Ids not listed, such as 1, 8 or 9, leave the mask as it is and return false, so they
        // cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Works in two phases: first each needed getter is read into a local, then every view
        // whose mask matches is written, and finally the included binding runs.
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask under the lock means a change arriving during this pass
            // sets fresh bits and schedules another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tasksCpLogoUrl = null;
        int tasksItemLayoutVisibility = 0;
        int tasksAreaVisibility = 0;
        ObservableField<java.lang.String> tasksItemTitle = null;
        java.lang.String tasksVipMarkUrl = null;
        java.lang.String tasksDescription = null;
        int tasksCpLogoVisibility = 0;
        java.lang.String tasksItemTitleGet = null;
        java.lang.String tasksClassification = null;
        java.lang.String tasksAirDate = null;
        int tasksAirDateVisibility = 0;
        int tasksVisibility = 0;
        int tasksGenreVisibility = 0;
        java.lang.String tasksArea = null;
        java.lang.String tasksActor = null;
        int tasksClassificationVisibility = 0;
        // Reading the field once keeps the whole pass on one view model even if setTasks runs
        // meanwhile.
        DetailPageViewModel tasks = mTasks;
        int tasksBookmarkVisibility = 0;
        int tasksPurchaseVisibility = 0;
        java.lang.String tasksPlayText = null;
        java.lang.String tasksSubscribeText = null;
        int tasksSubscribeTextVisibility = 0;
        java.lang.String tasksDirector = null;
        DetailPageContract.Presenter actionHandler = mActionHandler;
        java.lang.String tasksItemPostUrl = null;
        int tasksActorVisibility = 0;
        int tasksVipMarkVisibility = 0;
        java.lang.String tasksGenre = null;
        int tasksDirectorVisibility = 0;
        java.lang.String tasksBookmarkText = null;

        // 0x3ffffffb covers flags 0 to 29 except flag 2, so a change only to the presenter skips
        // every getter read.
        if ((dirtyFlags & 0x3ffffffbL) != 0) {


                // Each read mask is the property's own flag plus flag 1 (view model replaced) and
                // flag 29 (invalidate all), and the same mask guards the matching view write, so a
                // view is only written with a value read in this pass; 0x30000002 is flag 28,
                // cpLogoUrl, with flags 1 and 29.
                if ((dirtyFlags & 0x30000002L) != 0) {
                        // When tasks is null the locals keep their defaults: null strings and
                        // visibility 0.
                        if (tasks != null) {
                            // read tasks.cpLogoUrl
                            tasksCpLogoUrl = tasks.getCpLogoUrl();
                        }
                }
                if ((dirtyFlags & 0x2000000aL) != 0) {
                        if (tasks != null) {
                            // read tasks.itemLayoutVisibility
                            tasksItemLayoutVisibility = tasks.getItemLayoutVisibility();
                        }
                }
                if ((dirtyFlags & 0x20000802L) != 0) {
                        if (tasks != null) {
                            // read tasks.areaVisibility
                            tasksAreaVisibility = tasks.getAreaVisibility();
                        }
                }
                // The title also depends on flag 0, so a change inside the itemTitle field alone
                // refreshes it without rereading the rest.
                if ((dirtyFlags & 0x20000003L) != 0) {
                        if (tasks != null) {
                            // read tasks.itemTitle
                            tasksItemTitle = tasks.itemTitle;
                        }
                        // Registering slot 0 each time this block runs moves the listener to the
                        // current field; with null it drops the old registration, so a field from
                        // an earlier view model no longer triggers rebinds.
                        updateRegistration(0, tasksItemTitle);


                        // A null field leaves the title text null.
                        if (tasksItemTitle != null) {
                            // read tasks.itemTitle.get()
                            tasksItemTitleGet = tasksItemTitle.get();
                        }
                }
                if ((dirtyFlags & 0x20000042L) != 0) {
                        if (tasks != null) {
                            // read tasks.vipMarkUrl
                            tasksVipMarkUrl = tasks.getVipMarkUrl();
                        }
                }
                if ((dirtyFlags & 0x20080002L) != 0) {
                        if (tasks != null) {
                            // read tasks.description
                            tasksDescription = tasks.getDescription();
                        }
                }
                if ((dirtyFlags & 0x28000002L) != 0) {
                        if (tasks != null) {
                            // read tasks.cpLogoVisibility
                            tasksCpLogoVisibility = tasks.getCpLogoVisibility();
                        }
                }
                if ((dirtyFlags & 0x20004002L) != 0) {
                        if (tasks != null) {
                            // read tasks.airDate
                            tasksAirDate = tasks.getAirDate();
                        }
                }
                if ((dirtyFlags & 0x20002002L) != 0) {
                        if (tasks != null) {
                            // read tasks.airDateVisibility
                            tasksAirDateVisibility = tasks.getAirDateVisibility();
                        }
                }
                if ((dirtyFlags & 0x21000002L) != 0) {
                        if (tasks != null) {
                            // read tasks.purchaseVisibility
                            tasksPurchaseVisibility = tasks.getPurchaseVisibility();
                        }
                }
                if ((dirtyFlags & 0x24000002L) != 0) {
                        if (tasks != null) {
                            // read tasks.bookmarkText
                            tasksBookmarkText = tasks.getBookmarkText();
                        }
                }
                if ((dirtyFlags & 0x20010002L) != 0) {
                        if (tasks != null) {
                            // read tasks.director
                            tasksDirector = tasks.getDirector();
                        }
                }
                if ((dirtyFlags & 0x20000102L) != 0) {
                        if (tasks != null) {
                            // read tasks.genre
                            tasksGenre = tasks.getGenre();
                        }
                }
                if ((dirtyFlags & 0x20100002L) != 0) {
                        if (tasks != null) {
                            // read tasks.subscribeTextVisibility
                            tasksSubscribeTextVisibility = tasks.getSubscribeTextVisibility();
                        }
                }
                if ((dirtyFlags & 0x20020002L) != 0) {
                        if (tasks != null) {
                            // read tasks.actorVisibility
                            tasksActorVisibility = tasks.getActorVisibility();
                        }
                }
                if ((dirtyFlags & 0x20000202L) != 0) {
                        if (tasks != null) {
                            // read tasks.classificationVisibility
                            tasksClassificationVisibility = tasks.getClassificationVisibility();
                        }
                }
                if ((dirtyFlags & 0x20400002L) != 0) {
                        if (tasks != null) {
                            // read tasks.visibility
                            tasksVisibility = tasks.getVisibility();
                        }
                }
                if ((dirtyFlags & 0x20001002L) != 0) {
                        if (tasks != null) {
                            // read tasks.area
                            tasksArea = tasks.getArea();
                        }
                }
                if ((dirtyFlags & 0x20000402L) != 0) {
                        if (tasks != null) {
                            // read tasks.classification
                            tasksClassification = tasks.getClassification();
                        }
                }
                if ((dirtyFlags & 0x20200002L) != 0) {
                        if (tasks != null) {
                            // read tasks.subscribeText
                            tasksSubscribeText = tasks.getSubscribeText();
                        }
                }
                if ((dirtyFlags & 0x20000012L) != 0) {
                        if (tasks != null) {
                            // read tasks.itemPostUrl
                            tasksItemPostUrl = tasks.getItemPostUrl();
                        }
                }
                if ((dirtyFlags & 0x20008002L) != 0) {
                        if (tasks != null) {
                            // read tasks.directorVisibility
                            tasksDirectorVisibility = tasks.getDirectorVisibility();
                        }
                }
                if ((dirtyFlags & 0x20000082L) != 0) {
                        if (tasks != null) {
                            // read tasks.genreVisibility
                            tasksGenreVisibility = tasks.getGenreVisibility();
                        }
                }
                if ((dirtyFlags & 0x20000022L) != 0) {
                        if (tasks != null) {
                            // read tasks.vipMarkVisibility
                            tasksVipMarkVisibility = tasks.getVipMarkVisibility();
                        }
                }
                if ((dirtyFlags & 0x22000002L) != 0) {
                        if (tasks != null) {
                            // read tasks.bookmarkVisibility
                            tasksBookmarkVisibility = tasks.getBookmarkVisibility();
                        }
                }
                if ((dirtyFlags & 0x20800002L) != 0) {
                        if (tasks != null) {
                            // read tasks.playText
                            tasksPlayText = tasks.getPlayText();
                        }
                }
                if ((dirtyFlags & 0x20040002L) != 0) {
                        if (tasks != null) {
                            // read tasks.actor
                            tasksActor = tasks.getActor();
                        }
                }
        }
        // Listeners are attached only on a full invalidation and never change afterwards, because
        // all of them dispatch through this object.
        if ((dirtyFlags & 0x20000000L) != 0) {

                this.detailBtnBuy.setOnClickListener(mCallback16);
                this.detailBtnCollect.setOnClickListener(mCallback17);
                this.detailBtnPlay.setOnClickListener(mCallback15);
                this.detailRelativeButton.setOnClickListener(mCallback18);
                this.subscribeStatusBtn.setOnClickListener(mCallback14);
        }
        // The buy button's visibility tracks purchaseVisibility (flag 24).
        if ((dirtyFlags & 0x21000002L) != 0) {

                this.detailBtnBuy.setVisibility(tasksPurchaseVisibility);
        }
        if ((dirtyFlags & 0x22000002L) != 0) {

                this.detailBtnCollect.setVisibility(tasksBookmarkVisibility);
        }
        if ((dirtyFlags & 0x24000002L) != 0) {

                TextViewBindingAdapter.setText(this.detailBtnCollect, tasksBookmarkText);
        }
        if ((dirtyFlags & 0x20400002L) != 0) {

                this.detailBtnPlay.setVisibility(tasksVisibility);
        }
        if ((dirtyFlags & 0x20800002L) != 0) {

                TextViewBindingAdapter.setText(this.detailBtnPlay, tasksPlayText);
        }
        // The poster URL goes to the static DetailPageViewModel.loadImage with the preview view;
        // the source logo below uses the same helper.
        if ((dirtyFlags & 0x20000012L) != 0) {

                tv.solrora.detailpage.viewmodel.DetailPageViewModel.loadImage(this.detailPreview, tasksItemPostUrl);
        }
        if ((dirtyFlags & 0x20000022L) != 0) {

                this.detailRightTopCorner.setVisibility(tasksVipMarkVisibility);
        }
        if ((dirtyFlags & 0x20000042L) != 0) {

                // The corner image gets both a visibility (flag 5) and a URL handed to
                // DetailPageViewModel.vipMark (flag 6), updated independently.
                tv.solrora.detailpage.viewmodel.DetailPageViewModel.vipMark(this.detailRightTopCorner, tasksVipMarkUrl);
        }
        // Uses the value unwrapped from get(), so the title follows both a new view model and
        // changes inside the field.
        if ((dirtyFlags & 0x20000003L) != 0) {

                TextViewBindingAdapter.setText(this.detailTitle, tasksItemTitleGet);
        }
        // Root visibility uses flag 3, itemLayoutVisibility.
        if ((dirtyFlags & 0x2000000aL) != 0) {

                this.mboundView0.setVisibility(tasksItemLayoutVisibility);
        }
        // Each detail row pairs a container whose visibility is set and a text view whose content
        // is set, under separate flags, such as area visibility on mboundView9 and area text on
        // mboundView10.
        if ((dirtyFlags & 0x20001002L) != 0) {

                TextViewBindingAdapter.setText(this.mboundView10, tasksArea);
        }
        if ((dirtyFlags & 0x20002002L) != 0) {

                this.mboundView11.setVisibility(tasksAirDateVisibility);
        }
        if ((dirtyFlags & 0x20004002L) != 0) {

                TextViewBindingAdapter.setText(this.mboundView12, tasksAirDate);
        }
        if ((dirtyFlags & 0x20008002L) != 0) {

                this.mboundView13.setVisibility(tasksDirectorVisibility);
        }
        if ((dirtyFlags & 0x20010002L) != 0) {

                TextViewBindingAdapter.setText(this.mboundView14, tasksDirector);
        }
        if ((dirtyFlags & 0x20020002L) != 0) {

                this.mboundView15.setVisibility(tasksActorVisibility);
        }
        if ((dirtyFlags & 0x20040002L) != 0) {

                TextViewBindingAdapter.setText(this.mboundView16, tasksActor);
        }
        if ((dirtyFlags & 0x20080002L) != 0) {

                TextViewBindingAdapter.setText(this.mboundView17, tasksDescription);
        }
        // The included binding is handed the view model only when flag 1 or 29 is set; single
        // property changes do not pass it again.
        if ((dirtyFlags & 0x20000002L) != 0) {

                this.mboundView18.setTasks(tasks);
        }
        if ((dirtyFlags & 0x20000082L) != 0) {

                this.mboundView5.setVisibility(tasksGenreVisibility);
        }
        if ((dirtyFlags & 0x20000102L) != 0) {

                TextViewBindingAdapter.setText(this.mboundView6, tasksGenre);
        }
        if ((dirtyFlags & 0x20000202L) != 0) {

                this.mboundView7.setVisibility(tasksClassificationVisibility);
        }
        if ((dirtyFlags & 0x20000402L) != 0) {

                TextViewBindingAdapter.setText(this.mboundView8, tasksClassification);
        }
        if ((dirtyFlags & 0x20000802L) != 0) {

                this.mboundView9.setVisibility(tasksAreaVisibility);
        }
        // cpLogoVisibility (flag 27) and cpLogoUrl (flag 28) update the source view separately.
        if ((dirtyFlags & 0x28000002L) != 0) {

                this.source.setVisibility(tasksCpLogoVisibility);
        }
        if ((dirtyFlags & 0x30000002L) != 0) {

                tv.solrora.detailpage.viewmodel.DetailPageViewModel.loadImage(this.source, tasksCpLogoUrl);
        }
        if ((dirtyFlags & 0x20100002L) != 0) {

                this.subscribeStatusBtn.setVisibility(tasksSubscribeTextVisibility);
        }
        if ((dirtyFlags & 0x20200002L) != 0) {

                TextViewBindingAdapter.setText(this.subscribeStatusBtn, tasksSubscribeText);
        }
        // Runs the included binding's pending work in this same pass, after it has been given the
        // current view model.
        executeBindingsOn(mboundView18);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;
        // actionHandler
        DetailPageContract.Presenter actionHandler = mActionHandler;

        // Maps the source id fixed at construction to one presenter action; with a null presenter
        // the click does nothing, and an unknown id matches no case.
        switch(sourceId) {
            // Source id 1, the subscribe status button.
            case 1: {
                // actionHandler
                actionHandler = mActionHandler;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.handleSubscribe();
                }
                break;
            }
            // Source id 2, the play button.
            case 2: {
                // actionHandler
                actionHandler = mActionHandler;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.handlePlay();
                }
                break;
            }
            // Source id 3, the buy button.
            case 3: {
                // actionHandler
                actionHandler = mActionHandler;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.handlePurchase();
                }
                break;
            }
            // Source id 4, the collect button.
            case 4: {
                // actionHandler
                actionHandler = mActionHandler;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.handleBookmark();
                }
                break;
            }
            // Source id 5, the related button.
            case 5: {
                // actionHandler
                actionHandler = mActionHandler;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.handleMoreRelate();
                }
                break;
            }
        }
    }
    /**
     * Uses the default binding component; root and attachToRoot are passed on with their
     * LayoutInflater meaning.
     */
    public static FragmentDetailpageMovieSharpBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDetailpageMovieSharpBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil resolves the binding class from the layout id; the cast assumes that
        // class is this one.
        return (FragmentDetailpageMovieSharpBinding)DataBindingUtil.<FragmentDetailpageMovieSharpBinding>inflate(inflater, tv.solrora.daisy.R.layout.fragment_detailpage_movie_sharp, root, attachToRoot, bindingComponent);
    }
    public static FragmentDetailpageMovieSharpBinding inflate(LayoutInflater inflater) {
        // Uses the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDetailpageMovieSharpBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the detached root, so the
        // caller has to add the view to a container.
        return bind(inflater.inflate(tv.solrora.daisy.R.layout.fragment_detailpage_movie_sharp, null, false), bindingComponent);
    }
    public static FragmentDetailpageMovieSharpBinding bind(View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDetailpageMovieSharpBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged as fragment_detailpage_movie_sharp; any other view, including
        // one with no tag, throws before any field is read.
        if (!"layout/fragment_detailpage_movie_sharp_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding object over the given view tree.
        return new FragmentDetailpageMovieSharpBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): tasks.itemTitle
        flag 1 (0x2L): tasks
        flag 2 (0x4L): actionHandler
        flag 3 (0x8L): tasks.itemLayoutVisibility
        flag 4 (0x10L): tasks.itemPostUrl
        flag 5 (0x20L): tasks.vipMarkVisibility
        flag 6 (0x40L): tasks.vipMarkUrl
        flag 7 (0x80L): tasks.genreVisibility
        flag 8 (0x100L): tasks.genre
        flag 9 (0x200L): tasks.classificationVisibility
        flag 10 (0x400L): tasks.classification
        flag 11 (0x800L): tasks.areaVisibility
        flag 12 (0x1000L): tasks.area
        flag 13 (0x2000L): tasks.airDateVisibility
        flag 14 (0x4000L): tasks.airDate
        flag 15 (0x8000L): tasks.directorVisibility
        flag 16 (0x10000L): tasks.director
        flag 17 (0x20000L): tasks.actorVisibility
        flag 18 (0x40000L): tasks.actor
        flag 19 (0x80000L): tasks.description
        flag 20 (0x100000L): tasks.subscribeTextVisibility
        flag 21 (0x200000L): tasks.subscribeText
        flag 22 (0x400000L): tasks.visibility
        flag 23 (0x800000L): tasks.playText
        flag 24 (0x1000000L): tasks.purchaseVisibility
        flag 25 (0x2000000L): tasks.bookmarkVisibility
        flag 26 (0x4000000L): tasks.bookmarkText
        flag 27 (0x8000000L): tasks.cpLogoVisibility
        flag 28 (0x10000000L): tasks.cpLogoUrl
        flag 29 (0x20000000L): invalidate all
    @@@BindingCodeGen(desiredQualifiedAndClassName="tv.solrora.detailpage.databinding.FragmentDetailpageMovieSharpBinding", layouts={"fragment_detailpage_movie_sharp"})
    flag mapping end*/
}
