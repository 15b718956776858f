/*
 * Parses an upload response whose success list pairs each item's index with the resulting Media.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaUploadResult {

    @SerializedName("success")
    private List<Data> successDataList;

    public List<Data> getSuccessDataList() {
        return successDataList;
    }

    public static class Data {
        private int index;

        @SerializedName("result")
        private Media media;

        public int getIndex() {
            return index;
        }

        public Media getMedia() {
            return media;
        }
    }


}
