// Stand-in for SortableTableView (de.codecrafters.tableview; no package registry here serves it):
// told when a data row is long clicked; true when the click was handled.
package de.codecrafters.tableview.listeners;

public interface TableDataLongClickListener<T> {

    boolean onDataLongClicked(int rowIndex, T clickedData);
}
