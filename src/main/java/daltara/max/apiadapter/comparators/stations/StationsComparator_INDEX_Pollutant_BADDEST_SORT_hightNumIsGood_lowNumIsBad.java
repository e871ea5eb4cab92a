package daltara.max.apiadapter.comparators.stations;

import daltara.max.apiadapter.models.Station;

//for: NeotHovav, Haifa and appollution data sources; reverses the value order of the base comparator
public class StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad extends StationsComparator_INDEX_Pollutant_BADDEST_SORT_BASE_lowNumIsGood_heightNumIsBad {

    /**
     * Negates the base value order so the lowest index, the worst one here, sorts first; the null
     * and staleness ordering stay the same.
     */
    public StationsComparator_INDEX_Pollutant_BADDEST_SORT_hightNumIsGood_lowNumIsBad(Integer pollutantId) {
        super(pollutantId);
    }

    @Override
    protected int compareValue(final Station station1, final Station station2) {
        return -1 * super.compareValue(station1, station2);
    }
}
