/*
 * Ranks stations by the latest reading of their monitor for one pollutant, highest first. A ladder
 * of checks sends each failing station to the end: no monitor, then no latest value, then an
 * invalid value, then a reading older than the configured hour range. Two stations that fail the
 * same check compare as equal. Only stations that pass every check are compared by value.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;

import java.util.Comparator;

public class StationsComparator_POLLUTANT_BADDEST_SORT implements Comparator<Station> {

    public Integer pollutantId = null;
    public Integer rangeHoursOldStation = null;

    public StationsComparator_POLLUTANT_BADDEST_SORT(Integer pollutantId) {
        this.pollutantId = pollutantId;
        // The hour range is taken from EnviApi at construction, so later changes to that setting
        // do not reach this instance.
        this.rangeHoursOldStation = EnviApi.getOldStationRangeHours();
    }

    /**
     * Takes the range directly, and passing null skips the freshness check.
     */
    private StationsComparator_POLLUTANT_BADDEST_SORT(Integer pollutantId, Integer rangeHoursOldStation) {
        this.pollutantId = pollutantId;
        this.rangeHoursOldStation = rangeHoursOldStation;
    }

    @Override
    public int compare(final Station station1, final Station station2) {

        if (station1.getMonitorByPollutantId(pollutantId) == null && station2.getMonitorByPollutantId(pollutantId) == null) return 0;
        if (station1.getMonitorByPollutantId(pollutantId) == null) return 1;
        if (station2.getMonitorByPollutantId(pollutantId) == null) return -1;

        if (station1.getMonitorByPollutantId(pollutantId).getMonitorLatestValue() == null && station2.getMonitorByPollutantId(pollutantId).getMonitorLatestValue() == null) return 0;
        if (station1.getMonitorByPollutantId(pollutantId).getMonitorLatestValue() == null) return 1;
        if (station2.getMonitorByPollutantId(pollutantId).getMonitorLatestValue() == null) return -1;

        // Validity is checked before the date, so an invalid but recent reading still sorts behind
        // a valid stale one.
        if (!station1.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().isValid() && !station2.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().isValid()) return 0;
        if (!station1.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().isValid()) return 1;
        if (!station2.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().isValid()) return -1;

        //handle observed time...
        if (this.rangeHoursOldStation != null) {
            // Freshness uses the same latest value whose validity was checked above, measured
            // against the range in hours, which is 3 unless EnviApi was given another value.
            boolean station1InRange = DateUtils.isInRangeByHour(station1.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().getDate(), this.rangeHoursOldStation);
            boolean station2InRange = DateUtils.isInRangeByHour(station2.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().getDate(), this.rangeHoursOldStation);

            if (!station1InRange && !station2InRange) return 0;
            if (!station1InRange) return 1;
            if (!station2InRange) return -1;
        }

        //highest value first
        return -1 * station1.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().getValue().compareTo(station2.getMonitorByPollutantId(pollutantId).getMonitorLatestValue().getValue());
    }
}
