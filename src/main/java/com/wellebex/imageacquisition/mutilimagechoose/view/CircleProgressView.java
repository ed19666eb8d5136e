/*
 * A view that draws an outline circle and, inside it, a progress arc or a filled wedge starting at
 * twelve o'clock. Each setter stores its value and calls invalidate, and onDraw works out all the
 * geometry again from the view size and screen density. The outer width and inner padding are kept
 * in dp and turned into pixels only while drawing.
 */
package com.wellebex.imageacquisition.mutilimagechoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 圆形进度：外圆环，内圈按 progressStyle 画出 0–100 的进度，居中，直径至多 48dp。
 */
public class CircleProgressView extends View {

    /** 圆弧进度 */
    public static final int STYLE_ARC = 1;
    /** 扇形进度 */
    public static final int STYLE_SECTOR = 2;

    /**
     * Caps the diameter, so a large view still draws a circle at most 48dp wide in its centre.
     */
    private static final int MAX_SIZE_DP = 48;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mOuterColor = Color.WHITE;
    private int mOuterSize = 1;
    private int mInnerPadding = 2;
    private int mProgressStyle = STYLE_ARC;
    private int mProgress;

    public CircleProgressView(Context context) {
        super(context);
    }

    public void setOuterColor(int outerColor) {
        mOuterColor = outerColor;
        invalidate();
    }

    /** 外圆厚度，dp */
    public void setOuterSize(int outerSize) {
        mOuterSize = outerSize;
        invalidate();
    }

    /** 外圆与进度之间的间距，dp */
    public void setInnerPadding(int innerPadding) {
        mInnerPadding = innerPadding;
        invalidate();
    }

    public void setProgressStyle(int progressStyle) {
        mProgressStyle = progressStyle;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0 to 100, so 150 draws a full circle and -5 draws nothing.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // For example a 200x100 px view at density 2 gives min(100, 96) = 96 px.
        float diameter = Math.min(Math.min(getWidth(), getHeight()), MAX_SIZE_DP * density);
        float stroke = mOuterSize * density;
        // Adding half the stroke keeps the whole stroke inside the diameter: with a 2 px stroke,
        // left = (200 - 96) / 2 + 1 = 53 and the oval spans 53 to 147.
        float left = (getWidth() - diameter) / 2 + stroke / 2;
        float top = (getHeight() - diameter) / 2 + stroke / 2;
        // Width and height shrink by the stroke because the stroke is drawn centred on the oval's
        // edge.
        mRect.set(left, top, left + diameter - stroke, top + diameter - stroke);
        mPaint.setColor(mOuterColor);
        mPaint.setStrokeWidth(stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(mRect, mPaint);

        // With a 2 px stroke and the default 2dp padding at density 2, the progress oval shrinks
        // by 6 px on each side, to 59 through 141.
        float inset = stroke + mInnerPadding * density;
        mRect.inset(inset, inset);
        // Any style other than STYLE_SECTOR is drawn as an arc.
        boolean sector = mProgressStyle == STYLE_SECTOR;
        mPaint.setStyle(sector ? Paint.Style.FILL : Paint.Style.STROKE);
        // -90 starts at the top and the sweep grows clockwise, 25 giving 90 degrees; in sector
        // mode the center flag closes the fill into a wedge.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, sector, mPaint);
    }
}
