/*
 * Holds one pollutant's timebase, id, name and colored value ranges, filled from a
 * FactorRangePollutantItem. It flattens the ranges into color and boundary arrays and finds the
 * range that holds a reading; a null monitorRanges or bound throws on the !! accesses.
 */
package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorRangePollutantItem

data class MonitorRangeInfo(
    val timebase: Int?=null,
    val polId: Int?=null,
    val polName: String?=null,
    var monitorRanges: MonitorRanges? = null
) {

    constructor(factorRangePollutantItem: FactorRangePollutantItem):this(
        factorRangePollutantItem.timebase,
        factorRangePollutantItem.polId,
        factorRangePollutantItem.polName,
        MonitorRanges(factorRangePollutantItem)
    )

    companion object {

        fun buildMonitorInfo(factorRangePollutantItem: FactorRangePollutantItem): MonitorRangeInfo {
            return MonitorRangeInfo(factorRangePollutantItem = factorRangePollutantItem)
        }
    }

    fun getColorsArray(): Array<String> {
        return monitorRanges?.monitorRangesList!!.map {
            it?.color!!
        }.toTypedArray()
    }

    /**
     * Takes each range's lower bound, plus the last range's upper bound only when the steps are
     * uneven: lowers 0, 50, 150 with last upper 300 give [0, 50, 150, 300], while 0, 50, 100 give
     * [0, 50, 100].
     */
    fun getRangesArray(): Array<Float> {
        val tvahNotBadid = monitorRanges?.isTvah_NotBadid()!!
        val listRanges = ArrayList<Float>()
        val lastIndex = monitorRanges?.monitorRangesList?.size?.minus(1)
        this.monitorRanges?.monitorRangesList!!.forEachIndexed { index, monitorRange ->
            if (lastIndex!=null && lastIndex==index)
            {
                listRanges.add(monitorRange?.valueLower!!.toFloat())
                if (tvahNotBadid) listRanges.add(monitorRange.valueUpper!!.toFloat())
            }else{
                listRanges.add(monitorRange?.valueLower!!.toFloat())
            }
        }
        return listRanges.toTypedArray()
    }



   fun getMonitorRangeByValue(value: Double): MonitorRange? {
        getColorsArray()
        val dbValues = getRangesArray()
        // -9999.0 marks a missing reading and matches no range.
        if (value!= -9999.0){
            // If the first boundary is above the last, ranges run descending and match lower >=
            // value > upper; otherwise they match lower <= value < upper, so 50 falls in 50..100,
            // not 0..50.
            val descOrder = dbValues[0].toInt() >dbValues[dbValues.size-1].toInt()
            return if (descOrder){
                monitorRanges?.monitorRangesList!!.forEach{
                    if (it?.valueLower!! >=value && value>it.valueUpper!!){
                        return it
                    }
                }
                return  null
            }else{
                monitorRanges?.monitorRangesList!!.forEach{
                    if (it?.valueLower!! <=value && value<it.valueUpper!!){
                        return it
                    }
                }
                return  null
            }
        }else{
            return null
        }

    }


}
