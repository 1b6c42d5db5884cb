/*
 * Single-method hook for transforming a bitmap into another bitmap.
 */
package tv.solrora.app.core;

import android.graphics.Bitmap;

public interface ImageProcessor {
    Bitmap processImage(Bitmap bitmap);
}
