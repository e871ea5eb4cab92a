/*
 * A case-insensitive name comparator for sorting stations.
 */
package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Station;

import java.util.Comparator;

/**
 * Orders stations by name, ignoring case.
 */
public class StationsComparator_NAME_SORT implements Comparator<Station> {

    @Override
    public int compare(Station station1, Station station2) {
        // Names differing only in case, such as "Port" and "PORT", compare as 0.
        return station1.getName().compareToIgnoreCase(station2.getName());
    }
}
