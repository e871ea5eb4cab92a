package daltara.lib.kmlreadermax.model;

public abstract class StyleSelector {
    /** The id attribute; null when there is none. */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
