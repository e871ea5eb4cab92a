/*
 * Fills a grid of report tiles from Madad items, each shown as its name over an icon.
 * getCustomView builds the rows for both the grid and any drop-down, and reuses recycled views
 * through a ViewHolderReport kept in the view tag. The item list is either passed in or, with the
 * one-argument constructor, taken from ConstAppollution.Reports.getAllReports(). getCount and
 * getItem read that field, not the list handed to the superclass.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.utils.ConstAppollution;

import java.util.ArrayList;

public class AdapterGridReports extends ArrayAdapter<Madad> {

    private Context context;
    private ArrayList<Madad> listReports;
    private LayoutInflater layoutInflater;

    public AdapterGridReports(Context context, ArrayList<Madad> reports) {
        super(context, R.layout.grid_item_reports_menu,reports);
        this.context =context;
        this.listReports = reports;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The superclass gets no list here, so the overridden getCount and getItem are what let the
     * grid show the reports fetched below.
     */
    public AdapterGridReports(Context context) {
        super(context, R.layout.grid_item_reports_menu);
        ArrayList<Madad> listReports = ConstAppollution.Reports.getAllReports();
        this.context =context;
        this.listReports = listReports;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Zero when no list was given, so the grid asks for no rows and getItem is never reached.
        if (listReports != null)
            return listReports.size();
        return 0;
    }

    @Override
    public Madad getItem(int position) {
        if (listReports != null)
            return listReports.get(position);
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
        super.notifyDataSetChanged();
    }
    /**
     * Only a freshly inflated row looks up its two child views and stores them in the tag. A
     * recycled row gets its holder back from the tag. Both kinds are then rebound, so no stale
     * text or icon is left from an earlier item.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolderReport holder;
        Madad report = getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_item_reports_menu, parent, false);
            holder = new ViewHolderReport();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvReportsGrName);
            holder.imageView=  (ImageView) convertView.findViewById(R.id.imgReportsGrIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderReport) convertView.getTag();
        }
        holder.tvName.setText(report.getMadadName());
        // the description holds the icon's drawable resource id
        int imageId= Integer.parseInt(report.getMadadDescription());
        // Integer.parseInt above throws NumberFormatException if the description is not a plain
        // integer. The resulting id is set as the view background, not as its image source.
        holder.imageView.setBackgroundResource(imageId);
        return convertView;
    }


    /**
     * Holds the row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public class ViewHolderReport {
        public TextView tvName;
        public ImageView imageView;
    }
}
