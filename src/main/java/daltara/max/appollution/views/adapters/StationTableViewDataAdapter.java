/*
 * Supplies the cell views of the stations table and filters its rows by station name. The table's
 * data list is a copy of stationsList. StationFilter scans the whole stationsList on each search,
 * and publishResults replaces the copy's contents, so clearing the search brings back every
 * station. Column 0 shows the name, and column i shows the station's monitor that matches
 * columnMonitors[i - 1] by pollutant id.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the stations table: the station name, then the latest value of each column's monitor
 * on its range colour. Filtered by a case-insensitive substring of the name, as AdapterSearchList.
 */
public class StationTableViewDataAdapter extends TableDataAdapter<Station> implements Filterable {

    /**
     * The full, unfiltered list; the filter reads from it and not from the rows shown.
     */
    private List<Station> stationsList;
    private List<Monitor> columnMonitors;
    private StationFilter stationFilter;

    public StationTableViewDataAdapter(Context context, List<Station> stationsList, List<Monitor> columnMonitors) {
        // The table shows a copy that the filter refills; stationsList stays whole.
        super(context, new ArrayList<>(stationsList));
        this.stationsList = stationsList;
        // A null list gives no monitor columns, so every value cell shows ---.
        this.columnMonitors = columnMonitors != null ? columnMonitors : new ArrayList<Monitor>();
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        Station station = getRowData(rowIndex);
        // A new TextView is built for each cell; no view is reused.
        TextView textView = new TextView(getContext());
        // 8 dp of padding, converted to pixels.
        int padding = Pickers.convertToPixels(getContext(), 8);
        textView.setPadding(padding, padding, padding, padding);
        if (columnIndex == 0) {
            textView.setText(station.getName());
            return textView;
        }
        textView.setGravity(Gravity.CENTER);
        // A column beyond the monitor list, or a null column monitor, gives ---.
        Monitor columnMonitor = columnIndex - 1 < columnMonitors.size() ? columnMonitors.get(columnIndex - 1) : null;
        // The station's own monitor for the column's pollutant is looked up, so columns line up
        // even when stations list their monitors in a different order.
        Monitor monitor = columnMonitor == null ? null : station.getMonitorByPollutantId(columnMonitor.getPollutantId());
        if (monitor == null || monitor.getMonitorLatestValue() == null
                || !monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
            textView.setText("---");
            return textView;
        }
        MonitorValue latestValue = monitor.getMonitorLatestValue();
        // The background hex comes from the value, its validity and the pollutant; the text colour
        // is then derived from that background hex.
        String background = Pickers.getColorHexByValAndPollId(latestValue.getValue(), latestValue.isValid(), monitor.getPollutantId());
        textView.setBackgroundColor(Color.parseColor(background));
        textView.setTextColor(Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, background)));
        textView.setText(latestValue.getValueStringRepresentationWithCheckIntOrFloat(monitor));
        return textView;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused afterwards.
        if (stationFilter == null)
            stationFilter = new StationFilter();
        return stationFilter;
    }

    private class StationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread and only reads stationsList.
            List<Station> filtered = new ArrayList<>();
            for (Station station : stationsList) {
                // a null or empty constraint keeps every station
                if (constraint == null || constraint.length() == 0
                        || station.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                    filtered.add(station);
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.count = filtered.size();
            filterResults.values = filtered;
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the shown list is refilled in place and the table is told
            // to redraw.
            getData().clear();
            getData().addAll((List<Station>) results.values);
            notifyDataSetChanged();
        }
    }
}
