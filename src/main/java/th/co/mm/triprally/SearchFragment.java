/*
 * Creates a fragment whose view is a bare RecyclerView. newInstance stores the column count in the
 * arguments, and onCreateView reads it back to choose a list or a grid layout.
 */
package th.co.mm.triprally;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The search list that TripDestinationActivity.clickSearch puts over the map, laid out in the given
 * number of columns.
 */
public class SearchFragment extends Fragment {
    private static final String ARG_COLUMN_COUNT = "column-count";

    public static SearchFragment newInstance(int columnCount) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        // The count is kept in the arguments so it survives the system recreating the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int columns = getArguments() != null ? getArguments().getInt(ARG_COLUMN_COUNT, 1) : 1;
        RecyclerView list = new RecyclerView(inflater.getContext());
        // One column or fewer, including 0 or a negative count, gives a vertical list; a count of
        // 3 gives a three-column grid.
        list.setLayoutManager(columns <= 1 ? new LinearLayoutManager(inflater.getContext()) : new GridLayoutManager(inflater.getContext(), columns));
        return list;
    }
}
