/*
 * Ranks stations by their index for one pollutant so that the worst reading comes first. Stations
 * without an index, without an index value or with an old reading are pushed to the end. The
 * subclass for high-is-good data sources keeps this same order of checks and only overrides
 * compareValue.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Comparator;

public class StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad implements Comparator<Station> {

    public Integer pollutantId = null;
    /**
     * The constructor reads this from EnviApi again, and a null value switches off the freshness
     * check.
     */
    public Integer rangeHoursOldStation = EnviApi.getOldStationRangeHours();

    public StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad(Integer pollutantId) {
        this.pollutantId = pollutantId;
        this.rangeHoursOldStation = EnviApi.getOldStationRangeHours();
    }

    @Override
    public int compare(final Station station1, final Station station2) {

        if (station1.getIndexByPollutantId(pollutantId) == null && station2.getIndexByPollutantId(pollutantId) == null) return 0;
        if (station1.getIndexByPollutantId(pollutantId) == null) return 1;
        if (station2.getIndexByPollutantId(pollutantId) == null) return -1;

        if (station1.getIndexByPollutantId(pollutantId).getIndexValue() == null && station2.getIndexByPollutantId(pollutantId).getIndexValue() == null) return 0;
        if (station1.getIndexByPollutantId(pollutantId).getIndexValue() == null) return 1;
        if (station2.getIndexByPollutantId(pollutantId).getIndexValue() == null) return -1;

        //handle observed time...
        if (this.rangeHoursOldStation != null) {
            // Freshness is judged by the date of the station's latest index overall, not the date
            // of the pollutant's index checked above. Two stale stations compare equal whatever
            // their values.
            boolean station1InRange = DateUtils.isInRangeByHour(station1.getIndexLatest().getDate(), this.rangeHoursOldStation);
            boolean station2InRange = DateUtils.isInRangeByHour(station2.getIndexLatest().getDate(), this.rangeHoursOldStation);

            if (!station1InRange && !station2InRange) return 0;
            if (!station1InRange) return 1;
            if (!station2InRange) return -1;
        }

        return compareValue(station1, station2);
    }

    protected int compareValue(final Station station1, final Station station2) {
        // Negating the natural order puts higher values first. With 5 and 2, 5.compareTo(2) is
        // positive, and multiplying by -1 makes it negative, so the station with 5 sorts ahead.
        return -1 * station1.getIndexByPollutantId(pollutantId).getIndexValue().compareTo(station2.getIndexByPollutantId(pollutantId).getIndexValue());
    }
}
