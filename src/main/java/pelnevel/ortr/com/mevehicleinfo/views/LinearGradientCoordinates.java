/*
 * Builds per-tier parameters for a linear gradient: a start point, an end point, and color stops
 * with their positions. The static factory fills a new instance by tier, multiplying each stored x
 * constant by widthPercent and each y constant by heightPercent, so the points come out in
 * whatever units the caller passes. Only the four coordinates have getters; colors and positions
 * are package-private fields read directly.
 */
package pelnevel.ortr.com.mevehicleinfo.views;

import pelnevel.ortr.com.mevehicleinfo.data.model.TCFRTier;

public class LinearGradientCoordinates {
    /**
     * Start point (x0, y0) and end point (x1, y1) can fall outside the scaled box: with
     * heightPercent 10, SILVER's y0 is -19.5576.
     */
    private float x0, y0, x1, y1;
    /**
     * colors and positions are parallel arrays, equal in length for each tier (3, 4 or 5 entries),
     * with positions rising to 1.0; they must stay equal in length for a gradient that takes both.
     */
    int[] colors;
    float[] positions;

    /**
     * Example: GOLD with widthPercent 100 and heightPercent 20 gives a start of about (0.0000031,
     * -39.1152) and an end of (0.66002146, 50.662932). A null tier throws at the switch.
     */
    public static LinearGradientCoordinates getTCFRProgressBarLinearGradient(TCFRTier tier, float widthPercent, float heightPercent) {
        LinearGradientCoordinates coordinates = new LinearGradientCoordinates();
        switch (tier) {
            case BRONZE:
                coordinates.x0 = 3.380583e-08f * widthPercent;
                coordinates.y0 = 0.53333336f * heightPercent;
                coordinates.x1 = 0.0010105f * widthPercent;
                coordinates.y1 = 1.64242f * heightPercent;
                coordinates.colors = new int[]{0xffffd5d2, 0xfff9b8b3, 0xffe8847d, 0xffe8847d};
                coordinates.positions = new float[]{0.0f, 0.31f, 0.695f, 1.0f};
                return coordinates;
            case SILVER:
                coordinates.x0 = 2.2090244f * widthPercent;
                coordinates.y0 = -1.95576f * heightPercent;
                coordinates.x1 = 2.2104816f * widthPercent;
                coordinates.y1 = 0.32355735f * heightPercent;
                coordinates.colors = new int[]{0xffaeaeae, 0xffebebeb, 0xffa2a2a2};
                // SILVER's first stop is at 0.39, so its first color fills everything before that
                // position.
                coordinates.positions = new float[]{0.39f, 0.78f, 1.0f};
                return coordinates;
            case GOLD:
                coordinates.x0 = 3.0931595e-08f * widthPercent;
                coordinates.y0 = -1.95576f * heightPercent;
                coordinates.x1 = 0.0066002146f * widthPercent;
                coordinates.y1 = 2.5331466f * heightPercent;
                coordinates.colors = new int[]{0xffffe3a2, 0xfffed36e, 0xffeeb953, 0xffd7952c};
                coordinates.positions = new float[]{0.0f, 0.31f, 0.695f, 1.0f};
                return coordinates;
            case DIAMOND:
                coordinates.x0 = 0.00000002090f * widthPercent;
                coordinates.y0 = 0.46666667f * heightPercent;
                coordinates.x1 = 0.009705644f * widthPercent;
                coordinates.y1 = 2.5214534f * heightPercent;
                coordinates.colors = new int[]{0xffd1e0f6, 0xff97afd2, 0xff7a97bf, 0xff57657a};
                coordinates.positions = new float[]{0.0f, 0.31f, 0.695f, 1.0f};
                return coordinates;
            case DIAMOND_LIGHT:
                coordinates.x0 = 1.8527608f * widthPercent;
                coordinates.y0 = -0.56666666f * heightPercent;
                coordinates.x1 = 1.6121227f * widthPercent;
                coordinates.y1 = 13.7758665f * heightPercent;
                coordinates.colors = new int[]{0xffffffff, 0xffd0e8fb, 0xff6c9bc3};
                coordinates.positions = new float[]{0.0f, 0.475f, 1.0f};
                return coordinates;
            case EXTRA:
                coordinates.x0 = 0.19285583f * widthPercent;
                coordinates.y0 = 0.040527f * heightPercent;
                coordinates.x1 = 0.1940589f * widthPercent;
                coordinates.y1 = 1.1739067f * heightPercent;
                coordinates.colors = new int[]{0xffbad275, 0xffddffb2, 0xffd8f9aa, 0xffcbe994, 0xffbad275};
                coordinates.positions = new float[]{0.0f, 0.5f, 0.62f, 0.8f, 1.0f};
                return coordinates;
        }
        // Reached only for a tier not matched above; the result keeps all four coordinates at 0
        // and null colors and positions.
        return coordinates;
    }

    public float getX0() {
        return x0;
    }

    public float getY0() {
        return y0;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }
}
