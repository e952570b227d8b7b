package com.fentaza.dmdemo.ui.view.pieview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Ring chart: slices in proportion to the entries' values, a hole of holeRadiusPercent of the
 * radius filled white at centerAlpha, optional percent labels, optional sweep animation.
 * Setters chain; refresh() draws the new state.
 */
public class PieView extends View {

    private List<PieEntry> data = new ArrayList<>();
    private boolean showAnimator = true;
    private float centerAlpha = 1.0f;
    private float holeRadiusPercent = 0.5f;
    private boolean displayPercent = true;
    private float progress = 1.0f;
    private ValueAnimator animator;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public PieView setData(List<PieEntry> data) {
        this.data = data == null ? new ArrayList<PieEntry>() : data;
        return this;
    }

    public PieView setShowAnimator(boolean showAnimator) {
        this.showAnimator = showAnimator;
        return this;
    }

    public PieView setCenterAlpha(float centerAlpha) {
        this.centerAlpha = centerAlpha;
        return this;
    }

    public PieView setHoleRadiusPercent(float holeRadiusPercent) {
        this.holeRadiusPercent = holeRadiusPercent;
        return this;
    }

    public PieView setDisplayPercent(boolean displayPercent) {
        this.displayPercent = displayPercent;
        return this;
    }

    /**
     * Draws the current data, sweeping from 0 when the animation is on.
     */
    public void refresh() {
        if (animator != null) {
            animator.cancel();
        }
        if (showAnimator) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = 1.0f;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float stroke = radius * (1f - holeRadiusPercent);
        if (stroke <= 0) {
            stroke = radius;
        }
        float arcRadius = radius - stroke / 2f;
        rect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        arcPaint.setStrokeWidth(stroke);

        double total = 0;
        for (PieEntry entry : data) {
            total += Math.max(0, entry.getValue());
        }
        if (total <= 0) {
            arcPaint.setColor(Color.LTGRAY);
            canvas.drawArc(rect, 0, 360, false, arcPaint);
        } else {
            float start = -90f;
            for (PieEntry entry : data) {
                float sweep = (float) (Math.max(0, entry.getValue()) / total * 360f) * progress;
                arcPaint.setColor(entry.getColor());
                canvas.drawArc(rect, start, sweep, false, arcPaint);
                if (displayPercent && sweep > 0) {
                    double mid = Math.toRadians(start + sweep / 2f);
                    float tx = (float) (cx + arcRadius * Math.cos(mid));
                    float ty = (float) (cy + arcRadius * Math.sin(mid)) - (textPaint.ascent() + textPaint.descent()) / 2f;
                    canvas.drawText(String.format(Locale.US, "%.1f%%", entry.getValue() / total * 100), tx, ty, textPaint);
                }
                start += sweep;
            }
        }
        if (centerAlpha > 0 && holeRadiusPercent > 0) {
            holePaint.setAlpha((int) (Math.min(1f, centerAlpha) * 255));
            canvas.drawCircle(cx, cy, radius - stroke, holePaint);
        }
    }
}
