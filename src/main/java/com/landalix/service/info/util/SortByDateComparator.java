/*
 * Orders service history entries by open date, ascending when isSortDesc is false and descending
 * otherwise, by swapping the operands.
 */
package com.landalix.service.info.util;

import com.landalix.service.info.data.remote.payload.response.ServiceHistory;

import java.util.Comparator;

public class SortByDateComparator implements Comparator<ServiceHistory> {
    /**
     * Boxed Boolean: a null value makes compare throw NullPointerException when it is unboxed.
     */
    private final Boolean isSortDesc;
    public SortByDateComparator(Boolean isSortDesc){
        this.isSortDesc = isSortDesc;
    }
    @Override
    public int compare(ServiceHistory o1, ServiceHistory o2) {
        if(!isSortDesc) {
            return o1.getOpenDate().compareTo(o2.getOpenDate());
        }else{
            return o2.getOpenDate().compareTo(o1.getOpenDate());
        }
    }
}
