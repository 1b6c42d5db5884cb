/*
 * Represents the storage volume that holds the app's external cache directory. Its path is that
 * cache directory, not the volume root, while its state is still looked up by the root path.
 */
package com.velreren.video.utils.cache;

import android.annotation.TargetApi;
import android.content.Context;

public final class ExternalStorageVolume extends LocalStorageVolume {
    ExternalStorageVolume(Context context, Object obj) {
        super(context, obj);
    }

    @Override
    @TargetApi(8)
    public final String getPath() {
        return this.context.getExternalCacheDir().getAbsolutePath();
    }

    @Override
    public final String getCachedState() {
        if (this.cachedState == null) {
            this.cachedState = this.getStateMethod.invoke();
            if (this.cachedState == null) {
                // super.getPath() gives the root path from the wrapped volume, which
                // getVolumeState expects, rather than the cache directory that this class's
                // getPath returns.
                this.cachedState = LocalStorageManager.getInstance(this.context).getVolumeState(super.getPath());
            }
        }
        return (String) this.cachedState;
    }
}
