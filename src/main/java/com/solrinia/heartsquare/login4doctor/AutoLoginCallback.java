/*
 * Receives the outcome of the auto-login handoff as a result code and an optional ticket.
 */
package com.solrinia.heartsquare.login4doctor;

public interface AutoLoginCallback {

	void onLoginResult(int resultCode, String ticket);

}
