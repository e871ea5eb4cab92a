// Stand-in for SortableTableView (de.codecrafters.tableview; no package registry here serves it):
// told when a column header is clicked.
package de.codecrafters.tableview.listeners;

public interface TableHeaderClickListener {

    void onHeaderClicked(int columnIndex);
}
