/*
 * Holds one coloured value band of a pollutant, with optional bounds, colour and description.
 */
package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.models.FactorPollutantRangeValues

/**
 * One colour range of a pollutant.
 */
data class MonitorRange(
    var valueLower: Double? = null,
    var valueUpper: Double? = null,
    var color: String? = null,
    var description: String? = null
) {
    companion object {
        /**
         * Copies the four fields unchanged; despite the nullable return type, a range is always
         * returned.
         */
        fun buildMonitorRange(factorPollutantRangeValues: FactorPollutantRangeValues): MonitorRange? {
            return MonitorRange(
                factorPollutantRangeValues.valueLower,
                factorPollutantRangeValues.valueUpper,
                factorPollutantRangeValues.color,
                factorPollutantRangeValues.description
            )
        }
    }
}
