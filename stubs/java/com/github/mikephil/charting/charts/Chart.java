// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): the base of all charts.
// It keeps the data, X axis, legend, description, marker and listeners, shows the no-data text,
// and turns a tap into a highlight of the nearest entry. Animations are not played: the last frame
// is drawn at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private boolean logEnabled;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    protected MarkerView mMarker;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    protected Highlight mHighlight;
    protected Entry mHighlightEntry;
    private float downX;
    private float downY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    /** Replaces the data and clears the highlight. */
    public void setData(T data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        if (data != null) {
            data.notifyDataChanged();
            if (logEnabled) Log.i("Chart", "Data set: " + data.getDataSetCount() + " sets, " + data.getEntryCount() + " entries");
        }
        invalidate();
    }

    /** Drops the data; the no-data text shows. */
    public void clear() {
        setData(null);
    }

    /** Call after the data changed in place. */
    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** The current highlight, or null. */
    public Highlight[] getHighlighted() {
        return mHighlight == null ? null : new Highlight[]{mHighlight};
    }

    /** Highlights the first given entry, or none for null, without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlightValue(highs == null || highs.length == 0 ? null : highs[0], false);
    }

    /** Highlights the entry of the given data set nearest to x and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        IDataSet<?> set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry e = set == null ? null : nearestEntry(set, x);
        highlightValue(e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex, set.getAxisDependency()), true);
    }

    /**
     * Highlights the entry nearest to the highlight's x in its data set (none for null), refreshes
     * the marker and, if asked, tells the OnChartValueSelectedListener.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        IDataSet<?> set = high == null || mData == null ? null : mData.getDataSetByIndex(high.getDataSetIndex());
        Entry e = set == null ? null : nearestEntry(set, high.getX());
        mHighlight = e == null ? null : high;
        mHighlightEntry = e;
        if (e != null && mMarker != null) mMarker.refreshContent(e, mHighlight);
        if (callListener && selectionListener != null) {
            if (e == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, mHighlight);
        }
        invalidate();
    }

    /** The entry nearest to the touched point (pixels), or null when nothing is drawn. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected static Entry nearestEntry(IDataSet<?> set, float x) {
        Entry best = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        }
        return best;
    }

    /** A tap highlights the nearest entry; a tap on the highlighted entry clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (!touchEnabled || mData == null) return false;
        if (me.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = me.getX();
            downY = me.getY();
            if (gestureListener != null) gestureListener.onChartGestureStart(me, ChartTouchListener.ChartGesture.NONE);
        } else if (me.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            boolean tap = Math.abs(me.getX() - downX) <= slop && Math.abs(me.getY() - downY) <= slop;
            if (tap) {
                performClick();
                if (gestureListener != null) gestureListener.onChartSingleTapped(me);
                if (highlightPerTapEnabled) {
                    Highlight h = getHighlightByTouchPoint(me.getX(), me.getY());
                    boolean same = h != null && mHighlight != null && h.getDataSetIndex() == mHighlight.getDataSetIndex()
                            && h.getX() == mHighlight.getX();
                    highlightValue(same ? null : h, true);
                }
            }
            if (gestureListener != null) {
                gestureListener.onChartGestureEnd(me, tap ? ChartTouchListener.ChartGesture.SINGLE_TAP : ChartTouchListener.ChartGesture.DRAG);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setPathEffect(null);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawChart(canvas);
    }

    /** Draws the data, axes, legend and description; called only when there are entries. */
    protected abstract void drawChart(Canvas canvas);
}
