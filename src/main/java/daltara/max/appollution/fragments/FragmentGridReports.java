/*
 * Shows the report types in a grid and, on a tap, stacks that report's screen above it.
 * onCreateView only finds the grid. The adapter and click listener are attached in
 * onActivityCreated, once the activity exists. A tap reads the tapped Madad's id and maps it to a
 * pollutant id. It then adds the report fragment to content_frame on the back stack, so Back pops
 * it and returns to this grid. The options menu is adjusted only while the host's drawer is
 * closed, and the host must be a MapBaseActivity.
 */
package daltara.max.appollution.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.views.adapters.AdapterGridReports;

/**
 * Grid of the report types; a tile opens FragmentReportDataUniversal for that report.
 */
public class FragmentGridReports extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Full class name, usable as this fragment's tag.
     */
    public static String TAG = FragmentGridReports.class.getName();

    private GridView gvReports;
    private AdapterGridReports adapterGridReports;

    public static FragmentGridReports newInstance() {
        return new FragmentGridReports();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_reports, container, false);
        gvReports = (GridView) view.findViewById(R.id.gvReports);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment takes no part in the options menu, and
        // onPrepareOptionsMenu below is never called.
        setHasOptionsMenu(true);
        adapterGridReports = new AdapterGridReports(getActivity());
        gvReports.setAdapter(adapterGridReports);
        gvReports.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's items directly, so the grid must show the adapter's
        // list unchanged.
        Madad report = adapterGridReports.getItem(position);
        int reportId = report.getMadadId();
        // add, not replace, keeps the grid in content_frame under the report. The last two
        // animations run when Back pops the entry, flipping the report out and the grid back in.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                        R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                .add(R.id.content_frame, FragmentReportDataUniversal.newInstance(reportId, getPollutantIdOfReport(reportId)), FragmentReportDataUniversal.TAG)
                .addToBackStack(FragmentReportDataUniversal.TAG)
                .commit();
    }

    /**
     * The pollutant a report is about: 0 for all monitors, 321 for the indexes, else ozone (2) or
     * PM2.5 (21).
     */
    private static int getPollutantIdOfReport(int reportId) {
        // Average and highest reports of one kind share an id: reports_aqi_highest gives 321, as
        // does reports_aqi_avg_1h. Any report outside the six listed cases falls to the default.
        switch (ConstAppollution.Reports.findReportByRepId(reportId)) {
            case reports_ozone_avg_8h:
            case reports_ozone_highest:
                return 2;
            case reports_pm25_avg_24h:
            case reports_pm25_highest:
                return 21;
            case reports_aqi_avg_1h:
            case reports_aqi_highest:
                return 321;
            default:
                return 0;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The cast means a host other than MapBaseActivity throws ClassCastException. Reports is
        // the only entry disabled, as it is the screen now shown.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_StationFav).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(false);
        }
    }
}
