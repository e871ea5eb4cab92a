/*
 * Maps air-quality readings to display resources: text, smiley and gauge resources for an index
 * value, and hex colour strings for a pollutant reading. Index wording, gauges and smileys branch
 * on the build's PROJECT string into fixed band tables. Colours come from per-pollutant ranges
 * held in a lazily filled cache when one exists, and otherwise from paired colour and range
 * resource arrays, walked band by band. Every colour lookup leaves the colour and range arrays it
 * used in the shared static fields, which the static getters then return. A second public static
 * field keeps the last ranges snapshot read from the cache.
 */
package daltara.max.appollution.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Range;

import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.BuildConfig;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.configurations.AppConfigExeption;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.MathUtil;

public class Pickers {

    /**
     * Returns whatever colour array the last getColorHexByValAndPollId call stored; it takes no
     * pollutant id, so callers must call the colour lookup for their pollutant first.
     */
    public static String[] getColorsArrayByPollId() {
        return colorsArray;
    }


    /**
     * Shared across all callers and overwritten by each colour lookup; after an unknown pollutant
     * id it holds a single white entry.
     */
    private static String[] colorsArray;

    /**
     * Returns the range array from the last colour lookup; unlike the colour array it is not reset
     * by the default case, so it can still hold bounds of an earlier pollutant.
     */
    public static Float[] getRangesArrayByPollId() {
        return rangesArray;
    }

    /**
     * Band bounds matching colorsArray by index: band i runs from rangesArray[i] to rangesArray[i
     * + 1], so it should hold at least as many entries as colorsArray.
     */
    private static Float[] rangesArray;

    /**
     * Instance setter that writes the static field, so the value is seen by every caller of the
     * static getter and is replaced by the next colour lookup.
     */
    public void setColorsArray(String[] colorsArray) {
        this.colorsArray = colorsArray;
    }

    /**
     * Builds "value + units" text where only the units part gets small text appearance and white
     * colour; the value keeps the style of the view it is shown in.
     */
    public static SpannableStringBuilder designValUnits(String val, String units) {

        LogUtil.v("val:" + val + " units:" + units);
        // Drops the first and last character of units, so "[ppb]" becomes "ppb"; units must be
        // non-null and at least two characters long, and this runs outside the try, so a shorter
        // string throws out of the method.
        units = units.substring(1, units.length() - 1);

        SpannableStringBuilder ssb = new SpannableStringBuilder(val);
        try {
            SpannableString unitsWithSpans = new SpannableString(units);
            // Both spans cover the whole units string from index 0 to its length, so the value
            // text appended before it stays unstyled.
            unitsWithSpans.setSpan(new TextAppearanceSpan(ApplicationMy.getContext(), android.R.style.TextAppearance_Small), 0, units.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            unitsWithSpans.setSpan(new ForegroundColorSpan(Color.WHITE), 0, units.length(), 0);
            ssb.append(unitsWithSpans);
        } catch (Exception e) {
            LogUtil.e("val:" + val + " units:" + units);
        }
            // If styling fails the error is logged and the builder is returned holding only the
            // value, without units.
            return ssb;
    }
    /**
     * Picks a good, middling or bad wording resource for an index value using the band table of
     * the current build project; values outside every band keep the no_data text.
     */
    @StringRes
    public static int getIndexDescriptionResource(IndexValue indexValue) {
        Double iV = indexValue.getIndexValue();
        int res = R.string.no_data;

        // An unknown project string throws AppConfigExeption instead of returning a default, so
        // each new build flavour needs a case here and in the other two project switches.
        switch (BuildConfig.PROJECT) {
            case "WisconsinGoogle":
            case "Wisconsin":
                // Ascending scale: 0 up to 51 is good, 51 up to 101 middling, and 101 through 501
                // inclusive bad; a value such as 50.5 still counts as good, while a negative value
                // or one above 501 gives no_data.
                if (0 <= iV && iV < 51) {
                    res = R.string.air_good;
                } else if (51 <= iV && iV < 101) {
                    res = R.string.air_benoni;
                } else if (101 <= iV && iV < 151) {
                    res = R.string.air_bad;
                } else if (151 <= iV && iV < 201) {
                    res = R.string.air_bad;
                } else if (201 <= iV && iV < 301) {
                    res = R.string.air_bad;
                } else if (301 <= iV && iV <= 501) {
                    res = R.string.air_bad;
                }
                break;
            case "Haifa":
            case "NeotHovav":
            case "appollution":
                // Descending scale where higher is better: above 50 up to 100 is good, above 0 up
                // to 50 middling, and -400 through 0 bad; for example 75 gives air_good and -10
                // gives air_bad.
                if (100 >= iV && iV > 50) {
                    res = R.string.air_good;
                } else if (50 >= iV && iV > 0) {
                    res = R.string.air_benoni;
                } else if (0 >= iV && iV > -200.) {
                    res = R.string.air_bad;
                } else if (-200 >= iV && iV >= -400) {
                    res = R.string.air_bad;
                }
                break;
            case "Brabant":
            case "Kent":
            case "Northlincs":
            case "UKAir":
                // Scale starts at 1, so a value of 0 or 0.5 matches nothing and stays no_data; 1
                // up to 4 is good, 4 up to 5 middling, 5 through 10 bad.
                if (1 <= iV && iV < 4) {
                    res = R.string.air_good;
                } else if (4 <= iV && iV < 5) {
                    res = R.string.air_benoni;
                } else if (5 <= iV && iV < 6) {
                    res = R.string.air_bad;
                } else if (6 <= iV && iV < 7) {
                    res = R.string.air_bad;
                } else if (7 <= iV && iV < 9) {
                    res = R.string.air_bad;
                } else if (9 <= iV && iV <= 10) {
                    res = R.string.air_bad;
                }
                break;
            case "SouthAfrica":
                // Here the middling band is wider: 4 up to 8 is middling and 8 through 10 bad.
                if (1 <= iV && iV < 4) {
                    res = R.string.air_good;
                } else if (4 <= iV && iV < 7) {
                    res = R.string.air_benoni;
                } else if (7 <= iV && iV < 8) {
                    res = R.string.air_benoni;
                } else if (8 <= iV && iV < 9) {
                    res = R.string.air_bad;
                } else if (9 <= iV && iV <= 10) {
                    res = R.string.air_bad;
                }
                break;
            // no index scale of its own: the no_data text stays
            case "Bangkok":
                break;
            // Reached by any PROJECT string not listed above, including an empty one.
            default:
                throw new AppConfigExeption();
        }
        return res;
    }

   /**
    * Chooses a gauge drawable for the widget from the project's band table; values outside every
    * band keep the no-legend gauge.
    */
   public static int getWidgetGaugeZikitIconByIndex(double iV) {
        int res = R.drawable.widget_gauge_no_legend;
        switch (BuildConfig.PROJECT) {
            case "WisconsinGoogle":
            case "Wisconsin":
                if (0 <= iV && iV < 51) {
                    res = R.drawable.widget_gauge_1;
                } else if (51 <= iV && iV < 101) {
                    res = R.drawable.widget_gauge_2;
                } else if (100 <= iV && iV < 151) {
                    res = R.drawable.widget_gauge_3;
                } else if (150 <= iV && iV < 201) {
                    res = R.drawable.widget_gauge_4;
                } else if (200 <= iV && iV < 301) {
                    res = R.drawable.widget_gauge_5;
                } else if (300 <= iV && iV < 501) {
                    res = R.drawable.widget_gauge_6;
                }
                break;
            case "Haifa":
            case "NeotHovav":
            case "appollution":
                // Four descending bands; -400 itself is excluded by the strict lower bound and
                // gets the no-legend gauge, unlike the wording method where -400 counts as bad.
                if (100 >= iV && iV > 50) {
                    res = R.drawable.widget_gauge_1;
                } else if (50 >= iV && iV > 0) {
                    res = R.drawable.widget_gauge_2;
                } else if (0 >= iV && iV > -200.) {
                    res = R.drawable.widget_gauge_3;
                } else if (-200 >= iV && iV > -400) {
                    res = R.drawable.widget_gauge_4;
                }
                break;
            case "Brabant":
            case "Kent":
            case "Northlincs":
            case "UKAir":
                // Ten one-unit bands from 1 up to 11, gauge_1 to gauge_10, so 9.7 gives gauge_9
                // and 10 gives gauge_10.
                if (1 <= iV && iV < 2) {
                    res = R.drawable.widget_gauge_1;
                } else if (2 <= iV && iV < 3) {
                    res = R.drawable.widget_gauge_2;
                } else if (3 <= iV && iV < 4) {
                    res = R.drawable.widget_gauge_3;
                } else if (4 <= iV && iV < 5) {
                    res = R.drawable.widget_gauge_4;
                } else if (5 <= iV && iV < 6) {
                    res = R.drawable.widget_gauge_5;
                } else if (6 <= iV && iV < 7) {
                    res = R.drawable.widget_gauge_6;
                } else if (7 <= iV && iV < 8) {
                    res = R.drawable.widget_gauge_7;
                } else if (8 <= iV && iV < 9) {
                    res = R.drawable.widget_gauge_8;
                } else if (9 <= iV && iV < 10) {
                    res = R.drawable.widget_gauge_9;
                } else if (10 <= iV && iV < 11) {
                    res = R.drawable.widget_gauge_10;
                }
                break;
            case "SouthAfrica":
                // Five bands: 1 up to 4, then two-unit bands up to 10, then 10 up to 11.
                if (1 <= iV && iV < 4) {
                    res = R.drawable.widget_gauge_1;
                } else if (4 <= iV && iV < 6) {
                    res = R.drawable.widget_gauge_2;
                } else if (6 <= iV && iV < 8) {
                    res = R.drawable.widget_gauge_3;
                } else if (8 <= iV && iV < 10) {
                    res = R.drawable.widget_gauge_4;
                } else if (10 <= iV && iV < 11) {
                    res = R.drawable.widget_gauge_5;
                }
                break;
            // no index scale of its own: the no-legend gauge stays
            case "Bangkok":
                break;
            default:
                throw new AppConfigExeption();
        }
        return res;
    }

    /**
     * Converts density-independent pixels to physical pixels with the display density of the given
     * context.
     */
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) ((nDP * conversionScale) + 0.5f);
    }

    /**
     * Reads an array resource as boxed floats; an entry that cannot be read as a float becomes 0.
     */
    public static Float[] convertTypedArrayToFloatArray(Resources r, int arId) {
        TypedArray typedArray = r.obtainTypedArray(arId);
        Float[] floats = new Float[typedArray.length()];

        for (int i = 0; i < typedArray.length(); i++) {
            floats[i] = typedArray.getFloat(i, 0.f);
        }
        // The TypedArray is recycled only after all reads, since it must not be used once
        // released.
        typedArray.recycle();
        return floats;
    }

    /**
     * Same lookup as the three-argument form with the monitor treated as visible.
     */
    public static String getColorHexByValAndPollId(Double val, @NonNull Integer pollId) {
        return getColorHexByValAndPollId(val, true, pollId);
    }

    /**
     * Returns the hex colour for a reading: invalid or hidden readings get the not-valid colour or
     * white, then server ranges from the cache are tried, then the built-in resource tables by
     * pollutant id; "#FFFFFE" is returned when no table yields a colour.
     */
    public static String getColorHexByValAndPollId(Double val, Boolean isVisible, @NonNull Integer pollId) {
        Resources r = ApplicationMy.getContext().getResources();
        AppConfig.Companion appConfigCompanion = AppConfig.Companion;

        boolean showNotValidMonitors = appConfigCompanion.isShowNotValidMonitors();
        // -9999.0 marks a missing reading; together with null or a hidden monitor it skips all
        // range lookups.
        if (!isVisible || val == null || val.equals(-9999.0)) {
            return showNotValidMonitors ? ApplicationMy.getAppContext().getResources().getString(R.color.notValidMonitorColor) : "#FFFFFF";
        }
        // negative values are clamped to zero for all pollutants except these and the indexes
        if (pollId != 15 && pollId != 57 && pollId != 56 && pollId != 70 && !PollutantUtils.isIndexPollutant(pollId) && val < 0.0) {
            val = 0.0;
        }
        // All index pollutants share the range set stored under id 321.
        if (PollutantUtils.isIndexPollutant(pollId)) {
            pollId = 321;
        }
        // Reading CACHE first loads the nested holder, whose static block requests the factor
        // ranges once; until its callback stores a result the cache is null and the resource
        // tables below are used. The snapshot is also kept in the public monitorsRangesInfo field.
        monitorsRangesInfo = FactorsRangesCache.CACHE;
        if (monitorsRangesInfo != null) {
            MonitorRangeInfo monitorRangeInfoByPolId = monitorsRangesInfo.getMonitorRangeInfoByPolId(pollId);
            if (monitorRangeInfoByPolId != null) {

                colorsArray = monitorRangeInfoByPolId.getColorsArray();
                rangesArray = monitorRangeInfoByPolId.getRangesArray();

                if (val != -9999) {
                    // ranges may be given in descending order
                    boolean inverse = rangesArray[0].intValue() > rangesArray[rangesArray.length - 1].intValue();
                    // The loop stops one short of the last colour because each band needs its
                    // upper bound at i + 1; a reading in no band, whether past the last bound or
                    // before the first one, gets the last colour. For ascending ranges [0, 50,
                    // 100] with three colours, 75 matches band 1 and 150 falls to colour 2.
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (inverse) {
                            if (rangesArray[i] >= val && val > rangesArray[i + 1]) {
                                return colorsArray[i];
                            }
                        } else {
                            if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                                return colorsArray[i];
                            }
                        }
                    }
                    return colorsArray[last];
                }
            }
        }

        // Used when there is no cached ranges info or none for this id; each case loads its colour
        // and range resource arrays into the shared fields before matching.
        switch (pollId) {
            case 1: {
//                NO2
                colorsArray = r.getStringArray(R.array.colors_NO2);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_NO2));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    // As above, the last colour covers both readings past the final bound and
                    // readings below the first one.
                    return colorsArray[last];
                }
                break;
            }
            case 2: {
                //                O3
                colorsArray = r.getStringArray(R.array.colors_O3);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_O3));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[last];
                }

                break;
            }
            case 3: {
                //                CO
                colorsArray = r.getStringArray(R.array.colors_CO);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_CO));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[last];
                }
                break;
            }
            case 4: {
                //          SO2
                colorsArray = r.getStringArray(R.array.colors_SO2);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_SO2));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[last];
                }
                break;
            }
            case 8: {
                //              NO
                colorsArray = r.getStringArray(R.array.colors_NO);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_NO));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[last];
                }
                break;
            }
            case 9: {
                //              NOX
                colorsArray = r.getStringArray(R.array.colors_NOX);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_NOX));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[last];
                }
                break;
            }
            case 10: {
                //              NH3
                colorsArray = r.getStringArray(R.array.colors_NH3);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_NH3));
                // This case has no -9999 check; a value outside every NH3 band gets the last colour.
                int last = colorsArray.length - 1;
                for (int i = 0; i < last; i++) {
                    if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                        return colorsArray[i];
                    }
                }
                // Bands here are ascending and half-open, [ranges[i], ranges[i + 1]).
                return colorsArray[last];
            }
            case 40: {
                //             H2S
                colorsArray = r.getStringArray(R.array.colors_H2S);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_H2S));
                // The same applies here.
                int last = colorsArray.length - 1;
                for (int i = 0; i < last; i++) {
                    if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                        return colorsArray[i];
                    }
                }
                return colorsArray[last];
            }
            case 51:
            case 63:
            case 64: {
                //             evaporation / EVAP (etadut)
                colorsArray = r.getStringArray(R.array.colors_PENMAN_EVAPORATION_etadut);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_PENMAN_EVAPORATION_etadut));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[last];
                }
            }
            // falls through
            case 48: {
                //             HEAT_LOAD
                colorsArray = r.getStringArray(R.array.colors_HEAT_LOAD_COW);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_HEAT_LOAD_COW));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[last];
                }
            }
            // falls through
            case 45: {
                //                  iomi
                colorsArray = r.getStringArray(R.array.colors_COOLING_HOURS_iomi);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_COOLING_HOURS_iomi));
                // The colour depends only on the size of the range resource, not on the reading: a
                // single entry gives the first colour, anything else the fixed blue.
                if (rangesArray.length == 1) {
                    return colorsArray[0];
                }
                // Fixed fallback colour shared with case 46.
                return "#255F9A";

            }
            case 46: {
                //                  COOLING_HOURS_accumulative (mectaber_onati)
                colorsArray = r.getStringArray(R.array.colors_COOLING_HOURS_ACCUMULATIVE_mectaber_onati);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_COOLING_HOURS_ACCUMULATIVE_mectaber_onati));
                if (rangesArray.length == 1) {
                    return colorsArray[0];
                }
                return "#255F9A";

            }
            case 18:
            case 54:
            case 55: {
                //                  RH
                colorsArray = r.getStringArray(R.array.colors_RH_lahut);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_RH_lahut));
                if (val != -9999) {
                    int lastI = colorsArray.length - 1;
                    for (int i = 0; i < lastI; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[lastI];
                }
            }
            // falls through
            case 24:
                //                  BENZIN
                colorsArray = r.getStringArray(R.array.colors_BENZIN);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_BENZIN));
                if (val != -9999) {
                    // Only two bands are used: inside [ranges[0], ranges[1]) gives the first
                    // colour, any other reading the second, whatever the array lengths.
                    return rangesArray[0] <= val && val < (float) rangesArray[1] ? colorsArray[0] : colorsArray[1];

                }
                // With a -9999 reading the Toluene tables are loaded and matched instead of the
                // BENZIN ones.
                colorsArray = r.getStringArray(R.array.colors_Toluene);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_Toluene));
                return getColorForValue(val, colorsArray, rangesArray);
            case 19:
            case 58: {
                //         WS
                colorsArray = r.getStringArray(R.array.colors_WS);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_WS));
                // Readings below 0.5 skip the bands and end at the final "#FFFFFE" return.
                if (val != -9999 && val >= 0.5) {
                    int lastIn = colorsArray.length - 1;
                    for (int i = 0; i < lastIn; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    // A wind speed past every band gets white rather than the last colour in the
                    // table.
                    return "#FFFFFF";
                }
                break;
            }
            case 20:
                // Fixed colour, the same value the method returns when nothing matched.
                return "#FFFFFE";
            case 21: {
                //      PM2.5
                colorsArray = r.getStringArray(R.array.colors_PM25);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_PM25));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[last];
                }
                break;
            }
            case 22: {
                //      PM10
                colorsArray = r.getStringArray(R.array.colors_PM10);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_PM10));
                if (val != -9999) {
                    int last = colorsArray.length - 1;
                    for (int i = 0; i < last; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[last];
                }
                break;
            }
            case 31:
                //  Toluene
                colorsArray = r.getStringArray(R.array.colors_Toluene);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_Toluene));
                return getColorForValue(val, colorsArray, rangesArray);
            case 32:
                //              Ethylbenzene
                colorsArray = r.getStringArray(R.array.colors_Ethylbenzene);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_Ethylbenzene));
                return getColorForValue(val, colorsArray, rangesArray);
            case 33:
                //              m+p-xylene
                colorsArray = r.getStringArray(R.array.colors_MP_Xylene);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_MP_Xylene));
                return getColorForValue(val, colorsArray, rangesArray);
            case 35:
                //              o-xylene
                colorsArray = r.getStringArray(R.array.colors_O_Xylene);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_O_Xylene));
                return getColorForValue(val, colorsArray, rangesArray);
            case 36: {
                //                  air_volumetric_mass (lahatc)
                colorsArray = r.getStringArray(R.array.colors_BP_lahatc);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_BP_lahatc));
                // Like the cooling-hours cases, the reading is ignored: one range entry gives the
                // first colour, otherwise a fixed blue.
                if (rangesArray.length == 1) {
                    return colorsArray[0];
                }
                return "#6495ED";
            }
            case 37:
            case 53: {
                //                  accumulated_precipitation   (RAIN)
                colorsArray = r.getStringArray(R.array.colors_RAIN);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_RAIN));
                if (val != -9999) {
                    int lastI = colorsArray.length - 1;
                    for (int i = 0; i < lastI; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[lastI];
                }
                break;
            }
            case 38:
            case 52: {
                //                      GSR  gsr_hdci
                colorsArray = r.getStringArray(R.array.colors_GSR_solar);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_GSR_solar));
                if (val != -9999) {
                    int lastI = colorsArray.length - 1;
                    for (int i = 0; i < lastI; i++) {
                        if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                            return colorsArray[i];
                        }
                    }
                    return colorsArray[lastI];
                }
                break;
            }
            case 15:
            case 56:
            case 57:
            case 70:
                //             TEMP
                colorsArray = r.getStringArray(R.array.colors_TEMP_Celsius);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_TEMP_Celsius));
                if (val != -9999) {
                    // Temperatures keep their sign because these ids are excluded from the clamp
                    // at the top, and getColorForValue handles bands in either direction.
                    return getColorForValue(val, colorsArray, rangesArray);
                }
                break;
            case 321: {
                //                IND
                colorsArray = r.getStringArray(R.array.colors_IND);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_IND));
                if (val != -9999) {
                    // ranges may be given in descending order
                    boolean inverse = rangesArray[0].intValue() > rangesArray[rangesArray.length - 1].intValue();
                    // Same direction test as for the cached ranges: a descending table uses bands
                    // that include the upper bound and exclude the lower, for example [100, 50, 0]
                    // with 60 matches band 0.
                    int l = colorsArray.length - 1;
                    for (int i = 0; i < l; i++) {
                        if (inverse) {
                            if (rangesArray[i] >= val && val > (float) rangesArray[i + 1]) {
                                return colorsArray[i];
                            }
                        } else {
                            if (rangesArray[i] <= val && val < (float) rangesArray[i + 1]) {
                                return colorsArray[i];
                            }
                        }
                    }
                    return colorsArray[l];
                }
                break;
            }
            case 61:
            case 62:
            case 67:
            case 68:
            case 69:
            case 74:
            case 75:
                colorsArray = r.getStringArray(R.array.colors_FloodsFlow);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_FloodsFlow));
                if (val != -9999) {
                    return getColorForValue(val, colorsArray, rangesArray);
                }
            // falls through
            case 901:
            case 902: {
                colorsArray = r.getStringArray(R.array.colors_FloodsFlowMap);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_FloodsFlowMap));
                if (val != -9999) {
                    return getColorForValue(val, colorsArray, rangesArray);
                }
            }
            // falls through
            case 910:
            case 911: {
                colorsArray = r.getStringArray(R.array.colors_FloodsRainMap);
                rangesArray = (Pickers.convertTypedArrayToFloatArray(r, R.array.ranges_FloodsRainMap));
                if (val != -9999) {
                    return getColorForValue(val, colorsArray, rangesArray);
                }
            }
            // falls through
            default:
                // Unknown ids reset the shared colour array to a single white entry, while
                // rangesArray keeps the previous contents.
                colorsArray = new String[]{"#FFFFFF"};
                break;
        }
        // Reached after any break or the default case; callers get this colour when no band table
        // produced one.
        return "#FFFFFE";
    }

    /**
     * Matches a reading against bands that may run up or down: an exact hit on a bound wins first,
     * then each neighbouring pair is tested as a band, and a reading in no band gets the last
     * colour.
     */
    private static String getColorForValue(Double val, String[] colorsArray, Float[] rangesArray) {
        boolean range = false;
        int last = colorsArray.length - 1;
        // The exact-match pass only runs when both arrays have equal length, mapping a reading
        // that equals bound i straight to colour i; with ranges [20, 10, 0] and three colours, 10
        // gives colour 1.
        if (colorsArray.length == rangesArray.length) {
            for (int i = 0; i < colorsArray.length; i++) {
                if (val.floatValue() == rangesArray[i])
                    return colorsArray[i];
            }
        }
        for (int i = 0; i < last; i++) {
            float l = rangesArray[i];
            float r = rangesArray[i + 1];
            // On API 21 and above Range.contains includes both ends, older devices use a half-open
            // band; with ranges [0, 10, 20] and two colours, a reading of 10 gets colour 0 on
            // newer devices but colour 1 on older ones, because it falls past the only tested
            // band.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Range<Float> floatRange = MathUtil.isSortedLilleBig(l, r) ?
                        Range.create(l, r) :
                        Range.create(r, l);
                range = floatRange.contains(val.floatValue());
            } else range = MathUtil.isSortedLilleBig(l, r) ?
                    l <= val && val < (float) r :
                    r <= val && val < (float) l;
            if (range) {
                return colorsArray[i];
            }
        }
        // Also reached when colorsArray has a single entry, since the band loop then runs zero
        // times.
        return colorsArray[last];
    }

    /**
     * Large-size variant of the smiley lookup.
     */
    public static int smileBigByValue(Double value) {
        return smileByValue(value, true);
    }

    public static int smileByValue(Double value) {
        return smileByValue(value, false);
    }

    /**
     * Returns a happy, middling or sad face drawable in small or big size from the project's band
     * table; null gives the question face in the requested size.
     */
    public static int smileByValue(Double value, Boolean isBig) {
        if (value == null) {
            return isBig ? R.drawable.ic_smile_question_b : R.drawable.ic_smile_question;
        }
        // The value is truncated toward zero before matching, so 50.9 becomes 50 and -0.5 becomes
        // 0.
        int val = value.intValue();

        switch (BuildConfig.PROJECT) {
            case "WisconsinGoogle":
            case "Wisconsin":
                if (0 <= val && val < 51) {
                    return isBig ? R.drawable.green_happy_b : R.drawable.green_happy;
                } else if (51 <= val && val < 101) {
                    return isBig ? R.drawable.yellow_benoni_b : R.drawable.yellow_benoni;
                } else if (101 <= val && val < 500) {
                    return isBig ? R.drawable.red_sad_b : R.drawable.red_sad;
                }
                break;
            case "Haifa":
            case "NeotHovav":
            case "appollution":
                // With the integer value, 51 to 100 is happy, 0 to 50 middling and -399 to -1 sad;
                // -400 or 101 falls out of all bands.
                if (100 >= val && val > 50) {
                    return isBig ? R.drawable.green_happy_b : R.drawable.green_happy;
                } else if (50 >= val && val > -1) {
                    return isBig ? R.drawable.yellow_benoni_b : R.drawable.yellow_benoni;
                } else if (-1 >= val && val > -400) {
                    return isBig ? R.drawable.red_sad_b : R.drawable.red_sad;
                }
                break;
            case "Brabant":
            case "Kent":
            case "Northlincs":
            case "UKAir":
                // Bands include their upper end here: 1 to 3 happy, 4 to 6 middling, 7 to 10 sad,
                // so 0 matches nothing.
                if (1 <= val && val <= 3) {
                    return isBig ? R.drawable.green_happy_b : R.drawable.green_happy;
                } else if (3 < val && val <= 6) {
                    return isBig ? R.drawable.yellow_benoni_b : R.drawable.yellow_benoni;
                } else if (6 < val && val <= 10) {
                    return isBig ? R.drawable.red_sad_b : R.drawable.red_sad;
                }
                break;
            case "SouthAfrica":
                if (1 <= val && val <= 3) {
                    return isBig ? R.drawable.green_happy_b : R.drawable.green_happy;
                } else if (3 < val && val <= 7) {
                    return isBig ? R.drawable.yellow_benoni_b : R.drawable.yellow_benoni;
                } else if (7 < val && val <= 10) {
                    return isBig ? R.drawable.red_sad_b : R.drawable.red_sad;
                }
                break;
            // no index scale of its own: the question face stays
            case "Bangkok":
                break;
            default:
                throw new AppConfigExeption();
        }
        // Values outside every band, and the Bangkok build, end here with the big question icon
        // whatever size was asked for.
        return R.drawable.ic_smile_question_b;
    }

    /**
     * Holder class whose static block runs once, on the first read of CACHE, so the factor ranges
     * are requested only when a colour is first looked up.
     */
    private static class FactorsRangesCache {
        private static MonitorsRangesInfo CACHE;

        static {
            if (CACHE == null) {
                // The callback stores whatever it receives, including null, so a null result
                // leaves colour lookups on the resource tables.
                FactorsRanges.INSTANCE.getFactors((MonitorsRangesInfo monitorsRangesInfo) -> {
                    CACHE = monitorsRangesInfo;
                    if (monitorsRangesInfo == null)
                        LogUtil.e("monitorsRangesInfo=" + monitorsRangesInfo);
                    else LogUtil.e("monitorsRangesInfo=" + monitorsRangesInfo.toString());

                });
            }
        }
    }

    /**
     * Set on every colour lookup to the cache content at that moment; null while the holder's
     * callback has not stored ranges.
     */
    @Nullable
    public static MonitorsRangesInfo monitorsRangesInfo;
}
