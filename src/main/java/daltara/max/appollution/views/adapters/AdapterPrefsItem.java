/*
 * Shows Madad items as rows of id and name, where only the row at the selected position displays
 * its radio button. setSelectedPosition stores the index and redraws the list. getCustomView
 * compares each row's position against that index and looks up the child views on every bind
 * rather than caching them.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;

import java.util.List;

public class AdapterPrefsItem extends ArrayAdapter<Madad> {

    private Context context;
    private List<Madad> listMadad;
    /**
     * -1 means no selection, so no row shows its button until a position is set.
     */
    private int selectedPos = -1;

    public AdapterPrefsItem(Context context,  List<Madad> list) {
        super(context, R.layout.list_item_prefs, list);
        this.context = context;
        this.listMadad = list;
    }

    public void setSelectedPosition(int pos){
        selectedPos = pos;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPos;
    }

    @Override
    public int getCount() {
        if (listMadad != null) {
            return listMadad.size();
        } else {
            return 0;
        }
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
        if (convertView == null) {
            // The inflater is fetched from the context only when a new row has to be inflated.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_prefs, parent, false);
        }

        Madad prefsItem = listMadad.get(position);

        ((TextView)convertView.findViewById(R.id.tvPrefsId)).setText(prefsItem.getMadadId().toString());
        ((TextView)convertView.findViewById(R.id.tvPrefsName)).setText(prefsItem.getMadadName());
        RadioButton rb = ((RadioButton)convertView.findViewById(R.id.rbPrefs));

        // INVISIBLE keeps the button's space, so selected and unselected rows keep the same
        // layout.
        if(selectedPos == position){
            rb.setVisibility(View.VISIBLE);
        }else{
            rb.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public List<Madad> getMadadList() {
        return listMadad;
    }
    public void setMadadList(List<Madad> list) {
        // Replaces the list that getCount and getCustomView read, without a redraw. The selected
        // position is kept as an index and is not tied to any item.
        this.listMadad=list;
    }


}
