// Stand-in for Play services maps' Circle (com.google.android.gms.maps.model): a circle kept by the map.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
