/*
 * Holds shipment tracking data: a state, a mail number and a list of route events, each with a
 * time, address and remark.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Logistic {

    private String state;

    private String mailno;

    private List<Route> routes;


    public String getState() {
        return state;
    }


    public String getMailno() {
        return mailno;
    }

    public void setMailno(String mailno) {
        this.mailno = mailno;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    /**
     * One tracking event. SerializedName maps the JSON snake_case keys onto the fields, but only
     * acceptTime, acceptAddress and remark have getters.
     */
    public class Route {

        private String id;

        @SerializedName("accept_time")
        private String acceptTime;

        @SerializedName("accept_address")
        private String acceptAddress;

        private String remark;

        @SerializedName("op_code")
        private String opCode;

        @SerializedName("order_id")
        private String orderId;

        /**
         * Each route's own mail number, kept separately from Logistic's mailno.
         */
        @SerializedName("mailno")
        private String mailNo;

        public String getAcceptTime() {
            return acceptTime;
        }

        public String getAcceptAddress() {
            return acceptAddress;
        }

        public String getRemark() {
            return remark;
        }
    }
}
