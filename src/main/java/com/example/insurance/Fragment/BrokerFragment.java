/*
 * Shows a searchable list of brokers passed in through the fragment arguments. The list is handed
 * to BrokerListAdapter, and each change in the search box filters it. When the user picks a
 * broker, the choice goes to the hosting context, which must implement OnBrokerPickListener. The
 * listener is set in onAttach and cleared in onDetach.
 */
package com.example.insurance.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.insurance.Adapter.BrokerListAdapter;
import com.example.insurance.Model.Broker;
import com.example.insurance.R;
import com.example.insurance.Utils.custom_ui.EditTextFont;

import java.util.ArrayList;

public class BrokerFragment extends BaseFragment {

    private static final String ARG_BROKER_DATA = "ARG_BROKER_DATA";
    private ArrayList<Broker> brokerList;

    RecyclerView recyclerView;
    BrokerListAdapter brokerListAdapter;
    EditTextFont searchView;

    OnBrokerPickListener mListener;

    public interface OnBrokerPickListener {
        void onPickBroker(Broker broker);
    }

    public BrokerFragment() {
        // Required empty public constructor
    }


    /**
     * The list travels in the arguments Bundle as a Serializable, so its elements must be
     * serializable for the fragment state to be saved.
     */
    public static BrokerFragment newInstance(ArrayList<Broker> param) {
        BrokerFragment fragment = new BrokerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BROKER_DATA, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments brokerList stays null, and the adapter's copy of it in setupView_
            // would throw, so create this fragment through newInstance.
            brokerList = (ArrayList<Broker>) getArguments().getSerializable(ARG_BROKER_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item_broker, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        searchView = view.findViewById(R.id.search_bar);
        recyclerView = view.findViewById(R.id.rv_broker);
        setupView_();
    }

    private void setupView_() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        // The adapter filters this same list object in place, so after a search brokerList holds
        // only the matching brokers.
        brokerListAdapter = new BrokerListAdapter(brokerList, getContext(), new BrokerListAdapter.OnItemBrokerListener() {
            @Override
            public void onClickList(Broker broker) {
                Log.d("TestBrokerFragment", broker.getTel());
                if (mListener != null) {
                    mListener.onPickBroker(broker);
                }
            }
        });

        recyclerView.setAdapter(brokerListAdapter);

        searchView.setSingleLine(true);
        // Each text change starts a new filter pass. Filter does its matching off the main thread
        // and publishes results later, so the list updates after a short delay.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                brokerListAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement OnBrokerPickListener, or this cast throws ClassCastException
        // when the fragment attaches.
        mListener = (OnBrokerPickListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener drops the reference to the detached host, so later taps are
        // ignored by the null check.
        mListener = null;
    }


}
