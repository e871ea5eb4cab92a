// Stand-in for SortableTableView (de.codecrafters.tableview; no package registry here serves it):
// told when a data row is clicked.
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {

    void onDataClicked(int rowIndex, T clickedData);
}
