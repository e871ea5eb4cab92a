/*
 * Declares an empty public interface with no methods in the map package.
 */
package daltara.max.appollution.modules.map;

public interface MapInterface {
}
