/*
 * A request body, serialized by Gson, that describes one service record: its date, mileage, place,
 * cost and the list of maintenance items performed. The @SerializedName annotations fix the JSON
 * keys, so fields can be renamed without changing the payload. Mileage and cost are strings, so
 * any number formatting is left to the caller. The fields are public and also have getters and
 * setters; both forms reach the same state.
 */
package com.landalix.service.info.data.remote.payload.request;

import com.google.gson.annotations.SerializedName;
import com.landalix.service.info.data.remote.payload.response.MaintenanceItem;

import java.io.Serializable;
import java.util.List;

public class CreateServiceInfoParams implements Serializable {

    /**
     * jobId is set only by the six-argument constructor or by setJobId. If it stays null, Gson
     * leaves the key out under its default settings.
     */
    @SerializedName("jobId")
    public String jobId;

    @SerializedName("openDate")
    public String openDate;

    @SerializedName("mileage")
    public String mileage;

    @SerializedName("place")
    public String place;

    @SerializedName("cost")
    public String cost;

    /**
     * Each MaintenanceItem is serialized with its own fields, including the local checked flag.
     */
    @SerializedName("services")
    public List<MaintenanceItem> services;

    /**
     * Leaves jobId null.
     */
    public CreateServiceInfoParams(String openDate, String mileage, String place, String cost, List<MaintenanceItem> services) {
        this.openDate = openDate;
        this.mileage = mileage;
        this.place = place;
        this.cost = cost;
        this.services = services;
    }

    public CreateServiceInfoParams(String jobId, String openDate, String mileage, String place, String cost, List<MaintenanceItem> services) {
        this.jobId = jobId;
        this.openDate = openDate;
        this.mileage = mileage;
        this.place = place;
        this.cost = cost;
        this.services = services;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public List<MaintenanceItem> getServices() {
        return services;
    }

    public void setServices(List<MaintenanceItem> services) {
        this.services = services;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * jobId is not part of this text.
     */
    @Override
    public String toString() {
        return "CreateServiceInfoParams{" +
                "openDate='" + openDate + '\'' +
                ", mileage='" + mileage + '\'' +
                ", place='" + place + '\'' +
                ", cost='" + cost + '\'' +
                ", services=" + services +
                '}';
    }
}
