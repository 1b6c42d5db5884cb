/*
 * Binds one detail-page layout to a DetailPageViewModel and a presenter. The constructor maps the
 * inflated views into fields, creates six click callbacks and marks everything for a full first
 * bind. Setters and change notifications from the view-model OR bits into one shared mDirtyFlags
 * word under the object's lock. executeBindings takes and clears that word, calls only the
 * view-model getters whose mask bits are set, then pushes those values into the views and into the
 * included preview-corner binding. Clicks come back through _internalCallbackOnClick, which turns
 * a callback id into one presenter call, and the static inflate/bind methods build an instance
 * from a layout or from a view whose tag must match.
 */
package tv.solrora.detailpage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.solrora.detailpage.R;
import tv.solrora.detailpage.viewmodel.DetailPageViewModel;

/**
 * Acts as its own click dispatcher: each OnClickListener created in the constructor carries an id
 * and calls back into _internalCallbackOnClick on this object.
 */
public class FragmentDetailpageNormalSharpBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Holds the included layouts; its size of 48 matches the slot count passed to mapBindings, so
     * view slots run 0 to 47.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // setIncludes(16, ...) says the view in slot 16 (mboundView16) hosts the
        // detailpage_preview_corner layout, and that layout's own binding object goes into slot 27
        // (mboundView161).
        sIncludes = new ViewDataBinding.IncludedLayouts(48);
        sIncludes.setIncludes(16, 
            new String[] {"detailpage_preview_corner"},
            new int[] {27},
            new int[] {R.layout.detailpage_preview_corner});
        // Maps view ids to slots 28 to 47 for views found by id instead of by binding tag. In the
        // constructor these are the fields that get no setTag(null) call. Some ids come from a
        // different R class than the layout's own package.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(tv.solrora.daisy.R.id.detail_head, 28);
        sViewsWithIds.put(R.id.detail_des_container, 29);
        sViewsWithIds.put(R.id.detail_btn_linear, 30);
        // Each related item takes four slots in a row: its layout, image, text and focus text
        // (31–34, 35–38, 39–42, 43–46). This class only exposes those views and writes none of
        // them while binding.
        sViewsWithIds.put(tv.solrora.daisy.R.id.related_item_layout_1, 31);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_1_img, 32);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_1_text, 33);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_1_focus_text, 34);
        sViewsWithIds.put(tv.solrora.daisy.R.id.related_item_layout_2, 35);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_2_img, 36);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_2_text, 37);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_2_focus_text, 38);
        sViewsWithIds.put(tv.solrora.daisy.R.id.related_item_layout_3, 39);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_3_img, 40);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_3_text, 41);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_3_focus_text, 42);
        sViewsWithIds.put(tv.solrora.daisy.R.id.related_item_layout_4, 43);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_4_img, 44);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_4_text, 45);
        sViewsWithIds.put(tv.solrora.daisy.R.id.rel_4_focus_text, 46);
        sViewsWithIds.put(tv.solrora.daisy.R.id.tmp, 47);
    }
    // views
    public final android.widget.Button detailBtnBuy;
    public final android.widget.Button detailBtnCollect;
    public final android.widget.Button detailBtnDrama;
    public final android.widget.LinearLayout detailBtnLinear;
    public final android.widget.Button detailBtnPlay;
    public final android.widget.LinearLayout detailDesContainer;
    public final android.widget.FrameLayout detailHead;
    public final tv.solrora.app.widget.RecyclerImageView detailPreview;
    public final android.widget.Button detailRelativeButton;
    public final tv.solrora.app.widget.RecyclerImageView detailRightTopCorner;
    public final android.widget.TextView detailTitle;
    /**
     * The private mboundView fields hold views that have no id. They are reached only through
     * their slot index and updated only inside executeBindings.
     */
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.LinearLayout mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.LinearLayout mboundView12;
    private final android.widget.TextView mboundView13;
    private final android.widget.LinearLayout mboundView14;
    private final android.widget.TextView mboundView15;
    private final android.widget.FrameLayout mboundView16;
    /**
     * Binding object for the included preview-corner layout, taken from slot 27. It receives the
     * same view-model as this binding and is invalidated and executed along with it.
     */
    private final tv.solrora.detailpage.databinding.DetailpagePreviewCornerBinding mboundView161;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.TextView mboundView24;
    private final android.widget.TextView mboundView3;
    private final android.widget.LinearLayout mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.LinearLayout mboundView8;
    private final android.widget.TextView mboundView9;
    public final android.widget.TextView rel1FocusText;
    public final tv.solrora.app.widget.LabelImageView rel1Img;
    public final android.widget.TextView rel1Text;
    public final android.widget.TextView rel2FocusText;
    public final tv.solrora.app.widget.LabelImageView rel2Img;
    public final android.widget.TextView rel2Text;
    public final android.widget.TextView rel3FocusText;
    public final tv.solrora.app.widget.LabelImageView rel3Img;
    public final android.widget.TextView rel3Text;
    public final android.widget.TextView rel4FocusText;
    public final tv.solrora.app.widget.LabelImageView rel4Img;
    public final android.widget.TextView rel4Text;
    public final android.widget.LinearLayout relatedItemLayout1;
    public final android.widget.LinearLayout relatedItemLayout2;
    public final android.widget.LinearLayout relatedItemLayout3;
    public final android.widget.LinearLayout relatedItemLayout4;
    public final tv.solrora.app.widget.RecyclerImageView source;
    public final android.widget.Button subscribeStatusBtn;
    public final tv.solrora.app.widget.RecyclerImageView tmp;
    // variables
    private tv.solrora.detailpage.DetailPageContract.Presenter mActionHandler;
    /**
     * The view-model is registered as observable local field 1, so its property notifications
     * arrive in onChangeTasks.
     */
    private tv.solrora.detailpage.viewmodel.DetailPageViewModel mTasks;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FragmentDetailpageNormalSharpBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 tells the base class how many observable local fields this binding can register:
        // slot 0 for tasks.itemTitle and slot 1 for tasks, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // mapBindings walks the view tree once and fills a 48-entry array with views and the
        // included binding, using sIncludes and sViewsWithIds to put each in its slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds);
        this.detailBtnBuy = (android.widget.Button) bindings[21];
        // Views found through their binding tag have that tag cleared here, so the tag no longer
        // marks them once they are held in fields.
        this.detailBtnBuy.setTag(null);
        this.detailBtnCollect = (android.widget.Button) bindings[22];
        this.detailBtnCollect.setTag(null);
        this.detailBtnDrama = (android.widget.Button) bindings[23];
        this.detailBtnDrama.setTag(null);
        this.detailBtnLinear = (android.widget.LinearLayout) bindings[30];
        this.detailBtnPlay = (android.widget.Button) bindings[20];
        this.detailBtnPlay.setTag(null);
        this.detailDesContainer = (android.widget.LinearLayout) bindings[29];
        this.detailHead = (android.widget.FrameLayout) bindings[28];
        this.detailPreview = (tv.solrora.app.widget.RecyclerImageView) bindings[17];
        this.detailPreview.setTag(null);
        this.detailRelativeButton = (android.widget.Button) bindings[26];
        this.detailRelativeButton.setTag(null);
        this.detailRightTopCorner = (tv.solrora.app.widget.RecyclerImageView) bindings[18];
        this.detailRightTopCorner.setTag(null);
        this.detailTitle = (android.widget.TextView) bindings[1];
        this.detailTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.FrameLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView161 = (tv.solrora.detailpage.databinding.DetailpagePreviewCornerBinding) bindings[27];
        // Registers the included binding as a child of this one, so its pending state and
        // lifecycle follow this binding.
        setContainedBinding(this.mboundView161);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.rel1FocusText = (android.widget.TextView) bindings[34];
        this.rel1Img = (tv.solrora.app.widget.LabelImageView) bindings[32];
        this.rel1Text = (android.widget.TextView) bindings[33];
        this.rel2FocusText = (android.widget.TextView) bindings[38];
        this.rel2Img = (tv.solrora.app.widget.LabelImageView) bindings[36];
        this.rel2Text = (android.widget.TextView) bindings[37];
        this.rel3FocusText = (android.widget.TextView) bindings[42];
        this.rel3Img = (tv.solrora.app.widget.LabelImageView) bindings[40];
        this.rel3Text = (android.widget.TextView) bindings[41];
        this.rel4FocusText = (android.widget.TextView) bindings[46];
        this.rel4Img = (tv.solrora.app.widget.LabelImageView) bindings[44];
        this.rel4Text = (android.widget.TextView) bindings[45];
        this.relatedItemLayout1 = (android.widget.LinearLayout) bindings[31];
        this.relatedItemLayout2 = (android.widget.LinearLayout) bindings[35];
        this.relatedItemLayout3 = (android.widget.LinearLayout) bindings[39];
        this.relatedItemLayout4 = (android.widget.LinearLayout) bindings[43];
        this.source = (tv.solrora.app.widget.RecyclerImageView) bindings[25];
        this.source.setTag(null);
        this.subscribeStatusBtn = (android.widget.Button) bindings[19];
        this.subscribeStatusBtn.setTag(null);
        this.tmp = (tv.solrora.app.widget.RecyclerImageView) bindings[47];
        // Stores this binding on the root view so a lookup from the root view returns this
        // instance.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        mCallback6 = new OnClickListener(this, 6);
        mCallback5 = new OnClickListener(this, 5);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // Has to run after the callbacks are assigned, because the full-rebind bit it sets makes
        // executeBindings attach those listeners to the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: any pending bits are dropped, and bit 32 alone is
                // enough, because every mask in executeBindings includes 0x100000000. Every getter
                // is read and every view is written, click listeners included.
                mDirtyFlags = 0x100000000L;
        }
        // The included binding has its own dirty flags, so it must be invalidated separately to
        // redraw fully.
        mboundView161.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView161.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setActionHandler((tv.solrora.detailpage.DetailPageContract.Presenter) variable);
        }
        else if (52 == variableId) {
            setTasks((tv.solrora.detailpage.viewmodel.DetailPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration(1, ...) moves the observer from the old view-model to the new one (or
     * drops it for null), so events from the old one no longer mark this binding dirty. Bit 0x2 is
     * part of every view-model mask, so a new model re-reads all its properties. With null, every
     * read is skipped and the views get the defaults: null text, play button disabled, and
     * visibility 0, which is View.VISIBLE.
     */
    public void setTasks(tv.solrora.detailpage.viewmodel.DetailPageViewModel Tasks) {
        updateRegistration(1, Tasks);
        this.mTasks = Tasks;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }
    public tv.solrora.detailpage.viewmodel.DetailPageViewModel getTasks() {
        return mTasks;
    }
    /**
     * Sets bit 0x4, which no mask in executeBindings tests, so this only stores the handler that
     * clicks will use. The base class may still run a binding pass, but no view changes because of
     * this bit.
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
                return onChangeTasksItemTitle((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTasks((tv.solrora.detailpage.viewmodel.DetailPageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets bit 0 (0x1), which re-reads itemTitle and rewrites detailTitle. Any
     * other fieldId is ignored and returns false.
     */
    private boolean onChangeTasksItemTitle(ObservableField<java.lang.String> TasksItemTitle, int fieldId) {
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
     * Maps each view-model property id to its own dirty bit, so one property change refreshes only
     * the views that depend on it. Example: fieldId 16 sets 0x80000000, which only the 0x180000002
     * mask contains, so only the logo URL is re-read and loaded into source. fieldId 0 sets bit 1
     * and so refreshes every property. Ids with no case, such as 1, 8 or 9, return false and cause
     * nothing.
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
                        mDirtyFlags |= 0x8000L;
                }
                return true;
            }
            case 3: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000L;
                }
                return true;
            }
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
            case 5: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 6: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 7: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 10: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000000L;
                }
                return true;
            }
            case 11: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000000L;
                }
                return true;
            }
            case 14: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 15: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 16: {
                synchronized(this) {
                        mDirtyFlags |= 0x80000000L;
                }
                return true;
            }
            case 17: {
                synchronized(this) {
                        mDirtyFlags |= 0x40000000L;
                }
                return true;
            }
            case 19: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000000L;
                }
                return true;
            }
            case 21: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
            case 22: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            case 25: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000000L;
                }
                return true;
            }
            case 26: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
            }
            case 27: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000L;
                }
                return true;
            }
            case 30: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 31: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 34: {
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
                }
                return true;
            }
            case 35: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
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
                        mDirtyFlags |= 0x4000000L;
                }
                return true;
            }
            case 50: {
                synchronized(this) {
                        mDirtyFlags |= 0x400000L;
                }
                return true;
            }
            case 51: {
                synchronized(this) {
                        mDirtyFlags |= 0x200000L;
                }
                return true;
            }
            case 63: {
                synchronized(this) {
                        mDirtyFlags |= 0x100000L;
                }
                return true;
            }
            case 64: {
                synchronized(this) {
                        mDirtyFlags |= 0x80000L;
                }
                return true;
            }
            case 65: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags as one step under the lock. A change that arrives during this
        // pass sets fresh bits for the next pass instead of being wiped out by a clear at the end.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at the values the views get when the view-model is null or its getter is
        // skipped: null strings, false, and 0 for visibility.
        java.lang.String tasksCpLogoUrl = null;
        boolean tasksEnabled = false;
        int tasksItemLayoutVisibility = 0;
        int tasksAreaVisibility = 0;
        android.databinding.ObservableField<java.lang.String> tasksItemTitle = null;
        java.lang.String tasksVipMarkUrl = null;
        java.lang.String tasksItemHorizontalUrl = null;
        java.lang.String tasksDescription = null;
        int tasksCpLogoVisibility = 0;
        int tasksEpisodesVisibility = 0;
        java.lang.String tasksItemTitleGet = null;
        java.lang.String tasksAirDate = null;
        int tasksAirDateVisibility = 0;
        int tasksPurchaseVisibility = 0;
        java.lang.String tasksBookmarkText = null;
        java.lang.String tasksDirector = null;
        java.lang.String tasksGenre = null;
        int tasksSubscribeTextVisibility = 0;
        int tasksActorVisibility = 0;
        int tasksClassificationVisibility = 0;
        tv.solrora.detailpage.viewmodel.DetailPageViewModel tasks = mTasks;
        int tasksVisibility = 0;
        java.lang.String tasksArea = null;
        java.lang.String tasksClassification = null;
        tv.solrora.detailpage.DetailPageContract.Presenter mActionHandler = this.mActionHandler;
        java.lang.String tasksSubscribeText = null;
        java.lang.String tasksEpisodes = null;
        int tasksDirectorVisibility = 0;
        int tasksGenreVisibility = 0;
        int tasksVipMarkVisibility = 0;
        int tasksBookmarkVisibility = 0;
        java.lang.String tasksPlayText = null;
        java.lang.String tasksActor = null;

        // 0x1fffffffb is every bit from 0 to 32 except bit 2, so a pass caused only by a new
        // presenter reads nothing from the view-model.
        if ((dirtyFlags & 0x1fffffffbL) != 0) {
                // Each read mask is bit 32 (full rebind), bit 1 (new or fully changed model) and
                // the property's own bit. Here 0x180000002 adds 0x80000000, the bit set by fieldId
                // 16.
                if ((dirtyFlags & 0x180000002L) != 0) {
                        if (tasks != null) {
                            tasksCpLogoUrl = tasks.getCpLogoUrl();
                        }
                }
                if ((dirtyFlags & 0x101000002L) != 0) {
                        if (tasks != null) {
                            tasksEnabled = tasks.getEnabled();
                        }
                }
                // 0x10000000a adds 0x8, the bit set by fieldId 35. That bit is tested only for
                // item-layout visibility, which drives the root view mboundView0.
                if ((dirtyFlags & 0x10000000aL) != 0) {
                        if (tasks != null) {
                            tasksItemLayoutVisibility = tasks.getItemLayoutVisibility();
                        }
                }
                if ((dirtyFlags & 0x100000102L) != 0) {
                        if (tasks != null) {
                            tasksAreaVisibility = tasks.getAreaVisibility();
                        }
                }
                // 0x100000003 adds bit 0, so a change inside the itemTitle field or a change of
                // the model both re-read the title.
                if ((dirtyFlags & 0x100000003L) != 0) {
                        if (tasks != null) {
                            // read tasks.itemTitle
                            tasksItemTitle = tasks.itemTitle;
                        }
                        // Re-registers local field 0 each time: if the model now exposes a
                        // different ObservableField, the observer moves to it. With a null model,
                        // null is registered and the title becomes null.
                        updateRegistration(0, tasksItemTitle);

                        if (tasksItemTitle != null) {
                            // read tasks.itemTitle.get()
                            tasksItemTitleGet = tasksItemTitle.get();
                        }
                }
                if ((dirtyFlags & 0x100100002L) != 0) {
                        if (tasks != null) {
                            tasksVipMarkUrl = tasks.getVipMarkUrl();
                        }
                }
                if ((dirtyFlags & 0x100040002L) != 0) {
                        if (tasks != null) {
                            tasksItemHorizontalUrl = tasks.getItemHorizontalUrl();
                        }
                }
                if ((dirtyFlags & 0x120000002L) != 0) {
                        if (tasks != null) {
                            tasksDescription = tasks.getDescription();
                        }
                }
                if ((dirtyFlags & 0x140000002L) != 0) {
                        if (tasks != null) {
                            tasksCpLogoVisibility = tasks.getCpLogoVisibility();
                        }
                }
                if ((dirtyFlags & 0x100010002L) != 0) {
                        if (tasks != null) {
                            tasksEpisodesVisibility = tasks.getEpisodesVisibility();
                        }
                }
                if ((dirtyFlags & 0x100000802L) != 0) {
                        if (tasks != null) {
                            tasksAirDate = tasks.getAirDate();
                        }
                }
                if ((dirtyFlags & 0x100000402L) != 0) {
                        if (tasks != null) {
                            tasksAirDateVisibility = tasks.getAirDateVisibility();
                        }
                }
                if ((dirtyFlags & 0x104000002L) != 0) {
                        if (tasks != null) {
                            tasksPurchaseVisibility = tasks.getPurchaseVisibility();
                        }
                }
                if ((dirtyFlags & 0x110000002L) != 0) {
                        if (tasks != null) {
                            tasksBookmarkText = tasks.getBookmarkText();
                        }
                }
                if ((dirtyFlags & 0x100002002L) != 0) {
                        if (tasks != null) {
                            tasksDirector = tasks.getDirector();
                        }
                }
                if ((dirtyFlags & 0x100000022L) != 0) {
                        if (tasks != null) {
                            tasksGenre = tasks.getGenre();
                        }
                }
                if ((dirtyFlags & 0x100200002L) != 0) {
                        if (tasks != null) {
                            tasksSubscribeTextVisibility = tasks.getSubscribeTextVisibility();
                        }
                }
                if ((dirtyFlags & 0x100004002L) != 0) {
                        if (tasks != null) {
                            tasksActorVisibility = tasks.getActorVisibility();
                        }
                }
                if ((dirtyFlags & 0x100000042L) != 0) {
                        if (tasks != null) {
                            tasksClassificationVisibility = tasks.getClassificationVisibility();
                        }
                }
                if ((dirtyFlags & 0x102000002L) != 0) {
                        if (tasks != null) {
                            tasksVisibility = tasks.getVisibility();
                        }
                }
                if ((dirtyFlags & 0x100000202L) != 0) {
                        if (tasks != null) {
                            tasksArea = tasks.getArea();
                        }
                }
                if ((dirtyFlags & 0x100000082L) != 0) {
                        if (tasks != null) {
                            tasksClassification = tasks.getClassification();
                        }
                }
                if ((dirtyFlags & 0x100400002L) != 0) {
                        if (tasks != null) {
                            tasksSubscribeText = tasks.getSubscribeText();
                        }
                }
                if ((dirtyFlags & 0x100020002L) != 0) {
                        if (tasks != null) {
                            tasksEpisodes = tasks.getEpisodes();
                        }
                }
                if ((dirtyFlags & 0x100001002L) != 0) {
                        if (tasks != null) {
                            tasksDirectorVisibility = tasks.getDirectorVisibility();
                        }
                }
                if ((dirtyFlags & 0x100000012L) != 0) {
                        if (tasks != null) {
                            tasksGenreVisibility = tasks.getGenreVisibility();
                        }
                }
                if ((dirtyFlags & 0x100080002L) != 0) {
                        if (tasks != null) {
                            tasksVipMarkVisibility = tasks.getVipMarkVisibility();
                        }
                }
                if ((dirtyFlags & 0x108000002L) != 0) {
                        if (tasks != null) {
                            tasksBookmarkVisibility = tasks.getBookmarkVisibility();
                        }
                }
                if ((dirtyFlags & 0x100800002L) != 0) {
                        if (tasks != null) {
                            tasksPlayText = tasks.getPlayText();
                        }
                }
                if ((dirtyFlags & 0x100008002L) != 0) {
                        if (tasks != null) {
                            tasksActor = tasks.getActor();
                        }
                }
        }
        // Only a full rebind attaches the click listeners. They are final and never change, so
        // attaching them once per invalidateAll is enough.
        if ((dirtyFlags & 0x100000000L) != 0) {
            this.detailBtnBuy.setOnClickListener(mCallback3);
            this.detailBtnCollect.setOnClickListener(mCallback4);
            this.detailBtnDrama.setOnClickListener(mCallback5);
            this.detailBtnPlay.setOnClickListener(mCallback2);
            this.detailRelativeButton.setOnClickListener(mCallback6);
            this.subscribeStatusBtn.setOnClickListener(mCallback1);
        }
        // Reads and view writes use the same masks, so a value is applied only in a pass where it
        // was actually read; other views keep what they last showed.
        if ((dirtyFlags & 0x104000002L) != 0) {
            this.detailBtnBuy.setVisibility(tasksPurchaseVisibility);
        }
        if ((dirtyFlags & 0x108000002L) != 0) {
            this.detailBtnCollect.setVisibility(tasksBookmarkVisibility);
        }
        if ((dirtyFlags & 0x110000002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailBtnCollect, tasksBookmarkText);
        }
        // Episodes visibility drives both the episode button and the mboundView14 row, so the two
        // always show or hide together.
        if ((dirtyFlags & 0x100010002L) != 0) {
            this.detailBtnDrama.setVisibility(tasksEpisodesVisibility);
            this.mboundView14.setVisibility(tasksEpisodesVisibility);
        }
        if ((dirtyFlags & 0x100800002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailBtnPlay, tasksPlayText);
        }
        if ((dirtyFlags & 0x101000002L) != 0) {
            // The same flag sets both enabled and focusable, so a disabled play button also cannot
            // take focus.
            this.detailBtnPlay.setEnabled(tasksEnabled);
            this.detailBtnPlay.setFocusable(tasksEnabled);
        }
        if ((dirtyFlags & 0x102000002L) != 0) {
            this.detailBtnPlay.setVisibility(tasksVisibility);
        }
        if ((dirtyFlags & 0x100040002L) != 0) {
            // Image URLs are handed to static helpers on the view-model class: loadImage for the
            // preview and the logo, vipMark for the top-right corner image.
            tv.solrora.detailpage.viewmodel.DetailPageViewModel.loadImage(this.detailPreview, tasksItemHorizontalUrl);
        }
        if ((dirtyFlags & 0x100080002L) != 0) {
            this.detailRightTopCorner.setVisibility(tasksVipMarkVisibility);
        }
        if ((dirtyFlags & 0x100100002L) != 0) {
            tv.solrora.detailpage.viewmodel.DetailPageViewModel.vipMark(this.detailRightTopCorner, tasksVipMarkUrl);
        }
        if ((dirtyFlags & 0x100000003L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailTitle, tasksItemTitleGet);
        }
        // mboundView0 is slot 0, the layout root, so this visibility shows or hides the whole
        // page.
        if ((dirtyFlags & 0x10000000aL) != 0) {
            this.mboundView0.setVisibility(tasksItemLayoutVisibility);
        }
        if ((dirtyFlags & 0x100001002L) != 0) {
            this.mboundView10.setVisibility(tasksDirectorVisibility);
        }
        if ((dirtyFlags & 0x100002002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, tasksDirector);
        }
        if ((dirtyFlags & 0x100004002L) != 0) {
            this.mboundView12.setVisibility(tasksActorVisibility);
        }
        if ((dirtyFlags & 0x100008002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, tasksActor);
        }
        if ((dirtyFlags & 0x100020002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, tasksEpisodes);
        }
        // The included binding gets the same model only on a model replacement or full rebind
        // (0x100000002). Property-only bits do not reach it here.
        if ((dirtyFlags & 0x100000002L) != 0) {
            this.mboundView161.setTasks(tasks);
        }
        if ((dirtyFlags & 0x100000012L) != 0) {
            this.mboundView2.setVisibility(tasksGenreVisibility);
        }
        if ((dirtyFlags & 0x120000002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, tasksDescription);
        }
        if ((dirtyFlags & 0x100000022L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, tasksGenre);
        }
        if ((dirtyFlags & 0x100000042L) != 0) {
            this.mboundView4.setVisibility(tasksClassificationVisibility);
        }
        if ((dirtyFlags & 0x100000082L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, tasksClassification);
        }
        if ((dirtyFlags & 0x100000102L) != 0) {
            this.mboundView6.setVisibility(tasksAreaVisibility);
        }
        if ((dirtyFlags & 0x100000202L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, tasksArea);
        }
        if ((dirtyFlags & 0x100000402L) != 0) {
            this.mboundView8.setVisibility(tasksAirDateVisibility);
        }
        if ((dirtyFlags & 0x100000802L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, tasksAirDate);
        }
        if ((dirtyFlags & 0x140000002L) != 0) {
            this.source.setVisibility(tasksCpLogoVisibility);
        }
        if ((dirtyFlags & 0x180000002L) != 0) {
            tv.solrora.detailpage.viewmodel.DetailPageViewModel.loadImage(this.source, tasksCpLogoUrl);
        }
        if ((dirtyFlags & 0x100200002L) != 0) {
            this.subscribeStatusBtn.setVisibility(tasksSubscribeTextVisibility);
        }
        if ((dirtyFlags & 0x100400002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subscribeStatusBtn, tasksSubscribeText);
        }
        // Runs the included binding's pending work now, after setTasks above has marked it dirty,
        // so both layouts update in the same pass.
        executeBindingsOn(mboundView161);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        tv.solrora.detailpage.DetailPageContract.Presenter presenter1 = null;
        // presenter
        tv.solrora.detailpage.DetailPageContract.Presenter presenter3 = null;
        // presenter
        tv.solrora.detailpage.DetailPageContract.Presenter presenter4 = null;
        // presenter
        tv.solrora.detailpage.DetailPageContract.Presenter presenter5 = null;
        // presenter != null
        boolean presenterJavaLangObjectNull1 = false;
        // presenter
        tv.solrora.detailpage.DetailPageContract.Presenter presenter6 = null;
        // presenter != null
        boolean presenterJavaLangObjectNull2 = false;
        // presenter
        tv.solrora.detailpage.DetailPageContract.Presenter presenter7 = null;
        // presenter != null
        boolean presenterJavaLangObjectNull3 = false;
        // presenter != null
        boolean presenterJavaLangObjectNull4 = false;
        // presenter != null
        boolean presenterJavaLangObjectNull5 = false;


        // Each case reads mActionHandler at click time and calls one presenter method only if it
        // is non-null. With no handler set, a click does nothing.
        switch(sourceId) {
            // Id 2 comes from detailBtnPlay and calls handlePlay.
            case 2: {
                // presenter
                presenter1 = mActionHandler;
                // presenter != null
                presenterJavaLangObjectNull = (presenter1) != (null);



                if (presenterJavaLangObjectNull) {


                    presenter1.handlePlay();
                }
                break;
            }
            // Id 1 comes from subscribeStatusBtn and calls handleSubscribe.
            case 1: {
                // presenter
                presenter7 = mActionHandler;
                // presenter != null
                presenterJavaLangObjectNull2 = (presenter7) != (null);



                if (presenterJavaLangObjectNull2) {


                    presenter7.handleSubscribe();
                }
                break;
            }
            // Id 6 comes from detailRelativeButton and calls handleMoreRelate.
            case 6: {
                // presenter
                presenter5 = mActionHandler;
                // presenter != null
                presenterJavaLangObjectNull3 = (presenter5) != (null);


                if (presenterJavaLangObjectNull3) {


                    presenter5.handleMoreRelate();
                }
                break;
            }
            // Id 5 comes from detailBtnDrama and calls handleEpisode.
            case 5: {
                // presenter
                presenter4 = mActionHandler;
                // presenter != null
                presenterJavaLangObjectNull4 = (presenter4) != (null);


                if (presenterJavaLangObjectNull4) {


                    presenter4.handleEpisode();
                }
                break;
            }
            // Id 4 comes from detailBtnCollect and calls handleBookmark.
            case 4: {
                // presenter
                presenter6 = mActionHandler;
                // presenter != null
                presenterJavaLangObjectNull5 = (presenter6) != (null);


                if (presenterJavaLangObjectNull5) {


                    presenter6.handleBookmark();
                }
                break;
            }
            // Id 3 comes from detailBtnBuy and calls handlePurchase.
            case 3: {
                // presenter
                presenter3 = mActionHandler;
                // presenter != null
                presenterJavaLangObjectNull1 = (presenter3) != (null);


                if (presenterJavaLangObjectNull1) {


                    presenter3.handlePurchase();
                }
                break;
            }
        }
    }
    /**
     * Same as the four-argument overload, using the default DataBindingComponent.
     */
    public static FragmentDetailpageNormalSharpBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDetailpageNormalSharpBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // root is passed to inflation as the parent, and attachToRoot decides whether the new view
        // is also added to it.
        return (FragmentDetailpageNormalSharpBinding)DataBindingUtil.<FragmentDetailpageNormalSharpBinding>inflate(inflater, tv.solrora.daisy.R.layout.fragment_detailpage_normal_sharp, root, attachToRoot, bindingComponent);
    }
    public static FragmentDetailpageNormalSharpBinding inflate(LayoutInflater inflater) {
        // Same as the two-argument overload with the default component; the view is inflated with
        // no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDetailpageNormalSharpBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, so the new view is not added to any
        // group, then binds it through the tag check in bind.
        return bind(inflater.inflate(tv.solrora.daisy.R.layout.fragment_detailpage_normal_sharp, null, false), bindingComponent);
    }
    public static FragmentDetailpageNormalSharpBinding bind(View view) {
        // Binds an already inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDetailpageNormalSharpBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout's root view carries the tag "layout/fragment_detailpage_normal_sharp_0". Any
        // other tag, including null, throws a RuntimeException whose message shows the tag it
        // found, so a view from another layout cannot be bound.
        if (!"layout/fragment_detailpage_normal_sharp_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Builds a new binding over the view. The constructor maps the child views, attaches this
        // binding to the root and schedules the first full bind.
        return new FragmentDetailpageNormalSharpBinding(bindingComponent, view);
    }
}
