package com.obvotor.hooyee.cutphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picked photo filling a square, with an optional shape image drawn over all of it.
 */
public class PhotoView extends ImageView{
    private Bitmap mOverlayBmp;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_XY stretches the photo over the whole view regardless of its aspect ratio, so the
        // photo lines up with the overlay drawn over the same full area.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setOverlayBmp(Bitmap bmp) {
        mOverlayBmp=bmp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square like CoverView, so the two lie one over the other.
        int width=MeasureSpec.getSize(widthMeasureSpec);
        int height=width;
        // The view stays square unless the parent sets an exact height.
        if(MeasureSpec.getMode(heightMeasureSpec)==MeasureSpec.EXACTLY){
            height=MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mOverlayBmp!=null){
            // A null source rect takes the whole overlay and scales it to the view's current size.
            canvas.drawBitmap(mOverlayBmp, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
