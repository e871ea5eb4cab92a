package daltara.max.appollution;

/**
 * The build's flavour constants. The flavour is "Bangkok"; PROJECT names the same build.
 */
public final class BuildConfig {
    public static final String FLAVOR = "Bangkok";
    public static final String PROJECT = "Bangkok";
}
