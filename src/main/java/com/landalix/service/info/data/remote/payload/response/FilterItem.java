/*
 * A filter made of a keyword and an optional service type. getServiceType turns a null type into
 * -1, so callers always get a plain number and can treat -1 as "no type chosen".
 */
package com.landalix.service.info.data.remote.payload.response;

import java.io.Serializable;

public class FilterItem implements Serializable {
    private String keyword;
    private Integer serviceType;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getServiceType() {
        return serviceType == null ? -1 : serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public FilterItem(String keyword, Integer serviceType) {
        this.keyword = keyword;
        this.serviceType = serviceType;
    }
}
