/*
 * Maps a list reply of extra documents: a total plus a "records" array that Gson turns into
 * OtherDocRecord objects, each holding a name, the stored file value and its link.
 */
package com.galnofen.uratomdocumentmanagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OtherDocListResponse {

    @SerializedName("total")
    @Expose
    private Integer total;
    /**
     * Null rather than empty when records is absent, so check for null before looping.
     */
    @SerializedName("records")
    @Expose
    private List<OtherDocRecord> records = null;

    public Integer getTotal() {
        return total;
    }

    public List<OtherDocRecord> getRecords() {
        return records;
    }

    public class OtherDocRecord {

        @SerializedName("doc_name")
        @Expose
        private String docName;
        @SerializedName("doc_file")
        @Expose
        private String docFile;
        @SerializedName("url_other_doc")
        @Expose
        private String urlOtherDoc;

        public String getDocName() {
            return docName;
        }

        public String getDocFile() {
            return docFile;
        }

        public String getUrlOtherDoc() {
            return urlOtherDoc;
        }
    }

}
