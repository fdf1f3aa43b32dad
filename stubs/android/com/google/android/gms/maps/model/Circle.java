package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for the Play services Maps SDK: a circle on the map; remove() takes it off. */
public final class Circle {
    private final List<Circle> map;
    private final CircleOptions options;

    public Circle(CircleOptions options, List<Circle> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
