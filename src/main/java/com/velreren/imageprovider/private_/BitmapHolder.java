package com.velreren.imageprovider.private_;

import android.graphics.Bitmap;

/**
 * Holds one decoded bitmap in the pool.
 */
public class BitmapHolder {

    private final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
