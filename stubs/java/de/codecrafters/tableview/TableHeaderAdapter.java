// Stand-in for SortableTableView (de.codecrafters.tableview; no package registry here serves it):
// makes the view of each column header.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableHeaderAdapter {

    private final Context context;

    public TableHeaderAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);
}
