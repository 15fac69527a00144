/*
 * Runs the image download in the background while a non-cancelable progress dialog is on screen,
 * then reports back through a callback. The constructor builds the dialog and wires its close
 * button. onPreExecute shows the dialog with that button hidden. doInBackground hands the whole
 * list to Helper_Images. onPostExecute switches the dialog to its completed state and shows the
 * close button. The dialog is not dismissed here: it stays open until the user taps close, and the
 * callback fires straight away whatever the dialog state.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;

import java.util.ArrayList;

/**
 * Background Downloading Images
 */
public class DownloadImages extends AsyncTask<String, Integer, String> {

	public static final int CONNECTION_TIMEOUT = 1000 * 180;
	public static final int READ_TIMEOUT = 1000 * 180;

	private Activity context;
	/**
	 * Passed unchanged to Helper_Images.doDownloadImages; this class never reads or changes it.
	 */
	ArrayList<Images> mediaSyncList = null;

	public interface onImagesDownloaded {
		public void onImagesDownloaded();
	}

	onImagesDownloaded mCalback;

	DownloadProcessDialog mProgressDialog;
	TextView closeButton;


	public DownloadImages(Activity context, ArrayList<Images> mediaSyncList, onImagesDownloaded calback) {
		this.context = context;
		this.mediaSyncList = mediaSyncList;
		// Calback
		mCalback = calback;
		//------ Show Custom Progress Bar
		mProgressDialog = new DownloadProcessDialog(this.context, context.getString(R.string.PX_downloading_images_please_be_patient));
		// Back and outside taps cannot close it, so the close button is the only way out once the
		// download ends.
		mProgressDialog.setCancelable(false);

		closeButton = mProgressDialog.findViewById(R.id.textClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping close does nothing once the activity is finishing or the dialog is
				// already hidden.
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
		// Runs on the worker thread and returns null, so onPostExecute gets a null result it never
		// reads.
		Helper_Images.doDownloadImages(context, mediaSyncList);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mProgressDialog != null) {
			if (!context.isFinishing()) {
				try {
					mProgressDialog.show();
					// Hidden so the dialog cannot be closed mid-download; a failing show() is
					// printed and the task still runs.
					closeButton.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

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
		// Runs even when the activity is finishing or the dialog was never shown.
		mCalback.onImagesDownloaded();
	}

}
