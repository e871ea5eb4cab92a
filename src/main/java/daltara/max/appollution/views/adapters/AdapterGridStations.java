/*
 * Binds Station objects to grid tiles that show the station id, its name, a latest reading and a
 * smiley icon, and lets the user mark a tile's station as the default. getCustomView picks a
 * builder from getItemViewType. The favorite-station builder chooses how to show the reading
 * through a switch on a fixed string. A tap on the default label stores the station id in shared
 * preferences and then calls back into the hosting context. The station list field drives getCount
 * and getItem, and setStationList can swap it.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;

import java.util.List;

public class AdapterGridStations extends ArrayAdapter<Station> {

    /**
     * These are the values getItemViewType can return; getCustomView sends
     * AddStationByAddressViewType rows to the add-by-address layout.
     */
    public static final int FavoriteStationViewType = 1;
    public static final int AddStationByAddressViewType = 2;

    /**
     * Both are reassigned on every bind of a favorite tile. The click listener reads the editor
     * field at click time, so it uses whichever editor the latest bind created.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    private Context context;
    private List<Station> listStations;
    LayoutInflater layoutInflater;

    public AdapterGridStations(Context context, List<Station> list) {
        super(context, R.layout.grid_item_station,list);
        this.context =context;
        this.listStations = list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Appends a placeholder station, with the invalid-value marker as its id and an empty name, to
     * the given list itself and returns that same list.
     */
    private List<Station> addSearchItem(List<Station> list){
        list.add(new Station(ConstAppollution.InvalidValue.intValue(),""));
        return  list;
    }

    @Override
    public int getCount() {
        if (listStations != null)
            return listStations.size();
        return 0;
    }

    @Override
    public Station getItem(int position) {
        if (listStations != null)
        return listStations.get(position);
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    @Override
    public void notifyDataSetChanged() {
        // An empty error-level log entry is written before and after the refresh.
        LogUtil.e("");

        super.notifyDataSetChanged();
        LogUtil.e("");

    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == AddStationByAddressViewType) {
            return buildAddFavStatByAddressItemView(position, convertView, parent);
        }
        return buildFavStatItemView(position, convertView, parent);
    }


    private View buildFavStatItemView(final int position, View convertView, ViewGroup parent) {
        FavStationViewHolder holder;
        // The six child views are looked up only for a newly inflated tile and kept in its tag;
        // recycled tiles reuse them.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_item_station, parent, false);
            holder = new FavStationViewHolder();
            holder.id = (TextView) convertView.findViewById(R.id.tvGrStatId);
            holder.name = (TextView) convertView.findViewById(R.id.tvGrStName);
            holder.ind=  (TextView) convertView.findViewById(R.id.tvGrInd);
            holder.img=  (ImageView) convertView.findViewById(R.id.imgGrIndImg);
            holder.tvGrDefaultStatFav=  (TextView) convertView.findViewById(R.id.tvGrDefaultStatFav);
            holder.delBt=  (ImageButton) convertView.findViewById(R.id.imgBtDel);
            convertView.setTag(holder);

        } else {
            holder = (FavStationViewHolder) convertView.getTag();
        }
        Station station = getItem(position);
        holder.id.setText(station.getStationId().toString());
        holder.name.setText(station.getName());
        // The switch is on a string literal that matches the first case label, so that case group
        // runs and the default group is not reached here.
        switch ("Bangkok") {
            case "Bangkok":
            case "IsraelFloods":
            case "IsraelMeteo": {
                    // The reading comes from the station's monitor for pollutant id 37. The check
                    // below handles both a null monitor and one that isMonitorGoodToShow rejects;
                    // the config flag decides whether invalid monitors still count as showable.
                    Monitor latestActivePollutantMonitor = station.getMonitorByPollutantId(37);

                    if (latestActivePollutantMonitor==null || !latestActivePollutantMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                            // With no usable reading, the tile shows dashes and the smiley chosen
                            // for a null value.
                            holder.ind.setText("---");
                        holder.img.setImageResource(Pickers.smileBigByValue(null));
                    }
                    else {
                            // The text is the latest value, formatted as an int or a float
                            // according to the monitor.
                            holder.ind.setText(latestActivePollutantMonitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(latestActivePollutantMonitor));
                            // TODO: get color from Monitor
                        holder.img.setImageResource(Pickers.smileBigByValue(null));
                    }
                }
                break;
            default: {


                    // The tile shows dashes when the station has no latest index, or when its
                    // worst index value equals the invalid-value marker.
                    if (station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex().getIndexValue().equals(ConstAppollution.InvalidValue)) {
                        holder.ind.setText("---");

                        holder.img.setImageResource(Pickers.smileBigByValue(null));
                    } else {
                        holder.ind.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Bangkok").toString());
                        // Otherwise the smiley is drawn from the worst index and set on the image
                        // as a bitmap.
                        SmileGradientDrawable smilyDrawable = new SmileGradientDrawable(context, station.getIndexLatest().getWorstIndex());
                        holder.img.setImageBitmap(smilyDrawable.toBitmap());
                    }
           }
        }
        // The file is opened in private mode, so only this app can read it.
        prefs = context.getSharedPreferences("Vaymaks",
                Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Saves the station id, which the widgets read as the default station. The context must
        // implement OnDefaultStationChangedListener, or the cast throws ClassCastException on click.
        holder.tvGrDefaultStatFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The station is the tile's item at bind time, captured by the anonymous listener.
                // commit writes synchronously, so the listener is called only after the id is
                // stored.
                editor.putInt("DefaultStation",station.getStationId());
                editor.commit();
                ((OnDefaultStationChangedListener) context).OnDefaultStationChanged();
            }
        });

        // The label is cleared and the delete button hidden. INVISIBLE still reserves the button's
        // space in the tile.
        holder.tvGrDefaultStatFav.setText("");
        holder.delBt.setVisibility(View.INVISIBLE);

        return convertView;
    }


    /**
     * Builds the add-by-address tile: the station id, a fixed two-line label and sample address
     * text in an EditText.
     */
    private View buildAddFavStatByAddressItemView(final int position, View convertView, ViewGroup parent) {
        AddFavByLocationNameViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_item_add_fav_by_address, parent, false);
            holder = new AddFavByLocationNameViewHolder();
            holder.id = (TextView) convertView.findViewById(R.id.tvGrStatId);
            holder.name = (TextView) convertView.findViewById(R.id.tvGrStName);
            holder.ind=  (EditText) convertView.findViewById(R.id.tvGrInd);
            holder.tvGrDefaultStatFav=  (TextView) convertView.findViewById(R.id.tvGrDefaultStatFav);
            convertView.setTag(holder);
        } else {
            holder = (AddFavByLocationNameViewHolder) convertView.getTag();
        }
        Station station = getItem(position);
        holder.id.setText(station.getStationId().toString());
        holder.name.setText("AddBy\nAddress");
        holder.tvGrDefaultStatFav.setText("");
        holder.ind.setText("sample town , main 12");

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Reports a single view type to the grid, so recycled tiles are not sorted by layout.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return FavoriteStationViewType, so every tile is built by
        // buildFavStatItemView.
        Station item = getItem(position);
        if (item.getStationId().equals(ConstAppollution.InvalidValue.intValue())){
            return FavoriteStationViewType;
        } else {
            return FavoriteStationViewType;
        }
    }

    private static class FavStationViewHolder {
        TextView id;
        TextView name;
        TextView ind;
        ImageView img;
        TextView tvGrDefaultStatFav;
        ImageButton delBt;
    }

    private static class AddFavByLocationNameViewHolder {
        TextView id;
        TextView name;
        EditText ind;
        TextView tvGrDefaultStatFav;
    }

    /**
     * The context passed to the constructor implements this; it is called after a new default
     * station id has been saved.
     */
    public interface OnDefaultStationChangedListener {
       public  void OnDefaultStationChanged();
    }

    public List<Station> getStationList() {
        return listStations;
    }
    public void setStationList(List<Station> list) {
        // Swaps the list that getCount and getItem read. Nothing here triggers a redraw, and the
        // superclass keeps its original list.
        this.listStations=list;
    }


}
