// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): the text drawn in a
// chart's bottom right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
