/*
 * Draws the image clipped to a rounded rectangle by painting it through a bitmap shader in place
 * of the normal ImageView drawing. Each draw turns the current drawable into a bitmap, stretches
 * it to the view bounds and fills a rounded rectangle of radius mBorderRadius with it.
 */
package tv.solrora.notificationcenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import tv.solrora.app.widget.RecyclerImageView;

public class RoundRectImageView extends RecyclerImageView {


    private Paint mPaint;
    private Matrix mMatrix;
    private BitmapShader mBitmapShader;
    /**
     * Corner radius in pixels on both axes; public, so callers may change it before the next draw.
     */
    public int mBorderRadius = 90;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a drawable, and the superclass drawing is skipped in every
        // case.
        if (getDrawable() == null) {
            return;
        }

        Bitmap bmp = drawableToBitmap(getDrawable());
        mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // Stretch the bitmap to fill the view in both directions
        mMatrix.setScale(getWidth() * 1.0f / bmp.getWidth(), getHeight() * 1.0f / bmp.getHeight());
        mBitmapShader.setLocalMatrix(mMatrix);
        mPaint.setShader(mBitmapShader);

        // The shader fills the rounded rectangle, so the image is cut at the corners.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), mBorderRadius, mBorderRadius, mPaint);

    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            // A bitmap drawable's own bitmap is used directly, with no new bitmap made.
            bitmap = bd.getBitmap();
        } else {
            // Drawables with no intrinsic size, which report zero or less, are drawn at the view's
            // current size instead.
            int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
            bitmap = Bitmap
                    .createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
