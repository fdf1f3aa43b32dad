/*
 * Declares pause and resume callbacks that an implementing fragment provides.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.fragment_lifecycle;

public interface FragmentLifecycle {
    public void onPauseFragment();

    public void onResumeFragment();
}
