package th.co.fenrano.smartGBOOK.launcher.util;

/**
 * Told when a ScrollViewExt scrolls.
 */
public interface IScrollViewListener {
    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
