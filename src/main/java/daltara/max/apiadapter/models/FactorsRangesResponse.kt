package daltara.max.apiadapter.models

/**
 * Reply of the Factors endpoint: the colour ranges of each pollutant (index ranges under polId 321).
 */
data class FactorsRangesResponse(
    val isResult: Boolean? = null,
    val factorRangePollutantItemList: List<FactorRangePollutantItem?>? = null
)

data class FactorRangePollutantItem(
    val timebase: Int? = null,
    val polId: Int? = null,
    val polName: String? = null,
    val factorPollutantRangeValues: List<FactorPollutantRangeValues?>? = null
)

/**
 * One range row: values from valueLower up to valueUpper get this color and description.
 */
data class FactorPollutantRangeValues(
    val valueLower: Double? = null,
    val valueUpper: Double? = null,
    val color: String? = null,
    val description: String? = null
)
