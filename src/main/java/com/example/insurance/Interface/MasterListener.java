/*
 * Receives a Master result from each of three fetches, or a single error signal.
 */
package com.example.insurance.Interface;

import com.example.insurance.Model.Master;

public interface MasterListener {
    void onFetchBrokerDataComplete(Master master);
    void onFetchMasterDataComplete(Master master);
    void onFetchPolicyTypeDataComplete(Master master);
    void onError();
}
