/*
 * Builds navigation drawer rows of icon and name from DrawerItem objects, using the layout
 * resource given to the constructor. Some menu item types are hidden by forcing the row's layout
 * params to 1x1 instead of removing them from the list, so positions still match drawerItemList.
 * getView also uses that 1x1 size as a marker, so a hidden view is never recycled for a visible
 * row.
 */
package daltara.max.appollution.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.buelders.DrawerItem;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment.MenuItemType;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    private Context context;
    private List<DrawerItem> drawerItemList;
    private int layoutResID;

    public CustomDrawerAdapter(Context context, int layoutResourceID,
                               List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        drawerItemList = listItems;
        layoutResID = layoutResourceID;
    }

    @Nullable
    @Override
    public DrawerItem getItem(int position) {
        // Delegates to ArrayAdapter, which indexes the list given to the constructor, the same
        // list getView reads.
        return super.getItem(position);
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        DrawerItemHolder drawerHolder;
        View view = convertView;

        // A recycled view that was hidden (1x1, below) is not reused, so a visible row never
        // takes its size.
        if (view == null || view.getLayoutParams().width == 1) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder = new DrawerItemHolder();

            drawerHolder.ItemName = (TextView) view.findViewById(R.id.drawer_itemName);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);

            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        DrawerItem dItem = drawerItemList.get(position);

        // The icon and name are set on every bind, whether the view is new or reused.
        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(
                dItem.getImgResID()));
        drawerHolder.ItemName.setText(dItem.getItemName());

        // a 1x1 layout effectively hides the menu item
        if ( dItem.getMenuItemType().equals (MenuItemType.profile)){
            view.setLayoutParams (new AbsListView.LayoutParams (1, 1));
        }
        // The condition compares two string literals that never match, so reports rows stay
        // visible.
        if ( dItem.getMenuItemType().equals (MenuItemType.reports) && "Bangkok".equalsIgnoreCase("Haifa")) {
            view.setLayoutParams(new AbsListView.LayoutParams(1, 1));
        }
        if ( dItem.getMenuItemType().equals (MenuItemType.logIn) ){

                // The literal is not among the listed cases, so the default branch runs and the
                // log-in row is hidden; only the listed names would leave it visible.
                switch ("Bangkok") {
                    case "UKAir":
                    case "Wisconsin":
                    case "IsraelMeteo":
                    case "IsraelFloods":{
                        break;
                    }
                    default: {
                        view.setLayoutParams(new AbsListView.LayoutParams(1, 1));
                        break;
                    }
                }
        }
        return view;
    }

    private static class DrawerItemHolder {
        TextView ItemName;
        ImageView icon;
    }

}
