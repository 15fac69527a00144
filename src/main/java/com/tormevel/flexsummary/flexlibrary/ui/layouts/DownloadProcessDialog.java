/*
 * A themed dialog with two layouts, picked by which constructor runs. The two-argument form builds
 * the download layout: a spinner while work runs, then a check or cross mark and a close button
 * through updateDownload. The three-argument form builds an intro layout whose picture is revealed
 * in steps by a ClipDrawable, driven by a Handler that reposts one Runnable. The updateDownload
 * methods use views looked up only by the two-argument constructor, so they must be called only on
 * dialogs built that way.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cdflynn.android.library.checkview.CheckView;

import com.tormevel.flexsummary.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class DownloadProcessDialog extends Dialog {

	private OnButtonPushListener listener;

	private TextView textView;
	Activity mContext;
	// view stuff
	SpinKitView spin_kit;
	private CheckView completed;
	// Result states
	public static int SUCCESS = 1;
	public static int FAILED = 0;

	ImageView failed;
	TextView closeButton;

	// Next Layout
	private TextView intro;

	private Handler mHandler;
	/**
	 * Posted once by the intro constructor and reposted by doTheAnimation itself until the reveal
	 * is complete.
	 */
	private Runnable animateImage = new Runnable() {
		@Override
		public void run() {
			doTheAnimation();
		}
	};
	ClipDrawable mImageDrawable;
	/**
	 * ClipDrawable level, from 0 (nothing shown) to 10000 (fully shown).
	 */
	private int mLevel = 0;

	public DownloadProcessDialog(Activity mContext, String title) {
		super(mContext, R.style.Theme_CustomDialogSync);
		this.mContext = mContext;
		setContentView(R.layout.download_layout);

		spin_kit = findViewById(R.id.spin_kit);
		spin_kit.setVisibility(View.VISIBLE);
		completed = findViewById(R.id.check_possitive);

		closeButton = findViewById(R.id.textClose);

		textView = findViewById(R.id.text_title);
		failed = findViewById(R.id.cross);

		textView.setVisibility(View.VISIBLE);
		textView.setText(title);

		// Stays hidden until one of the updateDownload methods makes it visible.
		closeButton.setVisibility(View.GONE);
	}

	public DownloadProcessDialog(Activity mContext, String title, String text) {
		super(mContext, R.style.Theme_CustomDialogSync);
		this.mContext = mContext;
		setContentView(R.layout.next_section_dialog);

		textView = findViewById(R.id.text_title);
		intro = findViewById(R.id.text_intro);

		textView.setText(title + "");
		intro.setText(text + "");

		ImageView imageView = findViewById(R.id.imageInfo);

		// The imageInfo view must hold a ClipDrawable or this cast throws. Level 0 starts the
		// picture fully clipped, and the Handler binds to the calling thread's looper.
		mImageDrawable = (ClipDrawable) imageView.getDrawable();
		mImageDrawable.setLevel(0);
		mHandler = new Handler();
		mHandler.post(animateImage);

	}

	/**
	 * Always shows the success check mark, whatever the text says; use the two-argument overload
	 * to show a failure.
	 */
	public void updateDownload(String state) {
		spin_kit.setVisibility(View.GONE);

		failed.setVisibility(View.GONE);
		completed.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);

		Animatable myCircleCheckRotation = (Animatable) failed.getDrawable();
		myCircleCheckRotation.start();
		completed.check();
		textView.setText(state);
	}

	/**
	 * completedState picks the mark: SUCCESS shows the check and hides the cross, anything else
	 * shows the cross and hides the check. Both hide the spinner.
	 */
	public void updateDownload(String state, int completedState) {
		if (completedState == SUCCESS) {
			spin_kit.setVisibility(View.GONE);
			failed.setVisibility(View.GONE);
			completed.setVisibility(View.VISIBLE);
		} else {
			spin_kit.setVisibility(View.GONE);
			failed.setVisibility(View.VISIBLE);
			completed.setVisibility(View.GONE);
		}

		closeButton.setVisibility(View.VISIBLE);
		Animatable myCircleCheckRotation = (Animatable) failed.getDrawable();
		myCircleCheckRotation.start();
		completed.check();
		textView.setText(state);
	}

	/**
	 * Animate a picture in the middle of the dialog.
	 */
	private void doTheAnimation() {
		try {
			// Adds 1000 per tick every 100 ms: 1000, 2000 … 10000 each schedule another tick, and
			// 11000 stops it, so the reveal takes eleven steps, about one second.
			mLevel += 1000;
			if (mImageDrawable != null) {
				mImageDrawable.setLevel(mLevel);
				if (mLevel <= 10000) {
					mHandler.postDelayed(animateImage, 100);
				} else {
					mHandler.removeCallbacks(animateImage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnButtonPushListener {
		public void onButtonClicked();
	}

}
