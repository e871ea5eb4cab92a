package daltara.max.appollution.managers;

import android.view.View;
import android.widget.AdapterView;

import daltara.max.appollution.utils.LogUtil;

/**
 * Click listener of the madads drop-down list (MapGoogleFragment.popupWindowMadads); it only logs
 * the chosen madad.
 */
public class MadadsDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.i("position=" + position + " item=" + parent.getItemAtPosition(position));
    }
}
