package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.util.AttributeSet;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import daltara.max.apiadapter.comparators.stations.StationComparators;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

import java.util.List;

/**
 * Sortable table of stations: a name column and one column per monitor type.
 */
public class TableViewSortableStations extends SortableTableView<Station> {

    public TableViewSortableStations(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /**
     * Headers and sort orders for the name column and for each monitor column; a null monitor
     * gives a "---" column that does not sort.
     */
    public void initHeaders(List<Monitor> columnMonitors) {
        String[] headers = new String[columnMonitors.size() + 1];
        headers[0] = getContext().getString(R.string.station_name);
        for (int i = 0; i < columnMonitors.size(); i++) {
            Monitor monitor = columnMonitors.get(i);
            headers[i + 1] = monitor == null ? "---" : monitor.getName() + "\n" + monitor.getUnitsWithBrackets();
        }
        setColumnCount(headers.length);
        setHeaderAdapter(new SimpleTableHeaderAdapter(getContext(), headers));

        setColumnComparator(0, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        for (int i = 0; i < columnMonitors.size(); i++) {
            Monitor monitor = columnMonitors.get(i);
            if (monitor != null) {
                setColumnComparator(i + 1, StationComparators.getStationMonitorValueComparatorByPollutantId(monitor.getPollutantId()));
            }
        }
    }
}
