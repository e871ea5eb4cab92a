/*
 * Indexes MonitorRangeInfo objects by pollutant id, built from every item of a
 * FactorsRangesResponse in the secondary constructor. A null response or item list leaves the map
 * empty. Callers then fetch one pollutant's ranges by id.
 */
package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorRangePollutantItem
import daltara.max.apiadapter.models.FactorsRangesResponse

data class MonitorsRangesInfo(
    var monitorRangeInfoList: HashMap<Int,MonitorRangeInfo>? = HashMap(),
) {

    constructor(factorsRangesResponse: FactorsRangesResponse?):this(HashMap<Int,MonitorRangeInfo>()) {
        if (factorsRangesResponse?.factorRangePollutantItemList!=null) {
            for (factorRangePollutantItem in factorsRangesResponse.factorRangePollutantItemList!!) {
                // A repeated polId replaces the earlier entry, and a null item or polId throws.
                this.monitorRangeInfoList?.set(
                    factorRangePollutantItem!!.polId!!,
                    MonitorRangeInfo(factorRangePollutantItem)
                )
            }
        }
    }

    /**
     * Adds to the existing map rather than replacing it, then returns this same instance.
     */
    private fun buildMonitorsInfos(factorsRangesResponse: FactorsRangesResponse?): MonitorsRangesInfo {

        if (factorsRangesResponse!=null){
            if (factorsRangesResponse.factorRangePollutantItemList!=null) {
                for (factorRangePollutantItem in factorsRangesResponse.factorRangePollutantItemList!!) {
                    this.monitorRangeInfoList?.set(
                        factorRangePollutantItem!!.polId!!,
                        MonitorRangeInfo(factorRangePollutantItem)
                    )
                }
            }
        }

         return  this
    }

    /**
     * Gives null for an id that was never added.
     */
    fun getMonitorRangeInfoByPolId(polId: Int)=monitorRangeInfoList?.get(polId)


    companion object {

    }

}
