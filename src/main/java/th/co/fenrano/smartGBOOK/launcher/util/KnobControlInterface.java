package th.co.fenrano.smartGBOOK.launcher.util;

/**
 * A screen that the head unit's knob (MirrorLink type 2) steps through: it lists its focusable
 * views and moves the focus up or down.
 */
public interface KnobControlInterface {
    void setFocusbleView();

    void requestFocusToKnobUp();

    void requestFocusToKnobDown();
}
