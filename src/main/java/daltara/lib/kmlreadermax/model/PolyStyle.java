package daltara.lib.kmlreadermax.model;

public class PolyStyle {
    /** Hex digits without '#'; KML's default is opaque white. */
    private String color = "ffffffff";
    /** 1 to fill, 0 not to; null when the file does not say. */
    private Integer fill;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getFill() {
        return fill;
    }

    public void setFill(Integer fill) {
        this.fill = fill;
    }
}
