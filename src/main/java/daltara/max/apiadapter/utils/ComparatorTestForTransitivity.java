package daltara.max.apiadapter.utils;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Station;

import java.util.Comparator;
import java.util.List;

/**
 * Debug aid: logs every neighbouring pair of a list that the value comparator would put the other
 * way round, which shows a comparator that is not transitive.
 */
public class ComparatorTestForTransitivity {

    public static void checkIsSorted_printBadSorted(int pollutantId, List<Station> stations) {
        if (stations == null) {
            return;
        }
        String dataSource = EnviApi.getDataSource() == null ? "" : EnviApi.getDataSource();
        Comparator<Station> comparator = StationsComparatorFactory.getStationsComparator(
                StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor, dataSource, pollutantId);
        for (int i = 0; i + 1 < stations.size(); i++) {
            if (comparator.compare(stations.get(i), stations.get(i + 1)) > 0) {
                LogUtil.d("bad sorted pollutant " + pollutantId + " at " + i + ": " + stations.get(i) + " > " + stations.get(i + 1));
            }
        }
    }
}
