package daltara.max.appollution.configurations

import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.BuildConfig
import daltara.max.appollution.R
import daltara.max.appollution.buelders.Madad

/**
 * Per-flavour settings: the pollutants offered by the map's three mode buttons and whether
 * monitors with invalid data are shown. Each menu is built fresh, with names from the resources.
 */
class AppConfig {
    companion object {

        @JvmField
        val MODE: String = BuildConfig.FLAVOR

        /** Monitors whose latest value is invalid are hidden. */
        val isShowNotValidMonitors: Boolean = false

        /** "Daily summary" button; empty where the flavour has no index (Bangkok). */
        fun getIndexModeMenu(): List<Madad> = when (MODE) {
            "IsraelMeteo" -> arrayListOf(
                    Madad(51, str(R.string.PENMAN_EVAPORATION_etadut)),
                    Madad(63, str(R.string.PENMAN_EVAPORATION_3DAY_etadut)),
                    Madad(64, str(R.string.PENMAN_EVAPORATION_7DAY_etadut)))
            "IsraelFloods" -> arrayListOf(
                    Madad(62, str(R.string.FLOW) + "GFS"),
                    Madad(69, str(R.string.FLOW) + "EC"))
            else -> arrayListOf()
        }

        /** "Meteorology" button. */
        fun getMeteoModeMenu(): List<Madad> = when (MODE) {
            "IsraelMeteo" -> arrayListOf(
                    Madad(15, str(R.string.Temp)),
                    Madad(18, str(R.string.RH)),
                    Madad(19, str(R.string.Wind)),
                    Madad(38, str(R.string.GSR_solar)),
                    Madad(37, str(R.string.Rain)),
                    Madad(36, str(R.string.BP_lahatc)),
                    Madad(53, str(R.string.RAIN_ACCUMULATIVE_mectaber)),
                    Madad(58, str(R.string.WS_GUST_UPPER_mashav)),
                    Madad(20, str(R.string.WD)))
            "IsraelFloods" -> arrayListOf(
                    Madad(37, str(R.string.Rain)),
                    Madad(61, str(R.string.FLOW)))
            "Bangkok" -> arrayListOf(
                    Madad(15, str(R.string.Temp)),
                    Madad(37, str(R.string.Rain)),
                    Madad(19, str(R.string.Wind)))
            else -> arrayListOf()
        }

        /** "Forecast" button; for Bangkok rain (37), the map's default pollutant. */
        fun getPollutantsModeMenu(): List<Madad> = when (MODE) {
            "IsraelMeteo" -> arrayListOf(
                    Madad(15, str(R.string.Temp)),
                    Madad(37, str(R.string.Rain)),
                    Madad(51, str(R.string.PENMAN_EVAPORATION_etadut)))
            "IsraelFloods" -> arrayListOf(
                    Madad(-9999, str(R.string.RAIN_3H)),
                    Madad(62, str(R.string.FLOW) + "GFS"),
                    Madad(69, str(R.string.FLOW) + "EC"))
            "Bangkok" -> arrayListOf(
                    Madad(37, str(R.string.Rain)))
            else -> arrayListOf()
        }

        private fun str(resId: Int): String = ApplicationMy.getAppContext().getString(resId)
    }
}
