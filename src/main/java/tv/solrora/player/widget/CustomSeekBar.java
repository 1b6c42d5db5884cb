/*
 * Extends SeekBar to paint colored markers and the current progress, as an hh:mm:ss label, over
 * the normal bar. onMeasure caches the track geometry (padding, max and pixels per progress unit),
 * and onDraw uses it after the stock drawing so markers and text sit on top. setTicks stores the
 * marker list and requests a redraw. Progress is read as milliseconds for the label, so max and
 * tick locations share that unit.
 */
package tv.solrora.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import java.util.List;
import java.util.Locale;

import tv.solrora.player.R;
import tv.solrora.player.model.TickData;

public class CustomSeekBar extends SeekBar {

    private List<TickData> mTickDataList;
    /**
     * Pixels per progress unit: a width of 1000 with 50 px padding on each side and a max of 900
     * gives 900 / 900 = 1 px. A max of 0 makes this float division non-finite.
     */
    private float mSeekBlockLength;//每一个格子的长度
    private float mLeft;//横线起始x坐标
    private float mRight;//横线结束x坐标
    private float mTrackY;//坐标
    /**
     * Marker width and height in pixels; the marker is centered on its x position.
     */
    private int mTickWith = 10;
    private int mTickHeight = 10;
    private int mMeasureHeight;
    private int mPaddingLeft;
    private int mMaxProgress;
    private Paint mStockPaint;
    private float mThumbCenterX;

    public CustomSeekBar(Context context) {
        this(context,null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets onDraw run so the markers and label get painted.
        setWillNotDraw(false);
        initStrokePaint();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        initStrokePaint();
    }
    private void initStrokePaint() {
        if (mStockPaint == null) {
            mStockPaint = new Paint();
        }
        mStockPaint.setAntiAlias(true);


    }

    private void initTickLocation(List<TickData> tickDataList){
        mTickDataList = tickDataList;
    }

    private void initSeekBarInfo(){
        int   mMeasuredWidth = getMeasuredWidth();
        mMeasureHeight = getMeasuredHeight();
        mPaddingLeft = getPaddingLeft();
        int   mPaddingRight = getPaddingRight();
        int   mPaddingTop = getPaddingTop();
        mMaxProgress = getMax();
        float seekLength = mMeasuredWidth - mPaddingLeft - mPaddingRight;
        mSeekBlockLength = (seekLength / mMaxProgress);
        // Top padding, used as the base y for both the markers and the label.
        mTrackY = mPaddingTop;
        mLeft = getPaddingLeft();
        mRight = getMeasuredWidth() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super so the measured sizes are set; the cached values only refresh on the
        // next measure pass, so changing max alone does not update them.
        initSeekBarInfo();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Markers first, then the label, so the text paints over any marker below it.
        drawTicks(canvas);
        drawTime(canvas);
    }

    private void drawTicks(Canvas canvas) {
        if (mTickDataList == null || mTickDataList.size() == 0) {
            return;
        }

        for (int i = 0; i < mTickDataList.size(); i++) {
            // FLOATING and SPOT markers, and any location below 0 or above max, are skipped.
            if ((mTickDataList.get(i).getType() == TickData.TickType.OPENING || mTickDataList.get(i).getType() == TickData.TickType.ENDING ) && mTickDataList.get(i).getLocation() >=0 && mTickDataList.get(i).getLocation() <= getMax()) {
                // Adds half a unit to center the marker in its block: location 100 with 2 px per
                // unit gives x = 201.
                float left = mSeekBlockLength * (mTickDataList.get(i).getLocation() + 0.5f);
                int offset = mTickWith / 2;
                // Centers the marker vertically: padding top 10 and height 60 give 10 + 30 − 5 =
                // 35, so the rect spans 35 to 45.
                float top = (mTrackY + mMeasureHeight / 2.0f) - mTickHeight / 2.0f;

                RectF roundRect = new RectF(left - offset, top, left + offset, top + mTickHeight);
                // The shared paint's color is reset for each marker, which is why drawTime later
                // sets its own color.
                mStockPaint.setColor(getResources().getColor(mTickDataList.get(i).getColor()));
                canvas.drawRoundRect(roundRect, 5, 5, mStockPaint);
            }
        }
    }
    /**
     * Reused on every draw to hold the measured text bounds without allocating each frame.
     */
    Rect bound = new Rect();
    private void drawTime(Canvas canvas){
        int currentProgress = getProgress();
        // Treats progress as milliseconds: 3,725,000 gives 3725 s, so hour 1, minute (3725 − 3600)
        // / 60 = 2, and second 125 − 120 = 5, shown as 01:02:05.
        int hour = currentProgress / 1000 / 3600;
        int minute = (currentProgress / 1000 - hour * 3600) / 60;
        int second = (currentProgress / 1000 - hour * 3600) - minute * 60;
        String currentTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute,second);
        // Text size is set on each draw because the same paint also draws the markers.
        mStockPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_36sp));
        mStockPaint.getTextBounds(currentTime, 0,currentTime.length(), bound);
        // Centers the label over the progress position using the same half-unit offset as the
        // markers.
        float left = mSeekBlockLength * (currentProgress + 0.5f) - bound.width() / 2;
        // drawText treats y as the baseline, so the label is raised by half its height relative to
        // the top padding line.
        float top = mTrackY - bound.height() / 2;
        mStockPaint.setColor(Color.WHITE);
        canvas.drawText(currentTime,left,top,mStockPaint);
    }


    public void setTicks(List<TickData> tickDataList) {
        // Creates the paint only if it is missing, so later calls just reapply anti-aliasing.
        initStrokePaint();
        initTickLocation(tickDataList);
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {

        super.setProgress(progress);

        // On these older APIs the grandparent view is invalidated as well, so the surrounding
        // layout redraws with the new progress.
        if (Build.VERSION.SDK_INT < 18) { // 小于18的版本时，重新计算ProgressBar的绘制范围
            if (getParent() != null && getParent().getParent() != null) {

                ((View) getParent().getParent()).postInvalidate();
            }
        }
    }
}
