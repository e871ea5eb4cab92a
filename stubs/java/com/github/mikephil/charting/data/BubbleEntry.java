// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): one bubble with a size.
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {

    private final float size;

    public BubbleEntry(float x, float y, float size) {
        super(x, y);
        this.size = size;
    }
}
