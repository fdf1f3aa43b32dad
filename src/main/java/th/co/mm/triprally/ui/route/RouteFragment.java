/*
 * Shows the route screen. onCreateView inflates route_fragment without attaching it to the
 * container, and once the host activity exists the fragment fetches its RouteViewModel.
 * ViewModelProvider keeps that view model for this fragment across configuration changes.
 */
package th.co.mm.triprally.ui.route;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import th.co.mm.triprally.R;

public class RouteFragment extends Fragment {

    private RouteViewModel mViewModel;

    public static RouteFragment newInstance() {
        return new RouteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(RouteViewModel.class);
    }

}
