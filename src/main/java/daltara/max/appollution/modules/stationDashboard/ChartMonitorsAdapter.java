/*
 * Adapts a list of chart monitor items to a list view by handing each row's view building to the
 * item itself. It reports each item's type so that line rows and bar rows are recycled separately.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List of chart rows, one per monitor; line and bar rows are recycled apart.
 */
public class ChartMonitorsAdapter extends ArrayAdapter<ChartMonitorItem> {

    public ChartMonitorsAdapter(Context context, List<ChartMonitorItem> chartMonitorItems) {
        super(context, 0, chartMonitorItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(position, convertView, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, so each item's getItemType must return 0 or 1, as ListView requires of
        // view types.
        return 2;
    }
}
