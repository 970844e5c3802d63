/*
 * Stand-in for the sign-in and payment service: no service is reached and no dialog
 * shows; each call is logged under "Downjoy". Sign-in answers the member named by the
 * system property downjoy.mid, or an error when none is set. Payment answers unpaid.
 */
package com.downjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class Downjoy {
	private static final String TAG = "Downjoy";

	public static Downjoy getInstance(Context context, String cpId, String appId, String serverSeqNum, String appKey) {
		return new Downjoy();
	}

	public void showDownjoyIconAfterLogined(boolean show) {
	}

	public void setInitLocation(int location) {
	}

	public void resume(Activity activity) {
	}

	public void pause() {
	}

	public void openLoginDialog(Activity activity, CallbackListener listener) {
		String mid = System.getProperty("downjoy.mid");
		Log.i(TAG, "openLoginDialog " + mid);
		if (mid == null) {
			listener.onLoginError(new DownjoyError(1, "no member signed in"));
			return;
		}
		Bundle member = new Bundle();
		member.putString("dj_mid", mid);
		member.putString("dj_username", mid);
		member.putString("dj_nickname", mid);
		member.putString("dj_token", UUID.randomUUID().toString());
		listener.onLoginSuccess(member);
	}

	public void openPaymentDialog(Activity activity, float amount, String productName, String extInfo, CallbackListener listener) {
		Log.i(TAG, "openPaymentDialog " + amount + " " + productName + " " + extInfo);
		listener.onPaymentError(new DownjoyError(2, "unpaid"), null);
	}

	public void logout(Context context, CallbackListener listener) {
		Log.i(TAG, "logout");
		listener.onLogoutSuccess();
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
