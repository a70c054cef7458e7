/*
 * Receives results from DownloadService on a Handler, turns a finished download into a parsed
 * JSONObject for a CallbackJson, and reports failures as alert dialogs. The constructor shows a
 * progress dialog at once. onReceiveResult waits for a progress value of 100, then readFileMedia
 * reads the downloaded file, deletes it, checks it with isJSONValid, and either hands the object
 * to the callback or raises an error code. ErrorCode is the one place that dismisses the progress
 * dialog, so every finishing path goes through it.
 */
package com.norlaNo.streamnation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;

import com.norlaNo.iptvemag.UIitils.AlertMessage;
import com.norlaNo.iptvemag.UIitils.CallbackJson;
import com.norlaNo.iptvemag.UIitils.DownloadService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadJson extends ResultReceiver {

	private ProgressDialog progress;
	private CallbackJson callback;

	/**
	 * Codes passed to ErrorCode. Only 3, 4 and 6 are raised here, and 6 has no alert case, so it
	 * only dismisses the dialog.
	 */
	final int ERROR_SERVER_EMPTY = 0;
	final int ERROR_USERNAME_EMPTY = 1;
	final int ERROR_PASSWORD_EMPTY = 2;
	final int ERROR_SERVER_WRONG = 3;
	final int ERROR_SERVER_BAD_RESPONSE = 4;
	final int ERROR_AUTH_FAIL = 5;
	final int CONECTION_SUCCESS = 6;

	private Context mContext;

	public DownloadJson(Handler handler, CallbackJson event, Context context) {
		super(handler);
		mContext = context;
		this.callback = event;
		progress = new ProgressDialog(context);
		progress.setTitle("Loading");
		progress.setMessage("Connecting with the server...");
		progress.show();
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		// Progress values below 100 are ignored. Any other result code is treated as a wrong
		// server and shows that alert.
		if (resultCode == DownloadService.UPDATE_PROGRESS) {
			int progres = resultData.getInt("progress");
			if (progres == 100) {
				readFileMedia(Environment.getExternalStorageDirectory()
						+ "/AbelcoXtreme.Json");
			}
		} else {
			ErrorCode(ERROR_SERVER_WRONG);
		}
	}

	void readFileMedia(String path) {
		File file = new File(path);
		StringBuilder text = new StringBuilder();
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
		} catch (IOException e) {
			ErrorCode(ERROR_SERVER_WRONG);
			return;
		}
		// The file is deleted only after a full read. On a read error the method returns early and
		// the file stays in place.
		file.delete();
		if (!isJSONValid(text.toString()))
			ErrorCode(ERROR_SERVER_BAD_RESPONSE);
		else {
			try {
				// Success is reported first, so the dialog closes before the callback runs. A
				// top-level JSON array passes isJSONValid but fails the JSONObject constructor,
				// which leads to the bad-response alert instead.
				ErrorCode(CONECTION_SUCCESS);
				callback.callbackFisnish(new JSONObject(text.toString()));
			} catch (JSONException e) {
				ErrorCode(ERROR_SERVER_BAD_RESPONSE);
			}
		}

	}

	public boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {
			try {
				new JSONArray(test);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}

	public void ErrorCode(int error) {
		switch (error) {
		case ERROR_SERVER_EMPTY:
			AlertMessage.showAlert("Please fill the Server field", mContext);
			break;
		case ERROR_USERNAME_EMPTY:
			AlertMessage.showAlert("Please fill the User name field", mContext);
			break;
		case ERROR_PASSWORD_EMPTY:
			AlertMessage.showAlert("Please fill the Password field", mContext);
			break;
		case ERROR_SERVER_WRONG:
			AlertMessage
					.showAlert(
							"The server host is wrong, please use the following format http://domine:port",
							mContext);
			break;
		case ERROR_SERVER_BAD_RESPONSE:
			AlertMessage.showAlert(
					"The server isn't allowed to display IPTV Json", mContext);
			break;
		}
		progress.dismiss();
	}

}
