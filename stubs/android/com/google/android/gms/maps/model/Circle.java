package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for the Play services Maps SDK: a circle on the map; remove() takes it off. */
public final class Circle {
    private final List<Circle> map;
    private LatLng center;
    private double radius;

    public Circle(CircleOptions options, List<Circle> map) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    /** In metres. */
    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
