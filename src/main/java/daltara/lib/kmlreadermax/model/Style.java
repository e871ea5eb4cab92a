package daltara.lib.kmlreadermax.model;

public class Style extends StyleSelector {
    /** A style without a LineStyle draws lines with KML's defaults. */
    private LineStyle lineStyle = new LineStyle();
    /** Null when the style has no PolyStyle. */
    private PolyStyle polyStyle;

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public PolyStyle getPolyStyle() {
        return polyStyle;
    }

    public void setPolyStyle(PolyStyle polyStyle) {
        this.polyStyle = polyStyle;
    }
}
