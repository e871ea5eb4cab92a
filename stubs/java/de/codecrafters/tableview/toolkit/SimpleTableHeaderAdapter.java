// Stand-in for SortableTableView (de.codecrafters.tableview; no package registry here serves it):
// column headers from a list of texts.
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

public class SimpleTableHeaderAdapter extends TableHeaderAdapter {

    private final String[] headers;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        super(context);
        this.headers = headers;
    }

    /** A bold text; empty for a column without a header text. */
    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView) {
        TextView textView = new TextView(getContext());
        textView.setText(columnIndex < headers.length ? headers[columnIndex] : "");
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }
}
