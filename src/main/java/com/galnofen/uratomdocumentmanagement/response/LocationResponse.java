/*
 * Maps a lookup reply whose "records" key is one object, CityState, with city and state strings;
 * callers go through getRecords() and must check it for null when the key is missing.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationResponse {

    @SerializedName("total")
    @Expose
    private Integer total;
    @SerializedName("records")
    @Expose
    private CityState records;

    public Integer getTotal() {
        return total;
    }

    public CityState getRecords() {
        return records;
    }

    public class CityState {

        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("state")
        @Expose
        private String state;

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }
    }

}
