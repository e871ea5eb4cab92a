package daltara.max.appollution.utils.testing;

import daltara.max.appollution.configurations.AppConfig;

public class PollutantName extends PollutantNameBase {

    /**
     * The name of the flavour's default pollutant, the first of its pollutants menu ("" if none).
     */
    public static String getPollutantName() {
        if (AppConfig.Companion.getPollutantsModeMenu().isEmpty()) {
            return "";
        }
        return getStaticPolNameByPolId(AppConfig.Companion.getPollutantsModeMenu().get(0).getMadadId());
    }
}
