/*
 * Shows one station's dashboard page. onCreateView binds the layout's views and listeners.
 * onActivityCreated fills them from the station field when it is already set, then starts a
 * download of the latest station record. The download callback stores the new station and asks for
 * the latest index and the latest monitor data, and each reply rebuilds part of the page on the UI
 * thread. sortMadads splits the station's monitors into listMet and listMez and records the
 * temperature; buildMeteorologyViews and both AdapterMonitor instances read that state, so
 * sortMadads runs before them each time.
 */
package daltara.max.appollution.modules.stationDashboard;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRange;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.RangeGraph;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.MyViews.SpeedometerGauge;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterGridReports;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Station dashboard page showing the station's air quality index,
 * its meteorology values and the list of its monitors.
 * Use the {@link FragmentAboutTahana#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentAboutTahana extends StationDashboardBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Gauge on a fixed 0–100 progress scale; buildIndexViews converts the worst index value onto
     * that scale before calling setSpeed.
     */
    SpeedometerGauge speedometer;

    Button btIndImg;

    RangeGraph rangeGraph;

    LinearLayout linearLayoutRain_Srad, linearLayoutWind, linearLayoutTemp;

    /**
     * Monitors outside the meteorology id set that pass isMonitorGoodToShow. The list object is
     * never replaced, only cleared and refilled by sortMadads, so adapterMez keeps pointing at it
     * and needs only notifyDataSetChanged after each refill.
     */
    List<Monitor> listMez = new ArrayList<>();
    /**
     * Monitors whose pollutant id is in the meteorology set, in station order. Backs adapterMet,
     * and buildMeteorologyViews scans it for the wind, rain and solar radiation values.
     */
    List<Monitor> listMet = new ArrayList<>();
    /**
     * Position of the temperature monitor in the list returned by station.getMonitors() during the
     * last sortMadads. buildMeteorologyViews reads the units through it, so both must see the same
     * monitor list.
     */
    int tempMon;
    /**
     * Rounded latest temperature, or -9999 when the temperature monitor's latest value was not
     * valid; buildMeteorologyViews shows "---" for -9999.
     */
    Long temp = Long.valueOf(-9999);
    TextView tvTemp, tvWind, tvRain, tvRainTitle, tvWindTitle, tvTempTitle,
            tvIndText, tvIndex, tvAirQualityTitle;
    ListView lvMez, lvMet;
    AdapterMonitor adapterMez, adapterMet;

    /**
     * Stores the station id in the fragment arguments under "stId_ARG". The framework keeps
     * arguments when it re-creates the fragment.
     */
    public static FragmentAboutTahana newInstance(int stId) {
        FragmentAboutTahana fragment = new FragmentAboutTahana();
        Bundle args = new Bundle();
        args.putInt("stId_ARG", stId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds exactly the same arguments as the one-argument factory; param2 is not stored
     * anywhere.
     */
    public static FragmentAboutTahana newInstance(int stId, @Nullable Integer param2) {
        FragmentAboutTahana fragment = new FragmentAboutTahana();
        Bundle args = new Bundle();
        args.putInt("stId_ARG", stId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * setup goes through the arguments bundle instead.
     */
    public FragmentAboutTahana() { }

    /**
     * Only finds views and attaches listeners here. No station data is shown yet; that happens in
     * onActivityCreated and in the download callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater
                                     inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);

        View view = inflater.inflate(getLayoutId(), container, false);

        speedometer = (SpeedometerGauge) view.findViewById(R.id.speedometer);
        rangeGraph = (RangeGraph) view.findViewById(R.id.rangeGraph);

        Button btReports = (Button) view.findViewById(R.id.btAboutTahanaReports);
        btReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportsListPopupWindow(view);
            }
        });
        lvMet = (ListView) view.findViewById(R.id.lvMet);
        lvMez = (ListView) view.findViewById(R.id.lvMez);
        lvMez.setOnItemClickListener(this);

        // One listener shared by the three meteorology tiles. It picks the monitor from the
        // clicked tile's id and opens that monitor's chart only when the station has such a
        // monitor.
        View.OnClickListener monListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Monitor mon = null;
                switch (v.getId()) {
                    case R.id.linearLayoutTemp:
                        // temperature
                        mon = station.getMonitorByPollutantId(15);
                        break;
                    case R.id.linearLayoutWind:
                        // wind speed
                        mon = station.getMonitorByPollutantId(19);
                        break;
                    case R.id.linearLayoutRain_Srad:
                        // rain, or solar radiation when the title was switched to it
                        if (tvRainTitle.getText().toString().equals(getString(R.string.Rain))) {
                            mon = station.getMonitorByPollutantId(37);
                        } else {
                            mon = station.getMonitorByPollutantId(38);
                        }
                        break;
                }
                if (mon != null) {
                    openMonitorChartFragment(mon);
                }
            }
        };

        linearLayoutTemp = (LinearLayout) view.findViewById(R.id.linearLayoutTemp);
        linearLayoutTemp.setOnClickListener(monListener);
        tvTemp = (TextView) view.findViewById(R.id.tvTemp);
        tvTempTitle = (TextView) view.findViewById(R.id.tvTempTitle);

        linearLayoutWind = (LinearLayout) view.findViewById(R.id.linearLayoutWind);
        linearLayoutWind.setOnClickListener(monListener);
        tvWind = (TextView) view.findViewById(R.id.tvWind);
        tvWindTitle = (TextView) view.findViewById(R.id.tvWindTitle);

        linearLayoutRain_Srad = (LinearLayout) view.findViewById(R.id.linearLayoutRain_Srad);
        linearLayoutRain_Srad.setOnClickListener(monListener);

        if ("Bangkok".equals("NeotHovav")) {
            linearLayoutRain_Srad.setVisibility(View.GONE);
        }

        tvRain = (TextView) view.findViewById(R.id.tvRain);
        tvRainTitle = (TextView) view.findViewById(R.id.tvRainTitle);

        tvIndex = (TextView) view.findViewById(R.id.tvIndex);
        tvIndText = (TextView) view.findViewById(R.id.tvIndText);
        btIndImg = (Button) view.findViewById(R.id.btIndImg);

        tvAirQualityTitle = (TextView) view.findViewById(R.id.tvAirQualityTitle);

        tvTahName = (TextView) view.findViewById(R.id.tvTahanaName);
        tvStationOwner = (TextView) view.findViewById(R.id.tvStationOwner);
        tvStationRegion = (TextView) view.findViewById(R.id.tvStationRegion);
        tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);

        btTahInfo = (Button) view.findViewById(R.id.btNameTahInf);
        // Builds the dialog text from owner, time base, latitude and longitude, one per line, each
        // after its label string. Clicks are ignored while the station is still unknown.
        btTahInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (station == null) return;
                StringBuilder message = new StringBuilder();
                message.append(getActivity().getResources().getString(R.string.station_owner)).append(station.getOwner()).append("\n");
                message.append(getActivity().getResources().getString(R.string.timebase)).append(station.getTimeBase().toString()).append("\n");
                message.append(getActivity().getResources().getString(R.string.Latitude)).append(station.getLocation().getLatitude()).append("\n");
                message.append(getActivity().getResources().getString(R.string.Longitude)).append(station.getLocation().getLongitude()).append("\n");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(station.getName());
                builder.setMessage(message);
                builder.setPositiveButton(R.string.continuee,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        return view;

    }

    /**
     * setRetainInstance(true) keeps this instance, and so station, listMez, listMet and temp,
     * across configuration changes. That lets the station != null branch redraw at once from data
     * that is already held. Within that branch sortMadads must come first, because
     * buildMeteorologyViews reads listMet, temp and tempMon.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);

        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        setRetainInstance(true);

        if (station != null) {
            LogUtil.e("station= " + station);
            sortMadads(station);

            buildIndexViews(station);
            buildDateTimeViews(station);
            buildMeteorologyViews(station);
        }

        // notifyOnChange makes the adapters refresh themselves on their own mutating calls.
        // Changes made straight to listMez and listMet still need the explicit
        // notifyDataSetChanged calls. They are made also while the station is still unknown.
        adapterMez = new AdapterMonitor(getActivity(), listMez);
        // With notifyOnChange, the adapter's own add and remove calls refresh the list at once.
        adapterMez.setNotifyOnChange(true);

        adapterMet = new AdapterMonitor(getActivity(), listMet);
        adapterMet.setNotifyOnChange(true);

        // Setup Update Latest Station.
        downloadStationInfoAndUpdate(stId);

        adapterMez.setMonitorList(listMez);
        lvMez.setAdapter(adapterMez);

        adapterMet.setMonitorList(listMet);
        lvMet.setAdapter(adapterMet);

    }

    /**
     * Chains three requests. The station reply sets the name and stores the station. It then
     * starts independent requests for the latest index and the latest monitor data, and they may
     * answer in either order. Each callback returns early when getActivity() is null, so no view
     * is touched once the fragment is detached. A null station reply leaves the current page as it
     * is.
     */
    public void downloadStationInfoAndUpdate(int id) {
        Station.getStation(id, new Station.StationReceivedListener() {
            @Override
            public void onStationReceivedListener(final Station station) {
                if (getActivity() == null || station == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTahName.setText(station.getName());
                    }
                });

                // The field is assigned directly in the callback, while view work is posted
                // through runOnUiThread. onPrepareOptionsMenu tests this field to show the
                // favourite item.
                FragmentAboutTahana.this.station = station;

                // The returned entry is only checked for null. buildIndexViews reads the index
                // through station.getIndexLatest() rather than from this argument.
                station.index.getLatest(new Index.IndexLatestReceivedListener() {
                    @Override
                    public void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry) {
                        if (getActivity() == null || indexDateEntry == null) {
                            return;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildIndexViews(station);
                            }
                        });
                        station.getName();
                    }
                });
                // The monitor argument is not read; the rebuild takes its monitors from the
                // station. The order is date, then list split, then meteorology, because
                // buildMeteorologyViews depends on what sortMadads produces.
                station.data.getLatest(new Data.DataLatestReceivedListener() {
                    @Override
                    public void onDataLatestReceivedListener(List<Monitor> stationMonitors) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildDateTimeViews(station);
                                sortMadads(station);
                                buildMeteorologyViews(station);

                                // sortMadads changes listMez and listMet directly rather than
                                // through the adapters, so notifyOnChange does not fire and these
                                // explicit calls are needed.
                                adapterMez.notifyDataSetChanged();
                                adapterMet.notifyDataSetChanged();
                                // Makes onPrepareOptionsMenu run again, so the favourite item
                                // appears now that the station is set.
                                getActivity().invalidateOptionsMenu();
                            }
                        });
                        station.getName();
                    }
                });
            }
        });

    }

    public void buildIndexViews(Station station) {

        // Tick labels show the 0–100 progress value rounded to an integer, not the raw index
        // value.
        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                return String.valueOf((int) Math.round(progress));
            }
        });

        speedometer.setMaxSpeed(100);
        speedometer.setMajorTickStep(20);

        int[] ranges_IND = getResources().getIntArray(R.array.ranges_IND);
        String[] colors_IND = getResources().getStringArray(R.array.colors_IND);

        // col counts down from the last colour while i counts up. The finally block decrements it
        // even when an exception is thrown, so col stays equal to colors_IND.length - 1 - i.
        int col = colors_IND.length - 1;
        for (int i = 0; i < ranges_IND.length; i++) {
            try {
                if ("Bangkok".contains("UKAir")) {
                    speedometer.addColoredRange(convertToNolSto(ranges_IND[i] - 1), convertToNolSto(ranges_IND[i]), Color.parseColor(colors_IND[col]));
                } else if ("Bangkok".contains("UKAir")) {
                    speedometer.addColoredRange(convertToNolSto(ranges_IND[i]), convertToNolSto(ranges_IND[i + 1]), Color.parseColor(colors_IND[i]));
                } else {
                    if ("Bangkok".contains("Wisconsin") || "Bangkok".contains("WisconsinGoogle")) {
                        speedometer.addColoredRange(convertToNolSto(ranges_IND[i]), convertToNolSto(ranges_IND[i + 1]), Color.parseColor(colors_IND[i]));
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // the last range has no upper neighbour
            } finally {
                col--;
            }
        }

        if (station.getIndexLatest() != null) {
            final IndexValue indexValue = station.getIndexLatest().getWorstIndex();
            // -9999.0 marks a missing value; the else branch shows "---" and hides the gauge.
            if (indexValue.getValue() != -9999.0) {

                // min and max are taken from the first and last entries of ranges_IND as they
                // stand. The needle measures the distance from the last entry as a percentage of
                // the span. Example: first entry 0, last 500, index 100 gives |100 - 500| / 500 *
                // 100 = 80. If the first entry is 500 and the last is 0, the same index gives 20.
                int max = (ranges_IND[ranges_IND.length - 1]), min = (ranges_IND[0]);

                int scaleWidth = max - min;
                scaleWidth = scaleWidth > 0 ? scaleWidth : scaleWidth * -1;

                double indexInMaxProgress = indexValue.getIndexValue() - max;
                double speed = indexInMaxProgress / scaleWidth * 100;
                speed = speed >= 0 ? speed : speed * -1;

                speedometer.setSpeed(speed, true);

                tvIndText.setVisibility(View.VISIBLE);

                btIndImg.setVisibility(View.VISIBLE);
                btIndImg.setBackground(new SmileGradientDrawable(getActivity(), indexValue));

                tvIndex.setText(indexValue.getIndexValue("Bangkok").toString());

                // The graph uses a fixed 0–50 scale. Its value is parsed from the string form of
                // getIndexValue("Bangkok"), so that string must be a plain integer or parseInt
                // throws NumberFormatException.
                rangeGraph.setMin(0);
                rangeGraph.setMax(50);
                rangeGraph.setValue(Integer.parseInt(indexValue.getIndexValue("Bangkok").toString()));

                if ("Bangkok".contains("appollution") || "Bangkok".contains("UKAir") || "Bangkok".contains("Haifa")) {
                    tvIndText.setText(Pickers.getIndexDescriptionResource(indexValue));
                } else {
                    tvIndText.setText(Pickers.getIndexDescriptionResource(indexValue));
                }

                Pickers.getColorHexByValAndPollId(10d, 321);

                tvIndText.setText(Pickers.getIndexDescriptionResource(indexValue));

                // The description ends up in the title; tvIndText is hidden just below.
                tvAirQualityTitle.setText(getResources().getString(R.string.Air_Quality) + " " + getResources().getString(Pickers.getIndexDescriptionResource(indexValue)));

                tvIndText.setVisibility(View.GONE);

                // The catch covers null results from the range lookups in the default branch. When
                // one occurs, the title keeps the resource-based text set above.
                try {
                    switch ("Bangkok") {
                        case "Brabant":
                        case "Haifa":
                        case "NeotHovav":
                        case "appollution":
                            tvAirQualityTitle.setText(getResources().getString(R.string.Air_Quality) + " " + getResources().getString(Pickers.getIndexDescriptionResource(indexValue)));

                            tvIndText.setVisibility(View.GONE);
                            break;
                        default:
                            Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(321).getMonitorRanges().getMonitorRangesList();
                            if (Pickers.monitorsRangesInfo != null && Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(321) != null) {
                                MonitorRangeInfo monitorRangeInfo = Pickers.monitorsRangesInfo.getMonitorRangeInfoByPolId(321);
                                if (monitorRangeInfo != null) {
                                    // Picks the range that contains the index value and puts that
                                    // range's description in the title, in place of the resource
                                    // description.
                                    MonitorRange monitorRange = monitorRangeInfo.getMonitorRangeByValue(indexValue.getIndexValue());
                                    if (monitorRange != null) {

                                        tvAirQualityTitle.setText(getResources().getString(R.string.Air_Quality) + " " + monitorRange.getDescription());

                                        tvIndText.setVisibility(View.GONE);
                                    }
                                }

                            }
                            break;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                // Placeholder state for a missing value: "---", the image for a null value, and no
                // description or gauge. The branch for a station without any index below sets the
                // same state.
                tvIndex.setVisibility(View.VISIBLE);
                tvIndex.setText("---");

                btIndImg.setBackgroundResource(Pickers.smileBigByValue(null));

                tvIndText.setVisibility(View.GONE);
                tvAirQualityTitle.setVisibility(View.GONE);
                speedometer.setVisibility(View.GONE);
            }
        } else {
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText("---");

            btIndImg.setBackgroundResource(Pickers.smileBigByValue(null));

            tvIndText.setVisibility(View.GONE);
            tvAirQualityTitle.setVisibility(View.GONE);
            speedometer.setVisibility(View.GONE);
        }

    }

    /**
     * Maps a value on the ranges_IND scale to a 0–100 percentage of the span between its smallest
     * and largest ends, whichever way the array runs. Example: ends 0 and 500, value 100 gives
     * (100 - 0) / 500 * 100 = 20. The parameter is a value on that scale, not an array position.
     */
    public double convertToNolSto(int index) {
        int[] ranges_IND = getResources().getIntArray(R.array.ranges_IND);

        double max, min;
        if (ranges_IND[0] > ranges_IND[ranges_IND.length - 1]) {
            max = (ranges_IND[0]);
            min = (ranges_IND[ranges_IND.length - 1]);
        } else {
            max = (ranges_IND[ranges_IND.length - 1]);
            min = (ranges_IND[0]);
        }
        if ("Bangkok".contains("UKAir")) {
            min = 0;
        }

        double t1 = index - (min);
        double t = t1 / (float) (max - (min));
        return t * 100;
    }

    /**
     * Turns progress back into a value, measured from the last entry: last + p * (first - last) /
     * 100. It reverses the needle calculation in buildIndexViews for values inside the span.
     * Example: first 0, last 500, p 80 gives 500 + 80 * (-500) / 100 = 100.
     */
    public double convertToValue(int valprog) {
        int[] ranges_IND = getResources().getIntArray(R.array.ranges_IND);

        double last = ranges_IND[ranges_IND.length - 1];
        float t1 = (float) valprog * (float) (ranges_IND[0] - last) / 100;

        return t1 + last;
    }

    /**
     * Temperature comes from temp and tempMon, not from the loop, where case 15 does nothing. So
     * sortMadads must already have run for this same station, because tempMon indexes
     * station.getMonitors().
     */
    public void buildMeteorologyViews(Station station) {

        if (temp == -9999) {
            tvTemp.setText("---");
        } else {
            tvTemp.setText(HelperMyViews.designValUnits(getActivity(), temp.toString(), station.getMonitors().get(tempMon).getUnits()));
        }

        for (Monitor monitor : listMet) {
            switch (monitor.getPollutantId()) {
                // If a valid direction monitor (id 20) is found, the speed is drawn as a 43 by 43
                // arrow bitmap turned by that direction, with the rounded speed as its text. The
                // view's own text is cleared so only the bitmap shows. The starting value 400
                // means no direction was found, and then plain text with units and the WS title is
                // shown.
                case 19: // wind speed
                    if (monitor.getMonitorLatestValue().getValue() != -9999 && monitor.getMonitorLatestValue().isValid()) {
                        tvWind.setText("");
                        Float windDir = new Float(400);
                        for (int i = 0; i < listMet.size(); i++) {
                            // wind direction
                            if (listMet.get(i).getPollutantId() == 20 && listMet.get(i).getMonitorLatestValue().isValid()) {
                                windDir = new Float((float) Math.round(listMet.get(i).getMonitorLatestValue().getValueRoundInt()));
                                break;
                            }
                        }
                        if (windDir.floatValue() == 400) {
                            tvWindTitle.setText(getString(R.string.WS));
                            tvWind.setText(HelperMyViews.designValUnits(getActivity(), monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor), monitor.getUnits()));
                        } else {
                            tvWind.setBackground(
                                    new BitmapDrawable(getResources(),
                                            HelperMyViews.drawArrowText(
                                                    getActivity(), 43, 43,
                                                    monitor.getMonitorLatestValue().getValueRoundInt().toString(),
                                                    getActivity().getResources().getColor(R.color.white),
                                                    windDir.floatValue())));
                        }
                    } else {
                        tvWind.setText("---");
                    }
                    break;
                case 15: // temperature
                    break;
                case 37: // rain
                    // Rain is shown only when the value is valid and at least 0.5. Otherwise the
                    // tile falls back to the first valid solar radiation monitor (id 38) and
                    // changes its title. The click listener compares that title to decide which
                    // chart to open. Example: rain 0.3 with a valid id 38 monitor shows the
                    // GSR_solar title and the solar monitor's rounded value.
                    if (monitor.getMonitorLatestValue().getValue() != -9999 && monitor.getMonitorLatestValue().getValue() >= 0.5 && monitor.getMonitorLatestValue().isValid()) {
                        tvRain.setVisibility(View.VISIBLE);
                        tvRain.setText(HelperMyViews.designValUnits(getActivity(), monitor.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitor), monitor.getUnits()));
                    } else {
                        tvRain.setText("---");
                        for (int i = 0; i < listMet.size(); i++) {
                            // solar radiation
                            if (listMet.get(i).getPollutantId() == 38 && listMet.get(i).getMonitorLatestValue().isValid()) {
                                tvRainTitle.setText(getString(R.string.GSR_solar));
                                tvRain.setText(listMet.get(i).getMonitorLatestValue().getValueRoundInt().toString());
                                break;
                            }
                        }
                    }
                    break;
                case 38: // solar radiation
                    // Repeats the solar fallback when the station has no id 15 monitor or the rain
                    // tile still reads "---". Which of cases 37 and 38 runs first depends on the
                    // order of listMet.
                    if (station.getMonitorByPollutantId(15) == null || tvRain.getText().equals("---")) {
                        Monitor monSRad = station.getMonitorByPollutantId(38);
                        if (monSRad != null && monSRad.getMonitorLatestValue().isValid()) {
                            tvRainTitle.setText(getString(R.string.GSR_solar));
                            tvRain.setText(monSRad.getMonitorLatestValue().getValueRoundInt().toString());
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Opens a modal, full-size popup of report entries anchored to the clicked button. Every pick
     * dismisses it. Only position 0 goes further: it commits a transaction with card-flip
     * animations, recorded on the back stack as "FragmentMonitoringData".
     */
    public void reportsListPopupWindow(final View view) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setAdapter(new AdapterGridReports(getActivity()));
        listPopupWindow.setAnchorView(view);
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_stat_fav_gradient));
        listPopupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
        listPopupWindow.setHeight(ListPopupWindow.MATCH_PARENT);
        listPopupWindow.setVerticalOffset(0);
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                listPopupWindow.dismiss();
                FragmentTransaction fragmentTransaction;
                switch (pos) {
                    case 0:
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
                        fragmentTransaction.addToBackStack("FragmentMonitoringData");
                        fragmentTransaction.commit();
                        break;
                }
            }
        });
        listPopupWindow.show();

    }


    /**
     * First orders the station's monitors by the pollutant ids of the configured menu. It then
     * puts each monitor from the resulting list into exactly one place: listMet if its id is in
     * the meteorology set, listMez if not. The validity filter applies only to listMez, so invalid
     * meteorology monitors are still kept. When several id 15 monitors exist, the last one sets
     * tempMon and temp.
     */
    public void sortMadads(Station station) {
        listMez.clear();
        listMet.clear();

        List<Integer> ints = new ArrayList<>();
        for (Madad madad : AppConfig.Companion.getPollutantsModeMenu()) {
            ints.add(madad.getMadadId());
        }

        station.sortMonitorsByPollIdsList(null, ints);

        LogUtil.e("sortMonitorsByPollIdsList created");

        // meteorology pollutant ids; the rest of the monitors go to listMez
        int[] pollutants = new int[]{15, 18, 20, 19, 36, 38, 37};

        List<Monitor> mons = station.getMonitors();

        for (int t = 0; t < mons.size(); t++) {
            boolean bool = false;
            for (int r = 0; !bool && r < pollutants.length; r++) {
                if (mons.get(t).getPollutantId().equals(pollutants[r])) {
                    listMet.add(mons.get(t));
                    bool = true;
                    if (pollutants[r] == 15) {
                        tempMon = t;
                        if (mons.get(tempMon).getMonitorLatestValue().isValid()) {
                            temp = mons.get(tempMon).getMonitorLatestValue().getValueRoundInt();
                        } else {
                            temp = Long.valueOf(-9999);
                        }
                    }

                }
            }
            if (!bool) {
                if (mons.get(t).isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                    listMez.add(mons.get(t));
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Casts the activity to MapBaseActivity, so this fragment must be hosted by one. While the
     * navigation drawer is open the menu is left untouched. Otherwise the favourite item is
     * visible only once the station is known.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtil.i("");
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_StationFav).setVisible(station != null);
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);

            menu.findItem(R.id.menu_Reports).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions in lvMez map straight onto adapterMez, which is backed by listMez.
        openMonitorChartFragment(adapterMez.getItem(i));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_tahana;
    }

    @Override
    public void onClick(View v) {

    }
}
