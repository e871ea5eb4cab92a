/*
 * A chart marker that shows the touched entry's Y value as text in the layout's tvContent view.
 * The value is formatted by a NumberValueFormatter, and getOffset places the marker centred above
 * the point.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import daltara.max.appollution.R;
import daltara.max.appollution.utils.chart.NumberValueFormatter;

/**
 * Marker shown over the touched point of a chart, with that point's value.
 */
public class ChartMarkerView extends MarkerView {

    private TextView tvContent;
    private NumberValueFormatter valueFormatter = new NumberValueFormatter(1);

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The text is set before super.refreshContent, which measures and lays out the marker, so
        // the new text's size is used for the layout.
        tvContent.setText(valueFormatter.getFormattedValue(e.getY(), e, 0, null));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // centred above the point
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
