// Stand-in for Google Play services, which can't be had here: a games api client whose
// connection succeeds when asked, as if the player chose an account.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	boolean connected = false;

	public void connect() {
		// Connects at once, unlike Play services, where connect is asynchronous and reports
		// through callbacks.
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
