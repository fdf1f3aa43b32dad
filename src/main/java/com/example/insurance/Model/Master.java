/*
 * Gson-mapped master data: a list of brokers and a list of policy types. Either list is null when
 * its key is missing from the JSON. The static getHeaders builds the request headers that pair
 * with this data.
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Master {
    @SerializedName("brokers")
    private ArrayList<Broker> brokers;

    @SerializedName("types")
    private ArrayList<PolicyType> policyTypes;

    public ArrayList<Broker> getBrokers() {
        return brokers;
    }

    public void setBrokers(ArrayList<Broker> brokers) {
        this.brokers = brokers;
    }

    public ArrayList<PolicyType> getPolicyTypes() {
        return policyTypes;
    }

    public void setPolicyTypes(ArrayList<PolicyType> policyTypes) {
        this.policyTypes = policyTypes;
    }

    /**
     * Returns a new HashMap on each call with the "Vin", "TConnectId" and "Language" entries.
     * Arguments are stored as given, including null.
     */
    public static Map<String, String> getHeaders(String vin, String tConnectId, String language) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Vin", vin);
        headers.put("TConnectId", tConnectId);
        headers.put("Language", language);
        return headers;
    }
}
