package com.google.android.gms.maps.model;

/** Stand-in for the Play services Maps SDK: what a new circle shows. */
public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor;
    /**
     * Both start at 0 here, unlike the SDK, which draws a black stroke 10 pixels wide by default.
     */
    int strokeColor;
    float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
