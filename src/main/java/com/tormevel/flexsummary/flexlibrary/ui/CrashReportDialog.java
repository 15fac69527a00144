/*
 * Shows a crash notice as an AlertDialog hosted by an activity with no layout of its own. onCreate
 * first builds a vertical container, then builds and shows the dialog, whose custom view places
 * that container inside a ScrollView. Subclasses add content to the container through
 * addViewToDialog and getCommentPrompt. Pressing OK or dismissing the dialog in any other way
 * finishes the activity.
 */
package com.tormevel.flexsummary.flexlibrary.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.BaseActivity;

public class CrashReportDialog extends BaseActivity implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {

	private AlertDialog mDialog;
	private LinearLayout scrollable;
	private EditText userCommentView;
	private EditText userEmailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This container must exist before buildAndShowDialog runs, because buildCustomView puts
		// it inside the ScrollView. Views added to it later therefore appear inside the dialog's
		// scroll area.
		scrollable = new LinearLayout(this);
		scrollable.setOrientation(LinearLayout.VERTICAL);
		buildAndShowDialog(savedInstanceState);
	}

	protected void buildAndShowDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.PX_something_has_gone_wrong);
		builder.setMessage(R.string.PX_your_application_has_stopped_working_please_check_for_app_updates_in_the_google_play_store_and_try_again_report_the_fault_by_selecting_oK);
		builder.setIcon(R.drawable.fa_info_circle);

		builder.setView(buildCustomView(savedInstanceState));

		builder.setPositiveButton(R.string.PX_ok, this);

		mDialog = builder.create();

		// Only touches outside the dialog are ignored. The dialog is not made non-cancelable, so
		// the back key can still dismiss it, and that ends in onDismiss and finish.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(this);
		mDialog.show();
	}

	protected View buildCustomView(Bundle savedInstanceState) {
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// These padding values are raw pixels, not density-independent units.
		rootLayout.setPadding(10, 10, 10, 10);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);

		ScrollView sv = new ScrollView(this);
		// The weight of 1 lets the ScrollView take all the height left in the root layout.
		rootLayout.addView(sv, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		sv.addView(scrollable);

		return rootLayout;
	}

	protected final void addViewToDialog(View view) {
		scrollable.addView(view);
	}

	/**
	 * The label is added to the scroll area at once, but the returned EditText is not. The caller
	 * must add it, for example through addViewToDialog, and doing so straight after keeps it under
	 * its label. A null default leaves the field empty.
	 */
	protected EditText getCommentPrompt(CharSequence promptText, CharSequence defaultPromptText) {
		TextView view = new TextView(this);
		view.setText(promptText);
		view.setPadding(view.getPaddingLeft(), 10, view.getPaddingRight(), view.getPaddingBottom());
		scrollable.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		EditText editText = new EditText(this);
		editText.setLines(2);

		if ( defaultPromptText != null ) {
			editText.setText(defaultPromptText);
		}

		return editText;
	}

	/**
	 * Returns null until buildAndShowDialog has run from onCreate.
	 */
	protected AlertDialog getDialog() {
		return mDialog;
	}

	/**
	 * Every button press finishes the activity whatever button was pressed. A button click also
	 * dismisses the dialog, so onDismiss follows.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		finish();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
