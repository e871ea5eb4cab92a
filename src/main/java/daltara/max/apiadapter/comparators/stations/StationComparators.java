/*
 * Provides a comparator that orders stations by their monitor for one pollutant, using the
 * monitor's own compareTo in ascending order.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Station;

import java.util.Comparator;

public class StationComparators {

    /**
     * The pollutant id stays fixed for the life of the returned comparator.
     */
    public static Comparator<Station> getStationMonitorValueComparatorByPollutantId(Integer pollutantId){
        return new StationMonitorValueComparatorByPollutantId(pollutantId);
    }

    public static class StationMonitorValueComparatorByPollutantId implements Comparator<Station> {

        public Integer pollutantId = null;

        private int BEFORE = -1;
        private int EQUAL = 0;
        private int AFTER = 1;

        public StationMonitorValueComparatorByPollutantId(Integer pollutantId) {
            this.pollutantId = pollutantId;
        }

        @Override
        public int compare(final Station station1, final Station station2) {

            // Stations with no monitor for the pollutant sort first. A missing monitor on station1
            // returns BEFORE (-1), on station2 returns AFTER (1), and two missing monitors count
            // as equal.
            if(station1.getMonitorByPollutantId(pollutantId) == null && station2.getMonitorByPollutantId(pollutantId) == null) return EQUAL;
            if(station1.getMonitorByPollutantId(pollutantId) == null) return BEFORE;
            if(station2.getMonitorByPollutantId(pollutantId) == null) return AFTER;

            return station1.getMonitorByPollutantId(pollutantId).compareTo(station2.getMonitorByPollutantId(pollutantId));
        }

        @Override
        public Comparator<Station> reversed() {
            return null;
        }
    }
}
