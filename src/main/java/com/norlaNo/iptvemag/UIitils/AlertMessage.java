/*
 * Shows the given message in a dialog whose single OK button only dismisses it.
 */
package com.norlaNo.iptvemag.UIitils;

import android.app.AlertDialog;
import android.content.Context;

public class AlertMessage {

	public static void showAlert(String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
