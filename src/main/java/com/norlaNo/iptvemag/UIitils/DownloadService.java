/*
 * Runs on the IntentService worker thread, one intent at a time, and copies the bytes at a URL
 * into one fixed file. It reports back only through the caller's ResultReceiver. Because
 * FileOutputStream is opened without append, each run replaces the previous file.
 */
package com.norlaNo.iptvemag.UIitils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the "url" extra into AbelcoXtreme.Json in the external storage directory and tells
 * the "receiver" extra: UPDATE_PROGRESS with "progress" 100 once the file is whole, ERROR when
 * the download fails.
 */
public class DownloadService extends IntentService {

	public static final int UPDATE_PROGRESS = 8344;
	public static final int ERROR = 8345;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		File file = new File(Environment.getExternalStorageDirectory(), "AbelcoXtreme.Json");
		Bundle resultData = new Bundle();
		try {
			InputStream input = new URL(url).openStream();
			OutputStream output = new FileOutputStream(file);
			try {
				// Copies in 8 KB chunks until read returns -1 at the end of the stream; each write
				// uses count because the last chunk is usually short.
				byte[] data = new byte[8192];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
			} finally {
				output.close();
				input.close();
			}
		} catch (IOException e) {
			receiver.send(ERROR, resultData);
			return;
		}
		// Progress is reported once, as 100, only after both streams are closed.
		resultData.putInt("progress", 100);
		receiver.send(UPDATE_PROGRESS, resultData);
	}
}
