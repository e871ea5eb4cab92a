/*
 * Chooses a station comparator from a sort type, a data source name and a pollutant id. The value
 * sort uses a monitor-value comparator for pollutants that are not index pollutants. For index
 * pollutants it picks one of two index comparators, depending on whether the data source rates
 * high index numbers as good. The location sort needs the user's Location, so it is only built
 * through its own method.
 */
package daltara.max.apiadapter.comparators.stations;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.Comparator;

public class StationsComparatorFactory {

    public enum StationsComparatorType {
        Value_IndexOrMonitor("Value_IndexOrMonitor"),
        LocationClosest("LocationClosest"),
        Name("Name");

        private String stationsComparatorName;

        StationsComparatorType(String sortStationsComparatorName) {
            this.stationsComparatorName = sortStationsComparatorName;
        }

        @Override
        public String toString() {
            return stationsComparatorName;
        }
    }

    protected StationsComparatorType stationsComparatorType;

    public static Comparator<Station> getStationsComparator(@NonNull StationsComparatorType stationsComparatorType, @NonNull String dataSource, @Nullable Integer pollutantId) {
        switch (stationsComparatorType) {

            case Value_IndexOrMonitor:
                return getValueIndexOrMonitor_StationsComparator(dataSource, pollutantId);
            case LocationClosest:
                // This entry point has no Location to measure from, so the closest-location sort
                // throws here, and callers use getLOCATION_CLOSEST_SORT_StationsComparator
                // instead.
                throw new RuntimeException("StationsComparator_LOCATION_CLOSEST_SORT not supported here !!!!Tomik");
            case Name:
                return new StationsComparator_NAME_SORT();
            default:
                return new StationsComparator_NAME_SORT();
        }
    }

    public static Comparator<Station> getValueIndexOrMonitor_StationsComparator(@NonNull String dataSource, @Nullable Integer pollutantId) {

        // Pollutants that PollutantUtils does not treat as index pollutants are ranked by monitor
        // reading rather than by index.
        if (!PollutantUtils.isIndexPollutant(pollutantId))
            return new StationsComparator_POLLUTANT_BADDEST_SORT(pollutantId);

        Comparator<Station> stationComparator = null;
        // A switch on a String throws NullPointerException when dataSource is null, so the
        // @NonNull contract matters at runtime here.
        switch (dataSource) {

            //data sources whose index has high numbers as good values
            case "NeotHovav":
            case "Haifa":
            case "appollution":
                stationComparator =  new StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad(pollutantId);
                break;

            //the rest of the data sources: low index numbers are good values
            default:
                 // Any data source not listed above gets the low-number-is-good comparator, and
                 // that includes an unknown or misspelled name.
                 stationComparator =  new StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad(pollutantId);
        }

        return stationComparator;
    }

    private static Comparator<Station> getStationsComparator(@NonNull StationsComparatorType stationsComparatorType) {
        switch (stationsComparatorType) {
            case LocationClosest:
                // Unlike the public overload, this one returns null for the location sort instead
                // of throwing.
                return null;
            case Name:
                return new StationsComparator_NAME_SORT();
            default:
                return new StationsComparator_NAME_SORT();
        }
    }

    public static Comparator<Station> getNAME_SORT_StationsComparator() {
        return new StationsComparator_NAME_SORT();
    }

    public static Comparator<Station> getLOCATION_CLOSEST_SORT_StationsComparator(Location myLocation) { return new StationsComparator_LOCATION_CLOSEST_SORT(myLocation); }
}
