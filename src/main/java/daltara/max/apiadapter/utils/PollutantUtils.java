package daltara.max.apiadapter.utils;

import android.support.annotation.Nullable;

/**
 * Index pollutant ids are 321 (the worst index) or 321 followed by a pollutant id, e.g. 3215 for
 * the index of pollutant 5.
 */
public class PollutantUtils {

    private static final String INDEX_ID = "321";

    public static boolean isIndexPollutant(@Nullable Integer pollutantId) {
        return pollutantId != null && pollutantId.toString().contains(INDEX_ID);
    }

    /**
     * 321 gives 321, 3215 gives 5; an id that is not an index id gives null.
     */
    @Nullable
    public static Integer getPollutantIdFromIndexPollId(Integer indexPollutantId) {
        if (!isIndexPollutant(indexPollutantId)) {
            return null;
        }
        String id = indexPollutantId.toString();
        if (id.equals(INDEX_ID)) {
            return indexPollutantId;
        }
        return Integer.valueOf(id.replaceFirst(INDEX_ID, ""));
    }
}
