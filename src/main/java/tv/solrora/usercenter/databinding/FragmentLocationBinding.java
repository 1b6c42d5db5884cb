/*
 * Binds the location screen's layout to a LocationViewModel. It shows current and selected city
 * and two days of weather (icon, condition and temperature), and holds the list, buttons and focus
 * views for other code. Model property changes arrive through onFieldChange and each sets one bit
 * in mDirtyFlags. executeBindings later takes and clears the bits under the lock, calls only the
 * getters whose views are dirty, and writes those views. Text goes through TextViewBindingAdapter
 * and icons through LocationViewModel.loadImage. Instances come from inflate or bind, which
 * require this layout's root tag.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;

import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.usercenter.LocationContract;
import tv.solrora.usercenter.R;
import tv.solrora.usercenter.viewmodel.LocationViewModel;

public class FragmentLocationBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.currentPosition_title, 10);
        sViewsWithIds.put(R.id.today_weather_text, 11);
        sViewsWithIds.put(R.id.tomorrow_weather_text, 12);
        sViewsWithIds.put(R.id.transfocus, 13);
        sViewsWithIds.put(R.id.province_list, 14);
        sViewsWithIds.put(R.id.prompt_layout, 15);
        sViewsWithIds.put(R.id.confirm_btn, 16);
        sViewsWithIds.put(R.id.cancel_btn, 17);
        sViewsWithIds.put(R.id.area_select_prompt, 18);
        sViewsWithIds.put(R.id.main_up_view, 19);
        sViewsWithIds.put(R.id.tmp, 20);
    }

    @NonNull
    public final TextView areaSelectPrompt;
    @NonNull
    public final Button cancelBtn;
    @NonNull
    public final Button confirmBtn;
    @NonNull
    public final TextView currentPosition;
    @NonNull
    public final TextView currentPositionTitle;
    @NonNull
    public final MainUpView mainUpView;
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private LocationContract.Presenter mActionHandler;
    /**
     * Holds one bit per pending update: 1 model replaced or changed as a whole, 4 current city, 8
     * selected-city visibility, 16 selected city, 32 today icon, 64 today condition, 128 today
     * temperature, 256 tomorrow icon, 512 tomorrow condition, 1024 tomorrow temperature, 2048
     * everything. The initial -1 is narrowed to 2048 by the constructor.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private LocationViewModel mTasks;
    @NonNull
    public final LinearLayout promptLayout;
    @NonNull
    public final RecyclerViewTV provinceList;
    @NonNull
    public final TextView selectedPosition;
    @NonNull
    public final TextView selectedPositionTitle;
    @NonNull
    public final RecyclerImageView tmp;
    @NonNull
    public final RecyclerImageView todayWeatherIcon1;
    @NonNull
    public final TextView todayWeatherInfo;
    @NonNull
    public final TextView todayWeatherTemperature;
    @NonNull
    public final TextView todayWeatherText;
    @NonNull
    public final RecyclerImageView tomorrowWeatherIcon1;
    @NonNull
    public final TextView tomorrowWeatherInfo;
    @NonNull
    public final TextView tomorrowWeatherTemperature;
    @NonNull
    public final TextView tomorrowWeatherText;
    @NonNull
    public final RecyclerImageView transfocus;

    public FragmentLocationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves the single observer slot that setTasks fills as local field 0.
        super(bindingComponent, root, 1);
        // Fills a 21-slot array in one walk of the tree. Views found by tag have their tag cleared
        // below; those found through the id map keep theirs.
        Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.areaSelectPrompt = (TextView) bindings[18];
        this.cancelBtn = (Button) bindings[17];
        this.confirmBtn = (Button) bindings[16];
        this.currentPosition = (TextView) bindings[1];
        this.currentPosition.setTag(null);
        this.currentPositionTitle = (TextView) bindings[10];
        this.mainUpView = (MainUpView) bindings[19];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.promptLayout = (LinearLayout) bindings[15];
        this.provinceList = (RecyclerViewTV) bindings[14];
        this.selectedPosition = (TextView) bindings[3];
        this.selectedPosition.setTag(null);
        this.selectedPositionTitle = (TextView) bindings[2];
        this.selectedPositionTitle.setTag(null);
        this.tmp = (RecyclerImageView) bindings[20];
        this.todayWeatherIcon1 = (RecyclerImageView) bindings[4];
        this.todayWeatherIcon1.setTag(null);
        this.todayWeatherInfo = (TextView) bindings[5];
        this.todayWeatherInfo.setTag(null);
        this.todayWeatherTemperature = (TextView) bindings[6];
        this.todayWeatherTemperature.setTag(null);
        this.todayWeatherText = (TextView) bindings[11];
        this.tomorrowWeatherIcon1 = (RecyclerImageView) bindings[7];
        this.tomorrowWeatherIcon1.setTag(null);
        this.tomorrowWeatherInfo = (TextView) bindings[8];
        this.tomorrowWeatherInfo.setTag(null);
        this.tomorrowWeatherTemperature = (TextView) bindings[9];
        this.tomorrowWeatherTemperature.setTag(null);
        this.tomorrowWeatherText = (TextView) bindings[12];
        this.transfocus = (RecyclerImageView) bindings[13];
        // Links the root view to this binding so it can be found from the view later.
        setRootTag(root);
        // Schedules a first pass that writes all nine bound views, with defaults if no model is
        // set yet.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2048 is included in every mask in executeBindings, so every view is rewritten.
            this.mDirtyFlags = 2048;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only ids 1 and 52 are accepted; any other id returns false to tell the caller this
        // layout lacks that variable.
        switch (variableId) {
            case 1:
                setActionHandler((LocationContract.Presenter) variable);
                return true;
            case 52:
                setTasks((LocationViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setTasks(@Nullable LocationViewModel Tasks) {
        // Moves the slot-0 observer to the new model, so its property notifications reach
        // onFieldChange.
        updateRegistration(0, Tasks);
        this.mTasks = Tasks;
        synchronized (this) {
            // Bit 1 appears in every mask, so a new model refreshes all nine views.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Nullable
    public LocationViewModel getTasks() {
        return this.mTasks;
    }

    public void setActionHandler(@Nullable LocationContract.Presenter ActionHandler) {
        // Stores the handler only, with no dirty bit and no rebind.
        this.mActionHandler = ActionHandler;
    }

    @Nullable
    public LocationContract.Presenter getActionHandler() {
        return this.mActionHandler;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the model registered in setTasks; nothing else is observed.
                return onChangeTasks((LocationViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTasks(LocationViewModel Tasks, int fieldId) {
        // Maps each property id to the bit of the view it feeds. For example, 46 sets 16 (selected
        // city text) and 47 sets 8 (the visibility of the selected city and its title). Id 0, a
        // whole-model change, sets 1 and refreshes everything. Unknown ids return false and
        // trigger no pass.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 18:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            case 46:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            case 47:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            case 53:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                return true;
            case 54:
                synchronized (this) {
                    this.mDirtyFlags |= 128;
                }
                return true;
            case 55:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            case 56:
                synchronized (this) {
                    this.mDirtyFlags |= 512;
                }
                return true;
            case 57:
                synchronized (this) {
                    this.mDirtyFlags |= 1024;
                }
                return true;
            case 58:
                synchronized (this) {
                    this.mDirtyFlags |= 256;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen together under the lock, so a notification during this
            // pass sets fresh bits for a following pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String tasksTodayWeatherIcon = null;
        String tasksTomorrowCondition = null;
        String tasksTomorrowWeatherIcon = null;
        LocationViewModel Tasks = this.mTasks;
        String tasksTodayTemp = null;
        String tasksTomorrowTemp = null;
        String tasksSelectedCity = null;
        String tasksCurrentCity = null;
        String tasksTodayCondition = null;
        int tasksSelectedCityVisibility = 0;
        // 4093 covers every bit used by the masks below, so getters run only when some view is
        // dirty. Example: property 57 leaves flags at 1024. Only 3073 (2048+1024+1) matches, so
        // only getTomorrowTemp runs and only the tomorrow temperature text is set.
        if ((4093 & dirtyFlags) != 0) {
            if ((2081 & dirtyFlags) != 0) {
                // Each getter is skipped with a null model, leaving null strings and visibility 0,
                // which is View.VISIBLE.
                if (Tasks != null) {
                    tasksTodayWeatherIcon = Tasks.getTodayWeatherIcon();
                }
            }
            if ((2561 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksTomorrowCondition = Tasks.getTomorrowCondition();
                }
            }
            if ((2305 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksTomorrowWeatherIcon = Tasks.getTomorrowWeatherIcon();
                }
            }
            if ((2177 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksTodayTemp = Tasks.getTodayTemp();
                }
            }
            if ((3073 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksTomorrowTemp = Tasks.getTomorrowTemp();
                }
            }
            if ((2065 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksSelectedCity = Tasks.getSelectedCity();
                }
            }
            if ((2053 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksCurrentCity = Tasks.getCurrentCity();
                }
            }
            if ((2113 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksTodayCondition = Tasks.getTodayCondition();
                }
            }
            if ((2057 & dirtyFlags) != 0) {
                if (Tasks != null) {
                    tasksSelectedCityVisibility = Tasks.getSelectedCityVisibility();
                }
            }
        }
        if ((2053 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.currentPosition, tasksCurrentCity);
        }
        if ((2065 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.selectedPosition, tasksSelectedCity);
        }
        // One visibility value drives both the selected city and its title, so they always show or
        // hide together.
        if ((2057 & dirtyFlags) != 0) {
            this.selectedPosition.setVisibility(tasksSelectedCityVisibility);
            this.selectedPositionTitle.setVisibility(tasksSelectedCityVisibility);
        }
        if ((2081 & dirtyFlags) != 0) {
            // Icons are written through the model's static loadImage with the string from the
            // model, not through a text setter; it also runs with a null string when no model is
            // set.
            LocationViewModel.loadImage(this.todayWeatherIcon1, tasksTodayWeatherIcon);
        }
        if ((2113 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.todayWeatherInfo, tasksTodayCondition);
        }
        if ((2177 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.todayWeatherTemperature, tasksTodayTemp);
        }
        if ((2305 & dirtyFlags) != 0) {
            LocationViewModel.loadImage(this.tomorrowWeatherIcon1, tasksTomorrowWeatherIcon);
        }
        if ((2561 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.tomorrowWeatherInfo, tasksTomorrowCondition);
        }
        if ((3073 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.tomorrowWeatherTemperature, tasksTomorrowTemp);
        }
    }

    @NonNull
    public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding it builds for it, attached
        // to root if asked.
        return (FragmentLocationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_location, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then lets bind verify the root's tag.
        return bind(inflater.inflate(R.layout.fragment_location, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentLocationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLocationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is bound; any other view throws, so views are never
        // cast into the wrong fields.
        if ("layout/fragment_location_0".equals(view.getTag())) {
            return new FragmentLocationBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
