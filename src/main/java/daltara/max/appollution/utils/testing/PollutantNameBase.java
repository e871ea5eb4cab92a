package daltara.max.appollution.utils.testing;

import daltara.max.appollution.buelders.Madad;
import daltara.max.appollution.configurations.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Pollutant names by id, taken from this flavour's mode menus; an unknown id gives the id as text.
 */
public class PollutantNameBase {

    public static String getStaticPolNameByPolId(int polId) {
        List<Madad> menus = new ArrayList<>(AppConfig.Companion.getPollutantsModeMenu());
        menus.addAll(AppConfig.Companion.getMeteoModeMenu());
        menus.addAll(AppConfig.Companion.getIndexModeMenu());
        for (Madad madad : menus) {
            if (madad.getMadadId() == polId) {
                return madad.getMadadName();
            }
        }
        return String.valueOf(polId);
    }

    public String getPolNameByPolId(int polId) {
        return getStaticPolNameByPolId(polId);
    }
}
