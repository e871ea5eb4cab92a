// Stand-in for MPAndroidChart 3.0.x (no package registry here serves it): easing names taken by the
// charts' animate calls.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuart
    }
}
