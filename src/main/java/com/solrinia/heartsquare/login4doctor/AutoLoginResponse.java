/*
 * Gson model of the ticket request response: the base error fields plus a "ticket" string, which
 * is null when absent.
 */
package com.solrinia.heartsquare.login4doctor;

import com.google.gson.annotations.SerializedName;
import com.solrinia.heartsquare.entity.ErrorResponse;

public class AutoLoginResponse extends ErrorResponse {

    @SerializedName("ticket")
    private String ticket;

    public String getTicket() {
        return ticket;
    }

}
