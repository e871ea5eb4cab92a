/*
 * Adapts a list of pollutant monitors to list and drop-down rows, and hides monitors that fail
 * isMonitorGoodToShow under the AppConfig setting. buildHiddenPositionsList computes the hidden
 * indices once per list, and getCount and getItem use them to turn visible positions into list
 * indices. Because of that, the list and the index list must change together through
 * setMonitorList. getView and getDropDownView both go through getCustomView, which reuses rows
 * through a view holder, fills in the texts and colours the row from the monitor's latest value.
 * Each row has an info button that opens a dialog whose texts and image come from string resources
 * named after the pollutant id.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.List;

public class AdapterMonitor extends ArrayAdapter<Monitor> {

    /**
     * Used for looking up strings and drawables by name and for getting the inflater service.
     */
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Holds the full list, hidden monitors included; the indices in hiddenPositions refer to this
     * list.
     */
    private List<Monitor> listMonitors;

    /**
     * Holds the indices of monitors that fail the display check. They are in ascending order
     * because they are added while scanning upward, and getItem depends on that order.
     */
    private List<Integer> hiddenPositions = new ArrayList<>();

    /**
     * The station, or one holding the given list. The redirect-monitor branches in the row builders
     * read it.
     */
    private Station station;

    /**
     * Hands the station's monitor list both to ArrayAdapter and to listMonitors, so both refer to
     * the list that getMonitors returned.
     */
    private AdapterMonitor(Context context, Station station) {
        super(context, R.layout.list_madad, station.getMonitors());

        this.context = context;
        this.station = station;
        this.listMonitors = station.getMonitors();
        buildHiddenPositionsList();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AdapterMonitor(Context context, List<Monitor> monitors) {
        super(context, R.layout.list_madad, monitors);

        this.context = context;
        this.listMonitors = monitors;
        // redirect monitors are looked up in the list itself
        this.station = new Station();
        this.station.setMonitors(monitors);

        buildHiddenPositionsList();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds from scratch, and clearing first keeps out indices from an earlier list. The config
     * flag is read here, so the result reflects the setting at build time. Example: with five
     * monitors where indices 1 and 3 fail, the result is [1, 3].
     */
    private void buildHiddenPositionsList() {
        hiddenPositions.clear();
        for (int i = 0; i < listMonitors.size(); i++) {
            if (!listMonitors.get(i).isMonitorGoodToShow(Boolean.valueOf(AppConfig.Companion.isShowNotValidMonitors())))
                hiddenPositions.add(i);
        }
    }

    @Override
    public int getCount() {
        // The visible count is the total minus the hidden count; five monitors with hidden [1, 3]
        // report 3.
        if (listMonitors != null)
            return listMonitors.size() - hiddenPositions.size();
        else return 0;
    }

    @Override
    public Monitor getItem(int position) {
        // Skip over hidden monitors to map the visible position to the list index
        for (Integer hiddenPosition : hiddenPositions) {
            // Each hidden index at or below the running position bumps it by one. The comparison
            // uses the already-bumped value, which is why ascending order matters. With hidden [1,
            // 3], visible 2 becomes 3 after index 1 and 4 after index 3, so list index 4 is
            // returned, which is the third visible monitor.
            if (hiddenPosition <= position) {
                position++;
            }
        }
        return listMonitors.get(position);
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
     * Inflates list_monitor only when no recycled row is given, and stores the child lookups in a
     * holder set as the row tag so reused rows skip findViewById.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MonitorViewHolder holder;
        if (row == null) {
            row = layoutInflater.inflate(R.layout.list_monitor, parent, false);
            holder = new MonitorViewHolder();
            holder.tvMonitorName = row.findViewById(R.id.tvMonName);
            holder.tvMonitorValue = row.findViewById(R.id.tvLvVal);
            holder.tvMonFrndName = row.findViewById(R.id.tvMonFrndName);
            holder.tvMonitorPollutantId = row.findViewById(R.id.tvPollId);
            holder.btPollutantInfo = row.findViewById(R.id.btPolutInf);
            row.setTag(holder);

        } else {
            holder = (MonitorViewHolder) row.getTag();
        }

        // The position here is the visible position, which getItem translates into a list index.
        final Monitor monitor = getItem(position);

        // Re-runs the same display check with the current config flag. A monitor can reach the
        // else branch if the flag changed after the hidden list was built.
        if (monitor != null && monitor.isMonitorGoodToShow(Boolean.valueOf(AppConfig.Companion.isShowNotValidMonitors()))) {
            holder.tvMonitorName.setText(monitor.getName());
            holder.tvMonFrndName.setText(monitor.getAlias());
            holder.tvMonitorPollutantId.setText(monitor.getPollutantId().toString());


            // The button is reset to visible on each bind because a recycled row may still be
            // INVISIBLE from an earlier monitor.
            holder.btPollutantInfo.setVisibility(View.VISIBLE);
            row = buildMonitorRowItemSimpleColored(row,holder,monitor);

            // Hides the button when getStringResourceByName returns null for the "whatIs_" name.
            // For example, pollutant 7 needs a string resource named whatIs_7 for the button to
            // stay visible.
            if (getStringResourceByName("whatIs_" + monitor.getPollutantId()) == null)
                holder.btPollutantInfo.setVisibility(View.INVISIBLE);


            // A new listener is set on every bind, so a recycled button always refers to this
            // row's monitor, captured through the final variable.
            holder.btPollutantInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

                    // Inflated with a null parent because the dialog provides its own container.
                    View dialogView = layoutInflater.inflate(R.layout.dialog_about_pollutant, null);

                    dialogBuilder.setView(dialogView);

                    TextView tvDTitle = dialogView.findViewById(R.id.tvDTitle);
                    tvDTitle.setText(monitor.getAlias() + " - " + monitor.getName());
                    tvDTitle.setTextColor(Color.WHITE);
                    tvDTitle.setTextSize(18);
                    ImageButton btDClose = dialogView.findViewById(R.id.imgBtnClose);

                    TextView tvDWhatIs = dialogView.findViewById(R.id.tvDWhatIs_ask);
                    // Each dialog text is looked up by a prefix plus the pollutant id. A missing
                    // resource gives null, and setText then shows empty text.
                    CharSequence whatIs = getStringResourceByName("whatIs_" + monitor.getPollutantId());
                    tvDWhatIs.setText(whatIs);

                    TextView tvDWhere = dialogView.findViewById(R.id.tvDWhere_ask);
                    CharSequence whereAsk = getStringResourceByName("where_" + monitor.getPollutantId());
                    tvDWhere.setText(whereAsk);

                    ImageView imgPollutant = dialogView.findViewById(R.id.imgPollutant);
                    // The "tmuna_" string holds a drawable name, which getIdentifier resolves to a
                    // drawable id in this package.
                    String imgPollutantId = getStringResourceByName("tmuna_" + monitor.getPollutantId()).toString();
                    imgPollutant.setImageResource(context.getResources().getIdentifier(imgPollutantId, "drawable", context.getPackageName()));

                    TextView tvDDamage = dialogView.findViewById(R.id.tvDDamage_ask);
                    CharSequence damageAsk = getStringResourceByName("damage_" + monitor.getPollutantId());
                    tvDDamage.setText(damageAsk);


                    final AlertDialog dialog = dialogBuilder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // The close listener is attached after show; because the dialog reference is
                    // final, the inner listener can dismiss it.
                    btDClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            });
        }
        else {
            // In this fallback row the units are appended to the name since no value is shown, and
            // the colour comes from Pickers called with a null value.
            holder.tvMonitorName.setText(monitor.getName() + " " + monitor.getUnits());
            holder.tvMonFrndName.setText(monitor.getAlias());
            holder.tvMonitorPollutantId.setText(monitor.getPollutantId().toString());

            holder.tvMonitorValue.setText("---");
            String colorHex = Pickers.getColorHexByValAndPollId(null,monitor.getPollutantId());

            row.setBackgroundColor(Color.parseColor(colorHex));
            // HelperMyViews chooses the text colour from the background hex, and that colour is
            // applied to the value, name and alias views.
            int monitorTextsColor = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex));
            holder.tvMonitorValue.setTextColor(monitorTextsColor);
            holder.tvMonitorName.setTextColor(monitorTextsColor);
            holder.tvMonFrndName.setTextColor(monitorTextsColor);
        }
        return row;
    }

    /**
     * True only for an active monitor whose latest value exists, is valid and is not exactly
     * -9999.0. The null check comes first, so the later calls on the value never see null.
     */
    private boolean isMonitorToShow(Monitor monitor) {
         return (monitor.isActive() && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid() && monitor.getMonitorLatestValue().getValue() != -9999.0);
    }

    /**
     * Colours a mutated copy of the custom shape drawable rather than setting a plain row colour,
     * and formats the value with its units through designValUnits.
     */
    private View buildMonitorRowItemRegular(View row, MonitorViewHolder holder, Monitor monitor ){
        String monitorColorHex;
        GradientDrawable backgroundLvItem;

        int monitorTextsColor;
        // Uses the shape drawable from resources as the row background, tinted with the level
        // colour; mutate gives each row its own colour.
        backgroundLvItem = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_monitor_custom_color).mutate();

        // A redirect monitor takes its colour from the monitor that
        // station.getMonitorByPollutantId returns for the same pollutant id with the true flag.
        // The displayed value still comes from this monitor.
        if (monitor.isRedirectMonitor()) {
            Monitor redirectToMonitor = station.getMonitorByPollutantId(monitor.getPollutantId(), true);
            monitorColorHex = Pickers.getColorHexByValAndPollId(redirectToMonitor.getMonitorLatestValue().getValue(),
                    monitor.getPollutantId());

        } else {
            monitorColorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(),
                    monitor.getPollutantId());
        }
        backgroundLvItem.setColor(Color.parseColor(monitorColorHex));
        String colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, monitorColorHex);

        monitorTextsColor = Color.parseColor(colorHex);
        holder.tvMonitorValue.setTextColor(monitorTextsColor);
        holder.tvMonitorName.setTextColor(monitorTextsColor);
        holder.tvMonFrndName.setTextColor(monitorTextsColor);


        String displayValue = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor);

        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(displayValue, monitor.getUnits(),
                colorHex, null ));
        row.setBackground(backgroundLvItem);

        return row;
    }

    /**
     * This is the variant getCustomView uses. It paints the row background with the level colour,
     * passes the value's validity to Pickers and formats the value with a 0.8f argument.
     */
    private View buildMonitorRowItemSimpleColored(View row, MonitorViewHolder holder, Monitor monitor ) {

        String monitorColorHex;
        int monitorTextsColor;

        if (monitor.isRedirectMonitor()) {
            Monitor redirectToMonitor = station.getMonitorByPollutantId(monitor.getPollutantId(), true);
            // In the redirect case the colour follows the target's value, but the validity flag
            // still comes from this monitor's own latest value.
            monitorColorHex = Pickers.getColorHexByValAndPollId(redirectToMonitor.getMonitorLatestValue().getValue(), monitor.getMonitorLatestValue().isValid(),
                    monitor.getPollutantId());
        } else {
            monitorColorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(),monitor.getMonitorLatestValue().isValid(),
                    monitor.getPollutantId());
        }

        row.setBackgroundColor(Color.parseColor(monitorColorHex));
        String colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, monitorColorHex);

        monitorTextsColor = Color.parseColor(colorHex);
        holder.tvMonitorValue.setTextColor(monitorTextsColor);
        holder.tvMonitorName.setTextColor(monitorTextsColor);
        holder.tvMonFrndName.setTextColor(monitorTextsColor);

        String displayValue = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor);
        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(displayValue, monitor.getUnits(),
                colorHex, 0.8f));

        return row;
    }


    /**
     * Colours only the value text with the level colour, and leaves the row background and the
     * name colours as they were.
     */
    private View buildMonitorRowItemSimpleValueColored(View row, MonitorViewHolder holder, Monitor monitor) {

        String monitorColorHex;
        String colorHex;
        int monitorTextsColor;

        switch (monitor.getPollutantId()) {
            case 61:
            case 62:
            case 67:
            case 68:
            case 69:
                monitorColorHex = Pickers.getColorHexByValAndPollId(station.getMonitorByPollutantId(65).getMonitorLatestValue().getValue(),
                        monitor.getPollutantId());
                break;
            default:
                monitorColorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(),
                        monitor.getPollutantId());
                break;
        }

        if (monitor.isRedirectMonitor()) {
            Monitor redirectToMonitor = station.getMonitorByPollutantId(monitor.getPollutantId(), true);
            monitorColorHex = Pickers.getColorHexByValAndPollId(redirectToMonitor.getMonitorLatestValue().getValue(), monitor.getPollutantId());

        } else {
            monitorColorHex = Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(),
                    monitor.getPollutantId());
        }

        // The colour derived from the level colour is passed to designValUnits, while the value
        // text itself takes the level colour.
        colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, monitorColorHex);

        monitorTextsColor = Color.parseColor(colorHex);
        holder.tvMonitorValue.setTextColor(Color.parseColor(monitorColorHex));

        String displayValue = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor);

        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(displayValue, monitor.getUnits(),
                colorHex, null));

        return row;
    }

    /**
     * Uses a fixed neutral colour in place of a level colour, so the text colours do not depend on
     * the value.
     */
    private View buildMonitorRowItemSimple(View row, MonitorViewHolder holder, Monitor monitor) {

        String colorHex;
        int monitorTextsColor;
        String neutralColor;

        neutralColor = "#58D1FF";

        colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, neutralColor);

        monitorTextsColor = Color.parseColor(colorHex);
        holder.tvMonitorValue.setTextColor(monitorTextsColor);
        holder.tvMonitorName.setTextColor(monitorTextsColor);
        holder.tvMonFrndName.setTextColor(monitorTextsColor);

        String displayValue = monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor);

        holder.tvMonitorValue.setText(HelperMyViews.designValUnits(displayValue, monitor.getUnits(),
                colorHex, null));

        return row;
    }


    /**
     * Caches a row's child views; getCustomView stores it as the row tag.
     */
    private static class MonitorViewHolder {
        TextView tvMonitorName;
        TextView tvMonitorValue;
        TextView tvMonitorPollutantId;
        TextView tvMonFrndName;
        Button btPollutantInfo;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and this method turns
     * that into null. getCustomView treats null as no info text for that pollutant.
     */
    private CharSequence getStringResourceByName(String aString) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return null;
        } else {
            return context.getResources().getText(resId);
        }
    }

    /**
     * Returns the full list, hidden monitors included.
     */
    public List<Monitor> getMonitorList(){
        return listMonitors;
    }

    /**
     * Rebuilds the hidden indices so getCount and getItem match the new list. The ArrayAdapter
     * storage and the station used for redirect lookups keep the list given at construction.
     */
    public void setMonitorList(List<Monitor> monitorList){
        this.listMonitors = monitorList;
        buildHiddenPositionsList();
    }


    /**
     * Callback for a clicked monitor row, carrying a monitor id and a station in-app id.
     */
    public interface OnMonitorItemClickListener {
        void onMonitorItemClick(Integer monitorId, Integer stationInAppId);
    }
}
