package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Adapter grid monitors.
 */
public class AdapterGridMonitors extends ArrayAdapter<Monitor> {
    private LayoutInflater layoutInflater;
    private List<Monitor> monitorsList;
    private Station station;
    private List<Integer> hiddenPositions = new ArrayList<>();//keep the positions to be deleted from View list

    /**
     * Instantiates a new Adapter grid monitors.
     *
     * @param context      the context
     * @param textViewResourceId the text view resource id
     */
    public AdapterGridMonitors(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * Instantiates a new Adapter grid monitors.
     *
     * @param context the context
     * @param station the site
     */
    public AdapterGridMonitors(Context context, Station station) {
        super(context, R.layout.gv_item_monitor, station.getMonitors());
        this.station = station;
        monitorsList = station.getMonitors();
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        buildHiddenPositionsList();
    }

    /**
     * Instantiates a new Adapter grid monitors.
     *
     * @param context      the context
     * @param monitorsList list of monitors
     */
    public AdapterGridMonitors(Context context, List<Monitor> monitorsList) {
        super(context, R.layout.gv_item_monitor, monitorsList);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.monitorsList = monitorsList;
        // the paired and redirected monitors are looked up in the list itself
        station = new Station();
        station.setMonitors(monitorsList);
        buildHiddenPositionsList();
    }

    public void buildHiddenPositionsList(){
        hiddenPositions.clear();
        for(int i =0 ; i < monitorsList.size();i++){
            Monitor monitor = monitorsList.get(i);
            // Null entries are not hidden, so they are still counted and later reach
            // getCustomView, which returns a Space for them. This check passes 20 as an extra
            // argument that the check in getCustomView does not pass, so a monitor kept here can
            // still be rendered as a Space.
            if(monitor != null && !monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors(),20)) {
                hiddenPositions.add(i);
            }
        }
    }

    public void removeUnusedMonitors(){
        for(int i =0 ; i < monitorsList.size();i++){
            Monitor monitor = monitorsList.get(i);
            // A null entry is removed as well; the hidden indexes are rebuilt for the shorter list.
            if(!Monitor.isMonitorToShow(monitor, AppConfig.Companion.isShowNotValidMonitors())) {
                monitorsList.remove(i);
                //the next monitor moved into this index
                i--;
            }
        }
        buildHiddenPositionsList();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        // The visible count leaves out the hidden indexes, so it is correct only while
        // hiddenPositions was built from the current monitorsList. Call buildHiddenPositionsList
        // again after the list changes, or the count and getItem will not match.
        return monitorsList.size() - hiddenPositions.size();
    }

    @Override
    public Monitor getItem(int position) {
        for(Integer hpos : hiddenPositions){
            // Converts a visible position into an index of the full list by stepping past every
            // hidden index at or below it. This only holds while hiddenPositions stays in
            // ascending order, which buildHiddenPositionsList gives by scanning upward. Example:
            // with hidden indexes 1 and 3, visible position 2 becomes 3 at the first entry and
            // then 4 at the second.
            if(hpos <= position){
                position++;
            }
        }
        return monitorsList.get(position);
    }

    @Override
    public int getPosition(Monitor item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Gets custom view.
     *
     * @param position    the position
     * @param convertView the convert view
     * @param parent      the parent
     * @return the custom view
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row;
        MonitorViewHolder holder;
        // A Space returned earlier for a monitor that is not shown has no holder tag, so it can
        // never be reused as a row and a new row is inflated.
        if (convertView == null || convertView instanceof Space) {
            row = layoutInflater.inflate(R.layout.gv_item_monitor, parent, false);
            holder = new MonitorViewHolder();

            holder.tvMonitorName = (TextView) row.findViewById(R.id.tvMonitorName);
            holder.tvMonitorValue = (TextView) row.findViewById(R.id.tvMonitorValue);
            holder.tvMonitorPollutantId = (TextView) row.findViewById(R.id.tvMonitorPollutantId);
            holder.btPollutantInfo = (Button) row.findViewById(R.id.btPolutInf);

            row.setTag(holder);
        } else {
            row = convertView;
            holder = (MonitorViewHolder) row.getTag();

        }
        Monitor tempMonitor = getItem(position);
        if (tempMonitor != null && tempMonitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors()))
        {
            holder.tvMonitorName.setText(tempMonitor.getName());
            holder.tvMonitorPollutantId.setText("" + tempMonitor.getPollutantId());

            // Pollutant 19 is paired with the station's pollutant 20 monitor. The name drops every
            // word it shares with that monitor's name, and the value is drawn as an arrow pointing
            // along the pollutant 20 value.
            if (19 == tempMonitor.getPollutantId()) {

                String monitorName = "";
                //look for other monitors
                Monitor wd_Monitor = station.getMonitorByPollutantId(20);
                if (wd_Monitor != null && wd_Monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {

                    monitorName = wd_Monitor.getName();
                    String wsName = tempMonitor.getName();
                    String[] wsParts = wsName.split(" ");
                    for (String part : wsParts) {
                        monitorName = monitorName.replace(part, "");
                    }
                    monitorName = " + " + monitorName;
                }
                holder.tvMonitorName.setText(tempMonitor.getName() + monitorName);
                //no usable value from the paired monitor: show the plain value view
                if (getWindDirection(wd_Monitor) == 400L) {
                    //sequence view
                    row = buildValueUnitNameRegularMonitorGridItem(row, holder, tempMonitor);
                } else {
                    //arrow view
                    row = buildValueNameBackroundMonitorGridItem(row, holder, tempMonitor);
                }
            } else {
                //sequence view
                row = buildValueUnitNameRegularMonitorGridItem(row, holder, tempMonitor);
            }

            String resString = "whatIs_" + tempMonitor.getPollutantId();
            // Rows are reused, so the button is shown again before it is hidden for a pollutant
            // without help text.
            holder.btPollutantInfo.setVisibility(View.VISIBLE);
            if(getStringResourceByName(resString) == null) {
                holder.btPollutantInfo.setVisibility(View.INVISIBLE);
            }

            holder.btPollutantInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    //create the custom view
                    View dialogLayout = layoutInflater.inflate(R.layout.dialog_about_pollutant, null);
                    builder.setView(dialogLayout);
                    TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tvDTitle);
                    tvTitle.setText(tempMonitor.getAlias() + " - " + tempMonitor.getName());
                    tvTitle.setTextColor(Color.WHITE);
                    tvTitle.setTextSize(18);
                    //dialog buttons
                    final ImageButton imgBtnClose = (ImageButton) dialogLayout.findViewById(R.id.imgBtnClose);
                    //dialog fields
                    TextView tvWhat = (TextView) dialogLayout.findViewById(R.id.tvDWhatIs_ask);
                    tvWhat.setText(getStringResourceByName("whatIs_" + tempMonitor.getPollutantId()));
                    TextView tvWhere = (TextView) dialogLayout.findViewById(R.id.tvDWhere_ask);

                    tvWhere.setText(getStringResourceByName("where_" + tempMonitor.getPollutantId()));
                    ImageView imgPollutant = (ImageView) dialogLayout.findViewById(R.id.imgPollutant);
                    // The drawable name comes from the string resource "tmuna_<id>". If that
                    // resource is missing, getStringResourceByName returns null and toString
                    // throws when the dialog opens.
                    imgPollutant.setImageResource(getContext().getResources().getIdentifier(
                            getStringResourceByName("tmuna_" + tempMonitor.getPollutantId()).toString(), "drawable",
                            getContext().getPackageName()));
                    TextView tvDamage = (TextView) dialogLayout.findViewById(R.id.tvDDamage_ask);
                    tvDamage.setText(getStringResourceByName("damage_" + tempMonitor.getPollutantId()));
                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    imgBtnClose.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
        } else {
            if(tempMonitor != null) {
                LogUtil.e("created Space view for [" + tempMonitor.getPollutantId() + "]" + tempMonitor.getName() + "!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }else{
                LogUtil.e("created Space view for notGoodMonitor!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
            // A monitor that is null or not fit to show takes up its grid slot as an empty Space,
            // not as a row.
            return  new Space(getContext());
        }
        return row;
    }

    /**
     * Build value unit name regular monitor grid item view.
     *
     * @param row
     * @param holder     the holder
     */
    private View buildValueUnitNameRegularMonitorGridItem(final View row, MonitorViewHolder holder, Monitor tempMonitor) {
        String background;
        String fontColor;

        // The drawable is cast to GradientDrawable and recoloured before it is set as the row
        // background; mutate gives each row its own colour.
        GradientDrawable gd = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_monitor_custom_color).mutate();
        //check if it is redirected monitor vaule, get it's color from the Normal pollutant
        if(tempMonitor.isRedirectMonitor()){
            //take the origin value of the pollutant
            background = Pickers.getColorHexByValAndPollId(station.getMonitorByPollutantId(tempMonitor.getPollutantId(),true).getMonitorLatestValue().getValue(),
                    tempMonitor.getMonitorLatestValue().isValid(), tempMonitor.getPollutantId());
        }else {
            background = Pickers.getColorHexByValAndPollId(tempMonitor.getMonitorLatestValue().getValue(),
                    tempMonitor.getMonitorLatestValue().isValid(), tempMonitor.getPollutantId());
        }

        gd.setColor(Color.parseColor(background));
        //set appropriate front color
        fontColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, background);
        int resolvedColor = Color.parseColor(fontColor);
        holder.tvMonitorValue.setTextColor(resolvedColor);
        holder.tvMonitorName.setTextColor(resolvedColor);
        //set units for the value
        String valString = tempMonitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(tempMonitor);
        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(valString, tempMonitor.getUnits(),
                fontColor, null));

        row.setBackground(gd);
        return row;
    }

    /**
     * Build value name backround monitor grid item view.
     *
     * @param row
     * @param holder     the holder
     */
    public View buildValueNameBackroundMonitorGridItem(final View row, MonitorViewHolder holder, Monitor tempMonitor) {
        Long averageWD = getWindDirection(station.getMonitorByPollutantId(20));
        // The arrow bitmap is 40 by 40, shows the rounded value as text, and is rotated by the
        // paired pollutant 20 (wind direction) value. Because the arrow already carries the
        // number, the plain text is cleared next.
        holder.tvMonitorValue.setBackground(
                new BitmapDrawable(getContext().getResources(), HelperMyViews.drawArrowText(getContext(), 40, 40, tempMonitor.getMonitorLatestValue().getValueRoundInt().toString(), getContext().getResources().getColor(R.color.white),
                        averageWD)));
        //remove the text
        holder.tvMonitorValue.setText("");

        GradientDrawable gd = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_monitor_custom_color).mutate();
        String background = Pickers.getColorHexByValAndPollId(tempMonitor.getMonitorLatestValue().getValue(), tempMonitor.getPollutantId());

        gd.setColor(Color.parseColor(background));


        row.setBackground(gd);
        //set appropriate front color
        String fontColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, background);
        int resolvedColor = Color.parseColor(fontColor);
        holder.tvMonitorName.setTextColor(resolvedColor);
        return row;
    }

    /**
     * Gets resource string by name.
     *
     * @param aString the a string
     * @return the resource string by name
     */
    private CharSequence getStringResourceByName(String aString) {
        String packageName = getContext().getPackageName();
        int resId = getContext().getResources().getIdentifier(aString, "string", packageName);
        // getIdentifier returns 0 when no resource has that name, so null here means the pollutant
        // has no such entry.
        if (resId == 0) {
            return null;
        } else {
            return getContext().getResources().getText(resId);
        }
    }

    /**
     * Is monitor to show boolean.
     *
     * @param monitor the monitor
     * @return the boolean
     */
    private boolean isMonitorToShow(Monitor monitor) {
        // This check hides pollutant id 0, pollutant 20, inactive monitors, invalid readings, and
        // readings of -9999.0.
        return (monitor.getPollutantId() != 0 &&
                monitor.getPollutantId() != 20 &&
                monitor.getMonitorLatestValue() != null &&
                monitor.isActive() &&
                monitor.getMonitorLatestValue().isValid() &&
                monitor.getMonitorLatestValue().getValue().doubleValue() != -9999.0);
    }

    /**
     * Gets wind direction.
     *
     * @param tempMonitor the temp monitor
     * @return the wind direction
     */
    private long getWindDirection(Monitor tempMonitor) {
        // isMonitorGoodToShow(false) is used here whatever the app setting is, so invalid readings
        // always count as no direction.
        return (tempMonitor != null && tempMonitor.isMonitorGoodToShow(false) ? tempMonitor.getMonitorLatestValue().getValueRoundInt().longValue() : 400L);
    }

    /**
     * Gets monitors list.
     *
     * @return the monitors list
     */
    public List<Monitor> getMonitorsList() {
        return monitorsList;
    }

    /**
     * Sets monitors list.
     *
     * @param monitorsList the monitors list
     */
    public void setMonitorsList(List<Monitor> monitorsList) {
        // getItem reads this list, and the hidden indexes are rebuilt for it.
        this.monitorsList = monitorsList;
        buildHiddenPositionsList();
    }

    /**
     * The type Monitor view holder.
     */
    private static class MonitorViewHolder {
        /**
         * The Tv monitor name.
         */
        TextView tvMonitorName;
        /**
         * The Tv monitor value.
         */
        TextView tvMonitorValue;
        /**
         * The Tv monitor pollutant id.
         */
        TextView tvMonitorPollutantId;
        /**
         * The Bt pollutant info.
         */
        Button btPollutantInfo;

    }

}
