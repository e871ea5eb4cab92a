/*
 * Shows stations as rows of name, worst-index value and station id, and narrows them by a typed
 * name fragment. The adapter keeps a full list and a filtered list; getCount, getItem and
 * getCustomView read only the filtered one. StationFilter builds the matching subset from the full
 * list, then publishResults swaps it in and redraws. Only the filtered reference changes, and both
 * lists hold the same Station objects.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchList extends ArrayAdapter<Station> implements Filterable {

    private Context context;
    private List<Station> stationsList;
    /**
     * Starts as the same list object as stationsList, so every station is shown before any
     * filtering.
     */
    public List<Station> stationsFilteredList;
    LayoutInflater layoutInflater;
    protected StationFilter stationFilter;




    public AdapterSearchList(Context context, List<Station> list) {
        super(context, R.layout.list_item_search_list,list);
        this.context =context;
        this.stationsList = list;
        this.stationsFilteredList = list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Creates the single StationFilter up front; later getFilter calls return that same
        // instance.
        getFilter();
    }

    @Override
    public int getCount() {
        if (stationsFilteredList != null)
            return stationsFilteredList.size();
        return 0;
    }

    @Override
    public Station getItem(int position) {
        return stationsFilteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so a row's id changes when filtering moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    public View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Station station = getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_search_list, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvSearchStName);
            holder.tvSearchIndNum=  (TextView) convertView.findViewById(R.id.tvSearchIndNum);
            holder.btSearchIndImg=  (Button) convertView.findViewById(R.id.btSearchIndImg);
            holder.tvSearchStId=  (TextView) convertView.findViewById(R.id.tvSearchStId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(station.getName());
        if(station.getIndexLatest()==null ){
            // INVISIBLE hides the value but keeps its space in the row.
            holder.tvSearchIndNum.setVisibility(View.INVISIBLE);
            holder.tvSearchIndNum.setText("---");
        }else {
            holder.tvSearchIndNum.setVisibility(View.VISIBLE);
            holder.tvSearchIndNum.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Bangkok").toString());
            // Color.parseColor throws IllegalArgumentException if getColor returns a string it
            // cannot parse.
            holder.tvSearchIndNum.setBackgroundColor(Color.parseColor(station.getIndexLatest().getWorstIndex().getColor()));
        }
        holder.tvSearchStId.setText(station.getStationId().toString());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }




    @Override
    public Filter getFilter() {
        if (stationFilter == null)
            stationFilter = new StationFilter();

        return stationFilter;
    }
    private static class ViewHolder {
        TextView tvName;
        TextView tvSearchIndNum;
        Button btSearchIndImg;
        TextView tvSearchStId;
    }



    private class StationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // A null or empty constraint returns the full list itself, not a copy.
            if (constraint != null && constraint.length() > 0) {
                List<Station> filtered = new ArrayList<>();

                //iterating over the full station list
                for (Station stat : stationsList) {

                    //case-insensitive match of the station name
                    if (stat.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {

                        // Example: "nor" matches a station named "North Gate", because both
                        // strings are lower-cased before contains is checked.
                        filtered.add(stat);
                    }
                }

                filterResults.count = filtered.size();

                filterResults.values = filtered;

            } else {

                //no constraint: all stations
                filterResults.count = stationsList.size();
                filterResults.values = stationsList;

            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Only the filtered reference is replaced; stationsList stays the full source for the
            // next query.
            stationsFilteredList = (ArrayList<Station>) results.values;

            //refresh the list with filtered data
            notifyDataSetChanged();

        }
    }

}
