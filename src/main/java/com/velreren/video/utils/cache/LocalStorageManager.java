/*
 * Wraps the platform StorageManager through reflection to list storage volumes and read their
 * states, as one process-wide instance built from the application context. getVolumeList2 fetches
 * the hidden volume array and wraps each entry as a LocalStorageVolume. It swaps in an
 * ExternalStorageVolume for the fixed volume that holds the app's external cache directory. A
 * volume whose own state lookup gives null calls back into getVolumeState here with its path. The
 * constructor also builds a media broadcast receiver that sorts mount and sharing actions.
 */
package com.velreren.video.utils.cache;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.storage.StorageManager;

import com.velreren.video.api.storage.StorageListener;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.cache.reflect.ReflectedMethod;
import com.velreren.video.utils.cache.reflect.ReflectionInvoker;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(9)
public final class LocalStorageManager {
    /**
     * Created on the first getInstance call; later calls return it even when given a different
     * context.
     */
    private static LocalStorageManager instance;
    private Context context;
    private StorageManager mgr;
    /**
     * Both invokers are set only when the storage service is available; otherwise they stay null.
     */
    private ReflectionInvoker volumeStateMethod;
    private ReflectionInvoker volumeListMethod;
    /**
     * Copy-on-write, so iterating it works on a snapshot while other threads add or remove
     * listeners.
     */
    private CopyOnWriteArrayList<StorageListener> listeners = new CopyOnWriteArrayList<StorageListener>();

    /**
     * Both the method and the inner block lock on the class object, so the null check and the
     * assignment cannot interleave and only one instance is built.
     */
    public static synchronized LocalStorageManager getInstance(Context context) {
        LocalStorageManager localStorageManager;
        synchronized (LocalStorageManager.class) {
            if (instance == null) {
                instance = new LocalStorageManager(context);
            }
            localStorageManager = instance;
        }
        return localStorageManager;
    }

    private LocalStorageManager(Context context) {
        // The receiver is created but never registered, and listeners are not notified.
        new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {

                // Stays null unless the action is a sharing change: true for shared, false for
                // unshared.
                Boolean bool = null;
                LogUtils.d("LocalStorageManager", "mReceiver.onReceive(" + intent + ") action=" + intent.getAction() + ", data=" + intent.getData() + ", scheme=" + intent.getScheme());
                String action = intent.getAction();
                String path = null;
                String state = null;
                // Sharing actions set bool and mount lifecycle actions set a state word. Any other
                // action leaves both null, and only the final log runs.
                if (Intent.ACTION_MEDIA_SHARED.equals(action)) {
                    bool = true;
                } else if (Intent.ACTION_MEDIA_UNSHARED.equals(action)) {
                    bool = false;
                } else if (Intent.ACTION_MEDIA_CHECKING.equals(action)) {
                    state = "checking";
                } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                    state = "mounted";
                } else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                    state = "eject";
                } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                    state = "unmounted";
                } else if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                    state = "removed";
                }
                if (state != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        path = data.getPath();
                    }
                    // Listeners are walked only for state changes whose intent data carries a
                    // path.
                    if (path != null) {
                        Iterator it = LocalStorageManager.this.listeners.iterator();
                        while (it.hasNext()) {
                            it.next();
                        }
                    }
                    LogUtils.d("LocalStorageManager", "mReceiver.onReceive() path=" + path);
                }
                if (bool != null) {
                    Iterator it2 = LocalStorageManager.this.listeners.iterator();
                    while (it2.hasNext()) {
                        it2.next();
                        bool.booleanValue();
                    }
                }
                LogUtils.d("LocalStorageManager", "mReceiver.onReceive() connected=" + bool);
            }
        };
        // The application context is kept so the long-lived instance does not hold a shorter-lived
        // context passed by the caller.
        this.context = context.getApplicationContext();
        this.mgr = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
        if (mgr != null) {
            new ReflectedMethod(mgr, false, "isUsbMassStorageConnected");
            new ReflectedMethod(mgr, false, "isUsbMassStorageEnabled");
            // getVolumeState takes a path string. getVolumeList returns an array of hidden volume
            // objects, which is read through java.lang.reflect.Array because its element type is
            // not visible at compile time.
            this.volumeStateMethod = new ReflectedMethod(this.mgr, false, "getVolumeState", String.class);
            this.volumeListMethod = new ReflectedMethod(mgr, false, "getVolumeList");
            new ReflectedMethod(mgr, false, "getVolumePaths");
        }
    }

    /**
     * Casts the reflected call's result to String. Volumes use it when their own getState gives
     * null.
     */
    public final String getVolumeState(String path) {
        return (String) this.volumeStateMethod.invoke(path);
    }

    /**
     * Returns null when the reflected list is null or when reading it throws one of the caught
     * exceptions, so callers must handle null as well as an empty array.
     */
    public final LocalStorageVolume[] getVolumeList2() {
        int length;
        LocalStorageVolume localStorageVolume;
        Object invoke = this.volumeListMethod.invoke();
        try {
            if (invoke != null) {
                length = Array.getLength(invoke);
                LogUtils.d("LocalStorageManager", "getVolumeList() volumes count " + length);
                List<LocalStorageVolume> volumes = new ArrayList<LocalStorageVolume>();
                // The external cache directory decides which volume holds this app's cache. When
                // it is null, every volume stays a plain LocalStorageVolume.
                File externalCacheDir = this.context.getExternalCacheDir();
                String absolutePath = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null;
                LogUtils.d("LocalStorageManager", "getVolumeList: getExternalCacheDir=" + absolutePath);
                for (int i = 0; i < length; i++) {
                    Object obj = Array.get(invoke, i);
                    localStorageVolume = new LocalStorageVolume(this.context, obj);
                    LogUtils.d("LocalStorageManager", "getVolumeList: volume path=" + localStorageVolume.getPath() + ", isEmulated=" + localStorageVolume.isEmulated() + ", isRemovable=" + localStorageVolume.isRemovable());
                    // Example: a cache dir of /storage/emulated/0/Android/data/app/cache and a
                    // non-removable volume at /storage/emulated/0 give an ExternalStorageVolume,
                    // while a removable card at /storage/sdcard1 stays plain. A null volume path
                    // makes startsWith throw NullPointerException, which the catch below turns
                    // into a null result.
                    if (localStorageVolume.isRemovable() || absolutePath == null || !absolutePath.startsWith(localStorageVolume.getPath())) {
                        volumes.add(localStorageVolume);
                    } else {
                        // A new wrapper is built on the same volume object, and the plain instance
                        // made for the check is dropped.
                        volumes.add(new ExternalStorageVolume(this.context, obj));
                    }
                }
                // The array has the same size as the list, because each source entry was added
                // exactly once.
                length = volumes.size();
                LocalStorageVolume[] localStorageVolumeArr = new LocalStorageVolume[length];
                for (int i = 0; i < length; i++) {
                    localStorageVolumeArr[i] = volumes.get(i);
                    // Fills cachedState now, so later calls return it without
                    // another reflective call.
                    localStorageVolumeArr[i].getCachedState();
                    LogUtils.d("LocalStorageManager", "getVolumeList() volume[" + i + "]=" + localStorageVolumeArr[i]);
                }
                return localStorageVolumeArr;
            }
            return null;
        } catch (NullPointerException e) {
            LogUtils.w("LocalStorageManager", "getVolumeList() error", e);
            return null;
        } catch (IllegalArgumentException e2) {
            LogUtils.w("LocalStorageManager", "getVolumeList() error", e2);
            return null;
        } catch (ArrayIndexOutOfBoundsException e3) {
            LogUtils.w("LocalStorageManager", "getVolumeList() error", e3);
            return null;
        }
    }
}
