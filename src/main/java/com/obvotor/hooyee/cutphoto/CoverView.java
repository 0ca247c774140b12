/*
 * Draws the overlay laid on the photo: a white dashed grid that splits the view into mPart by
 * mPart cells, then a blue frame with thick corner marks on top. Each drawDash call shifts the
 * dash phase and calls invalidate, so the view keeps redrawing itself and the dashes crawl. A new
 * count from setPart shows up on the next frame. When the height is not fixed, the view measures
 * itself square.
 */
package com.obvotor.hooyee.cutphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class CoverView extends View{
    /**
     * Dash offset in pixels, advanced by one on every frame.
     */
    private int phase=0;

    private Paint mPaint;

    /**
     * Cells per side; must stay at least 1 because drawDash divides by it.
     */
    private int mPart=3;
    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mPaint=new Paint();
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(6f);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode= MeasureSpec.getMode(widthMeasureSpec);
        int widthSize=MeasureSpec.getSize(widthMeasureSpec);
        int heightMode=MeasureSpec.getMode(heightMeasureSpec);
        int heightSize =MeasureSpec.getSize(heightMeasureSpec);
        //在确定的大小下，幅度宽高都是确定的
        int width,height;
        // Width always takes the spec size; only the height falls back, to the width, giving a
        // square view.
        if(widthMode==MeasureSpec.EXACTLY){
            width=widthSize;
        }else{
            width=widthSize;
        }
        if(heightMode==MeasureSpec.EXACTLY){
            height=heightSize;
        }else{
            height=width;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDash(canvas);
        drawBorder(canvas);
    }


    public void setPart(int part) {
        mPart=part;
    }

    public int getPart() {
        return mPart;
    }

    private void drawDash(Canvas canvas) {
        // The division is done on ints before widening, so a 1000 px wide view with 3 parts gets
        // lines at 333 and 666.
        float partW=getWidth()/mPart;
        float partH=getHeight()/mPart;
        Path path=new Path();
        // Starting at 1 and stopping before mPart draws only the inner lines, mPart minus 1 each
        // way; the frame covers the edges.
        for(int i=1;i<mPart;i++){
            path.moveTo(0, partH * i);
            path.lineTo(getWidth(), partH*i);
            path.moveTo(partW*i,0);
            path.lineTo(partW*i,getHeight());
        }

        //画路径
        PathEffect effect=new DashPathEffect(new float[]{15,5,10,15,5,10}, phase);
        mPaint.setPathEffect(effect);
        canvas.drawPath(path, mPaint);
        // Shifting the phase and invalidating here makes every frame request the next one, so the
        // animation runs as long as the view is drawn.
        phase++;
        invalidate();
    }

    private void drawBorder(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, measuredHeight);
        path.lineTo(measuredWidth, measuredHeight);
        path.lineTo(measuredWidth, 0);
        path.lineTo(0, 0);
        path.close();
        Paint paint=new Paint();
        paint.setColor(0xff0000ff);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        // Eight 40 px segments, two per corner, each running from a corner along one edge.
        float[] pathPts={
                0, 0, 40, 0,
                0, 0, 0, 40,
                measuredWidth, 0, measuredWidth - 40, 0,
                measuredWidth, 0, measuredWidth, 40,
                0, measuredHeight, 0, measuredHeight - 40,
                0,measuredHeight,40,measuredHeight,
                measuredWidth,measuredHeight,measuredWidth,measuredHeight-40,
                measuredWidth,measuredHeight,measuredWidth-40,measuredHeight
        };
        // The wider stroke makes the corner marks stand out over the 6 px frame.
        paint.setStrokeWidth(24);
        canvas.drawLines(pathPts, paint);
    }
}
