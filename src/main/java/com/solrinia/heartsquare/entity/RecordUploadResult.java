/*
 * Maps the server's reply to a record upload, where each success entry pairs an index with a
 * record.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordUploadResult {
    @SerializedName("success")
    private List<Data> successDataList;

    public List<Data> getSuccessDataList() {
        return successDataList;
    }


    public static class Data {
        /**
         * Position of the record within the uploaded batch.
         */
        private int index;

        @SerializedName("result")
        private Record record;

        public int getIndex() {
            return index;
        }

        public Record getRecord() {
            return record;
        }
    }

}
