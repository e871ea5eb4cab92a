/*
 * Draws a half-circle gauge. The setters store the scale, the tick step, the label converter and
 * the coloured ranges, then invalidate, and onDraw rebuilds the whole picture from these fields on
 * each pass. setSpeed moves the needle either at once or through a ValueAnimator that updates
 * speed and invalidates on each frame. onMeasure makes the view half as high as it is wide.
 * angleOf maps values to canvas angles for the arc, the ticks and the needle.
 */
package daltara.max.appollution.views.MyViews;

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

/**
 * Half-circle gauge from 0 (left) to the max speed (right): an arc with coloured ranges, major
 * ticks with labels, and a needle at the current speed.
 */
public class SpeedometerGauge extends View {

    /**
     * Gives the label text for a tick at progress on a scale of maxProgress; with no converter
     * set, the ticks are drawn without labels.
     */
    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    /**
     * A band of the arc in value units; onDraw orders and clamps the two ends, so they may be
     * given either way round.
     */
    private static class ColoredRange {
        final double begin;
        final double end;
        final int color;

        ColoredRange(double begin, double end, int color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }
    }

    private static final long ANIMATION_DURATION_MS = 1000;

    /**
     * Divides every angle; onDraw draws nothing while it is 0 or less.
     */
    private double maxSpeed = 100;
    private double speed = 0;
    /**
     * Value distance between major ticks; 0 or less draws no ticks at all.
     */
    private double majorTickStep = 20;
    private LabelConverter labelConverter;
    private final List<ColoredRange> coloredRanges = new ArrayList<>();
    /**
     * The running needle animation, cancelled when a new speed is set so that an older animation
     * stops writing speed.
     */
    private ValueAnimator speedAnimator;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public SpeedometerGauge(Context context) {
        this(context, null);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.DKGRAY);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        needlePaint.setColor(Color.BLACK);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    public void addColoredRange(double begin, double end, int color) {
        coloredRanges.add(new ColoredRange(begin, end, color));
        invalidate();
    }

    /**
     * Moves the needle to the speed, kept within 0 and the max speed.
     */
    public void setSpeed(double newSpeed, boolean animate) {
        // Clamped before any animation, e.g. 130 with a max of 100 gives 100, and -5 gives 0.
        double target = Math.max(0, Math.min(newSpeed, maxSpeed));
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        if (!animate) {
            speed = target;
            invalidate();
            return;
        }
        // Starts from the speed now shown, which may be partway through a cancelled animation, so
        // the needle does not jump.
        speedAnimator = ValueAnimator.ofFloat((float) speed, (float) target);
        speedAnimator.setDuration(ANIMATION_DURATION_MS);
        speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                speed = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        speedAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, the suggested minimum width is used, which comes from the minimum
        // width or the background.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        // a half circle is half as high as it is wide
        int height = width / 2 + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most parent height override the wanted height, e.g. 400
        // wide with no padding asks for 200.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0 || maxSpeed <= 0) {
            return;
        }
        // All sizes scale with the width: 700 px of content gives a 50 px arc stroke.
        float strokeWidth = width / 14f;
        // the centre sits half a stroke above the bottom, so the labels at 0 and max stay inside
        float radius = Math.min(width / 2f, height - strokeWidth / 2f) - strokeWidth / 2f;
        // Example, 700x350 content with no padding: stroke 50, radius min(350, 325) - 25 = 300,
        // centre at (350, 325).
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height - strokeWidth / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.LTGRAY);
        // Canvas angles run clockwise from the right, so a start of 180 with a sweep of 180 draws
        // the upper half from left to right; the grey track goes first and the coloured ranges
        // paint over it.
        canvas.drawArc(arcRect, 180, 180, false, arcPaint);
        for (ColoredRange range : coloredRanges) {
            // E.g. a range of 120..-10 with a max of 100 becomes 0..100; a range wholly outside
            // 0..max ends with end <= begin and is skipped.
            double begin = Math.max(0, Math.min(range.begin, range.end));
            double end = Math.min(maxSpeed, Math.max(range.begin, range.end));
            if (end <= begin) {
                continue;
            }
            arcPaint.setColor(range.color);
            canvas.drawArc(arcRect, angleOf(begin), (float) ((end - begin) / maxSpeed * 180), false, arcPaint);
        }

        float tickLength = strokeWidth / 2f;
        float tickOuter = radius - strokeWidth / 2f;
        // Labels sit inside the ticks, half a stroke further in.
        float labelRadius = tickOuter - tickLength - strokeWidth / 2f;
        tickPaint.setStrokeWidth(strokeWidth / 8f);
        labelPaint.setTextSize(strokeWidth * 0.7f);
        if (majorTickStep > 0) {
            // The slack of a thousandth of a step keeps the last tick at max when repeated
            // additions overshoot slightly, e.g. steps of 0.1 that add up to a little more than
            // 0.3.
            for (double tick = 0; tick <= maxSpeed + majorTickStep / 1000; tick += majorTickStep) {
                double angle = Math.toRadians(angleOf(tick));
                float cos = (float) Math.cos(angle);
                // Angles from 180 to 360 give a sin of 0 or less, so the points lie above the
                // centre, since screen y grows downward.
                float sin = (float) Math.sin(angle);
                canvas.drawLine(cx + tickOuter * cos, cy + tickOuter * sin,
                        cx + (tickOuter - tickLength) * cos, cy + (tickOuter - tickLength) * sin, tickPaint);
                if (labelConverter != null) {
                    canvas.drawText(labelConverter.getLabelFor(tick, maxSpeed),
                            cx + labelRadius * cos, cy + labelRadius * sin - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
                }
            }
        }

        // setSpeed keeps speed within 0..max, so the needle stays on the half circle.
        double needleAngle = Math.toRadians(angleOf(speed));
        float needleLength = radius - strokeWidth;
        needlePaint.setStrokeWidth(strokeWidth / 4f);
        canvas.drawLine(cx, cy, cx + needleLength * (float) Math.cos(needleAngle),
                cy + needleLength * (float) Math.sin(needleAngle), needlePaint);
        canvas.drawCircle(cx, cy, strokeWidth / 3f, needlePaint);
    }

    /**
     * The canvas angle in degrees of a value: 180 at 0, 360 at the max speed.
     */
    private float angleOf(double value) {
        // E.g. 50 on a scale of 100 gives 270, straight up.
        return (float) (180 + value / maxSpeed * 180);
    }
}
