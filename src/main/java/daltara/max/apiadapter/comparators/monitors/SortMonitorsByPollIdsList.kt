/*
 * Orders monitors by a rank map built from pollutant ids. An optional lead id gets rank 0. When
 * the lead id is 19, id 20 gets rank 1. The ids in the list then take the following ranks in list
 * order. Monitors whose pollutant id has a rank sort before those without one, and two unranked
 * monitors compare equal.
 */
package daltara.max.apiadapter.comparators.monitors

import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.utils.LogUtil

import java.util.Comparator
import java.util.HashMap

class SortMonitorsByPollIdsList(monPollIdFirst: Int?, sortByListPollIds: MutableList<Int>) :
    Comparator<Monitor> {
    private var Equal = 0
    private var map = HashMap<Int, Int>()
    private var Left = -1
    private var Right = 1

    init {
        var index = 0
        if (monPollIdFirst != null) {

            // The lead id, and 20 when it follows 19, are removed from the caller's own list so
            // they are not ranked a second time; the caller sees the shortened list afterwards.
            sortByListPollIds.remove(monPollIdFirst)
            map[monPollIdFirst] = 0
            index++

            // pollutant 20 is placed right after pollutant 19
            if (monPollIdFirst == 19) {
                sortByListPollIds.remove(20)
                map[20] = 1
                index++
            }
        }

        // Example: lead 19 with list [5, 19, 20, 7] gives 19→0, 20→1, 5→2, 7→3; if an id appears
        // twice, its later position wins.
        sortByListPollIds.forEachIndexed { i, it ->
            map[it] = i + index
        }
        LogUtil.e("sortPriority: ${sortByListPollIds.toString()}")
    }

    override fun compare(m1: Monitor, m2: Monitor): Int =
        if (map.contains(m1.pollutantId) && map.contains(m2.pollutantId))
            /**
             * The ranks are small non-negative indices, so subtracting them gives the ordering
             * sign without overflow.
             */
            map[m1.pollutantId]!! - map[m2.pollutantId]!!
        else if (map.contains(m1.pollutantId))
            Left
        else if (map.contains(m2.pollutantId))
            Right
        else Equal

    override fun reversed(): Comparator<Monitor>? {
        return null
    }
}
