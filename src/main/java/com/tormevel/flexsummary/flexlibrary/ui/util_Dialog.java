/*
 * Static helpers that build AlertDialogs with a title, a message, two or three buttons and a grey
 * font icon, and report the chosen button through one of three callback interfaces using the
 * APP_BUTTON_* codes. Most helpers create a local dialog and show it at once. The onKeyDownDialog
 * overload that takes a callback instead keeps its dialog in the static alertDialog field, so a
 * repeat call dismisses the earlier one before showing the new one. Every helper needs an Activity
 * to build on and to read its strings.
 */
package com.tormevel.flexsummary.flexlibrary.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;

public class util_Dialog {

	/**
	 * Receives APP_BUTTON_POSITIVE or APP_BUTTON_NEGATIVE from the back-button helpers.
	 */
	public interface onDialogSelected {
		void onDialogSelected(int button);
	}

	public interface onDialogDeletedSelected {
		void onDialogDeletedSelected(int button);
	}

	/**
	 * Gets the local id and type back unchanged, so one listener can serve several items.
	 */
	public interface onDialogDeleteLocalSelected {
		void onDialogDeleteLocalSelected(int button, int idLocal, int type);
	}

	/**
	 * Used only by the callback overload of onKeyDownDialog, where it holds the last dialog so
	 * that it can be replaced rather than stacked.
	 */
	static AlertDialog alertDialog;

	/**
	 * Codes passed to the callbacks: positive 1, negative 2, neutral 3.
	 */
	public static final int APP_BUTTON_POSITIVE = 1;
	public static int APP_BUTTON_NEGATIVE = 2;
	public static int APP_BUTTON_NEUTRAL = 3;

	/**
	 * Without a callback, "save and exit" finishes the activity directly. "Stay" has an empty
	 * handler and relies on AlertDialog closing itself after a button click.
	 */
	public static void onKeyDownDialog(final Activity context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(context.getResources()
				.getString(R.string.PX_back_button));
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
				.getResources().getString(R.string.PX_save_and_exit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getResources().getString(R.string.PX_stay),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Every helper uses the same grey font glyph at size 25 as the dialog icon.
		AwsomeFontDrawable img = new AwsomeFontDrawable(context,
				R.string.fa_arrow_alt_circle_left_solid, true, false);
		img.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
		img.setTextSize(25);
		alertDialog.setIcon(img);
		alertDialog.show();
	}

	/**
	 * "Yes" reports APP_BUTTON_POSITIVE and leaves the action to the caller; "stay" reports
	 * nothing.
	 */
	public static void onKeyDownDialogDelete(final Activity context,
			String msg, final onDialogSelected sCalback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(context.getResources()
				.getString(R.string.PX_back_button));
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
				.getResources().getString(R.string.PX_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sCalback.onDialogSelected(APP_BUTTON_POSITIVE);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getResources().getString(R.string.PX_stay),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AwsomeFontDrawable img = new AwsomeFontDrawable(context,
				R.string.fa_arrow_alt_circle_left_solid, true, false);
		img.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
		img.setTextSize(25);
		alertDialog.setIcon(img);
		alertDialog.show();
	}

	/**
	 * Unlike the overload above, "save and exit" only notifies the callback and does not finish
	 * the activity.
	 */
	public static void onKeyDownDialog(final Activity context, String msg,
			final onDialogSelected sCalback) {
		// The earlier dialog is dismissed only while the activity is not finishing.
		if (!context.isFinishing()) {
			if (alertDialog != null) {
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		alertDialog = builder.create();
		alertDialog.setTitle(context.getResources()
				.getString(R.string.PX_back_button));
		alertDialog.setMessage(msg);
		// DialogInterface.BUTTON1 is the older constant for the same slot as BUTTON_POSITIVE.
		alertDialog.setButton(DialogInterface.BUTTON1, context.getResources()
				.getString(R.string.PX_save_and_exit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sCalback.onDialogSelected(APP_BUTTON_POSITIVE);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getResources().getString(R.string.PX_stay),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AwsomeFontDrawable img = new AwsomeFontDrawable(context,
				R.string.fa_arrow_alt_circle_left_solid, true, false);
		img.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
		img.setTextSize(25);
		alertDialog.setIcon(img);

		// Shows only while the activity is alive and the dialog is not already visible.
		if (!context.isFinishing()) {
			if (alertDialog != null) {
				if (!alertDialog.isShowing()) {
					alertDialog.show();
				}
			}
		}

	}

	/**
	 * "Yes" cancels the dialog before reporting APP_BUTTON_POSITIVE; "No" only cancels, and the
	 * callback is not called.
	 */
	public static void DeleteDialog(final Activity context, String msg,
			final onDialogDeletedSelected sCalback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(context.getResources().getString(
				R.string.PX_confirm_delete));
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
				.getResources().getString(R.string.PX_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						sCalback.onDialogDeletedSelected(APP_BUTTON_POSITIVE);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getResources().getString(R.string.PX_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AwsomeFontDrawable img = new AwsomeFontDrawable(context,
				R.string.fa_exclamation_circle_solid, true, false);
		img.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
		img.setTextSize(25);
		alertDialog.setIcon(img);
		alertDialog.show();
	}

	/**
	 * Uses a fixed confirmation message and hands localid and type back on "Yes" for the caller to
	 * act on.
	 */
	public static void DeleteLocalDialog(final Activity context,
			final onDialogDeleteLocalSelected sCalback, final int localid,
			final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(context.getResources().getString(
				R.string.PX_confirm_delete));
		alertDialog.setMessage(context.getResources().getString(
				R.string.PX_are_you_sure_you_want_delete_this));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
				.getResources().getString(R.string.PX_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sCalback.onDialogDeleteLocalSelected(
								APP_BUTTON_POSITIVE, localid, type);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getResources().getString(R.string.PX_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AwsomeFontDrawable img = new AwsomeFontDrawable(context,
				R.string.fa_exclamation_circle_solid, true, false);
		img.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
		img.setTextSize(25);
		alertDialog.setIcon(img);
		alertDialog.show();
	}

	/**
	 * Has three buttons. The positive one reports APP_BUTTON_POSITIVE, with its label taken from
	 * buttontext or from PX_save when buttontext is empty; a null buttontext throws at
	 * equalsIgnoreCase. "Exit without saving" reports APP_BUTTON_NEGATIVE, and the neutral "stay"
	 * reports nothing.
	 */
	public static void onKeyDownDialogAll(final Activity context, String msg,
			final onDialogSelected sCalback, String buttontext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(context.getResources()
				.getString(R.string.PX_back_button));
		alertDialog.setMessage(msg);
		alertDialog
				.setButton(
						DialogInterface.BUTTON_POSITIVE,
						buttontext.equalsIgnoreCase("") ? context
								.getResources()
								.getString(R.string.PX_save) : buttontext,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								sCalback.onDialogSelected(APP_BUTTON_POSITIVE);
							}
						});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getResources().getString(
						R.string.PX_exit_without_saving),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sCalback.onDialogSelected(APP_BUTTON_NEGATIVE);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context
				.getResources().getString(R.string.PX_stay),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		AwsomeFontDrawable img = new AwsomeFontDrawable(context,
				R.string.fa_exclamation_circle_solid, true, false);
		img.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
		img.setTextSize(25);
		alertDialog.setIcon(img);

		alertDialog.show();
	}

}
