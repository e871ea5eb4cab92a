// Stand-in for SortableTableView (de.codecrafters.tableview; no package registry here serves it):
// a header row from the TableHeaderAdapter above a list of data rows from the TableDataAdapter.
// setColumnCount gives the number of columns. A header click sorts the rows by that column's
// comparator, a second click on the same header reverses the order; header and row clicks go to
// the listeners.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableDataLongClickListener;
import de.codecrafters.tableview.listeners.TableHeaderClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortableTableView<T> extends LinearLayout {

    private final LinearLayout headerRow;
    private final ListView rows;
    private int columnCount;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private final SparseArray<Comparator<T>> comparators = new SparseArray<>();
    private final List<TableHeaderClickListener> headerClickListeners = new ArrayList<>();
    private final List<TableDataClickListener<T>> dataClickListeners = new ArrayList<>();
    private final List<TableDataLongClickListener<T>> dataLongClickListeners = new ArrayList<>();
    private int sortedColumn = -1;
    private boolean sortedDescending;

    public SortableTableView(Context context) {
        this(context, null);
    }

    public SortableTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerRow = new LinearLayout(context);
        addView(headerRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rows = new ListView(context);
        addView(rows, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rows.setOnItemClickListener((parent, view, position, id) -> {
            for (TableDataClickListener<T> listener : dataClickListeners) {
                listener.onDataClicked(position, dataAdapter.getRowData(position));
            }
        });
        rows.setOnItemLongClickListener((parent, view, position, id) -> {
            boolean handled = false;
            for (TableDataLongClickListener<T> listener : dataLongClickListeners) {
                handled |= listener.onDataLongClicked(position, dataAdapter.getRowData(position));
            }
            return handled;
        });
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        if (dataAdapter != null) dataAdapter.setColumnCount(columnCount);
        fillHeader();
    }

    public void setHeaderAdapter(TableHeaderAdapter adapter) {
        headerAdapter = adapter;
        fillHeader();
    }

    public TableDataAdapter<T> getDataAdapter() {
        return dataAdapter;
    }

    public void setDataAdapter(TableDataAdapter<T> adapter) {
        dataAdapter = adapter;
        adapter.setColumnCount(columnCount);
        rows.setAdapter(adapter);
    }

    /** The order a click on this column's header sorts by; a column without one doesn't sort. */
    public void setColumnComparator(int columnIndex, Comparator<T> comparator) {
        comparators.put(columnIndex, comparator);
    }

    public void addHeaderClickListener(TableHeaderClickListener listener) {
        headerClickListeners.add(listener);
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        dataClickListeners.add(listener);
    }

    public void addDataLongClickListener(TableDataLongClickListener<T> listener) {
        dataLongClickListeners.add(listener);
    }

    private void fillHeader() {
        headerRow.removeAllViews();
        if (headerAdapter == null) return;
        for (int column = 0; column < columnCount; column++) {
            View header = headerAdapter.getHeaderView(column, headerRow);
            final int clicked = column;
            header.setOnClickListener(v -> onHeaderClicked(clicked));
            headerRow.addView(header, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void onHeaderClicked(int column) {
        Comparator<T> comparator = comparators.get(column);
        if (comparator != null && dataAdapter != null) {
            sortedDescending = column == sortedColumn && !sortedDescending;
            sortedColumn = column;
            Collections.sort(dataAdapter.getData(), sortedDescending ? Collections.reverseOrder(comparator) : comparator);
            dataAdapter.notifyDataSetChanged();
        }
        for (TableHeaderClickListener listener : headerClickListeners) listener.onHeaderClicked(column);
    }
}
