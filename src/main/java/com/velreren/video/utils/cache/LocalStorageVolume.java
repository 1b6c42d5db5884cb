/*
 * Wraps one hidden platform storage volume object and reads its path, removable and emulated
 * flags, state and string form. It does this through reflected methods resolved once in the
 * constructor. The state is cached after the first non-null lookup, falling back to
 * LocalStorageManager's path-based state query when the volume's own getState gives null.
 * Subclasses reuse the protected context, state cache and getState invoker.
 */
package com.velreren.video.utils.cache;

import android.content.Context;

import com.velreren.video.utils.cache.reflect.ReflectedMethod;
import com.velreren.video.utils.cache.reflect.ReflectionInvoker;
import com.velreren.video.utils.cache.reflect.StaticReflectedMethod;

public class LocalStorageVolume {
    /**
     * Holds the state string once found. If both lookups give null it stays null, so the next call
     * tries again.
     */
    protected Object cachedState;
    protected Context context;
    protected ReflectionInvoker getStateMethod;
    private Object volume;
    private ReflectionInvoker getPathMethod;
    private ReflectionInvoker isRemovableMethod;
    private ReflectionInvoker isEmulatedMethod;
    private ReflectionInvoker equalsMethod;
    private ReflectionInvoker toStringMethod;

    LocalStorageVolume(Context context, Object obj) {
        this.context = context;
        this.volume = obj;
        this.getPathMethod = new ReflectedMethod(this.volume, "getPath");
        new ReflectedMethod(this.volume, "getPathFile");
        new ReflectedMethod(this.volume, "getDescription", Context.class);
        new ReflectedMethod(this.volume, "getDescription");
        new ReflectedMethod(this.volume, "getDescriptionId");
        new ReflectedMethod(this.volume, "isPrimary");
        this.isRemovableMethod = new ReflectedMethod(this.volume, "isRemovable");
        this.isEmulatedMethod = new ReflectedMethod(this.volume, "isEmulated");
        new ReflectedMethod(this.volume, "getStorageId");
        new ReflectedMethod(this.volume, "allowMassStorage");
        new ReflectedMethod(this.volume, "getMaxFileSize");
        new ReflectedMethod(this.volume, "getUuid");
        new ReflectedMethod(this.volume, "getUserLabel");
        this.getStateMethod = new ReflectedMethod(this.volume, "getState");
        this.equalsMethod = new ReflectedMethod(this.volume, "equals");
        this.toStringMethod = new ReflectedMethod(this.volume, true, "toString");
        new StaticReflectedMethod("android.os.FileUtils", "getFatVolumeId", String.class);
        new ReflectedMethod(this.volume, "getFatVolumeId");
    }

    public String getPath() {
        return (String) this.getPathMethod.invoke();
    }

    public final boolean isRemovable() {
        Object invoke = this.isRemovableMethod.invoke();
        // A null reflected result counts as not removable.
        return invoke != null ? ((Boolean) invoke).booleanValue() : false;
    }

    public final boolean isEmulated() {
        Object invoke = this.isEmulatedMethod.invoke();
        // A null reflected result counts as emulated, the opposite default to isRemovable.
        return invoke != null ? ((Boolean) invoke).booleanValue() : true;
    }

    public String getCachedState() {
        if (this.cachedState == null) {
            this.cachedState = this.getStateMethod.invoke();
            if (this.cachedState == null) {
                this.cachedState = LocalStorageManager.getInstance(this.context).getVolumeState(getPath());
            }
        }
        return (String) this.cachedState;
    }

    @Override
    public boolean equals(Object obj) {
        boolean booleanValue = false;
        if (obj == this) {
            booleanValue = true;
        } else if (obj instanceof LocalStorageVolume) {
            // Two wrappers are equal when they wrap volume objects that the volume's own equals
            // accepts. With no wrapped volume, only identity counts.
            if (this.equalsMethod != null && this.volume != null) {
                return this.volume.equals(((LocalStorageVolume) obj).volume);
            }
        }
        return booleanValue;
    }

    @Override
    public String toString() {
        // Embeds the wrapped volume's own toString result, or the word null when the reflected
        // call gives null.
        return "LocalStorageVolume(" + this.toStringMethod.invoke() + ")";
    }
}
