package daltara.max.appollution.configurations;

/**
 * Thrown when the build's flavour or project has no entry in a per-flavour table.
 */
public class AppConfigExeption extends RuntimeException {

    public AppConfigExeption() {
        super("No configuration for this build's flavour");
    }
}
