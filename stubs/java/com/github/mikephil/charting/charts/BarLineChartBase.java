// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): a chart with an X axis and
// a left and a right Y axis. It scales the data into the view and draws it plainly: grid, limit
// lines, bars, lines with circles, values, axis labels, border, highlight with marker, legend and
// description. Drag and zoom settings are kept but the view neither scrolls nor zooms.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private static final DecimalFormat FORMAT = new DecimalFormat("#,##0.##");

    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawGridBackground;
    private boolean drawBorders;
    private float borderWidth = 1f;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean highlightPerDragEnabled = true;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    // Layout of the last prepare(): x range, y range per axis (LEFT, RIGHT) and label positions.
    private float density;
    private float pad;
    private float xMin;
    private float xMax;
    private final float[] yMin = new float[2];
    private final float[] yMax = new float[2];
    private List<Float> xTicks;
    private final List<List<Float>> yTicks = new ArrayList<>();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    /** A light grey background under the data. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** In dp. */
    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    /** Values are written at their points only while the data has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** The widest x range shown, from the smallest x on. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getEntryCount() == 0 || !prepare()) return null;
        RectF c = mViewPortHandler.getContentRect();
        float xValue = xMin + (x - c.left) / c.width() * (xMax - xMin);
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<?> set = mData.getDataSetByIndex(i);
            Entry e = nearestEntry(set, xValue);
            if (e == null) continue;
            float dx = Math.abs(px(e.getX()) - x);
            float dy = Math.abs(py(e.getY(), set.getAxisDependency()) - y);
            if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                bestDx = dx;
                bestDy = dy;
                best = new Highlight(e.getX(), e.getY(), i, set.getAxisDependency());
            }
        }
        return best;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (!prepare()) return;
        RectF c = mViewPortHandler.getContentRect();
        if (drawGridBackground) canvas.drawRect(c, fill(Color.rgb(240, 240, 240)));
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            // Grid lines are always 0.5 dp here; the library draws them with the axis's grid line
            // width, 1 dp by default.
            Paint p = stroke(mXAxis.getGridColor(), 0.5f, mXAxis.getGridDash());
            for (float v : xTicks) canvas.drawLine(px(v), c.top, px(v), c.bottom, p);
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            YAxis.AxisDependency dep = axis.getAxisDependency();
            if (axis.isDrawGridLinesEnabled()) {
                Paint p = stroke(axis.getGridColor(), 0.5f, axis.getGridDash());
                for (float v : yTicks.get(dep.ordinal())) canvas.drawLine(c.left, py(v, dep), c.right, py(v, dep), p);
            }
            if (axis.isDrawZeroLineEnabled() && yMin[dep.ordinal()] <= 0f && yMax[dep.ordinal()] >= 0f) {
                // The zero line is always grey and 1 dp here, ignoring the zero line colour and
                // width the library lets each Y axis set.
                canvas.drawLine(c.left, py(0f, dep), c.right, py(0f, dep), stroke(Color.GRAY, 1f, null));
            }
        }
        drawLimitLines(canvas, true);
        canvas.save();
        canvas.clipRect(c);
        drawData(canvas);
        drawValues(canvas);
        canvas.restore();
        drawLimitLines(canvas, false);
        drawAxes(canvas);
        if (drawBorders) canvas.drawRect(c, stroke(Color.BLACK, borderWidth, null));
        drawHighlight(canvas);
        drawLegend(canvas);
        Description d = getDescription();
        if (d.isEnabled() && d.getText() != null && !d.getText().isEmpty()) {
            text(d, Paint.Align.RIGHT);
            canvas.drawText(d.getText(), getWidth() - pad, getHeight() - pad, mPaint);
        }
    }

    /** Bars first, then lines. */
    protected void drawData(Canvas canvas) {
        drawSets(canvas, BarDataSet.class);
        drawSets(canvas, LineDataSet.class);
    }

    /** Draws the data sets of one kind (BarDataSet or LineDataSet). */
    protected final void drawSets(Canvas canvas, Class<?> kind) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<?> set = mData.getDataSetByIndex(i);
            if (!kind.isInstance(set)) continue;
            if (set instanceof BarDataSet) drawBars(canvas, (BarDataSet) set);
            else drawLine(canvas, (LineDataSet) set);
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set) {
        for (int k = 0; k < set.getEntryCount(); k++) {
            RectF bar = barRect(set.getEntryForIndex(k), set.getAxisDependency());
            canvas.drawRect(bar, fill(set.getColor(k)));
            // Bar borders are always black here; the library uses the data set's bar border
            // colour.
            if (set.getBarBorderWidth() > 0f) canvas.drawRect(bar, stroke(Color.BLACK, set.getBarBorderWidth(), null));
        }
    }

    private RectF barRect(Entry e, YAxis.AxisDependency dep) {
        float half = barWidth() / 2f;
        float top = py(Math.max(e.getY(), 0f), dep);
        float bottom = py(Math.min(e.getY(), 0f), dep);
        return new RectF(px(e.getX() - half), Math.min(top, bottom), px(e.getX() + half), Math.max(top, bottom));
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) return;
        YAxis.AxisDependency dep = set.getAxisDependency();
        Path path = new Path();
        for (int k = 0; k < n; k++) {
            Entry e = set.getEntryForIndex(k);
            // Points are always joined by straight segments; the library also honours the data
            // set's mode, such as cubic or stepped lines.
            if (k == 0) path.moveTo(px(e.getX()), py(e.getY(), dep));
            else path.lineTo(px(e.getX()), py(e.getY(), dep));
        }
        RectF c = mViewPortHandler.getContentRect();
        if (set.isDrawFilledEnabled() && n > 1) {
            Path area = new Path(path);
            // The fill always runs down to the bottom of the content area; the library fills to
            // the level its fill formatter gives, by default zero when the data crosses zero.
            area.lineTo(px(set.getEntryForIndex(n - 1).getX()), c.bottom);
            area.lineTo(px(set.getEntryForIndex(0).getX()), c.bottom);
            area.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(area);
                drawable.setBounds(new Rect((int) c.left, (int) c.top, (int) c.right, (int) c.bottom));
                drawable.draw(canvas);
                canvas.restore();
            } else {
                Paint p = fill(set.getFillColor());
                p.setAlpha(set.getFillAlpha());
                canvas.drawPath(area, p);
            }
        }
        canvas.drawPath(path, stroke(set.getColor(), set.getLineWidth(), set.getDash()));
        if (!set.isDrawCirclesEnabled()) return;
        float radius = set.getCircleRadius() * density;
        for (int k = 0; k < n; k++) {
            Entry e = set.getEntryForIndex(k);
            canvas.drawCircle(px(e.getX()), py(e.getY(), dep), radius, fill(set.getCircleColor()));
            if (set.isDrawCircleHoleEnabled()) canvas.drawCircle(px(e.getX()), py(e.getY(), dep), radius / 2f, fill(Color.WHITE));
        }
    }

    private void drawValues(Canvas canvas) {
        if (mData.getEntryCount() >= maxVisibleValueCount) return;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = (DataSet<?>) mData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled() || !(set instanceof LineDataSet || set instanceof BarDataSet)) continue;
            text(set.getValueTextSize(), set.getValueTextColor(), Paint.Align.CENTER);
            for (int k = 0; k < set.getEntryCount(); k++) {
                Entry e = set.getEntryForIndex(k);
                // With no formatter on the data set, values print with at most two decimals and
                // thousands separators; the library always has a formatter, by default one whose
                // decimals follow the data's range.
                String s = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getY(), e, i, mViewPortHandler) : FORMAT.format(e.getY());
                canvas.drawText(s, px(e.getX()), py(e.getY(), set.getAxisDependency()) - pad, mPaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        RectF c = mViewPortHandler.getContentRect();
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (axis.isDrawLimitLinesBehindDataEnabled() != behindData) continue;
            for (LimitLine line : axis.getLimitLines()) {
                float y = py(line.getLimit(), axis.getAxisDependency());
                if (!line.isEnabled() || y < c.top || y > c.bottom) continue;
                // Limit lines are always red here; the library draws each in its own line colour.
                canvas.drawLine(c.left, y, c.right, y, stroke(Color.RED, line.getLineWidth(), line.getDash()));
                if (line.getLabel() == null || line.getLabel().isEmpty()) continue;
                text(line, Paint.Align.RIGHT);
                boolean top = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
                // Any position other than RIGHT_TOP puts the label under the line at the right
                // edge; the library also puts labels on the left for LEFT_TOP and LEFT_BOTTOM.
                canvas.drawText(line.getLabel(), c.right - pad, top ? y - pad : y + pad + mPaint.getTextSize(), mPaint);
            }
        }
    }

    private void drawAxes(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        // Only TOP puts labels above the content; BOTH_SIDED and the INSIDE positions the library
        // offers all fall to the bottom here, and top labels are never rotated, while the library
        // rotates labels in every position.
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = xTop ? c.top : c.bottom;
            // Axis lines are always grey and 1 dp here, on both axes; the library uses the axis
            // line colour and width set on each axis.
            canvas.drawLine(c.left, y, c.right, y, stroke(Color.GRAY, 1f, null));
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float angle = xTop ? 0f : mXAxis.getLabelRotationAngle();
            for (int i = 0; i < xTicks.size(); i++) {
                float x = px(xTicks.get(i));
                Paint.Align align = angle != 0f ? Paint.Align.LEFT : !mXAxis.isAvoidFirstLastClippingEnabled() ? Paint.Align.CENTER
                        : i == 0 ? Paint.Align.LEFT : i == xTicks.size() - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER;
                text(mXAxis, align);
                float y = xTop ? c.top - pad : c.bottom + pad + mPaint.getTextSize() * (angle != 0f ? 0.4f : 1f);
                canvas.save();
                canvas.rotate(angle, x, y);
                canvas.drawText(label(mXAxis, xTicks.get(i)), x, y, mPaint);
                canvas.restore();
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            float edge = left ? c.left : c.right;
            if (axis.isDrawAxisLineEnabled()) canvas.drawLine(edge, c.top, edge, c.bottom, stroke(Color.GRAY, 1f, null));
            if (!axis.isDrawLabelsEnabled()) continue;
            text(axis, left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left == outside ? edge - pad : edge + pad;
            for (float v : yTicks.get(axis.getAxisDependency().ordinal())) {
                canvas.drawText(label(axis, v), x, py(v, axis.getAxisDependency()) + mPaint.getTextSize() / 3f, mPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        IDataSet<?> set = mHighlight == null ? null : mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set == null || mHighlightEntry == null) return;
        RectF c = mViewPortHandler.getContentRect();
        float x = px(mHighlightEntry.getX());
        float y = py(mHighlightEntry.getY(), set.getAxisDependency());
        if (set instanceof LineDataSet) {
            LineDataSet line = (LineDataSet) set;
            Paint p = stroke(line.getHighLightColor(), 1f, line.getHighlightDash());
            // Both highlight lines are always drawn, 1 dp wide; the library lets a line data set
            // switch off either one and set their width.
            canvas.drawLine(x, c.top, x, c.bottom, p);
            canvas.drawLine(c.left, y, c.right, y, p);
        } else if (set instanceof BarDataSet) {
            Paint p = fill(Color.BLACK);
            p.setAlpha(((BarDataSet) set).getHighLightAlpha());
            canvas.drawRect(barRect(mHighlightEntry, set.getAxisDependency()), p);
        }
        if (mMarker != null) {
            mMarker.refreshContent(mHighlightEntry, mHighlight);
            mMarker.draw(canvas, x, y);
        }
    }

    private void drawLegend(Canvas canvas) {
        Legend legend = getLegend();
        float height = legendHeight();
        if (height == 0f) return;
        float form = legend.getFormSize() * density;
        float gap = legend.getXEntrySpace() * density + 2f * pad;
        List<DataSet<?>> sets = legendSets();
        text(legend, Paint.Align.LEFT);
        float width = -gap;
        for (DataSet<?> set : sets) width += form + pad + mPaint.measureText(set.getLabel()) + gap;
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? pad
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - pad - width
                : (getWidth() - width) / 2f;
        float mid = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? pad + height / 2f
                : getHeight() - pad - height / 2f;
        for (DataSet<?> set : sets) {
            Paint p = fill(set.getColor());
            // Every form other than CIRCLE is drawn as a square and entries stay on one row; the
            // library also draws LINE forms, draws no shape for NONE and EMPTY, and can wrap or
            // stack entries.
            if (legend.getForm() == Legend.LegendForm.CIRCLE) canvas.drawCircle(x + form / 2f, mid, form / 2f, p);
            else canvas.drawRect(x, mid - form / 2f, x + form, mid + form / 2f, p);
            x += form + pad;
            text(legend, Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), x, mid + mPaint.getTextSize() / 3f, mPaint);
            x += mPaint.measureText(set.getLabel()) + gap;
        }
    }

    private List<DataSet<?>> legendSets() {
        List<DataSet<?>> sets = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = (DataSet<?>) mData.getDataSetByIndex(i);
            if (set.getLabel() != null && !set.getLabel().isEmpty()) sets.add(set);
        }
        return sets;
    }

    private float legendHeight() {
        Legend legend = getLegend();
        if (!legend.isEnabled() || legendSets().isEmpty()) return 0f;
        text(legend, Paint.Align.LEFT);
        return Math.max(mPaint.getTextSize(), legend.getFormSize() * density) + 2f * legend.getYEntrySpace() * density;
    }

    /** Computes the ranges, the labels and the content area for the current size. */
    private boolean prepare() {
        if (getWidth() == 0 || getHeight() == 0) return false;
        density = getResources().getDisplayMetrics().density;
        pad = 4f * density;
        boolean bars = barData() != null;
        float half = bars ? barWidth() / 2f : 0f;
        xMin = mData.getXMin() - half - mXAxis.getSpaceMin();
        xMax = Math.min(mData.getXMax() + half, xMin + visibleXRangeMaximum);
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        xTicks = ticks(mXAxis, xMin, xMax);
        yTicks.clear();
        float left = pad;
        float right = pad;
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            YAxis.AxisDependency dep = axis.getAxisDependency();
            int i = dep.ordinal();
            float min = mData.getYMin(dep);
            float max = mData.getYMax(dep);
            if (bars) {
                min = Math.min(min, 0f);
                max = Math.max(max, 0f);
            }
            float space = max > min ? (max - min) * 0.1f : Math.max(Math.abs(max) * 0.1f, 1f);
            yMin[i] = axis.isAxisMinCustom() ? axis.getAxisMinimum() : min - space;
            yMax[i] = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : max + space;
            if (yMax[i] <= yMin[i]) yMax[i] = yMin[i] + 1f;
            yTicks.add(ticks(axis, yMin[i], yMax[i]));
            if (axis.isEnabled() && axis.isDrawLabelsEnabled() && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                float width = pad + labelWidth(axis, yTicks.get(i));
                if (i == 0) left += width;
                else right += width;
            }
        }
        float top = pad;
        float bottom = pad;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float width = labelWidth(mXAxis, xTicks);
            double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += mPaint.getTextSize() + pad;
            } else {
                bottom += (float) (Math.abs(Math.sin(angle)) * width + Math.abs(Math.cos(angle)) * mPaint.getTextSize()) + pad;
            }
        }
        float legend = legendHeight();
        if (legend > 0f && getLegend().getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) top += legend + pad;
        else if (legend > 0f) bottom += legend + pad;
        RectF c = mViewPortHandler.getContentRect();
        c.set(left, top, getWidth() - right, getHeight() - bottom);
        return c.width() > 0f && c.height() > 0f;
    }

    /** Label values: count of them spread evenly when forced, else on a round step. */
    private static List<Float> ticks(AxisBase axis, float min, float max) {
        List<Float> ticks = new ArrayList<>();
        int count = Math.max(2, axis.getLabelCount());
        if (axis.isForceLabelsEnabled()) {
            for (int k = 0; k < count; k++) ticks.add(min + (max - min) * k / (count - 1));
            return ticks;
        }
        double step = (max - min) / (count - 1);
        if (axis.isGranularityEnabled()) step = Math.max(step, axis.getGranularity());
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        step = Math.ceil(step / magnitude) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-4; v += step) ticks.add((float) v + 0f);
        return ticks;
    }

    private float labelWidth(AxisBase axis, List<Float> ticks) {
        text(axis, Paint.Align.LEFT);
        float width = 0f;
        for (float v : ticks) width = Math.max(width, mPaint.measureText(label(axis, v)));
        return width;
    }

    private static String label(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : FORMAT.format(value);
    }

    private BarData barData() {
        Object data = mData;
        BarData bars = data instanceof BarData ? (BarData) data
                : data instanceof CombinedData ? ((CombinedData) data).getBarData() : null;
        return bars != null && bars.getDataSetCount() > 0 ? bars : null;
    }

    private float barWidth() {
        BarData bars = barData();
        return bars == null ? 0.85f : bars.getBarWidth();
    }

    private float px(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - xMin) / (xMax - xMin) * c.width();
    }

    private float py(float y, YAxis.AxisDependency dep) {
        RectF c = mViewPortHandler.getContentRect();
        int i = dep.ordinal();
        float f = (y - yMin[i]) / (yMax[i] - yMin[i]) * c.height();
        return getAxis(dep).isInverted() ? c.top + f : c.bottom - f;
    }

    private Paint fill(int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setColor(color);
        return mPaint;
    }

    private Paint stroke(int color, float widthDp, float[] dash) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(widthDp * density);
        mPaint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[]{dash[0] * density, dash[1] * density}, dash[2] * density));
        return mPaint;
    }

    private void text(ComponentBase component, Paint.Align align) {
        text(component.getTextSize(), component.getTextColor(), align);
    }

    private void text(float sizeDp, int color, Paint.Align align) {
        fill(color);
        mPaint.setTextSize(sizeDp * density);
        mPaint.setTextAlign(align);
    }
}
