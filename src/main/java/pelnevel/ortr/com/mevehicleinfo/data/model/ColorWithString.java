package pelnevel.ortr.com.mevehicleinfo.data.model;

/**
 * A text with the colour it is shown in.
 */
public class ColorWithString {
    private final int color;
    private final String text;

    public ColorWithString(int color, String text) {
        this.color = color;
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }
}
