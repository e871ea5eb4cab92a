/*
 * Lists Madad items as rows of id, name and description while leaving certain ids out of view.
 * buildHiddenPositionsList records the list indices of the excluded items, and getCount subtracts
 * their number. getItem maps each visible position onto the underlying index by stepping past
 * those indices. The excluded ids depend on a switch on a fixed string and, for one case, on the
 * anchor view id given to the constructor. setMadadList rebuilds the hidden indices, so they stay
 * in step with the list.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;

import java.util.ArrayList;
import java.util.List;

public class AdapterMadad extends ArrayAdapter<Madad> {

    private Context context;
    private List<Madad> listMadads;
    private LayoutInflater layoutInflater;
    /**
     * Holds the underlying indices to skip. They are in ascending order because an ascending loop
     * fills them, and getItem relies on that order.
     */
    private List<Integer> hiddenPositions = new ArrayList<>();
    private Integer viewAnchorId=null;

    public AdapterMadad(Context context, List<Madad> list) {
        super(context, R.layout.list_madad,list);
        this.listMadads = list;
        buildHiddenPositionsList();

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AdapterMadad(Context context, List<Madad> list,Integer viewAnchorId) {
        super(context, R.layout.list_madad,list);
        this.listMadads = list;
        // The anchor id must be set before buildHiddenPositionsList runs, because one case adds
        // extra ids when it equals R.id.btDailySummary.
        this.viewAnchorId=viewAnchorId;
        buildHiddenPositionsList();

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private void buildHiddenPositionsList() {
        hiddenPositions.clear();
        // The literal matches no labelled case, so the default branch runs and only items with id
        // 20 are hidden.
        switch ("Bangkok") {
            case "IsraelMeteo": {
                List<Integer> hiddenMadadsByDay = new ArrayList<Integer>();
                hiddenMadadsByDay.add(20);
                hiddenMadadsByDay.add(56);
                hiddenMadadsByDay.add(57);
                hiddenMadadsByDay.add(54);
                hiddenMadadsByDay.add(55);
                hiddenMadadsByDay.add(52);
                hiddenMadadsByDay.add(46);
                hiddenMadadsByDay.add(45);
                // viewAnchorId is an Integer, so the null check comes first to keep the comparison
                // from unboxing null.
                if (viewAnchorId != null && viewAnchorId==R.id.btDailySummary) {
                    hiddenMadadsByDay.add(37);
                    hiddenMadadsByDay.add(15);
                    hiddenMadadsByDay.add(53);
                    hiddenMadadsByDay.add(58);
                    hiddenMadadsByDay.add(48);
                }

                // Every index whose id is in the set is hidden, so repeated ids are all hidden.
                for (int i = 0; i < listMadads.size(); i++) {
                    if (hiddenMadadsByDay.contains(listMadads.get(i).getMadadId()))
                        hiddenPositions.add(i);
                }
            }
            break;
            default: {
                for (int i = 0; i < listMadads.size(); i++) {
                    if (listMadads.get(i).getMadadId() == 20) {
                        hiddenPositions.add(i);
                    }
                }
            }
                break;
        }


    }

    @Override
    public int getCount() {
        if (listMadads != null)
            return listMadads.size()-hiddenPositions.size();
        return 0;
    }

    @Override
    public Madad getItem(int position) {
        // skip over hidden positions (kept in ascending order)
        for (Integer hiddenPos : hiddenPositions) {
            // Example: with hidden indices [0, 3], visible position 2 goes 0 <= 2 to 3, then 3 <=
            // 3 to 4. Index 4 is returned, which is the third of the visible indices 1, 2, 4, 5.
            if (hiddenPos <= position) position++;
        }
        return listMadads.get(position);
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {
        return getCustomView(position, convertView,  parent);
    }

    @Override
    public View getDropDownView(int position, View convertView,  ViewGroup parent) {
        return getCustomView(position, convertView,  parent);
    }

    public View getCustomView(int position, View convertView,  ViewGroup parent) {

        MadadViewHolder holder;
        Madad madad = getItem(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_madad, parent, false);
            holder = new MadadViewHolder();
            holder.tvMadadId = (TextView) convertView.findViewById(R.id.tvMadadId);
            holder.tvMadadName = (TextView) convertView.findViewById(R.id.tvMadadName);
            holder.tvMadadDesc = (TextView) convertView.findViewById(R.id.tvMadadDesc);
            convertView.setTag(holder);
        } else {
            holder = (MadadViewHolder) convertView.getTag();
        }
        holder.tvMadadId.setText(madad.getMadadId().toString());
        holder.tvMadadName.setText(madad.getMadadName());
        holder.tvMadadDesc.setText(madad.getMadadDescription());

        return convertView;
    }


    public List<Madad> getMadadList() {
        return listMadads;
    }
    public void setMadadList(List<Madad> list) {
        this.listMadads=list;
        // Rebuilding here keeps getCount and getItem consistent with the new list; no redraw is
        // triggered.
        buildHiddenPositionsList();
    }


    private static class MadadViewHolder {
        TextView tvMadadId;
        TextView tvMadadName;
        TextView tvMadadDesc;
    }


}
