/*
 * Bottom sheet offering two actions for one location: sharing it or opening it in a map app. A
 * caller builds it with newInstance, which fills the public fields, and those fields are saved to
 * and restored from the instance-state bundle so they survive recreation. onCreateView wires each
 * text view's click to onShared or onGoogleMap. Those methods forward the stored latitude,
 * longitude, contact name and URL to the hosting context, which onAttach requires to implement
 * OnFragmentInteractionListener.
 */
package com.landalix.emergencycontact.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.landalix.emergencycontact.R;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    public String lat;
    public String lon;
    public String contactName;
    public String url;
    private TextView mShareTextView;
    private TextView mGoogleMapTextView;
    private OnFragmentInteractionListener mListener;

    /**
     * Sets the fields directly instead of through an arguments bundle, so after recreation the
     * values come only from onSaveInstanceState and onCreate.
     */
    public static BottomSheetFragment newInstance(String latitude, String longitude,
                                                  String contactName, String url){
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
        bottomSheetFragment.lat = latitude;
        bottomSheetFragment.lon = longitude;
        bottomSheetFragment.contactName = contactName;
        bottomSheetFragment.url = url;

        return bottomSheetFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, when the fields already hold the newInstance
        // values; it is non-null only when the system recreates the fragment.
        if (savedInstanceState != null) {
            lat = savedInstanceState.getString("lat");
            lon = savedInstanceState.getString("lon");
            contactName = savedInstanceState.getString("contactName");
            url = savedInstanceState.getString("url");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("lat", lat);
        outState.putString("lon", lon);
        outState.putString("contactName", contactName);
        outState.putString("url", url);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("emergency share","onCreateView");
        // attachToRoot is false; the returned view is placed by the fragment framework.
        View view = inflater.inflate(R.layout.bottom_sheet_selection_map, container,false);
        mShareTextView = view.findViewById(R.id.bottom_sheet_share);
        mGoogleMapTextView = view.findViewById(R.id.bottom_sheet_google_map);
        mShareTextView.setText(getResources().getString(R.string.share));
        mGoogleMapTextView.setText(getResources().getString(R.string.open_google_maps));

        mShareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("emergency share","mShareTextView.onClick");
                onShared();
            }
        });

        mGoogleMapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("emergency share","mGoogleMapTextView.onClick");
                onGoogleMap();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("emergency share","onActivityCreated");
    }

    /**
     * Host callbacks; both receive the same four values, so the host decides what each action does
     * with them.
     */
    public interface OnFragmentInteractionListener {
        void onClickShare(String lat, String lon,String contactName, String url);
        void onClickGoogleMap(String lat, String lon,String contactName, String url);
    }

    public void onShared(){
        // A click before onAttach or after onDetach finds no listener and does nothing.
        if (mListener != null) {
            Log.d("emergency share","onShared share");
            mListener.onClickShare(lat, lon, contactName, url);
        }
    }

    public void onGoogleMap(){
        if (mListener != null) {
            Log.d("emergency share","onGoogleMap share");
            mListener.onClickGoogleMap(lat, lon, contactName, url);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d("emergency share","onAttach");
        // Fails at attach time so the click handlers can rely on a listener while the fragment is
        // attached.
        if(context instanceof OnFragmentInteractionListener){
            mListener = (OnFragmentInteractionListener) context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment does not keep it.
        mListener = null;
        Log.d("emergency share","onDetach");

    }
}
