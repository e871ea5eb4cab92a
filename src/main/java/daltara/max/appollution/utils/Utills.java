/*
 * Forwards keyboard hiding for an activity to HelperMyViews.
 */
package daltara.max.appollution.utils;

import android.app.Activity;

import daltara.max.appollution.views.HelperMyViews;

public class Utills {

    public static void hideSoftKeyboard(Activity activity) {
        HelperMyViews.hideSoftKeyboard(activity);
    }
}
