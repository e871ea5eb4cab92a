package daltara.max.apiadapter.utils;

import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Const {

    public static class Api {

        /**
         * Forecast series the server offers; toString() is the "target" query value and toInt()
         * the pollutant id the series belongs to.
         */
        public enum ForecastTargetTypeEnum {
            TEMPERATURE(15, "temperature"),
            HUMIDITY(18, "humidity"),
            WIND_SPEED(19, "windSpeed"),
            WIND_DIRECTION(20, "windDirection"),
            RAIN(37, "rain"),
            EVAPORATION(51, "evaporation"),
            FLOW_GFS(62, "flowGFS"),
            FLOW_EC(69, "flowEC");

            private final int pollutantId;
            private final String target;

            ForecastTargetTypeEnum(int pollutantId, String target) {
                this.pollutantId = pollutantId;
                this.target = target;
            }

            /**
             * Null when the pollutant has no forecast series.
             */
            @Nullable
            public static ForecastTargetTypeEnum getForecastTargetTypeEnumByPollId(int pollutantId) {
                for (ForecastTargetTypeEnum forecastTargetType : values()) {
                    if (forecastTargetType.pollutantId == pollutantId) {
                        return forecastTargetType;
                    }
                }
                return null;
            }

            public int toInt() {
                return pollutantId;
            }

            @Override
            public String toString() {
                return target;
            }
        }
    }

    public static class Pollutants {
        // pollutants shown through the monitor of a related pollutant (see Station.getMonitorByPollutantId)
        public static final List<Integer> redirectMonitorList = Collections.unmodifiableList(Arrays.asList(61, 62, 67, 68, 69, 74, 75));
    }
}
