/*
 * Maps a generic list reply of id and name pairs: a total plus a "records" array of NamedItem,
 * with each id kept as a String even when the JSON sends a number.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NamedItemListResponse {

    @SerializedName("total")
    @Expose
    private Integer total;
    /**
     * Null when the reply has no records key.
     */
    @SerializedName("records")
    @Expose
    private List<NamedItem> records = null;

    public Integer getTotal() {
        return total;
    }

    public List<NamedItem> getRecords() {
        return records;
    }

    public class NamedItem {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
