/*
 * Shows one air-quality report as a searchable list of stations for a chosen day; tapping a
 * station fetches that report's data and expands it below the station's row. The fragment reads a
 * report id and a pollutant id from its arguments and borrows the region list from the map
 * fragment. filterStationList then copies into a shared list only the stations whose latest
 * reading suits the report and passes a date comparison against the requested day. The inner
 * adapter shows that shared list through a name filter driven by the search box. Expanding a row
 * starts an asynchronous fetch whose callback posts to the UI thread and builds a monitor view
 * with chart and table, a highest-value summary or an AQI summary. The date buttons and the picker
 * change calendarToRequest, refresh the date label and rebuild the list, and each later expansion
 * fetches data for that day.
 */
package daltara.max.appollution.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.DataSet;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.MathUtil;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.Utills;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is also the SearchView's text listener, so every keystroke in the search box
 * reaches the adapter's filter through onQueryTextChange. The host activity's fragment manager may
 * hold the map fragment under the tag "FragmentMap"; that fragment is the only source of stations
 * here.
 */
public class FragmentReportDataUniversal extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Argument keys. Both factories store ints under these keys, and onActivityCreated reads them
     * back with getInt, so the two factories give the fragment the same Bundle shape.
     */
    private static final String reportTypeParam = "reportType";
    private static final String pollutantIdParam = "pollutantId";
    /**
     * Passed as a tag to ChartUtil when the chart's x axis is set up and when its y axis is
     * updated.
     */
    public static String TAG = "daltara.max.appollution.fragments.FragmentReportDataUniversal";

    /**
     * Shared list: the adapter keeps this same object as its unfiltered source. filterStationList
     * therefore clears and refills it in place; assigning a new list to this field would leave the
     * adapter showing the old one.
     */
    private List<Station> stationsList = new ArrayList<>();
    /**
     * Region list borrowed from the map fragment. It stays unset when that fragment is not found,
     * and it is the only place filterStationList and the header units lookup get stations from.
     */
    private List<Region> regionListGlobal;

    private ListView lv;
    private Button btMonitoringDataPrevDate, btMonitoringDataNextDate;
    private TextView tvMonitoringDataDateText, tvMonitoringDataBigUnits, tvMonitoringDataBigReportName;
    /**
     * Requested day. It starts at the current moment, and both the picker and the arrow buttons
     * change only the date fields, so each fetch is passed the chosen day at the current time of
     * day rather than midnight.
     */
    private Calendar calendarToRequest = Calendar.getInstance();
    private SearchView searchView;
    private ReportDataUniversalAdapter reportDataUniversalAdapter;
    /**
     * The report on screen, set from the report id argument. Every switch on report type, in both
     * the fragment and the adapter, reads this field, so it must be set before the list or any row
     * is built.
     */
    private ConstAppollution.Reports reportCurr;
    /**
     * The pollutant the report covers. Zero makes the monitoring-data view draw every active
     * monitor with its units on each row. Any other value draws only monitors with this id and
     * puts their units in the header.
     */
    private int pollutantId;


    public FragmentReportDataUniversal() {
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric string, so bad input fails
     * here, before the fragment is created. The Bundle it builds is the same as the one the int
     * overload builds.
     */
    public static FragmentReportDataUniversal newInstance(String reportType, String pollutantId) {
        FragmentReportDataUniversal fragment = new FragmentReportDataUniversal();
        Bundle args = new Bundle();
        args.putInt(reportTypeParam, Integer.parseInt(reportType));
        args.putInt(pollutantIdParam, Integer.parseInt(pollutantId));
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentReportDataUniversal newInstance(int reportType, int pollutantId) {
        FragmentReportDataUniversal fragment = new FragmentReportDataUniversal();
        Bundle args = new Bundle();
        args.putInt(reportTypeParam, reportType);
        args.putInt(pollutantIdParam, pollutantId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and keeps the view references. The adapter, the listeners and
        // the data are set up in onActivityCreated, once the host activity and its fragment
        // manager are available.
        View view = inflater.inflate(R.layout.fragment_report_data_universal, container, false);
        lv = (ListView) view.findViewById(R.id.lv);
        searchView = (SearchView) view.findViewById(R.id.searchView);
        tvMonitoringDataDateText = (TextView) view.findViewById(R.id.tvMonitoringDataDateText);
        btMonitoringDataPrevDate = (Button) view.findViewById(R.id.btMonitoringDataPrevDate);
        btMonitoringDataNextDate = (Button) view.findViewById(R.id.btMonitoringDataNextDate);
        tvMonitoringDataBigReportName = (TextView) view.findViewById(R.id.tvMonitoringDataBigReportName);
        tvMonitoringDataBigUnits = (TextView) view.findViewById(R.id.tvMonitoringDataBigUnits);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets onPrepareOptionsMenu adjust the host activity's menu items while this fragment is
        // shown.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // Arguments are read as ints, which matches what both newInstance overloads store.
            int reportTypeId = getArguments().getInt(reportTypeParam);
            pollutantId = getArguments().getInt(pollutantIdParam);
            // findReportByRepId maps the stored id to a Reports value. Everything below
            // dereferences reportCurr, so the arguments must be present and must name a known
            // report.
            reportCurr = ConstAppollution.Reports.findReportByRepId(reportTypeId);
        }

        // The adapter is created before the map lookup below because filterStationList notifies it
        // and re-runs its filter. It receives the fragment's own list object, not a copy.
        reportDataUniversalAdapter = new ReportDataUniversalAdapter(getActivity(), stationsList);
        lv.setAdapter(reportDataUniversalAdapter);
        setupSearchView();

        // The map fragment is found by tag. Only when it exists is the region list borrowed and
        // the station list filled; otherwise the list stays empty and the search box keeps its
        // layout default.
        if (getFragmentManager().findFragmentByTag("FragmentMap") != null) {
            // get RegionListGlobal from Map
            regionListGlobal = ((MapBaseFragment) getActivity().getFragmentManager().findFragmentByTag("FragmentMap")).regionListGlobal;
            filterStationList();
            onQueryTextChange(""); //reset filter
        }

        /* Reports Choosing */
        tvMonitoringDataBigReportName.setText(reportCurr.nameReport());

        // 0 = all monitors, 321 = all indexes
        if (pollutantId == 0 || pollutantId == 321) {
            // For the all-monitor and all-index choices the header units are hidden; the
            // all-monitor view shows units on each monitor row instead.
            tvMonitoringDataBigUnits.setVisibility(View.INVISIBLE);

        } else {
            // Single-pollutant report. The header units come from a monitor with this pollutant
            // id, searched across every station of every region. When no station has such a
            // monitor, a dialog says there is no such report and sends the user back to the
            // reports menu.
            tvMonitoringDataBigUnits.setVisibility(View.VISIBLE);

            // check if current all stations have monitor of pollId
            Monitor unitsMon = Station.getMonitorByPollutantId(Station.getStationsFromRegions(regionListGlobal), pollutantId);
            // if current stations have Mon getUnits()
            if (unitsMon != null) {
                tvMonitoringDataBigUnits.setText(unitsMon.getUnitsWithBrackets());
            } else {
                // pollId not in stationsList, dont have a report
                // need to showMessage to user that in current region there is no report
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The dialog cannot be cancelled with back or an outside touch, so OK is the only
                // way out. Its handler casts the host activity to MapGoogleActivity to switch the
                // drawer selection to reports.
                builder.setMessage("No Reports\n" +
                        "Don't have this Monitor\n" +
                        "Please chose other report...")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                ((MapGoogleActivity) getActivity()).SelectItem(NavigationDrawerFragment.MenuItemType.reports);
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        // Writes the starting date into the date label. The station list was already filled for
        // this date above, so nothing is reloaded here.
        updateCalendarToRequest();
        final DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, which is why the log adds 1.
                // set(year, month, day) leaves the hour and minute fields unchanged.
                calendarToRequest.set(year, monthOfYear, dayOfMonth);
                LogUtil.e("DatePickerDialog" + "onDateSet:" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                // Order matters here: the label first, then the list is rebuilt for the new day,
                // then the adapter redraws. Rows load the new day's data only when they are next
                // expanded.
                updateCalendarToRequest();
                filterStationList();
                reportDataUniversalAdapter.notifyDataSetChanged();
            }
        };

        /* Listeners Global */
        View.OnClickListener dateBtnOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves the date label and both arrow buttons, chosen by the clicked
                // view's id. The label opens the picker, seeded with the current request date, and
                // the picker's callback does the reload.
                switch (v.getId()) {
                    case R.id.tvMonitoringDataDateText:
                        DatePickerDialog datePickerDialog =
                                DatePickerDialog.newInstance(ondate,
                                        calendarToRequest.get(Calendar.YEAR),
                                        calendarToRequest.get(Calendar.MONTH),
                                        calendarToRequest.get(Calendar.DATE));
                        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
                        break;
                    case R.id.btMonitoringDataPrevDate:
                        // Calendar.add rolls across month and year boundaries, so stepping back
                        // from the first of a month gives the last day of the previous month.
                        calendarToRequest.add(Calendar.DATE, -1);
                        updateCalendarToRequest();
                        filterStationList();
                        break;
                    case R.id.btMonitoringDataNextDate:
                        calendarToRequest.add(Calendar.DATE, 1);
                        updateCalendarToRequest();
                        filterStationList();
                        break;
                }
                // Runs for every branch, including the picker branch, where nothing has changed
                // yet. For the arrow buttons, filterStationList has already notified the adapter
                // once.
                reportDataUniversalAdapter.notifyDataSetChanged();
            }
        };
        btMonitoringDataPrevDate.setOnClickListener(dateBtnOnClickListener);
        btMonitoringDataNextDate.setOnClickListener(dateBtnOnClickListener);
        tvMonitoringDataDateText.setOnClickListener(dateBtnOnClickListener);


        // if chosen report is Reports.reports_aqi_avg_1h then no choosing date needed, only latest update
        if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_aqi_avg_1h.reportId())) {
            // The latest-hour AQI report always shows the most recent index, so date changes are
            // switched off after the shared listener was attached: the label's listener is removed
            // and both arrows are hidden. INVISIBLE keeps their space in the layout, so the label
            // does not move.
            tvMonitoringDataDateText.setOnClickListener(null);
            btMonitoringDataPrevDate.setVisibility(View.INVISIBLE);
            btMonitoringDataNextDate.setVisibility(View.INVISIBLE);
        }

    }


    /* Search Functionality */
    private void setupSearchView() {
        // Shows the search field expanded instead of as an icon, then hides any soft keyboard that
        // opening the screen may have raised.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.search_here));
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returning true marks the change as handled. An empty query passes null, which StationFilter
     * treats like having no constraint, so the full shared list comes back.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        if (TextUtils.isEmpty(query)) {
            // Clear Search View
            reportDataUniversalAdapter.getFilter().filter(null);
        } else {
            reportDataUniversalAdapter.getFilter().filter(query);
        }
        return true;
    }

    /**
     * Submitting is disabled in setupSearchView, and filtering already follows each keystroke.
     * Returning false leaves the SearchView's default submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        LogUtil.i("query:" + query);
        return false;
    }

    /**
     * Rebuilds the shared station list for the current report and date, and returns that same list
     * object. For each station of every region, the report type decides which monitor or index is
     * checked. A station is kept when that source is usable and DateUtils.compareDate of its
     * latest date against calendarToRequest gives zero or more. Kept stations are new Station
     * objects built from the originals, sorted by name. Then the adapter redraws, the current
     * search text is applied again and the search box is shown or hidden.
     */
    public List<Station> filterStationList() {
        // Clearing in place keeps the adapter's reference valid. When the regions hold no
        // stations, nothing is added and the list ends empty.
        stationsList.clear();
        List<Station> stationsListALLRegions = Station.getStationsFromRegions(regionListGlobal);
        for (Station station : stationsListALLRegions) {
            switch (reportCurr) {
                // A station qualifies if any one of its monitors passes isMonitorGoodToShow(true)
                // and has a latest value recent enough. The inner break stops at the first such
                // monitor, so the station is added only once.
                case reports_monitoring_data_1h:
                    for (Monitor mon : station.getMonitors()) {
                        if (mon != null && mon.isMonitorGoodToShow(true)) {
                            if (DateUtils.compareDate(mon.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                                stationsList.add(new Station(station));
                                break; // if have at lest one active
                            }
                        }
                    }
                    break;
                // The 8-hour and 24-hour average cases use the monitor with a fixed pollutant id.
                // That monitor must exist and be active, and its latest value must exist and be
                // valid.
                case reports_ozone_avg_8h:
                    Monitor mon = station.getMonitorByPollutantId(2);
                    if (mon != null && mon.isActive() && mon.getMonitorLatestValue() != null && mon.getMonitorLatestValue().isValid()) {
                        if (DateUtils.compareDate(mon.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                            stationsList.add(new Station(station));
                        }
                    }
                    break;
                case reports_pm25_avg_24h:
                    Monitor mon2 = station.getMonitorByPollutantId(21);

                    if (mon2 != null && mon2.isActive() && mon2.getMonitorLatestValue() != null && mon2.getMonitorLatestValue().isValid()) {
                        if (DateUtils.compareDate(mon2.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                            stationsList.add(new Station(station));
                        }
                    }
                    break;
                // Same as the 8-hour average case, except that the latest value only has to exist;
                // its validity is not checked.
                case reports_ozone_highest:
                    Monitor mon3 = station.getMonitorByPollutantId(2);
                    if (mon3 != null && mon3.isActive() && mon3.getMonitorLatestValue() != null) {
                        if (DateUtils.compareDate(mon3.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                            stationsList.add(new Station(station));
                        }
                    }
                    break;
                case reports_pm25_highest:
                    Monitor mon4 = station.getMonitorByPollutantId(21);
                    if (mon4 != null && mon4.isActive() && mon4.getMonitorLatestValue() != null && mon4.getMonitorLatestValue().isValid()) {
                        if (DateUtils.compareDate(mon4.getMonitorLatestValue().getDate(), calendarToRequest.getTime()) >= 0) {
                            stationsList.add(new Station(station));
                        }
                    }
                    break;
                // Both AQI reports check the station's latest index entry instead of its monitors.
                // A station with no entry, or whose worst index value equals -9999.0, is skipped.
                case reports_aqi_avg_1h:
                    if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue() != -9999.0) {
                        if (DateUtils.compareDate(station.getIndexLatest().getDate(), calendarToRequest.getTime()) >= 0) {
                            stationsList.add(new Station(station));
                        }
                    }
                    break;
                case reports_aqi_highest:
                    if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue() != -9999.0) {
                        if (DateUtils.compareDate(station.getIndexLatest().getDate(), calendarToRequest.getTime()) >= 0) {
                            stationsList.add(new Station(station));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Sorting runs after every rebuild, so the rows are ordered by the name comparator
        // whatever order the regions supplied.
        Collections.sort(stationsList, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        reportDataUniversalAdapter.notifyDataSetChanged();
        onQueryTextChange(searchView.getQuery().toString()); // a search in progress filters the new list
        isToHideSearch();
        return stationsList;
    }

    public void isToHideSearch() {
        // With 12 or fewer stations the search box is hidden; a longer list shows it again.
        searchView.setVisibility(stationsList.size() <= 12 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs only while the navigation drawer is closed. It hides the wind and favourite-station
        // items and enables the four tab items. It casts the host to MapBaseActivity and reads its
        // drawer fragment.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            //Menus
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_StationFav).setVisible(false);
            //Tabs
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
        }
    }

    /**
     * Only rewrites the date label, as a medium-length date in the device locale. It reloads
     * nothing, so callers follow it with filterStationList when the list must change.
     */
    private void updateCalendarToRequest() {
        final DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        tvMonitoringDataDateText.setText(dateFormatter.format(calendarToRequest.getTime()));
    }

    /**
     * Adapter over the fragment's shared station list. getView binds one collapsible row per
     * station. Expanding a row fetches data for the fragment's current report and date, then
     * appends one summary view per result below the row. The filter swaps stationsFilteredList
     * between the shared list and sublists of stations whose names match.
     */
    public class ReportDataUniversalAdapter extends BaseAdapter implements Filterable {

        private Context context;
        private LayoutInflater layoutInflater;
        private StationFilter stationFilter;
        public List<Station> stationsList; //original
        public List<Station> stationsFilteredList; // filtered

        public ReportDataUniversalAdapter(Context context, List<Station> stationsList) {
            this.context = context;
            // Same object as the fragment's list, so a refill by filterStationList shows up here
            // without handing over a new list.
            this.stationsList = stationsList;
            this.stationsFilteredList = stationsList; // initially don't filter anything, and don't wait for filter to complete, on first enter
            layoutInflater = LayoutInflater.from(context);
            // Creates the single StationFilter up front; every later getFilter call returns this
            // same instance.
            getFilter(); // init filter
        }

        /**
         * Counts the filtered view, not the full list, so the positions in getItem and getView
         * refer to stationsFilteredList.
         */
        @Override
        public int getCount() {
            if (stationsFilteredList != null)
                return stationsFilteredList.size();
            else
                return 0;
        }

        @Override
        public Station getItem(int position) {
            return stationsFilteredList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so a station's id changes whenever filtering moves
            // it.
            return position;
        }

        /**
         * Binds one station row. A new row is inflated and its holder is stored as the view's tag.
         * A recycled row is reset to collapsed, with its child views removed and its spinner
         * hidden. holder.station is then set to this station, and every async callback below
         * compares it with the station it was started for. If the row has since been bound to
         * another station, the callback drops its result.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Station station = getItem(position);
            ViewHolderStation viewHolderStation;
            if (convertView == null) {
                // Inflated with the parent for layout params but not attached, because the
                // ListView adds the row itself.
                convertView = layoutInflater.inflate(R.layout.station_item_with_monitor_chart_table, parent, false);

                viewHolderStation = new ViewHolderStation();

                viewHolderStation.btStationExpandLV = convertView.findViewById(R.id.btstationExpandLV);
                viewHolderStation.tvStationShortName = convertView.findViewById(R.id.tvStationShortName);
                viewHolderStation.tvStationShortId = convertView.findViewById(R.id.tvStationShortId);
                viewHolderStation.llayoutListView = convertView.findViewById(R.id.llayoutListView);
                viewHolderStation.tvStationLoadingProgressBar = convertView.findViewById(R.id.tvStationLoadingProgressBar);
                // The spinner starts hidden and is shown only while an expansion is loading.
                viewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);

                convertView.setTag(viewHolderStation);
            } else {
                viewHolderStation = (ViewHolderStation) convertView.getTag();
                // Reset of a recycled row. Without it, a row rebound to another station would
                // still show the previous station's expanded views and collapse icon.
                viewHolderStation.llayoutListView.removeAllViews();
                viewHolderStation.btStationExpandLV.setBackgroundResource(R.drawable.expand_my);
                viewHolderStation.llayoutListView.setVisibility(View.GONE);
                viewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);
            }

            viewHolderStation.tvStationShortId.setText(station.getStationId()+"");
            viewHolderStation.tvStationShortName.setText(station.getName());
            // Must be set on every bind, because the stale-result checks in the callbacks compare
            // against the row's current station.
            viewHolderStation.station = station;

            final ViewHolderStation finalViewHolderStation = viewHolderStation; // aux method for onClickListener
            // Built again on every bind and captures this station and holder. The name, the expand
            // button and the whole row share it, so tapping any of them toggles the detail area.
            final View.OnClickListener onMonitorButtonClickAdapted = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utills.hideSoftKeyboard(getActivity());
                    // toggleView flips the detail area and returns it, so this branch runs when
                    // the area has just opened. The spinner shows, old children are removed and
                    // the icon changes to collapse before a new fetch starts. Each opening fetches
                    // again.
                    if (toggleView(finalViewHolderStation.llayoutListView).getVisibility() == View.VISIBLE) {
                        finalViewHolderStation.tvStationLoadingProgressBar.setVisibility(View.VISIBLE);
                        finalViewHolderStation.llayoutListView.removeAllViews();
                        finalViewHolderStation.btStationExpandLV.setBackgroundResource(R.drawable.collapse_my);

                        LogUtil.e("station:" + station.toString());

                        // Nothing is fetched for a station whose monitor list is null; this also
                        // applies to the two AQI reports, which do not use monitors for drawing.
                        if (station.getMonitors() != null) {
                            // Daily index fetch for the requested day. The data set the callback
                            // receives serves only as a null check: the summary builder reads
                            // station.getIndexDataSet instead, and is passed position 0, so the
                            // row starts white before the index colour replaces it.
                            if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_aqi_highest.reportId())) {
                                // reports_aqi_highest
                                station.index.getDaily(calendarToRequest.getTime(), new Index.IndexDailyReceivedListener() {
                                    @Override
                                    public void onIndexDailyReceivedListener(IndexDataSet indexDataSet) {
                                        // A null activity means the fragment is detached and there
                                        // is nothing left to update.
                                        if (getActivity() == null || indexDataSet == null) {
                                            return;
                                        }
                                        // The view work is posted to the UI thread, where the
                                        // row's current station is checked again before anything
                                        // is drawn.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A recycled row that now shows another station must
                                                // not receive this station's views.
                                                if (finalViewHolderStation.station != station) {
                                                    return;
                                                }
                                                finalViewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);
                                                RelativeLayout stationLayoutView = setUpMonitorHighestCurrentAQILayoutView(station, 0);
                                                addMonitorsViewToStationView(stationLayoutView, finalViewHolderStation);
                                            }
                                        });
                                    }
                                });
                            } else if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_aqi_avg_1h.reportId())) {
                                // reports_aqi_avg_1h
                                station.index.getLatest(new Index.IndexLatestReceivedListener() {
                                    @Override
                                    public void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry) {
                                        // Same guard for a detached fragment or a null result as
                                        // in the daily branch. This fetch takes no date, in line
                                        // with the disabled date controls for this report, and
                                        // drawing goes through the same AQI summary builder.
                                        if (getActivity() == null || indexDateEntry == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (finalViewHolderStation.station != station) {
                                                    return;
                                                }
                                                finalViewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);
                                                RelativeLayout stationLayoutView = setUpMonitorHighestCurrentAQILayoutView(station, 0);
                                                addMonitorsViewToStationView(stationLayoutView, finalViewHolderStation);
                                            }
                                        });
                                    }
                                });
                            } else if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_monitoring_data_1h.reportId())) {
                                // reports_monitoring_data_1h
                                Station.clearMonitorsValuesList(station);
                                // The callback ignores the monitorsList it receives and walks
                                // station.getMonitors(), adding one chart-and-table view per
                                // monitor that passes the check below. With pollutant id 0 every
                                // active monitor is drawn; otherwise only active monitors whose
                                // pollutant id matches.
                                Data.DataDailyReceivedListener dataDailyReceivedListenerMonitoringData = new Data.DataDailyReceivedListener() {
                                    @Override
                                    public void onDataDailyReceivedListener(List<Monitor> monitorsList) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (finalViewHolderStation.station != station) {
                                                    return;
                                                }
                                                finalViewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);
                                                for (Monitor currMonitor : station.getMonitors()) {
                                                    // create one or all, only active ones
                                                    if ((!isAllMon() && currMonitor.getPollutantId() != pollutantId) || !currMonitor.isActive()) {
                                                        continue;
                                                    }
                                                    RelativeLayout monitorLayoutViewMonitoringData = setUpMonitorLayoutViewMonitoringData(station, currMonitor);
                                                    addMonitorsViewToStationView(monitorLayoutViewMonitoringData, finalViewHolderStation);
                                                }
                                            }
                                        });
                                    }
                                };
                                String cloudName = "Bangkok";
                                switch (cloudName) {
                                    case "Bangkok":
                                    case "IsraelFloods":
                                    case "IsraelMeteo":
                                        station.data.getDaily(calendarToRequest.getTime(), dataDailyReceivedListenerMonitoringData);
                                        break;
                                    default:
                                        station.data.getDataDailyAverage(calendarToRequest.getTime(), 60, dataDailyReceivedListenerMonitoringData);
                                        break;
                                }
                            } else if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_ozone_avg_8h.reportId())
                                    || reportCurr.reportId().equals(ConstAppollution.Reports.reports_pm25_avg_24h.reportId())
                                    ) {
                                Station.clearMonitorsValuesList(station);
                                // Fetches running averages for the station's monitor with the
                                // fragment's pollutant id on the requested day. On return, the
                                // monitor's value list is replaced by its running-average list, so
                                // the standard monitor view below shows and charts the averages,
                                // not raw readings.
                                station.data.getDataDailyRunningAverageByChannelId(station.getMonitorByPollutantId(pollutantId), calendarToRequest.getTime(), new Data.DataDailyRunningAvgByPollutantReceivedListener() {
                                    @Override
                                    public void onDataDailyRunningAvgByPollutantReceivedListener(final Monitor monitor) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (monitor != null) {
                                            monitor.setMonitorValuesList(monitor.getMonitorValuesListRunningAvg());
                                        }

                                        // The spinner is hidden in a post of its own, even when
                                        // there is nothing to draw. The second post adds a view
                                        // only for an active monitor with at least one value.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (finalViewHolderStation.station != station) {
                                                    return;
                                                }
                                                finalViewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);
                                            }
                                        });
                                        if (monitor == null || !monitor.isActive() || monitor.getMonitorValuesList() == null || monitor.getMonitorValuesList().size() == 0) {
                                            return;
                                        }
                                        // update views on UI thread
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (finalViewHolderStation.station != station) {
                                                    return;
                                                }
                                                RelativeLayout monitorLayoutView = setUpMonitorLayoutViewMonitoringData(station, monitor);
                                                // add Monitor item (station->monitors)
                                                addMonitorsViewToStationView(monitorLayoutView, finalViewHolderStation);
                                            }
                                        });
                                    }
                                });
                            } else if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_pm25_highest.reportId())
                                    || reportCurr.reportId().equals(ConstAppollution.Reports.reports_ozone_highest.reportId())) {
                                // The highest-value reports chain two fetches: first the day's raw
                                // data, then running averages for the chosen pollutant. This lets
                                // the summary show the maximum of each list side by side.
                                Station.clearMonitorsValuesList(station);
                                station.data.getDaily(calendarToRequest.getTime(), new Data.DataDailyReceivedListener() {
                                    @Override
                                    public void onDataDailyReceivedListener(List<Monitor> monitorsList) {
                                        station.data.getDataDailyRunningAverageByChannelId(station.getMonitorByPollutantId(pollutantId), calendarToRequest.getTime(), new Data.DataDailyRunningAvgByPollutantReceivedListener() {
                                            @Override
                                            public void onDataDailyRunningAvgByPollutantReceivedListener(final Monitor monitor) {
                                                if (getActivity() == null) {
                                                    return;
                                                }

                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (finalViewHolderStation.station != station) {
                                                            return;
                                                        }
                                                        finalViewHolderStation.tvStationLoadingProgressBar.setVisibility(View.GONE);
                                                        // The summary reads the monitor from the station
                                                        // again rather than using the callback's monitor. If
                                                        // the station has no monitor with that id, the
                                                        // builder returns null and
                                                        // addMonitorsViewToStationView adds nothing.
                                                        RelativeLayout monitorHighestPollutantLayoutView = setUpMonitorHighestPollutantLayoutView(station, station.getMonitorByPollutantId(pollutantId));
                                                        addMonitorsViewToStationView(monitorHighestPollutantLayoutView, finalViewHolderStation);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }

                        }

                    } else { // collapsed
                        // Collapsing removes the loaded views, so opening the row again always
                        // fetches again.
                        finalViewHolderStation.btStationExpandLV.setBackgroundResource(R.drawable.expand_my);
                        finalViewHolderStation.llayoutListView.removeAllViews();
                    }
                }
            };

            viewHolderStation.tvStationShortName.setOnClickListener(onMonitorButtonClickAdapted);
            viewHolderStation.btStationExpandLV.setOnClickListener(onMonitorButtonClickAdapted);
            convertView.setOnClickListener(onMonitorButtonClickAdapted);

            return convertView;
        }

        /**
         * Pollutant id 0 means every active monitor of the station is shown in the monitoring-data
         * report.
         */
        private boolean isAllMon() {
            return pollutantId == 0;
        }

        /**
         * Appends a summary view and then a 2-pixel blue divider below the station row, so the
         * last item is followed by a divider too. A null view adds neither; the highest-value
         * builder returns null for a missing monitor.
         */
        private void addMonitorsViewToStationView(RelativeLayout monitorLayoutView, ViewHolderStation viewHolderStationForAdd) {
            if (monitorLayoutView != null) {
                // add Monitor item (station->monitors)
                viewHolderStationForAdd.llayoutListView.addView(monitorLayoutView);
                // separated by line
                LinearLayout line = new LinearLayout(context);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        2); // height = 2 pixels
                line.setLayoutParams(lparams);
                line.setBackgroundColor(Color.BLUE);
                viewHolderStationForAdd.llayoutListView.addView(line);
            }
        }

        /**
         * Flips a view between VISIBLE and GONE and returns that same view, so callers can test
         * the new state inline. An INVISIBLE view becomes VISIBLE.
         */
        private View toggleView(View view) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * Holder for one station row, kept in the row view's tag and reused when the ListView
         * recycles the row.
         */
        public class ViewHolderStation {
            public Button btStationExpandLV;
            public TextView tvStationShortName, tvStationShortId;
            public LinearLayout llayoutListView;
            public ProgressBar tvStationLoadingProgressBar;
            public Station station; // the station the row shows now; a reused row drops earlier loads
        }

        /**
         * Holder for one monitor view: its name, units and min, average, max and current texts,
         * the chart and table buttons, the chart, and the two table rows that setTableDataView
         * fills.
         */
        public class ViewHolderMonitor {
            public Button btMonShortChart, btMonShortTable;
            public TextView tvMonShortName, tvMonShortUnits, tvMonShortMin, tvMonShortAvg, tvMonShortMax, tvMonShortCurrent;
            public LineChart lineChart;
            public HorizontalScrollView horizontalScrollViewTable;
            public TableRow tbRowChart_TableHours, tbRowChart_TableValues;
        }

        public class ViewHolderMonitorHighestPollutant {
            public TextView tvMonShortName, tvMonReportValue1, tvMonReportHourOfDay1,
                    tvMonReportRunningHour, tvMonReportValue2, tvMonReportHourOfDay2;
        }

        public class ViewHolderMonitorHighestCurrentAQI {
            public TextView tvMonShortName, tvMonShortUnits, tvMonReportIndexDescriptionColor,
                    tvMonReportOccurred, tvMonReportAqi;
        }

        /**
         * Builds the highest-value summary for one monitor, or returns null when the monitor is
         * missing. Value 1 and its time come from the running-average list, value 2 and its time
         * from the raw list. A maximum that equals -9999.0 or is not valid shows "--", and an
         * empty raw list shows "---" for both pairs. The running-window label is the 8-hour string
         * for the ozone report and the 24-hour string for the PM2.5 one.
         */
        public RelativeLayout setUpMonitorHighestPollutantLayoutView(Station station, Monitor monitor) {
            if (monitor == null) {
                return null;
            }
            // Inflated without a parent; the view gets its layout params when it is added to the
            // station's linear layout.
            RelativeLayout monitorLayoutView = (RelativeLayout) layoutInflater.inflate(R.layout.monitor_item_highest_pollutant, null);
            /* create monitor Views */
            ViewHolderMonitorHighestPollutant viewHolderMonitorForm = null;
            if (monitorLayoutView != null) {
                viewHolderMonitorForm = new ViewHolderMonitorHighestPollutant();
                viewHolderMonitorForm.tvMonShortName = monitorLayoutView.findViewById(R.id.tvMonShortName);
                viewHolderMonitorForm.tvMonReportValue1 = monitorLayoutView.findViewById(R.id.tvMonReportValue1);
                viewHolderMonitorForm.tvMonReportHourOfDay1 = monitorLayoutView.findViewById(R.id.tvMonReportHourOfDay1);
                viewHolderMonitorForm.tvMonReportRunningHour = monitorLayoutView.findViewById(R.id.tvMonReportRunningHour);
                viewHolderMonitorForm.tvMonReportValue2 = monitorLayoutView.findViewById(R.id.tvMonReportValue2);
                viewHolderMonitorForm.tvMonReportHourOfDay2 = monitorLayoutView.findViewById(R.id.tvMonReportHourOfDay2);
                // Store the viewHolderForm to the view
                monitorLayoutView.setTag(viewHolderMonitorForm);
            } else {
                // Get the viewHolderForm from the view
                viewHolderMonitorForm = (ViewHolderMonitorHighestPollutant) monitorLayoutView.getTag();
            }
            // Channel 1 gets a white background; every other channel gets the light tint.
            if (monitor.getChannelId() - 1 == 0) {
                monitorLayoutView.setBackgroundColor(Color.WHITE);
            } else {
                monitorLayoutView.setBackgroundColor(Color.parseColor("#F5F5FF")); //else
            }

            viewHolderMonitorForm.tvMonShortName.setText(monitor.getName());

            switch (reportCurr) {
                case reports_ozone_highest:
                    viewHolderMonitorForm.tvMonReportRunningHour.setText(getString(R.string.Hour_8));
                    break;
                case reports_pm25_highest:
                    viewHolderMonitorForm.tvMonReportRunningHour.setText(getString(R.string.Hour_24));
                    break;
            }

            MonitorValue mValueMax1;
            if (monitor.getMonitorValuesList().size() != 0) {
                LogUtil.e("FragmentMonitoringData:getView:MonitorChart pos " + monitor + " RunAvg" + " " + monitor.getMonitorValuesListRunningAvg());
                // Value 1 is the maximum of the running-average list and value 2 the maximum of
                // the raw list, both by value alone (MonitorValue's natural ordering ranks readings
                // by age). Both are gated on the raw list being non-empty.
                mValueMax1 = getMaxMonitorValueFromMonitorValueList(monitor.getMonitorValuesListRunningAvg());
                if (mValueMax1.getValue().doubleValue() == -9999.0 || !mValueMax1.isValid()) {
                    viewHolderMonitorForm.tvMonReportValue1.setText("--");
                    viewHolderMonitorForm.tvMonReportHourOfDay1.setText("--");
                } else {
                    viewHolderMonitorForm.tvMonReportValue1.setText(mValueMax1.getValue(2) + "");
                    viewHolderMonitorForm.tvMonReportHourOfDay1.setText(DateUtil.dateToString(mValueMax1.getDate(), "HH:mm"));
                }
            } else {
                viewHolderMonitorForm.tvMonReportValue1.setText("---");
                viewHolderMonitorForm.tvMonReportHourOfDay1.setText("---");
            }

            MonitorValue mValueMax2;
            if (monitor.getMonitorValuesList().size() != 0) {
                LogUtil.e("FragmentMonitoringData:getView:MonitorChart pos " + monitor + " " + monitor.getMonitorValuesList());
                mValueMax2 = getMaxMonitorValueFromMonitorValueList(monitor.getMonitorValuesList());
                if (mValueMax2.getValue().doubleValue() == -9999.0 || !mValueMax2.isValid()) {
                    viewHolderMonitorForm.tvMonReportValue2.setText("--");
                    viewHolderMonitorForm.tvMonReportHourOfDay2.setText("--");
                } else {
                    viewHolderMonitorForm.tvMonReportValue2.setText(mValueMax2.getValue(2) + "");
                    viewHolderMonitorForm.tvMonReportHourOfDay2.setText(DateUtil.dateToString(mValueMax2.getDate(), "HH:mm"));
                }
            } else {
                viewHolderMonitorForm.tvMonReportValue2.setText("---");
                viewHolderMonitorForm.tvMonReportHourOfDay2.setText("---");
            }

            return monitorLayoutView;
        }

        /**
         * Linear scan that keeps the first entry strictly greater than the current best, so the
         * earliest of equal maxima wins. For example, values 4, 7, 7, 2 return the first 7. The
         * scan starts from a new MonitorValue, which is returned as is when no entry beats its
         * value, as with an empty list.
         */
        public MonitorValue getMaxMonitorValueFromMonitorValueList(List<MonitorValue> monitorValueListInput) {
            MonitorValue r = new MonitorValue();
            for (MonitorValue curr : monitorValueListInput) {
                if (curr.getValue() > r.getValue()) {
                    r = curr;
                }
            }
            return r;
        }


        /**
         * Builds the AQI summary. For the latest-hour report with a usable latest index, it shows
         * that index's worst entry, with units taken from the station's matching monitor.
         * Otherwise it shows the largest worst-index value from the station's daily index data
         * set. When there is no data set, or no dated maximum, it shows a grey placeholder with
         * dashes. The position argument only picks the starting white or tinted background, which
         * an index colour then replaces.
         */
        public RelativeLayout setUpMonitorHighestCurrentAQILayoutView(Station station, int position) {
            RelativeLayout finalMonitorLayoutView = (RelativeLayout) layoutInflater.inflate(R.layout.monitor_item_highest_current_aqi, null);

            ViewHolderMonitorHighestCurrentAQI viewHolderMonitorHighestCurrentAQI = null;
            if (finalMonitorLayoutView != null) {
                viewHolderMonitorHighestCurrentAQI = new ViewHolderMonitorHighestCurrentAQI();
                viewHolderMonitorHighestCurrentAQI.tvMonShortName = finalMonitorLayoutView.findViewById(R.id.tvMonShortName);
                viewHolderMonitorHighestCurrentAQI.tvMonShortUnits = finalMonitorLayoutView.findViewById(R.id.tvMonShortUnits);
                viewHolderMonitorHighestCurrentAQI.tvMonReportIndexDescriptionColor = finalMonitorLayoutView.findViewById(R.id.tvMonReportIndexDescriptionColor);
                viewHolderMonitorHighestCurrentAQI.tvMonReportOccurred = finalMonitorLayoutView.findViewById(R.id.tvMonReportOccurred);
                viewHolderMonitorHighestCurrentAQI.tvMonReportAqi = finalMonitorLayoutView.findViewById(R.id.tvMonReportAqi);

                // Store the viewHolderForm to the view
                finalMonitorLayoutView.setTag(viewHolderMonitorHighestCurrentAQI);
            } else {
                // Get the viewHolderForm from the view
                viewHolderMonitorHighestCurrentAQI = (ViewHolderMonitorHighestCurrentAQI) finalMonitorLayoutView.getTag();
            }
            if (position % 2 == 0) {
                finalMonitorLayoutView.setBackgroundColor(Color.WHITE);
            } else {
                finalMonitorLayoutView.setBackgroundColor(Color.parseColor("#F5F5FF")); //else
            }

            // Taken only for the latest-hour report and only when the latest worst index value is
            // not -9999.0. The new IndexValue's units are replaced by the station monitor's units
            // when the station has a monitor for that pollutant.
            if (reportCurr.reportId().equals(ConstAppollution.Reports.reports_aqi_avg_1h.reportId())
                    && station.getIndexLatest().getWorstIndex().getIndexValue() != -9999.0) {
                IndexValue indexValue = new IndexValue(station.getIndexLatest().getWorstIndex());
                Date indexDateEntryDate = station.getIndexLatest().getDate();
                if (station.getMonitorByPollutantId(indexValue.getPollutantId()) != null) {
                    indexValue.setUnits(station.getMonitorByPollutantId(indexValue.getPollutantId()).getUnits());
                }
                viewHolderMonitorHighestCurrentAQI.tvMonShortName.setText(indexValue.getPollutantName());
                viewHolderMonitorHighestCurrentAQI.tvMonShortUnits.setText(indexValue.getUnits());
                viewHolderMonitorHighestCurrentAQI.tvMonReportIndexDescriptionColor.setText(indexValue.getDescription());
                viewHolderMonitorHighestCurrentAQI.tvMonReportIndexDescriptionColor.setBackgroundColor(Color.parseColor(indexValue.getColor()));
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the index colour must be a valid colour string. Both the description badge
                // and the whole row take this colour.
                finalMonitorLayoutView.setBackgroundColor(Color.parseColor(indexValue.getColor()));
                viewHolderMonitorHighestCurrentAQI.tvMonReportOccurred.setText(DateUtil.dateToString(indexDateEntryDate, "HH:mm"));
                viewHolderMonitorHighestCurrentAQI.tvMonReportAqi.setText(indexValue.getIndexValueByFlavor() + "");
                return finalMonitorLayoutView;
            }
            if (station.getIndexDataSet() != null) {
                LogUtil.e("pos " + position + " stId:" + station.getIndexDataSet().getStationId() + " " + station.getIndexDataSet().getIndexDateEntryList().toString());
                IndexValue temp = new IndexValue();
                Date indexDateEntryDate = null;
                int sizeIndexDataSet = station.getIndexDataSet().getIndexDateEntryList().size();
                // The search starts from the last entry and takes its date only if its value is
                // not -9999.0. It then scans from the end and replaces only on a strictly greater
                // value, so ties keep the later entry. For example, values 40, 55, 55, 30 start at
                // 30 with the last date; the 55 in third place wins, and the earlier 55 does not
                // replace it.
                if (sizeIndexDataSet >= 1 && station.getIndexDataSet().getIndexDateEntryList().get(sizeIndexDataSet - 1).getWorstIndex().getIndexValue() != -9999.0) {
                    temp = new IndexValue(station.getIndexDataSet().getIndexDateEntryList().get(sizeIndexDataSet - 1).getWorstIndex());
                    indexDateEntryDate = station.getIndexDataSet().getIndexDateEntryList().get(sizeIndexDataSet - 1).getDate();
                } else if (sizeIndexDataSet >= 1) {
                    temp = new IndexValue(station.getIndexDataSet().getIndexDateEntryList().get(sizeIndexDataSet - 1).getWorstIndex());
                }

                for (int i = station.getIndexDataSet().getIndexDateEntryList().size() - 1; i >= 0; i--) {
                    if (station.getIndexDataSet().getIndexDateEntryList().get(i).getWorstIndex().getIndexValue() > temp.getIndexValue()) {
                        temp = new IndexValue(station.getIndexDataSet().getIndexDateEntryList().get(i).getWorstIndex());
                        indexDateEntryDate = station.getIndexDataSet().getIndexDateEntryList().get(i).getDate();
                    }
                }
                // No date means that no entry beat a starting value that had no date, including
                // when the list is empty. The row then shows grey with dashes, keeping the
                // pollutant name and any units found.
                if (indexDateEntryDate == null) {
                    finalMonitorLayoutView.setBackgroundColor(Color.parseColor("#969696"));
                    viewHolderMonitorHighestCurrentAQI.tvMonShortName.setText(temp.getPollutantName());
                    viewHolderMonitorHighestCurrentAQI.tvMonShortUnits.setText(station.getMonitorByPollutantId(temp.getPollutantId()) != null ? station.getMonitorByPollutantId(temp.getPollutantId()).getUnitsWithBrackets() : "");
                    viewHolderMonitorHighestCurrentAQI.tvMonReportIndexDescriptionColor.setText("---");
                    viewHolderMonitorHighestCurrentAQI.tvMonReportOccurred.setText("---");
                    viewHolderMonitorHighestCurrentAQI.tvMonReportAqi.setText("---");
                    // The data set is cleared after every render, on both the placeholder path and
                    // the normal path, so the next expansion relies on a new daily fetch to set it
                    // again.
                    station.setIndexDataSet(null);
                    return finalMonitorLayoutView;
                }
                if (station.getMonitorByPollutantId(temp.getPollutantId()) != null) {
                    temp.setUnits(station.getMonitorByPollutantId(temp.getPollutantId()).getUnits()); // in order to override units for appollution
                }

                viewHolderMonitorHighestCurrentAQI.tvMonShortName.setText(temp.getPollutantName());
                viewHolderMonitorHighestCurrentAQI.tvMonShortUnits.setText(temp.getUnits());
                viewHolderMonitorHighestCurrentAQI.tvMonReportIndexDescriptionColor.setText(temp.getDescription());
                viewHolderMonitorHighestCurrentAQI.tvMonReportIndexDescriptionColor.setBackgroundColor(Color.parseColor(temp.getColor()));
                finalMonitorLayoutView.setBackgroundColor(Color.parseColor(temp.getColor()));
                viewHolderMonitorHighestCurrentAQI.tvMonReportOccurred.setText(DateUtil.dateToString(indexDateEntryDate, "HH:mm"));
                viewHolderMonitorHighestCurrentAQI.tvMonReportAqi.setText(temp.getIndexValueByFlavor() + "");
                station.setIndexDataSet(null);
                return finalMonitorLayoutView;
            }
            // no index data
            finalMonitorLayoutView.setBackgroundColor(Color.parseColor("#969696"));
            // Reached for the highest AQI report when the station holds no index data set, and for
            // the latest-hour report when its latest worst value is -9999.0 and no data set is
            // held.
            viewHolderMonitorHighestCurrentAQI.tvMonShortName.setText("---");
            viewHolderMonitorHighestCurrentAQI.tvMonShortUnits.setText("");
            viewHolderMonitorHighestCurrentAQI.tvMonReportIndexDescriptionColor.setText("---");
            viewHolderMonitorHighestCurrentAQI.tvMonReportOccurred.setText("---");
            viewHolderMonitorHighestCurrentAQI.tvMonReportAqi.setText("---");
            return finalMonitorLayoutView;
        }

        public List<MonitorValue> convertToRunningAvg(DataSet dataSetTimeBase) {
            List<MonitorValue> monitorsValuesListRunAvg = new ArrayList<>();
            return monitorsValuesListRunAvg;
        }

        public List<MonitorValue> convertTo1HTimeBase(DataSet dataSet) {
            List<MonitorValue> temp = new ArrayList<>();
            return temp;
        }


        /**
         * Builds the per-monitor view: name, units, and min, average, max and current, plus chart
         * and table sections that open from their buttons. In single-pollutant mode the units go
         * to the fragment's header instead of this row.
         */
        public RelativeLayout setUpMonitorLayoutViewMonitoringData(Station stationForViewMonitoringData, Monitor finalMonitor) {
            RelativeLayout finalMonitorLayoutView = (RelativeLayout) layoutInflater.inflate(R.layout.monitor_item_with_chart_table, null);
            ViewHolderMonitor viewHolderMonitorForm = null;
            if (finalMonitorLayoutView != null) {
                viewHolderMonitorForm = new ViewHolderMonitor();
                viewHolderMonitorForm.lineChart = finalMonitorLayoutView.findViewById(R.id.chart);
                // The chart and the table start hidden and appear only when their buttons are
                // tapped.
                viewHolderMonitorForm.lineChart.setVisibility(View.GONE);

                viewHolderMonitorForm.horizontalScrollViewTable = finalMonitorLayoutView.findViewById(R.id.horizontalScrollViewTable);
                viewHolderMonitorForm.horizontalScrollViewTable.setVisibility(View.GONE);
                viewHolderMonitorForm.tbRowChart_TableHours = finalMonitorLayoutView.findViewById(R.id.tbRowChart_TableHours);
                viewHolderMonitorForm.tbRowChart_TableValues = finalMonitorLayoutView.findViewById(R.id.tbRowChart_TableValues);

                viewHolderMonitorForm.tvMonShortName = finalMonitorLayoutView.findViewById(R.id.tvMonShortName);
                viewHolderMonitorForm.tvMonShortUnits = finalMonitorLayoutView.findViewById(R.id.tvMonShortUnits);
                viewHolderMonitorForm.tvMonShortMin = finalMonitorLayoutView.findViewById(R.id.tvMonShortMin);
                viewHolderMonitorForm.tvMonShortAvg = finalMonitorLayoutView.findViewById(R.id.tvMonShortAvg);
                viewHolderMonitorForm.tvMonShortMax = finalMonitorLayoutView.findViewById(R.id.tvMonShortMax);
                viewHolderMonitorForm.tvMonShortCurrent = finalMonitorLayoutView.findViewById(R.id.tvMonShortCurrent);
                viewHolderMonitorForm.btMonShortChart = finalMonitorLayoutView.findViewById(R.id.btMonShortChart);
                viewHolderMonitorForm.btMonShortTable = finalMonitorLayoutView.findViewById(R.id.btMonShortTable);
                // Store the viewHolderForm to the view
                finalMonitorLayoutView.setTag(viewHolderMonitorForm);
            } else {
                // Get the viewHolderForm from the view
                viewHolderMonitorForm = (ViewHolderMonitor) finalMonitorLayoutView.getTag();
                viewHolderMonitorForm.horizontalScrollViewTable.setVisibility(View.GONE);
                viewHolderMonitorForm.lineChart.setVisibility(View.GONE);
            }

            // Backgrounds alternate by channel: channel 1 gives position 0, so white, and channel
            // 2 gives 1, so tinted. The incremented position is used only in the log below.
            int position = finalMonitor.getChannelId() - 1;
            if (position % 2 == 0) {
                finalMonitorLayoutView.setBackgroundColor(Color.WHITE);
                position++;
            } else {
                finalMonitorLayoutView.setBackgroundColor(Color.parseColor("#F5F5FF")); //else
                position++;
            }

            viewHolderMonitorForm.tvMonShortName.setText(finalMonitor.getName());
            // With pollutant id 0 each monitor row shows its own units in brackets.
            if (pollutantId == 0) {
                viewHolderMonitorForm.tvMonShortUnits.setVisibility(View.VISIBLE);
                viewHolderMonitorForm.tvMonShortUnits.setText(finalMonitor.getUnitsWithBrackets());
            } else {
                // In single-pollutant mode the row's units are hidden, and every monitor view
                // built here writes that monitor's units into the header.
                viewHolderMonitorForm.tvMonShortUnits.setVisibility(View.INVISIBLE);
                // set big units
                tvMonitoringDataBigUnits.setText(finalMonitor.getUnitsWithBrackets());
                tvMonitoringDataBigUnits.setVisibility(View.VISIBLE);
            }

            LogUtil.e("FragmentMonitoringData:getView:MonitorChart:pos " + position + " " + finalMonitor.getName() + " " + finalMonitor.getMonitorValuesList());

            final ViewHolderMonitor finalViewHolderMonitor = viewHolderMonitorForm;

            /* Statistic */
            if (finalMonitor.getMonitorValuesList().size() != 0 && finalMonitor.isActive()) {
                // The statistics need an active monitor with at least one value; otherwise all
                // four fields show dashes.
                boolean hasSomeValid = false;
                Double runningTotal = 0d;
                int avgTotal = 0;
                Double currTotal = 0d;
                // MAX_VALUE and MIN_VALUE are only starting values; the first valid value below
                // replaces both before any comparison is used.
                Double min = Double.MAX_VALUE;
                Double max = Double.MIN_VALUE;
                Double avg;
                String current;
                // find first "valid" to init all other min,max, cur
                for (MonitorValue currVal : finalMonitor.getMonitorValuesList()) {
                    if (currVal.isValid()) {
                        min = currVal.getValue();
                        max = currVal.getValue();
                        currTotal = currVal.getValue();
                        hasSomeValid = true;
                        break;
                    }
                }

                // Second pass over the valid values only. Example: 3.0, invalid, 5.5, 4.0 gives
                // min 3.0 and max 5.5, and the average is 12.5 / 3, about 4.17 before rounding to
                // one digit.
                for (MonitorValue currVal : finalMonitor.getMonitorValuesList()) {
                    if (currVal.isValid()) {
                        if (min.compareTo(currVal.getValue()) >= 0) {
                            min = currVal.getValue();
                        }
                        if (max.compareTo(currVal.getValue()) <= 0) {
                            max = currVal.getValue();
                        }
                        avgTotal++;
                        runningTotal += currVal.getValue();
                        currTotal = currVal.getValue();
                    }
                }

                // With no valid values avgTotal is 0 and avg is NaN, but the else branch below
                // then shows dashes instead.
                avg = runningTotal / avgTotal;
                if (hasSomeValid) {
                    // Current is the monitor's latest value, not the last entry in the list. It
                    // shows with two decimals unless it equals -9999.0.
                    current = (finalMonitor.getMonitorLatestValue().getValue() != -9999.0) ? finalMonitor.getMonitorLatestValue().getValue(2) + "" : "---";
                    viewHolderMonitorForm.tvMonShortCurrent.setText(current + "");
                    viewHolderMonitorForm.tvMonShortMin.setText(MathUtil.round(min, 1) + ""); // round to 1 digit
                    viewHolderMonitorForm.tvMonShortMax.setText(MathUtil.round(max, 1) + "");
                    viewHolderMonitorForm.tvMonShortAvg.setText(MathUtil.round(avg, 1) + "");
                } else {
                    viewHolderMonitorForm.tvMonShortMin.setText("---");
                    viewHolderMonitorForm.tvMonShortMax.setText("---");
                    viewHolderMonitorForm.tvMonShortAvg.setText("---");
                    viewHolderMonitorForm.tvMonShortCurrent.setText("---");
                }
            } else {
                viewHolderMonitorForm.tvMonShortMin.setText("---");
                viewHolderMonitorForm.tvMonShortMax.setText("---");
                viewHolderMonitorForm.tvMonShortAvg.setText("---");
                viewHolderMonitorForm.tvMonShortCurrent.setText("---");
            }

            // Keeps at most one of chart and table visible; a freshly inflated view has both GONE.
            if (viewHolderMonitorForm.lineChart.getVisibility() == View.VISIBLE) {
                viewHolderMonitorForm.horizontalScrollViewTable.setVisibility(View.GONE);
            }
            if (viewHolderMonitorForm.horizontalScrollViewTable.getVisibility() == View.VISIBLE) {
                viewHolderMonitorForm.lineChart.setVisibility(View.GONE);
            }

            /* Listeners */
            View.OnClickListener onButtonClickAdapted = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chart button sets up and fills the chart each time it opens it, and the
                    // table button rebuilds both table rows each time. Opening one hides the
                    // other, and a second tap on the same button just hides it.
                    switch (v.getId()) {
                        case R.id.btMonShortChart:
                            if (toggleView(finalViewHolderMonitor.lineChart).getVisibility() == View.VISIBLE) {
                                finalViewHolderMonitor.horizontalScrollViewTable.setVisibility(View.GONE);

                                ChartUtil.initLineCombinedBarChart(TAG, finalViewHolderMonitor.lineChart);
                                setMyData(finalViewHolderMonitor.lineChart, stationForViewMonitoringData, finalMonitor);
                            }
                            break;

                        case R.id.btMonShortTable:
                            if (toggleView(finalViewHolderMonitor.horizontalScrollViewTable).getVisibility() == View.VISIBLE) {
                                finalViewHolderMonitor.lineChart.setVisibility(View.GONE);

                                setTableDataView(finalViewHolderMonitor, finalMonitor);
                            }
                            break;
                    }
                }
            };
            viewHolderMonitorForm.btMonShortChart.setOnClickListener(onButtonClickAdapted);
            viewHolderMonitorForm.btMonShortTable.setOnClickListener(onButtonClickAdapted);

            return finalMonitorLayoutView;
        }

        /**
         * Fills the table with one column per value, in list order: hour and minute on top, and
         * below them the value with two decimals when valid, or the monitor's own string form
         * otherwise. Old cells are removed first, so reopening does not add duplicate columns; the
         * StringBuilder only feeds the log.
         */
        private void setTableDataView(ViewHolderMonitor viewHolderMonitorForm, Monitor currMonitor) {
            StringBuilder sb = new StringBuilder();
            // Clear old prev data
            viewHolderMonitorForm.tbRowChart_TableHours.removeAllViews();
            viewHolderMonitorForm.tbRowChart_TableValues.removeAllViews();

            List<MonitorValue> monitorValuesList = currMonitor.getMonitorValuesList();
            for (int i = 0; i < monitorValuesList.size(); i++) {
                MonitorValue currMv = monitorValuesList.get(i);
                TextView tv = new TextView(getActivity());
                tv.setPadding(15, 25, 15, 10);
                tv.setTag(i);
                tv.setGravity(Gravity.AXIS_PULL_AFTER);
                // align center
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                String dateString = DateUtil.dateToString(currMv.getDate(), "HH:mm");
                sb.append("[").append(dateString).append(" ");
                tv.setText(dateString);

                TextView tv2 = new TextView(getActivity());
                tv2.setPadding(15, 0, 15, 15);
                tv2.setTag(i);
                tv2.setGravity(Gravity.AXIS_PULL_AFTER);
                // align center
                tv2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                if (currMv.isValid()) {
                    String valueString = String.valueOf(currMv.getValue(2));
                    tv2.setText(valueString);
                    sb.append(valueString).append("],");
                } else {
                    String valueString = currMv.getValueStringRepresentationWithCheckIntOrFloat(currMonitor);
                    tv2.setText(valueString);
                    sb.append(valueString).append("],");
                }

                viewHolderMonitorForm.tbRowChart_TableHours.addView(tv);
                viewHolderMonitorForm.tbRowChart_TableValues.addView(tv2);
            }
            LogUtil.e("FragmentChart:currMonitor" + " " + currMonitor + " " + "chId " + currMonitor.getChannelId());
            LogUtil.e("FragmentChart:" + "setTableDataView: " + sb);
        }

        public void setTableDataView(ViewHolderMonitor viewHolderMonitorForm, DataSet dataSet, int chId) {
            // Clear old prev data
            viewHolderMonitorForm.tbRowChart_TableHours.removeAllViews();
            viewHolderMonitorForm.tbRowChart_TableValues.removeAllViews();

            String dateStr = "";
            String yVals = "";
            for (int i = 0; i < dataSet.dateEntryList.size(); i++) {

                TextView tv = new TextView(getActivity());
                tv.setPadding(15, 25, 15, 10);
                tv.setTag(i);
                String dateString = DateUtil.dateToString(dataSet.dateEntryList.get(i).date, "HH:mm");
                dateStr += dateString + " ";
                tv.setText(dateString);

                TextView tv2 = new TextView(getActivity());
                tv2.setPadding(15, 0, 15, 15);
                tv2.setTag(i);
                tv2.setText("---");
                if (dataSet.dateEntryList.get(i).monitorValues.get(chId).isValid()) {
                    tv2.setText(String.valueOf(dataSet.dateEntryList.get(i).monitorValues.get(chId).getValue()));
                    yVals += dataSet.dateEntryList.get(i).monitorValues.get(chId).getValueRoundInt() + ",";
                }

                viewHolderMonitorForm.tbRowChart_TableHours.addView(tv);
                viewHolderMonitorForm.tbRowChart_TableValues.addView(tv2);
            }
            LogUtil.e("FragmentChart:currMonitor" + chId);
            LogUtil.e("FragmentChart:" + "dateStr " + dateStr);
            LogUtil.e("FragmentChart:setTableDataView:" + "yVals-" + yVals);
        }

        private LineChart initLineChart(LineChart lineChart) {
            lineChart.setMaxVisibleValueCount(10);
            lineChart.setDrawBorders(true);
            lineChart.setBorderWidth(1); // in dp

            lineChart.getDescription().setText("");
            lineChart.setNoDataText("You need to provide data for the chart.");
            lineChart.setDrawGridBackground(false);

            lineChart.setHighlightPerDragEnabled(true);

            lineChart.setTouchEnabled(true);
            lineChart.setDragDecelerationFrictionCoef(0.9f);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);
            lineChart.setPinchZoom(true);
            return lineChart;
        }

        /**
         * Draws one red line for the monitor's valid values; an inactive monitor or an empty list
         * clears the chart instead. Each entry's x is its index in the full value list, so invalid
         * readings leave gaps. For example, valid values at 0, 1 and 3 give points at x 0, 1 and
         * 3, with none at 2.
         */
        private void setMyData(LineChart lineChart, Station stationForViewMonitoringData, Monitor finalMonitor) {
            if (finalMonitor == null || !finalMonitor.isActive() || finalMonitor.getMonitorValuesList() == null || finalMonitor.getMonitorValuesList().size() == 0) {
                lineChart.clear();
                return;
            }

            // set XAxisValueFormatter
            XAxisDatesValueFormatter xFormatter = new XAxisDatesValueFormatter(stationForViewMonitoringData, finalMonitor);

            ArrayList<Entry> yValues = new ArrayList<>();
            List<MonitorValue> mvList = finalMonitor.getMonitorValuesList();
            int entryCount = mvList.size();
            for (int i = 0; i < entryCount; i++) {
                MonitorValue mVal = mvList.get(i);
                if (mVal.isValid()) {
                    yValues.add(new Entry(i, mVal.getValue().floatValue()));
                }
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            LineDataSet lineDataSetCurr = buildLineDataSet(finalMonitor, yValues, lineChart, YAxis.AxisDependency.LEFT);
            dataSets.add(lineDataSetCurr);

            LineData data = new LineData(dataSets);

            ChartUtil.setLimitLines();

            ChartUtil.initXAxis(TAG, lineChart, xFormatter, data);
            ChartUtil.initYAxises("FragmentMap", lineChart, data, 6);

            // The axes are set up from the data before it is attached. If no value was valid, the
            // data has no entries and the chart is cleared, which brings back its no-data text.
            lineChart.setData(data);

            if (data == null || data.getEntryCount() == 0) {
                lineChart.clear();
            }

            // After the data is attached, the axis range is adjusted for this monitor and the
            // legend is set up; the line is then animated in along x over 1000 ms.
            ChartUtil.updateYAxis(TAG, finalMonitor, lineChart, data, YAxis.AxisDependency.LEFT);

            ChartUtil.initLegend(lineChart);

            lineChart.animateX(1000);
        }


        protected void initXAxis(LineChart lineChart, List<String> xVals) {
            XAxis xAxis = lineChart.getXAxis();

            xAxis.setDrawAxisLine(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(12);
            xAxis.setTextColor(Color.BLACK);

            xAxis.setDrawGridLines(true);
            xAxis.setGridColor(Color.LTGRAY);

            xAxis.setLabelRotationAngle(0f);
            xAxis.setDrawLabels(true);
            xAxis.setSpaceMin(0f);
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            xAxis.setAvoidFirstLastClipping(false);

            XAxisDatesValueFormatter xFormatter = new XAxisDatesValueFormatter(xVals);
            xAxis.setValueFormatter(xFormatter);
        }

        protected void initYAxis(LineChart lineChart, LineData lineData) {
            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setEnabled(true);
            leftAxis.setTextSize(12);

            leftAxis.setTextColor(Color.BLACK);

            leftAxis.setDrawGridLines(true);

            // StartAtZero
            leftAxis.setDrawZeroLine(true);
            leftAxis.setStartAtZero(true);

            leftAxis.setDrawZeroLine(true);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

            YAxis rightAxis = lineChart.getAxisRight();
            rightAxis.setEnabled(false);
            rightAxis.setTextSize(12);

            rightAxis.setTextColor(Color.BLACK);

            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawZeroLine(false);
            rightAxis.setLabelCount(10, false);
        }

        void updateYAxis(Monitor monitor, LineChart lineChart, YAxis.AxisDependency axisDependency) {
            YAxis yAxis = lineChart.getAxis(axisDependency);

            int pollutantId = monitor.getPollutantId();
            switch (pollutantId) {
                case 18:
                    yAxis.setAxisMaximum(100);
                    yAxis.setAxisMinimum(0);
                    break;
                case 20:
                    yAxis.setAxisMaximum(360);
                    yAxis.setAxisMinimum(0);
                    break;
                case 15:
                    yAxis.setDrawZeroLine(false);
                    yAxis.setStartAtZero(false);
                    break;
                default:
                    yAxis.setAxisMinimum(0);
                    break;
            }
        }


        /**
         * Red 2.5-wide line with no circles or fill. Value labels are drawn only when there are
         * entries, formatted by NumberValueFormatter(1).
         */
        protected LineDataSet buildLineDataSet(Monitor mon, @NonNull List<Entry> entries, LineChart lineChart, YAxis.AxisDependency axisDependency) {
            LineDataSet lineDataSetCurr = new LineDataSet(entries, mon.getName());
            lineDataSetCurr.setAxisDependency(axisDependency);
            lineDataSetCurr.setColor(Color.RED);
            lineDataSetCurr.setCircleColor(Color.BLACK);

            lineDataSetCurr.setDrawCircles(false);
            lineDataSetCurr.setDrawCircleHole(false);

            lineDataSetCurr.setLineWidth(2.5f);

            lineDataSetCurr.setValueTextSize(10f);
            lineDataSetCurr.setFillAlpha(165);
            lineDataSetCurr.setHighLightColor(Color.RED);
            lineDataSetCurr.setDrawFilled(false);
            boolean isDrawValuesWhenEntriesExist = lineDataSetCurr.getEntryCount() > 0;
            lineDataSetCurr.setDrawValues(isDrawValuesWhenEntriesExist);
            lineDataSetCurr.setValueFormatter(new NumberValueFormatter(1));

            return lineDataSetCurr;
        }

        public LineDataSet buildLineDataSet(LineChart lineChart, Monitor monitor, String color, YAxis.AxisDependency axisDependency) {
            List<Entry> yValues = new ArrayList<>();
            String label = monitor.getName();

            List<MonitorValue> mvList = monitor.getMonitorValuesList();
            int entryCount = mvList.size();
            for (int i = 0; i < entryCount; i++) {
                MonitorValue mVal = mvList.get(i);
                if (mVal.isValid()) {
                    yValues.add(new Entry(i, mVal.getValue().floatValue()));
                }
            }

            LineDataSet dataSet = new LineDataSet(yValues, label);
            int parsedColor = Color.parseColor(color);

            dataSet.setColor(parsedColor);
            dataSet.setCircleColor(parsedColor);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawCircleHole(false);
            dataSet.setLineWidth(2f);
            dataSet.setValueTextSize(10f);
            dataSet.setFillAlpha(85);
            dataSet.setFillColor(parsedColor);
            dataSet.setDrawFilled(false);
            boolean isDrawValuesWhenEntriesExist = dataSet.getEntryCount() > 0;
            dataSet.setDrawValues(isDrawValuesWhenEntriesExist);

            if (axisDependency != null) {
                dataSet.setAxisDependency(axisDependency);
                YAxis yAxis = lineChart.getAxis(axisDependency);
                yAxis.setTextColor(parsedColor);
                switch (monitor.getPollutantId()) {
                    case 18:
                        yAxis.setAxisMaximum(100);
                        yAxis.setAxisMinimum(0);
                        // keep the left axis in the same range
                        lineChart.getAxisLeft().setAxisMaximum(100);
                        lineChart.getAxisLeft().setAxisMinimum(0);
                        break;
                    case 20:
                        yAxis.setAxisMaximum(360);
                        yAxis.setAxisMinimum(0);
                        break;
                    default:
                        yAxis.setAxisMinimum(0);
                        break;
                }
            }
            return dataSet;
        }

        private void setMyData(LineChart lineChart, DataSet dataSet, int channelId) {

            ArrayList<String> xAxisValues = new ArrayList<>();
            ArrayList<Entry> yValues = new ArrayList<>();
            String label = "";
            for (int h = 0; h < dataSet.dateEntryList.size(); h++) {
                xAxisValues.add(DateUtil.dateToString(dataSet.dateEntryList.get(h).date, "HH:mm"));
                if (dataSet.dateEntryList.get(h).monitorValues.get(channelId).isValid()) {
                    if (h == 0) {
                        label = "MaXxXLabel";
                    }
                    yValues.add(new Entry(h, dataSet.dateEntryList.get(h).monitorValues.get(channelId).getValue().floatValue()));
                }
            }

            LineDataSet series = new LineDataSet(yValues, label);
            series.setLineWidth(2.5f);
            series.setCircleSize(0);
            series.setColor(Color.RED);
            series.setCircleColor(Color.RED);
            series.setHighLightColor(Color.RED);


            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(series);

            LineData data = new LineData(dataSets);
            lineChart.setData(data);

            if (data == null || data.getEntryCount() == 0) {
                lineChart.clear();
            }
            lineChart.invalidate();
        }


        private void addEmptyData(LineChart lineChart) {
            String[] xAxisValues = new String[1];
            for (int i = 0; i < xAxisValues.length; i++) {
                xAxisValues[i] = "NoData";
            }
            LineData data = new LineData();

            lineChart.setData(data);

            if (data == null || data.getEntryCount() == 0) {
                lineChart.clear();
            }
            lineChart.invalidate();
        }

        /**
         * Created lazily and kept, so every query goes through one filter instance.
         */
        @Override
        public Filter getFilter() {
            if (stationFilter == null) {
                stationFilter = new StationFilter();
            }
            return stationFilter;
        }

        /**
         * Name filter. Android's Filter runs performFiltering on a worker thread and
         * publishResults on the UI thread, and a newer query replaces an older one still pending.
         */
        private class StationFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A non-empty constraint does a case-insensitive substring match on station names
                // in the default locale, so "port" matches a name containing "Port". An empty or
                // null constraint returns the shared list itself, so later refills show without
                // filtering again.
                if (constraint != null && constraint.length() > 0) {
                    List<Station> tempList = new ArrayList<>();
                    // search by name
                    for (Station station : stationsList) {
                        if (station.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(station);
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    results.count = stationsList.size();
                    results.values = stationsList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Points the adapter at the result, either a new sublist or the shared list, and
                // redraws the rows.
                stationsFilteredList = (List<Station>) results.values;
                notifyDataSetChanged();
            }
        }
    }

}
