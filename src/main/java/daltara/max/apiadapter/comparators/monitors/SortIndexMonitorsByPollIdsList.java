package daltara.max.apiadapter.comparators.monitors;

import android.support.annotation.Nullable;

import daltara.max.apiadapter.models.IndexValue;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders index values by the position of their pollutant id: the first pollutant (followed by 20
 * when it is 19), then the ids of the list in order. Listed ids come before unlisted ones, and two
 * unlisted ones are equal. The list passed in is not changed.
 */
public class SortIndexMonitorsByPollIdsList implements Comparator<IndexValue> {

    private final Map<Integer, Integer> ranks = new HashMap<>();

    public SortIndexMonitorsByPollIdsList(@Nullable Integer pollIdFirst, List<Integer> sortByListPollIds) {
        if (pollIdFirst != null) {
            ranks.put(pollIdFirst, ranks.size());
            // pollutant 20 is placed right after pollutant 19
            if (pollIdFirst == 19) {
                ranks.put(20, ranks.size());
            }
        }
        for (Integer pollId : sortByListPollIds) {
            if (!ranks.containsKey(pollId)) {
                ranks.put(pollId, ranks.size());
            }
        }
    }

    @Override
    public int compare(IndexValue indexValue1, IndexValue indexValue2) {
        Integer rank1 = ranks.get(indexValue1.getPollutantId());
        Integer rank2 = ranks.get(indexValue2.getPollutantId());
        if (rank1 != null && rank2 != null) {
            return rank1 - rank2;
        }
        if (rank1 != null) {
            return -1;
        }
        return rank2 != null ? 1 : 0;
    }
}
