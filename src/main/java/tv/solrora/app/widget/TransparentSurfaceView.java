package tv.solrora.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView whose background is a zero-alpha ColorDrawable. As its own SurfaceHolder.Callback,
 * it sets the surface to a translucent format and clears it to transparent pixels whenever the
 * surface is created or resized. These callbacks run only once this view is registered with a
 * holder. deinit drops the background and releases the holder's surface.
 */
public class TransparentSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {

    public TransparentSurfaceView(Context context) {
        super(context);
        // The field initializer runs before this constructor body, so transparent is already
        // non-null here.
        transparent.setAlpha(0);
        setBackground(transparent);
    }

    public TransparentSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        transparent.setAlpha(0);
        setBackground(transparent);
    }

    public TransparentSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        transparent.setAlpha(0);
        setBackground(transparent);
    }

    private ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // A translucent format gives the surface an alpha channel, so cleared pixels let whatever
        // lies behind it show through.
        holder.setFormat(PixelFormat.TRANSLUCENT);

        Canvas canvas = holder.lockCanvas();
        // CLEAR mode sets every pixel's color and alpha to zero instead of blending with the
        // existing content.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

        holder.setFormat(PixelFormat.TRANSLUCENT);

        // The surface is cleared again after a size or format change, because the new buffer is
        // not guaranteed to keep the earlier transparent content.
        Canvas canvas = holder.lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        holder.getSurface().release();
    }

    public void deinit() {
        // The background is removed before the surface is released, and each holder and surface
        // reference is null-checked because deinit may run after the surface is gone.
        transparent = null;
        setBackground(null);
        SurfaceHolder surfaceHolder = this.getHolder();
        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            if (surface != null) {
                surface.release();
            }
        }
    }
}
