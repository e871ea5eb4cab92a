/*
 * Shows one station's dashboard: an air-quality gauge and range bar, the latest weather readings,
 * two monitor lists and a tappable monitor grid. The station id comes in through newInstance.
 * onCreateView binds the views. onActivityCreated first draws any station the retained fragment
 * still holds, then fetches the station again, and its latest index, latest data and daily data.
 * Each reply redraws its part on the UI thread. sortMadads must run before buildMeteorologyViews,
 * because it fills listMet and sets temp and tempMon, which that method reads.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.RangeGraph;
import daltara.max.appollution.views.MyViews.SpeedometerGauge;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentAboutTahanaMeteo extends StationDashboardBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Source tag checked with contains() in buildIndexViews and convertToNolSto to choose the
     * colour-range layout and the minimum bound; getIndexValue(DATA_SOURCE) also receives it.
     */
    private static final String DATA_SOURCE = "Bangkok";

    SpeedometerGauge speedometer;
    GridView gvMonitors;
    ListView lvMet, lvMez ;
    RangeGraph rangeGraph;
    AdapterMonitor adapterMez, adapterMet;
    AdapterGridMonitors adapterGridMonitors;
    /**
     * Both lists are created once and only cleared and refilled by sortMadads, so the adapters
     * built in onActivityCreated keep pointing at the same list objects.
     */
    List<Monitor> listMez = new ArrayList<>();
    List<Monitor> listMet = new ArrayList<>();
    TextView tvIndex, tvIndText;
    LinearLayout linearLayoutTemp, linearLayoutWind, linearLayoutRain_Srad;
    TextView tvTemp, tvTempTitle, tvWind, tvWindTitle;
    TextView tvRainTitle, tvRain;
    Button btIndImg;
    /**
     * -9999 is the "no valid reading" sentinel used across this class; buildMeteorologyViews shows
     * "---" while temp holds it.
     */
    Long temp = -9999L;
    /**
     * Position of the id-15 monitor in station.getMonitors() after sortMadads reorders it;
     * buildMeteorologyViews reads that monitor's units through it.
     */
    int tempMon;
    TextView tvAirQualityTitle;


    /**
     * The station id travels in the fragment's arguments bundle, so it survives when the system
     * re-creates the fragment.
     */
    public static FragmentAboutTahanaMeteo newInstance(int stId) {
        FragmentAboutTahanaMeteo myFragment = new FragmentAboutTahanaMeteo();
        Bundle args = new Bundle();
        args.putInt("stId_ARG",stId);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_tahana_meteo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(),container,false);
        speedometer = (SpeedometerGauge) view.findViewById(R.id.speedometer);
        rangeGraph = (RangeGraph) view.findViewById(R.id.rangeGraph);
        Button btAbout = (Button) view.findViewById(R.id.btAboutTahanaReports);
        btAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        lvMet = (ListView) view.findViewById(R.id.lvMet);
        lvMez = (ListView) view.findViewById(R.id.lvMez);
        gvMonitors = (GridView) view.findViewById(R.id.gvMonitors);
        linearLayoutTemp = (LinearLayout) view.findViewById(R.id.linearLayoutTemp);
        tvTemp = (TextView) view.findViewById(R.id.tvTemp);
        tvTempTitle = (TextView) view.findViewById(R.id.tvTempTitle);
        tvWind = (TextView) view.findViewById(R.id.tvWind);
        tvWindTitle = (TextView) view.findViewById(R.id.tvWindTitle);
        linearLayoutRain_Srad = (LinearLayout) view.findViewById(R.id.linearLayoutRain_Srad);
        tvRain = (TextView) view.findViewById(R.id.tvRain);
        tvRainTitle = (TextView) view.findViewById(R.id.tvRainTitle);
        tvIndex = (TextView) view.findViewById(R.id.tvIndex);
        tvIndText = (TextView) view.findViewById(R.id.tvIndText);
        btIndImg = (Button) view.findViewById(R.id.btIndImg);
        tvAirQualityTitle = (TextView) view.findViewById(R.id.tvAirQualityTitle);
        // tvTahName, tvStationOwner, tvStationRegion, tvDateTime and btTahInfo are not declared
        // here and are bound the same way as this class's own views.
        tvTahName = (TextView) view.findViewById(R.id.tvTahanaName);
        tvStationOwner = (TextView) view.findViewById(R.id.tvStationOwner);
        tvStationRegion=  (TextView) view.findViewById(R.id.tvStationRegion);
        tvDateTime= (TextView) view.findViewById(R.id.tvDateTime);
        btTahInfo = (Button) view.findViewById(R.id.btNameTahInf);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps fields such as station across configuration changes, so the
        // station != null branch below can redraw at once from the station already loaded.
        setHasOptionsMenu(true);
        setRetainInstance(true);
        if (station !=null) {
            LogUtil.e("station= " + station );
            sortMadads(station);
            buildIndexViews(station);
            buildDateTimeViews(station);
            buildMeteorologyViews(station);
            adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
            gvMonitors.setAdapter(adapterGridMonitors);
            gvMonitors.setOnItemClickListener(this);
        }
        // The fetch runs even when a station is already present, so cached values are shown first
        // and then replaced by the fresh ones.
        Station.getStation(stId, new Station.StationReceivedListener() {
            @Override
            public void onStationReceivedListener(final Station stationResponse) {
                // The reply may arrive after the fragment is detached; a null activity would crash
                // the getResources and runOnUiThread calls below.
                if (getActivity() == null || stationResponse == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTahName.setText(stationResponse.getName());
                    }
                });
                // From here the station field and stationResponse are the same object, so the
                // later callbacks that pass station work on the freshly fetched data.
                station = stationResponse;

                btTahInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder sb = new StringBuilder();
                        // The dialog text is built on each click, so it shows whatever the station
                        // object holds at that moment.
                        sb.append(getActivity().getResources().getString(R.string.station_owner)+stationResponse.getOwner()).append("\n");
                        sb.append(getActivity().getResources().getString(R.string.timebase)+station.getTimeBase().toString()).append("\n");
                        sb.append(getActivity().getResources().getString(R.string.Latitude)+stationResponse.getLocation().getLatitude()).append("\n");
                        sb.append(getActivity().getResources().getString(R.string.Longitude)+stationResponse.getLocation().getLongitude()).append("\n");

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(stationResponse.getName());
                        builder.setMessage(sb);
                        builder.setPositiveButton(R.string.continuee, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
                // The three requests below are independent and may finish in any order; each one
                // redraws only the views that depend on its data.
                stationResponse.index.getLatest(new Index.IndexLatestReceivedListener() {
                    @Override
                    public void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry) {
                        if (getActivity() == null || indexDateEntry == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildIndexViews(stationResponse);
                            }
                        });
                    }
                });
                // The monitors argument is not read; the views read the latest values from
                // stationResponse itself, so the request must have updated that object before
                // calling back.
                stationResponse.data.getLatest(new Data.DataLatestReceivedListener() {
                    @Override
                    public void onDataLatestReceivedListener(List<Monitor> monitors) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildDateTimeViews(stationResponse);
                                sortMadads(stationResponse);
                                buildMeteorologyViews(stationResponse);
                                // Re-sorting and rebuilding the grid adapter gives the grid the
                                // monitors just refreshed; invalidateOptionsMenu then asks the
                                // activity to prepare the options menu again.
                                sortMadads(station);
                                adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
                                gvMonitors.setAdapter(adapterGridMonitors);
                                gvMonitors.setOnItemClickListener(FragmentAboutTahanaMeteo.this);
                                getActivity().invalidateOptionsMenu();
                            }
                        });
                    }
                });
                stationResponse.data.getDaily(Calendar.getInstance().getTime(), new Data.DataDailyReceivedListener() {
                    @Override
                    public void onDataDailyReceivedListener(List<Monitor> monitors) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The daily reply rebuilds the grid the same way as the
                                // latest-data reply, and then hands the station to
                                // buildChartsViews.
                                sortMadads(station);
                                adapterGridMonitors = new AdapterGridMonitors(getActivity(), station);
                                gvMonitors.setAdapter(adapterGridMonitors);
                                gvMonitors.setOnItemClickListener(FragmentAboutTahanaMeteo.this);
                                buildChartsViews(stationResponse);
                            }
                        });
                    }
                });

            }

        });
        // These adapters are set up on every call, whether or not a station is loaded yet; they
        // share listMez and listMet with sortMadads.
        adapterMez = new AdapterMonitor(getActivity(), listMez);
        adapterMez.setNotifyOnChange(true);
        adapterMet = new AdapterMonitor(getActivity(), listMet);
        adapterMet.setNotifyOnChange(true);
        adapterMez.setMonitorList(listMez);
        lvMez.setAdapter(adapterMez);
        adapterMet.setMonitorList(listMet);
        lvMet.setAdapter(adapterMet);

     }

    /**
     * Sets up the gauge scale and colour bands, then shows the station's worst latest index, or
     * "---" with the gauge and icons hidden when there is none.
     */
    public void buildIndexViews(Station station){
        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                // Tick labels show the gauge position rounded to a whole number, for example 39.6
                // shows as "40".
                return String.valueOf((int) Math.round(progress));
            }
        });
        // configure value range and ticks
        speedometer.setMaxSpeed(100);
        speedometer.setMajorTickStep(20);
        // The ranges_IND array gives the band bounds and colors_IND gives one colour per band. The
        // UKAir layout reads colours from the end of the array, using the reverse counter.
        int[] rangesColorsArr = getResources().getIntArray(R.array.ranges_IND);
        String[] colorsStringArr = getResources().getStringArray(R.array.colors_IND);
        int reverse = colorsStringArr.length -1 ;
        for (int i = 0;i<rangesColorsArr.length;i++){
            try{
                if (DATA_SOURCE.contains("UKAir")) {
                    speedometer.addColoredRange(convertToNolSto(rangesColorsArr[i] -1), convertToNolSto(rangesColorsArr[i]), Color.parseColor(colorsStringArr[reverse]));
                }
                else if (DATA_SOURCE.contains("UKAir")) {
                    // Reading i + 1 on the last element throws IndexOutOfBoundsException. The
                    // catch then skips that element, so n bounds make at most n - 1 bands.
                    speedometer.addColoredRange(convertToNolSto(rangesColorsArr[i]), convertToNolSto(rangesColorsArr[i + 1]), Color.parseColor(colorsStringArr[i]));
                }
                else if (DATA_SOURCE.contains("Wisconsin") || DATA_SOURCE.contains("WisconsinGoogle")) {
                    speedometer.addColoredRange(convertToNolSto(rangesColorsArr[i]), convertToNolSto(rangesColorsArr[i + 1]), Color.parseColor(colorsStringArr[i]));
                }
            } catch (IndexOutOfBoundsException e){
                continue;
            }finally{
                // The finally block runs even after continue, so reverse drops by one on every
                // pass and stays equal to colours.length - 1 - i.
                reverse--;
            }
        }
        // A missing latest index and the -9999 sentinel value are treated the same: nothing to
        // show.
        if (station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex().getValue() == -9999) {
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText("---");
            btIndImg.setVisibility(View.GONE);
            tvIndText.setVisibility(View.GONE);
            tvAirQualityTitle.setVisibility(View.GONE);
            speedometer.setVisibility(View.GONE);
        } else {
            IndexValue iv = station.getIndexLatest().getWorstIndex();
            int maxRangeColor = rangesColorsArr[rangesColorsArr.length - 1];
            int minRangeColor = rangesColorsArr[0];
            int rangeSpan;
            if (minRangeColor > maxRangeColor) {
                rangeSpan = minRangeColor - maxRangeColor;
            } else {
                rangeSpan = maxRangeColor - minRangeColor;
            }
            // The needle position is the value's distance from the last bound, taken as a share of
            // the span between the first and last bounds and scaled to 0–100. The sign is dropped
            // on the next line, so the result is the same whichever way the bounds run.
            double index = ((iv.getIndexValue() - maxRangeColor) / rangeSpan) * 100;
            if (index < 0) index = index * -1;
            speedometer.setSpeed(index, true);
            tvIndText.setVisibility(View.VISIBLE);
            btIndImg.setVisibility(View.VISIBLE);
            btIndImg.setBackgroundResource(Pickers.smileBigByValue(iv.getIndexValue()));
            tvIndex.setText(iv.getIndexValue(DATA_SOURCE).toString() );
            rangeGraph.setMin(0);
            rangeGraph.setMax(50);
            // The range graph runs from 0 to 50. Integer.parseInt throws NumberFormatException if
            // the source-specific value text is not a plain integer.
            rangeGraph.setValue(Integer.parseInt(iv.getIndexValue(DATA_SOURCE).toString()));

if (DATA_SOURCE.contains("appollution") || DATA_SOURCE.contains("UKAir")) {
            tvIndText.setText(Pickers.getIndexDescriptionResource(iv));
}
else{
            tvIndText.setText(Pickers.getIndexDescriptionResource(iv));
        }
        }
    }

    /**
     * Maps a raw index value to a 0–100 gauge position within the ranges_IND bounds. For example,
     * with min 0 and max 50, a value of 25 gives (25 - 0) / 50 * 100 = 50.0. The UKAir source
     * forces the minimum to 0.
     */
    public double convertToNolSto(int value) {
        int[] rangesColor = getResources().getIntArray(R.array.ranges_IND);
        double maxRangeColor ;
        double minRangeColor;
        if (rangesColor[0] >rangesColor.length-1) {
            maxRangeColor  = rangesColor[0];
            minRangeColor = rangesColor[rangesColor.length - 1];
        }else{
            maxRangeColor  = rangesColor[rangesColor.length - 1];
            minRangeColor = rangesColor[0];
        }
        if  (DATA_SOURCE.contains("UKAir")) {
            minRangeColor = 0;
        }
        // The float cast makes the division fractional, so values between bounds land between
        // ticks instead of being cut down.
        double index = ((value-minRangeColor) / (float) (maxRangeColor-minRangeColor)) * 100;
        return index;
    }
    /**
     * Turns a 0–100 position back into a value between the array's last and first bounds. For
     * example, with first 0 and last 50, 40 gives 40 * (0 - 50) / 100 + 50 = 30.
     */
    public double convertToValue(int rangesPercent) {
        int[] rangesColor = getResources().getIntArray(R.array.ranges_IND);
        double maxRangeColor  = rangesColor[rangesColor.length-1];
        double minRangeColor = rangesColor[0]-maxRangeColor;
        double index = (float) rangesPercent * (float) minRangeColor / 100.0f + maxRangeColor;
        return index;
    }


    /**
     * Fills the temperature, wind and rain/Srad tiles from temp, tempMon and listMet. It therefore
     * depends on sortMadads having just run for the same station.
     */
    public void buildMeteorologyViews(Station station){

        if (temp == -9999) {
            tvTemp.setText("---");
        }else {
            // tempMon is an index into the station's reordered monitor list, so it is only valid
            // for the ordering sortMadads last applied.
            tvTemp.setText(HelperMyViews.designValUnits(getActivity(), temp.toString(), station.getMonitors().get(tempMon).getUnits()));
        }
            for (int i = 0;i< listMet.size() ;i++) {
                switch (listMet.get(i).getPollutantId()){
                    // The id-19 reading is drawn as an arrow bitmap behind tvWind, and the text is
                    // cleared so only the bitmap shows. The angle is the rounded value of the
                    // first valid id-20 monitor, or 400 when there is none.
                    case 19:
                        if (listMet.get(i).getMonitorLatestValue().getValue() != -9999 && listMet.get(i).getMonitorLatestValue().isValid() ){
                            tvWind.setText("");
                            Float div =400F;
                            for (int f = 0;f < listMet.size();f++){
                                if (listMet.get(f).getPollutantId() == 20 && listMet.get(f).getMonitorLatestValue().isValid()){
                                    div = (float) Math.round(listMet.get(f).getMonitorLatestValue().getValueRoundInt());
                                    break;
                                }
                            }
                            tvWind.setBackground(new BitmapDrawable(getResources(), HelperMyViews.drawArrowText(getActivity(), 43, 43,listMet.get(i).getMonitorLatestValue().getValueRoundInt().toString(),getActivity().getResources().getColor(R.color.white),div)));
                        }
                        else {
                            tvWind.setText("---");
                        }
                        break;
                    case 37:
                        // Readings below 0.5 count as empty here, like the -9999 sentinel. For
                        // example, 0.3 falls to the else branch and shows "---".
                        if (listMet.get(i).getMonitorLatestValue().getValue() != -9999 && !(listMet.get(i).getMonitorLatestValue().getValue() < 0.5) && listMet.get(i).getMonitorLatestValue().isValid()) {
                            tvRain.setVisibility(View.VISIBLE);
                            tvRain.setText(HelperMyViews.designValUnits(getActivity(), listMet.get(i).getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(listMet.get(i)), listMet.get(i).getUnits()));
                        } else {
                            tvRain.setText("---");
                            // With no usable id-37 value, the first valid id-38 monitor takes over
                            // the tile: its title becomes "Srad" and its rounded value replaces
                            // "---". If there is none, "---" stays.
                            for (int f = 0; f < listMet.size(); f++) {
                                if (listMet.get(f).getPollutantId() == 38 && listMet.get(f).getMonitorLatestValue().isValid()) {
                                    ((TextView) getView().findViewById(R.id.tvRainTitle)).setText("Srad");
                                    tvRain.setText(listMet.get(f).getMonitorLatestValue().getValueRoundInt().toString());
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        }

    /**
     * Reorders the station's monitors by the configured list, then splits them into listMez and
     * listMet by pollutant id, anew on each call. Ids in neither array are left out of both lists.
     */
    public void sortMadads(Station station) {
        listMez.clear();
        listMet.clear();
        // The reorder happens before the split, so both lists, and tempMon, follow the order
        // configured for the current meteo mode menu.
        station.sortMonitorsByPollIdsList(null,Madad.getPollIdList(AppConfig.Companion.getMeteoModeMenu()));
        int[] poluIdMet = {15, 18, 20,19, 36, 38,37};
        int[] poluId = {9, 8, 1, 3, 2, 4, 22, 21, 24 };
        List<Monitor> monList = station.getMonitors();
        for (int i = 0; i < monList.size(); i++) {
            // flag stops the scan at the first match, so a monitor joins at most one list, and
            // listMez is checked first.
            boolean flag = false;
            for (int x = 0; !flag && x < poluId.length; x++) {
                if (monList.get(i).getPollutantId().equals(poluId[x])) {
                    listMez.add(monList.get(i));
                    flag = true;
                }
            }
            for (int x = 0; !flag && x < poluIdMet.length; x++) {

                if (monList.get(i).getPollutantId().equals(poluIdMet[x])) {
                    listMet.add(monList.get(i));
                    flag = true;
                    if (poluIdMet[x] == 15) {
                        tempMon = i;
                        if (monList.get(i).getMonitorLatestValue() != null && monList.get(i).getMonitorLatestValue().isValid()) {
                            // Only a valid latest value replaces temp; otherwise the sentinel is
                            // set again, so an earlier station's reading does not carry over.
                            temp = monList.get(i).getMonitorLatestValue().getValueRoundInt();
                        } else {
                            temp = -9999L;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the grid adapter built from the current station, and the tapped
        // monitor is handed to the base class to open its chart.
        Monitor monitor = adapterGridMonitors.getItem(position);
        openMonitorChartFragment(monitor);
    }

    public void buildChartsViews(Station station) {
    }

}
