/*
 * Shows and edits the free-text comment of one audit record, looked up by the "aid" argument. On
 * creation it loads the audit, sets the host's title, fills the text box from the stored comment
 * and tints the header with the saved connection-state colours. Each text change writes the
 * trimmed text into the audit, passes the audit to the host through doUpdateAudit and starts a
 * background task that persists it. Both host callbacks are bound in onAttach, so the host
 * activity must implement updateTitle and doUpdateAudit before onCreateView runs.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralComment extends BaseFragment {

	private Activity context;
	UP_EPA_Audit aAudit;
	updateTitle tCallback;

	public interface updateTitle {
		void doTitle(String title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		 ConnectionState state = util_Persist.retrieveConnectionState(context);
		final Bundle extras = getArguments();
		// A missing or non-positive id leaves aAudit null. The view still builds, but the text
		// watcher then ignores every edit.
		int aid = extras.getInt("aid", 0);
		if (aid > 0) {
			aAudit = Helper_EPA_Audit.getAudit(context, aid);
		}
		
		
		tCallback.doTitle(context.getResources().getString(R.string.PX_general_comments));
		View view = inflater.inflate(R.layout.audit_comment, container, false);
		
		// get section comment
		final EditText comments = (EditText) view.findViewById(R.id.form_audit_comment);
		if(aAudit != null){
			try {
				// The empty catch swallows any exception here, including the one a null comment
				// would raise, so a missing comment just leaves the box blank.
				if(!aAudit.getComments().equalsIgnoreCase("")){
					comments.setText(aAudit.getComments());
				}
			} catch (Exception e) {

			}
		}
		
		comments.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs after every keystroke, so each change starts its own save task. The stored
				// text is trimmed, so leading and trailing spaces never reach the audit.
				String text = comments.getText().toString().trim();
				if (aAudit == null) {
					return;
				}
				aAudit.setComments(text);
				aCallback.updateAudit(aAudit);
				// The task saves the same audit object that was just handed to the host, so the
				// host and the database see the same edit.
				SaveItem mTask = (SaveItem) new SaveItem(context, aAudit).execute();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
		});
		
		comments.setOnTouchListener(new View.OnTouchListener() {

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if (v.getId() == R.id.form_audit_comment) {
	                /* Keep the parent from intercepting touch events while scrolling the text. */
	                v.getParent().requestDisallowInterceptTouchEvent(true);

	                // Masking strips the pointer-index bits, so the comparison with ACTION_UP sees
	                // only the action type.
	                switch (event.getAction() & MotionEvent.ACTION_MASK) {
	                case MotionEvent.ACTION_UP:
	                    /* Allow ScrollView to intercept touch events. */
	                    v.getParent().requestDisallowInterceptTouchEvent(false);
	                    break;
	                }
	            }

		        
		        // Returning false leaves the event to the EditText, so its own scrolling and
		        // cursor handling still run.
		        return false;
		    }
		});
		
		LinearLayout mHeader = (LinearLayout) view.findViewById(R.id.header_comment);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(12);
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // valid colour, which would abort view creation.
        gradientDrawable.setColor(Color.parseColor(state.getColour_light()));

       mHeader.setBackground(gradientDrawable);
        
       TextView headerIcon = (TextView) view.findViewById(R.id.header_commentitle);
      headerIcon.setTextColor(Color.parseColor(state.getColour_dark()));
      
      
		return view;
	}

	public interface doUpdateAudit {
		void updateAudit(UP_EPA_Audit update);
	}

	/**
	 * Saves one audit through Helper_EPA_Audit.Update on a background thread and returns "SUCCESS"
	 * every time. onPostExecute adds nothing beyond the base class.
	 */
	private class SaveItem extends AsyncTask<Void, Void, String> {

		Context context;
		UP_EPA_Audit item;

		SaveItem(Context c, UP_EPA_Audit iItem ) {

			context = c;
			item = iItem;
		}

		@Override
		protected String doInBackground(Void... params) {
			Helper_EPA_Audit.Update(context, item);
			return "SUCCESS";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
	
	doUpdateAudit aCallback;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host lacks either interface, onAttach throws, so this fragment can only attach to
		// an activity that implements both.
		try {
			tCallback = (updateTitle) activity;
			aCallback = (doUpdateAudit) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

}
