/*
 * Line colour and width. Both fields start at KML defaults, so a LineStyle without a color or
 * width element keeps opaque white or width 1.
 */
package daltara.lib.kmlreadermax.model;

public class LineStyle {
    /** Hex digits without '#'; KML's default is opaque white. */
    private String color = "ffffffff";
    private float width = 1;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
