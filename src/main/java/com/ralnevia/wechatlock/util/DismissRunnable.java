/*
 * When run, dismisses the held AlertDialog only if it is non-null and still showing, so a late or
 * repeated run does nothing.
 */
package com.ralnevia.wechatlock.util;

import android.app.AlertDialog;

final class DismissRunnable implements Runnable {

	private AlertDialog mAlertDialog;

	DismissRunnable(AlertDialog alertDialog) {
		mAlertDialog = alertDialog;
	}

	@Override
	public void run() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}
}
