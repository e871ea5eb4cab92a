package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorPollutantRangeValues
import daltara.max.apiadapter.models.FactorRangePollutantItem

data class MonitorRanges(
    var monitorRangesList: MutableList<MonitorRange?>? = ArrayList()
) {
    companion object {
        private fun  buildMonitorRanges(factorPollutantRangeValuesList: List<FactorPollutantRangeValues>?): MonitorRanges? {
            return null
        }
    }

    constructor( factorRangePollutantItem: FactorRangePollutantItem):this(
        ArrayList<MonitorRange?>()
    ) {
        // A null entry throws here; ranges keep the order of the source values.
        factorRangePollutantItem.factorPollutantRangeValues?.forEach {
            val monitorRange = MonitorRange.buildMonitorRange(it!!)
            this.monitorRangesList?.add(
                monitorRange
            )
        }
    }

    fun buildTvahOrBadid(): MonitorRanges {

        if (this.monitorRangesList!=null) {
            val list = ArrayList<MonitorRange?>()
            // Throws on an empty list. Neighbouring ranges of the same color are compared in
            // order; on a match the held range takes the next one's upper bound and stays held.
            var monitorRange: MonitorRange? =this.monitorRangesList!![0]
            val size=this.monitorRangesList!!.size

            var j=1
            for (i in 1 until size ) {

                if (monitorRange?.color == this.monitorRangesList!![j]?.color) {
                    if (monitorRange!=null)
                    monitorRange.valueUpper = this.monitorRangesList!![j]?.valueUpper
                }else{
                    list.add(monitorRange)
                    monitorRange = this.monitorRangesList!![j]
                }
                j+=1
            }
            list.add(monitorRange)
            this.monitorRangesList = list
            return this
        }
        return this
    }
    /**
     * true when the steps between consecutive lower bounds are not all equal
     * **/
    fun isTvah_NotBadid(): Boolean {
        if (monitorRangesList!=null){

            val list = ArrayList<Double>()
            // Throws on an empty list; a single range records no step and counts as even.
            var monitorRange: MonitorRange? = monitorRangesList!![0]
            val size=monitorRangesList!!.size


            var j=1
            for (i in 1 until size ) {
                // A step with a null lower bound on the later range counts as 0.0.
                list.add((monitorRangesList!![j]?.valueLower?.minus(monitorRange?.valueLower!!) ?: 0.0))
                monitorRange = monitorRangesList!![j]
                j+=1
            }
            val firstValue =list.firstOrNull()
            list.forEachIndexed { _, it ->
                if (it!=firstValue) return  true
            }

        }

        return false
    }

    fun buildContinuousOrDiscrete() {


    }

}
