/*
 * Gson-mapped reply to a broker telephone lookup: a message, a result flag and a nested Data
 * object that holds the number. The getters for the flag and the number replace missing JSON
 * values with defaults, so callers can test the result and show the number without null checks.
 */
package com.example.insurance.Model;

import com.google.gson.annotations.SerializedName;

public class BrokerTelNoResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("result")
    private Boolean result;

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A result absent from the JSON reads as false, so unboxing this value in a condition cannot
     * throw.
     */
    public Boolean getResult() {
        if (result == null) {
            return false;
        } else {
            return result;
        }
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public static class Data {
        @SerializedName("telNo")
        private String telNo;

        public String getTelNo() {
            // A missing number is shown as "-".
            if (telNo == null) {
                return "-";
            }
            return telNo;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }
    }

}
