/*
 * Builds the settings screen from lists of Madad options, one list per preference, all stored in
 * the private "Vaymaks" shared preferences file. onCreateView only inflates the layout and looks
 * up the list views; onActivityCreated must run after it, because it fills those views. For each
 * list it loads the stored value, finds that option's position, marks it in both the adapter and
 * the ListView, and adds a click listener that writes the new choice through the shared editor
 * field. A language choice also changes the locale, and a map type choice is first passed to the
 * host activity, which must implement OnSettingsMapTypeSelectInterface.
 */
package daltara.max.appollution.modules.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.adapters.AdapterPrefsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSettings extends android.app.Fragment {

    public static String TAG = FragmentSettings.class.getCanonicalName();

    public static FragmentSettings newInstance() {
        return new FragmentSettings();
    }

    /**
     * Both are set once in onActivityCreated and used by every click listener, so all choices are
     * written through the same editor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    CheckBox chbIndNum, chbIndSmile;
    Spinner spnMapType, spnLocStart, spnLang;
    ListView listViewIndexAs, listViewScreenStart, listViewMapType, listViewLocStart, listViewLang, lvDateTimeFormat, lvDataTimePresentation;
    /**
     * Set to true after the user picks a different language.
     */
    boolean needReboot = false;
    LinearLayout llDateTimeFormat;
    LinearLayout llLang;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        listViewIndexAs = (ListView) rootView.findViewById(R.id.listViewIndexAs);
        listViewScreenStart = (ListView) rootView.findViewById(R.id.listViewScreenStart);
        listViewMapType = (ListView) rootView.findViewById(R.id.listViewMapType);
        listViewLocStart = (ListView) rootView.findViewById(R.id.listViewLocStart);
        llLang = (LinearLayout)rootView.findViewById(R.id.linearLayoutLang);
        listViewLang = (ListView) rootView.findViewById(R.id.listViewLang);
        lvDataTimePresentation = (ListView) rootView.findViewById(R.id.lvDataTimePresentation);
        LinearLayout llDataTimePresentation = (LinearLayout)rootView.findViewById(R.id.llDataTimePresentation);

        // Two different string literals are never equal, so this block is always GONE, although
        // its list is still filled in onActivityCreated.
        if("Bangkok".equals("Wisconsin")){
            llDataTimePresentation.setVisibility(View.VISIBLE);
        }else{
            llDataTimePresentation.setVisibility(View.GONE);
        }
        llDateTimeFormat = (LinearLayout)rootView.findViewById(R.id.llDateTimeFormat);
        lvDateTimeFormat = (ListView) rootView.findViewById(R.id.lvDateTimeFormat);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment instance survives configuration changes, but onActivityCreated runs again
        // then, so every list and listener is rebuilt against the new views.
        setRetainInstance(true);


        // Mode 0 is Context.MODE_PRIVATE; buildLanguagesOptionsList and savePreferences open the
        // same "Vaymaks" file.
        prefs = getActivity().getSharedPreferences("Vaymaks", 0);
        editor = prefs.edit();

        final ListView listView = listViewIndexAs;

        List<Madad> aList = new ArrayList<>();
        aList.add(new Madad(1, getActivity().getResources().getString(R.string.index_like_smile)));
        aList.add(new Madad(2, getActivity().getResources().getString(R.string.index_like_num)));


        // Turn the stored id into its position in the list
        int indxLocationValue = prefs.getInt("IndexAs", 2);
        // If no option has the stored id, the id itself is used as the position. Example: the
        // default IndexAs of 2 matches the second option, so firstValue becomes 1.
        int firstValue = indxLocationValue;
        for (int i = 0; i < aList.size(); i++) {
            if (indxLocationValue == aList.get(i).getMadadId()) {
                firstValue = i;
                break;
            }
        }

        final AdapterPrefsItem adapterSettings = new AdapterPrefsItem(getActivity(), aList);
        listView.setAdapter(adapterSettings);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapterSettings.setSelectedPosition(firstValue);
        // The adapter draws the highlight and the ListView keeps the checked state, so both must
        // be told about the starting position.
        listView.setItemChecked(firstValue, true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                final Madad ss = (Madad) a.getItemAtPosition(i);

                adapterSettings.setSelectedPosition(i);
                editor.putInt("IndexAs", ss.getMadadId());
                // commit writes synchronously, while the listeners that call apply write in the
                // background; both end up in the same file.
                editor.commit();
            }
        });



        final ListView listViewSS = listViewScreenStart;

        List<Madad> aListSS = new ArrayList<>();
        aListSS.add(new Madad(1, getActivity().getResources().getString(R.string.menu_map)));
        aListSS.add(new Madad(2, getActivity().getResources().getString(R.string.menu_my_stations)));



        // The default of 1 matches the map option, at position 0.
        int indxLocationValueSS = prefs.getInt("ScreenStart", 1);
        int firstValueSS = indxLocationValueSS;
        for (int i = 0; i < aListSS.size(); i++) {
            if (indxLocationValueSS == aListSS.get(i).getMadadId()) {
                firstValueSS = i;
                break;
            }
        }

        final AdapterPrefsItem adapterSS = new AdapterPrefsItem(getActivity(), aListSS);
        listViewSS.setAdapter(adapterSS);
        listViewSS.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapterSS.setSelectedPosition(firstValueSS);
        listViewSS.setItemChecked(firstValueSS, true);

        listViewSS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                final Madad ss = (Madad) a.getItemAtPosition(i);

                adapterSS.setSelectedPosition(i);
                editor.putInt("ScreenStart", ss.getMadadId());
                editor.apply();
            }
        });



        final ListView listViewMT = listViewMapType;

        List<Madad> aListMT = new ArrayList<>();
        // Ids do not follow list order: terrain is 3, normal 1, hybrid 4. The default
        // TILE_PROVIDER of 1 therefore selects position 1, normal.
        aListMT.add(new Madad(3, getActivity().getResources().getString(R.string.map_type_terrain)));
        aListMT.add(new Madad(1, getActivity().getResources().getString(R.string.map_type_normal)));
        aListMT.add(new Madad(4, getActivity().getResources().getString(R.string.map_type_hybrid)));



        int indxLocationValueMT = prefs.getInt("TILE_PROVIDER", 1);
        int firstValueMT = indxLocationValueMT;
        for (int i = 0; i < aListMT.size(); i++) {
            if (indxLocationValueMT == aListMT.get(i).getMadadId()) {
                firstValueMT = i;
                break;
            }
        }

        final AdapterPrefsItem adapterMT = new AdapterPrefsItem(getActivity(), aListMT);
        listViewMT.setAdapter(adapterMT);
        listViewMT.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapterMT.setSelectedPosition(firstValueMT);
        listViewMT.setItemChecked(firstValueMT, true);

        listViewMT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                final Madad ss = (Madad) a.getItemAtPosition(i);

                adapterMT.setSelectedPosition(i);
                ((FragmentSettings.OnSettingsMapTypeSelectInterface) getActivity()).OnSettingsMapTypeSelect(ss.getMadadId());
                editor.putInt("TILE_PROVIDER", ss.getMadadId());
                editor.commit();
            }
        });



        final ListView listViewLocStartLV = listViewLocStart;
        final List<Madad> aListLocStart = new ArrayList<>();
        aListLocStart.add(new Madad(50, getActivity().getResources().getString(R.string.loc_start_my_position)));
        aListLocStart.add(new Madad(52, getActivity().getResources().getString(R.string.loc_start_last_position)));
        aListLocStart.add(new Madad(54, getActivity().getResources().getString(R.string.loc_start_all_stations)));



        // The default 54 is the third option, so position 2 is checked on a fresh install.
        int indxLocationValueLocStart = prefs.getInt("LocStart", 54);
        int firstValueLocStart = indxLocationValueLocStart;
        for (int i = 0; i < aListLocStart.size(); i++) {
            if (indxLocationValueLocStart == aListLocStart.get(i).getMadadId()) {
                firstValueLocStart = i;
                break;
            }
        }

        final AdapterPrefsItem adapterLocStart = new AdapterPrefsItem(getActivity(), aListLocStart);

        listViewLocStartLV.setAdapter(adapterLocStart);
        // setSelection only scrolls the list to that row; the checked state is set separately
        // below.
        listViewLocStartLV.setSelection(firstValueLocStart);
        listViewLocStartLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapterLocStart.setSelectedPosition(firstValueLocStart);
        listViewLocStartLV.setItemChecked(firstValueLocStart, true);

        listViewLocStartLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                String value = "";
                Madad ss = (Madad) a.getItemAtPosition(i);
                value = ss.getMadadName();

                adapterLocStart.setSelectedPosition(i);


                editor.putInt("LocStart", ss.getMadadId());
                editor.apply();

                Toast.makeText(getActivity(), value,
                        Toast.LENGTH_LONG).show();
            }
        });



        List<Madad> aListLang = buildLanguagesOptionsList();
        // buildLanguagesOptionsList already ends with a blank option, so size 2 means one real
        // language and the choice is hidden. Example: only English gives [en, blank].
        if(aListLang.size() == 2){
            llLang.setVisibility(View.GONE);
        }

        // Appends another blank option after the one buildLanguagesOptionsList added; its empty
        // code is ignored by changeLang.
        aListLang.add(new Madad(0, "", ""));
        LogUtil.e("Locale.getDefault().getLanguage()"+Locale.getDefault().getLanguage());
        // Falls back to the device language; the comparison is case-insensitive against each
        // option's code, and if nothing matches, position 0 is checked.
        String lLocale = prefs.getString("Lang", Locale.getDefault().getLanguage());

        int langLocationAsValue = 0;
        for (int i = 0; i < aListLang.size(); i++) {
            if (lLocale.equalsIgnoreCase(aListLang.get(i).getMadadDescription())) {
                langLocationAsValue = i;
                break;
            }
        }



        final AdapterPrefsItem adapterLang = new AdapterPrefsItem(getActivity(), aListLang);

        listViewLang.setAdapter(adapterLang);
        listViewLang.setSelection(langLocationAsValue);
        listViewLang.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapterLang.setSelectedPosition(langLocationAsValue);
        listViewLang.setItemChecked(langLocationAsValue, true);

        // Captured when the list is built, so a click on the row that was selected at that time is
        // ignored, even after other rows were chosen.
        final int wasLangI = langLocationAsValue;
        listViewLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                if(wasLangI==i){
                    return;
                }
                Madad ss = (Madad) a.getItemAtPosition(i);

                adapterLang.setSelectedPosition(i);

                editor.putString("Lang", ss.getMadadDescription());
                editor.apply();
                // The code is stored before the locale is switched, and needReboot records that a
                // language change happened.
                changeLang(ss.getMadadDescription());
                needReboot = true;

            }
        });



        List<Madad> aListDateTimeFormat = new ArrayList<>();

        // The literal "Bangkok" matches none of the cases, so only the default branch runs and a
        // single format is offered.
        switch ("Bangkok"){
            case "Kent":
            case "Northlincs":
            case "UKAir":
            case "Wisconsin":
            case "WisconsinGoogle":
                aListDateTimeFormat.add(new Madad(0, "dd/MM/yyyy HH:mm"));
                aListDateTimeFormat.add(new Madad(1, "MM/dd/yyyy HH:mm"));
                break;

            default:
                aListDateTimeFormat.add(new Madad(0, "dd/MM/yyyy HH:mm"));
                break;
        }

        // With only one format there is nothing to choose, so the row is hidden.
        if(aListDateTimeFormat.size() == 1){
            llDateTimeFormat.setVisibility(View.GONE);
        }

        // Matched by exact pattern string; an unknown stored pattern leaves position 0 checked.
        String lDateTimeFormat = prefs.getString("DateTimeFormat", "dd/MM/yyyy HH:mm");
        int dateTimeFormatPosition = 0;
        for (int i = 0; i < aListDateTimeFormat.size(); i++) {
            if (lDateTimeFormat.equals(aListDateTimeFormat.get(i).getMadadName())) {
                dateTimeFormatPosition = i;
                break;
            }
        }


        final AdapterPrefsItem adapterDateTimeFormat = new AdapterPrefsItem(getActivity(), aListDateTimeFormat);
        lvDateTimeFormat.setAdapter(adapterDateTimeFormat);
        lvDateTimeFormat.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapterDateTimeFormat.setSelectedPosition(dateTimeFormatPosition);
        lvDateTimeFormat.setItemChecked(dateTimeFormatPosition, true);

        lvDateTimeFormat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                Madad ss = (Madad) a.getItemAtPosition(i);

                adapterDateTimeFormat.setSelectedPosition(i);

                editor.putString("DateTimeFormat", ss.getMadadName());
                editor.apply();
            }
        });



        boolean isTimeEnding = prefs.getBoolean("DataTimeRepresentation_isTimeEnding", true);
        // Turns the stored boolean into an option id: true gives 1 (Time Ending), false gives 0.
        int indxDataTimePresentationTime = isTimeEnding ? 1 : 0;


        List<Madad> aListDTP = new ArrayList<>();
        aListDTP.add(new Madad(0, "Time Beginning"));
        aListDTP.add(new Madad(1, "Time Ending"));




        // Ids here equal their positions, so the loop leaves the value unchanged; it only follows
        // the id-to-position pattern of the other lists.
        for (int i = 0; i < aListDTP.size(); i++) {
            if (indxDataTimePresentationTime == aListDTP.get(i).getMadadId()) {
                indxDataTimePresentationTime = i;
                break;
            }
        }
        final AdapterPrefsItem adapterDTP = new AdapterPrefsItem(getActivity(), aListDTP);

        lvDataTimePresentation.setAdapter(adapterDTP);
        lvDataTimePresentation.setSelection(indxDataTimePresentationTime);
        lvDataTimePresentation.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapterDTP.setSelectedPosition(indxDataTimePresentationTime);
        lvDataTimePresentation.setItemChecked(indxDataTimePresentationTime, true);

        lvDataTimePresentation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                final Madad ss = (Madad) a.getItemAtPosition(i);

                adapterDTP.setSelectedPosition(i);

                // Only the option with id 1 counts as time ending; id 0 stores false.
                Boolean isTimeEnding = ss.getMadadId() == 1;

                editor.putBoolean("DataTimeRepresentation_isTimeEnding", isTimeEnding);
                // commit finishes before the time zone call below, so the new value is already
                // written when it runs.
                editor.commit();

                ((ApplicationMy) getActivity().getApplication()).setDefaultAppTimeZone();
            }
        });




    }

    /**
     * Static and based on the application context, so it can run without a fragment; it also
     * writes to preferences when only one language is offered.
     */
    public static List<Madad> buildLanguagesOptionsList(){
        List<Madad> arrayLang = new ArrayList<Madad>();

        // The literal "Bangkok" matches none of the listed cases, so the default branch runs and
        // only English is added.
        switch ("Bangkok"){
            case "Haifa":
            case "IsraelFloods":
            case "IsraelMeteo":
            case "NeotHovav":
            case "appollution":
                arrayLang.add(new Madad(1, ApplicationMy.getAppContext().getResources().getString(R.string.lang_en), "en"));
                arrayLang.add(new Madad(2, ApplicationMy.getAppContext().getResources().getString(R.string.lang_he), "iw"));
                break;

            default:
                arrayLang.add(new Madad(1, ApplicationMy.getAppContext().getResources().getString(R.string.lang_en), "en"));
                break;
        }


        // The blank option has id 0 and an empty code, which changeLang skips.
        arrayLang.add(new Madad(0, "", ""));
        // Only one language on offer: store it as the chosen one
        if(arrayLang.size() == 2){
            SharedPreferences.Editor editor;
            editor = ApplicationMy.getAppContext().getSharedPreferences("Vaymaks", 0).edit();
            editor.putString("Lang", arrayLang.get(0).getMadadDescription());
            editor.apply();
            LogUtil.e("setDefaultLanguage-"+arrayLang.get(0).getMadadDescription());
        }

        return arrayLang;
    }



    /**
     * Expects a language code such as "en" or "iw" taken from an option's description.
     */
    public void changeLang(String lang) {
        // The empty code of the blank option leaves the current locale unchanged.
        if (lang.equalsIgnoreCase(""))
            return;
        Locale myLocale = new Locale(lang);
        // Sets the JVM default locale as well as the configuration of these resources; views
        // already inflated keep their text until they are created again.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu items are changed only while the navigation drawer is closed, and super is called
        // only then; the cast requires the host to be a MapBaseActivity.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_Wind).setVisible(false);

            menu.findItem(R.id.menu_StationFav).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);
            super.onPrepareOptionsMenu(menu);
        }
    }

    private void savePreferences() {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        preferences = getActivity().getSharedPreferences("Vaymaks", 0);
        editor = preferences.edit();

        // Stores the View visibility constants themselves as ints, so a reader can pass the stored
        // value straight to setVisibility.
        if (chbIndNum.isChecked())
            editor.putInt("IndNum", View.VISIBLE);
        else
            editor.putInt("IndNum", View.INVISIBLE);

        if (chbIndSmile.isChecked())
            editor.putInt("IndSmile", View.VISIBLE);
        else
            editor.putInt("IndSmile", View.INVISIBLE);

        editor.putInt("TILE_PROVIDER",
                ((Madad) spnMapType.getSelectedItem()).getMadadId());

        Madad selectedLocation = (Madad) spnLocStart.getSelectedItem();
        editor.putInt("LocStart", 52);

        editor.putString("Lang", ((Madad) spnLang.getSelectedItem()).getMadadDescription());

        // Later puts of the same key in one editor replace earlier ones, so the values from the
        // list views are the ones committed.
        editor.putInt("TILE_PROVIDER",
                ((Madad) listViewMapType.getSelectedItem()).getMadadId());

        Madad selectedLocationMT = (Madad) listViewLocStart.getSelectedItem();
        editor.putInt("LocStart", 52);

        editor.putString("Lang", ((Madad) listViewLang.getSelectedItem()).getMadadDescription());

        editor.commit();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    private void loadPref() {
        // Reads the app's default shared preferences, a different file from "Vaymaks".
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        boolean checkBoxPreference = sharedPreferences.getBoolean("checkbox_preference", false);
        String editTextPreference = sharedPreferences.getString("edittext_preference", "");
    }


    /**
     * Implemented by the host activity; receives the chosen tile id, which is 3, 1 or 4 for
     * terrain, normal and hybrid.
     */
    public interface OnSettingsMapTypeSelectInterface {
        void OnSettingsMapTypeSelect(int tileId);
    }
}
