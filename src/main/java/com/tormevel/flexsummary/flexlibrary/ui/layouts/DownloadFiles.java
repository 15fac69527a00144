package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download File from Server in background
 */

@SuppressWarnings("deprecation")
public class DownloadFiles extends AsyncTask<String, Integer, String> {

	/**
	 * Both timeouts are in milliseconds: 1000 * 180 = 180000 ms, three minutes to connect and
	 * three minutes for each read.
	 */
	public static final int CONNECTION_TIMEOUT = 1000 * 180;
	public static final int READ_TIMEOUT = 1000 * 180;
	double size = 0;
	int count;

	private Activity context;
	String targetURL;
	String fullPath;
	String fileName;

	/**
	 * Success passes the file name. Failure passes it too, both for an empty file and for any
	 * error.
	 */
	public interface onFileDownloaded {
		public void onFileDownloadedSuccess(String FileName);

		public void onFileDownloadedFailed(String FileName);
	}

	onFileDownloaded mCalback;

	DownloadProcessDialog mProgressDialog;
	TextView closeButton;

	/**
	 * mFileRoute is the folder and mFileName the file inside it. The progress dialog is built
	 * here, before execute() is called.
	 */
	public DownloadFiles(Activity context, String urlDoc, String mFileRoute, String mFileName, String title, onFileDownloaded calback) {
		this.context = context;
		targetURL = urlDoc;
		this.fileName = mFileName;
		fullPath = mFileRoute;
		// Calback
		mCalback = calback;
		// Preparando el dialog
		mProgressDialog = new DownloadProcessDialog(this.context, title);
		// The dialog can't be cancelled by the user, so it stays up until the close button or the
		// success path dismisses it.
		mProgressDialog.setCancelable(false);

		closeButton = mProgressDialog.findViewById(R.id.textClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!context.isFinishing() && mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			}
		});

	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(targetURL);
			// Return an URLConnection instance that represents a connection to the remote object referred to by the URL.
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("POST"); // Set method Post
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Content-Language", "en-US"); // Content-Language en-US
			httpConn.setRequestProperty("Cache-Control", "no-cache");
			httpConn.setUseCaches(false); // not cache
			httpConn.setDoInput(true); // Read from the connection
			httpConn.setDoOutput(true); // Write in the connection

			//Set data timeout
			httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
			httpConn.setReadTimeout(READ_TIMEOUT);
			// Run connection
			httpConn.connect();

			File folder = new File(fullPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			File myFile = new File(fullPath, fileName);

			// Any earlier copy is deleted so the download always writes into an empty file.
			if (myFile.exists()) {
				myFile.delete();
			}

			myFile.createNewFile();

			// Download the file
			InputStream in = httpConn.getInputStream();
			OutputStream output = new FileOutputStream(myFile);
			byte data[] = new byte[1024];
			while ((count = in.read(data)) != -1) {
				output.write(data, 0, count);

			}
			// The size comes from the bytes written to the file, not from the Content-Length
			// header. An empty file is reported as "SIZE" and the file is deleted.
			double mSize = (double) myFile.length() / 1024;
			size = mSize;
			if (size > 0) {
				output.flush();
				output.close();
				in.close();
			} else {
				if (myFile.exists()) {
					myFile.delete();
				}
				return "SIZE";
			}
		} catch (Exception e) {
			L.i("DOC", "EXCEPTION OCCURS" + e);
			// Any exception, including a timeout, becomes "failed", which onPostExecute shows as a
			// network error toast.
			return "failed";
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();  // close the connection
			}
		}
		return "SUCCESS";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!context.isFinishing()) {
			if (mProgressDialog != null) {
				mProgressDialog.show();
				// The close button is hidden while the download runs and shown again in
				// onPostExecute.
				closeButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	// O.K all the download data are inside the file, so get the response
	@Override
	protected void onPostExecute(String result) {
		if (!context.isFinishing()) {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.updateDownload(context.getString(R.string.PX_download_completed));
					closeButton.setVisibility(View.VISIBLE);
				}
			}
		}

		// These literals must match the strings returned by doInBackground.
		if (result.equalsIgnoreCase("SUCCESS")) {
			mCalback.onFileDownloadedSuccess(fileName);
			if (!context.isFinishing()) {
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						try {
							mProgressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (result.equalsIgnoreCase("SIZE")) {
			//File is empty
			mCalback.onFileDownloadedFailed(fileName);
			Toast.makeText(context, context.getString(R.string.PX_empty_file), Toast.LENGTH_SHORT).show();
		} else {
			//Failed
			mCalback.onFileDownloadedFailed(fileName);
			Toast.makeText(context, context.getString(R.string.PX_something_went_wrong_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
		}
	}

}
