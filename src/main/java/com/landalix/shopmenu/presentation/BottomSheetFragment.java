/*
 * Shows a Material bottom sheet with two choices, share and Google Maps, and passes the chosen one
 * to the host activity with four strings: lat, lon, contactName and url. newInstance sets these as
 * public fields rather than fragment arguments. They survive re-creation only because
 * onSaveInstanceState writes them and onCreate reads them back. The host must implement
 * OnFragmentInteractionListener or onAttach throws, and clicks outside the attach-to-detach window
 * do nothing.
 */
package com.landalix.shopmenu.presentation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.landalix.shopmenu.R;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    private TextView mShareTextView;
    private TextView mGoogleMapTextView;
    public String lat;
    public String lon;
    public String contactName;
    public String url;

    private OnFragmentInteractionListener mListener;

    /**
     * The fragment framework uses this constructor when it re-creates the sheet, so the fields
     * start null until onCreate restores them.
     */
    public BottomSheetFragment() {
    }

    /**
     * The four values may be null; they reach the listener unchecked.
     */
    public static BottomSheetFragment newInstance(String lat, String lon, String contactName, String url) {
        BottomSheetFragment fragment = new BottomSheetFragment();

        fragment.lat = lat;
        fragment.lon = lon;
        fragment.contactName = contactName;
        fragment.url = url;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh creation, so the newInstance values are kept; otherwise they
        // are restored from the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            lat = savedInstanceState.getString("lat");
            lon = savedInstanceState.getString("lon");
            contactName = savedInstanceState.getString("contactName");
            url = savedInstanceState.getString("url");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These key names must match the ones read in onCreate, or the values are lost on rotation
        // or process death.
        outState.putString("lat", lat);
        outState.putString("lon", lon);
        outState.putString("contactName", contactName);
        outState.putString("url", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("emergency share", "onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bottom_sheet_selection_map, container, false);

        mShareTextView = (TextView) view.findViewById(R.id.bottom_sheet_share);
        mGoogleMapTextView = (TextView) view.findViewById(R.id.bottom_sheet_google_map);

        // The labels come from string resources, so they follow the device locale.
        mShareTextView.setText(getResources().getString(R.string.share));
        mGoogleMapTextView.setText(getResources().getString(R.string.open_google_maps));

        mShareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("emergency share", "mShareTextView.onClick");
                onShared();
            }
        });

        mGoogleMapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("emergency share", "mGoogleMapTextView.onClick");
                onGoogleMap();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("emergency share", "onActivityCreated");
    }

    public void onShared() {
        // mListener is null before onAttach and after onDetach, so a late click is silently
        // dropped.
        if (mListener != null) {
            Log.d("emergency share", "onShared share");
            mListener.onClickShare(lat, lon, contactName, url);
        }
    }

    public void onGoogleMap() {
        if (mListener != null) {
            Log.d("emergency share", "onGoogleMap share");
            mListener.onClickGoogleMap(lat, lon, contactName, url);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("emergency share", "onAttach");
        // Only the context is checked, so a parent fragment that implements the listener does not
        // count and this throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a destroyed activity.
        mListener = null;
        Log.d("emergency share", "onDetach");
    }


    /**
     * Both callbacks receive the same four values, and the host decides what each action does with
     * them.
     */
    public interface OnFragmentInteractionListener {
        void onClickShare(String lat, String lon, String contactName, String url);

        void onClickGoogleMap(String lat, String lon, String contactName, String url);
    }
}
