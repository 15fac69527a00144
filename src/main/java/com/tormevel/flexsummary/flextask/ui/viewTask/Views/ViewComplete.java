/*
 * Decides whether one work order can be closed and offers the matching action. onCreateView scores
 * the order: any item with status 1 blocks closing, and a missing requestor or operator signature
 * blocks it when the corresponding flex option is "1" and the order's source does not disable
 * closing. The resulting state picks which controls are shown. The submit path may first ask for a
 * linked category in a dialog; closeWo then marks the order done, records a status upload and
 * tells the host through ProcessAction. close_task and linkCategoryId carry the dialog's outcome
 * between these steps.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOsource;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Element;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Status;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOsource_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_element;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_status;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.viewTask.MyTasksConstants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.LinkCategorySpinner;

import java.util.ArrayList;

public class ViewComplete extends BaseFragment {

	SetTitle mCallback;
	ProcessAction nCallback;
	WorkOrder wo;
	ConnectionState cState;
	int woid;
	/**
	 * Gates closeWo: the submit handler clears it while a category dialog is pending, and
	 * selecting a spinner entry sets it again.
	 */
	boolean close_task = true;
	private Activity context;
	// 0 = can close, 1 = open items remain, 2 = requestor signature missing, 3 = operator signature missing
	private int letComplete=0;
	Session sess;
	String lat="";
	String lon="";
	/**
	 * Holds the category dialog currently on screen, so a repeated submit can cancel the old one
	 * before building a new one.
	 */
	Dialog dialog = null;
	/**
	 * Zero means no linked category has been chosen. Any other value is sent as the status
	 * record's wolink.
	 */
	int linkCategoryId = 0;

	public interface ProcessAction {
		void processAction(long a);
	}
	
	public interface SetTitle {
		void updateTitle(String title);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		
		sess = util_Persist.retrieveSession(context);
		
		Bundle bundle = getArguments();
		
        woid=bundle.getInt("woid", 0);
        // getString returns the supplied default when the key is missing, so absent coordinates
        // stay as empty strings.
        lat=bundle.getString("lat", lat);
        lon=bundle.getString("lon", lon);
		int wostatus=bundle.getInt("wostatus",0);
		
		View view = inflater.inflate(R.layout.taskhome_complete_wrapper, container, false);
		mCallback.updateTitle(context.getResources().getString(R.string.PX_task_complete));

		
		wo=Helper_WorkOrder.getOrder(context, woid);
		
		
		UP_WO_element[] uplist=Helper_UP_WO_Element.getWO(context, woid);
		WorkItem[] wi=Helper_WOItem.getWO(context, woid);
		
		// An open item in either the upload list or the synced item list is enough to set state 1.
		if (uplist!=null) {
			for (UP_WO_element tm:uplist) { 
				if (tm.getStatus()==1) { letComplete=1; } 
			}
		}
		
		if (wi!=null) {
			for (WorkItem m:wi) {
				if (m.getStatus()==1){letComplete=1;}
			}
		}
		
		String option_val;
		
		option_val=Helper_FlexOption.getID(context, "WO_SIGN_Requestor");

		// A source flagged disable_close skips both signature checks, but the open-item check
		// above still applies.
		int disable_close=0;
		if (wo!=null) {
			WOsource_m wosm=Helper_WOsource.getSource(context, wo.getSource());
			if (wosm!=null) {
				if (wosm.getDisable_close()==1) {
					disable_close=1;
				}
			}
		}
		
		// A signature counts as present if the order already holds a non-empty requestor
		// signature, or if an uploaded signature of type 2 exists with non-empty text.
		if (option_val!=null) {
			if (option_val.equalsIgnoreCase("1")) {
				if (disable_close==0) {
					
					if (wo.getSignature_requestor()==null || wo.getSignature_requestor().equalsIgnoreCase("")) {
						
						UP_WO_Signature s = Helper_UP_WO_Signature.getWOType(context, wo.getWorkorderId(), 2);
						
						if (s!=null) {
							if (s.getSignature() == null) { letComplete = 2; }
							else if (s.getSignature().equalsIgnoreCase("")) { letComplete = 2; }
						}
						else { letComplete=2; }
					}
				}
			}
		}
		
		// This check runs last, so its state overrides earlier ones. An order with an open item
		// and no operator signature ends at 3, not 1, and shows the signature message.
		option_val=Helper_FlexOption.getID(context, "WO_SIGN_Operator");
		
		if (option_val!=null) {
			if (option_val.equalsIgnoreCase("1")) {
				
				if (disable_close==0) {
					
					if (wo.getSignature_owner()==null || wo.getSignature_owner().equalsIgnoreCase("")) {
												
						UP_WO_Signature s = Helper_UP_WO_Signature.getWOType(context, wo.getWorkorderId(), 1);
						
						if (s!=null) {
							if (s.getSignature() == null) { letComplete = 3; }
							else if (s.getSignature().equalsIgnoreCase("")) { letComplete = 3; }
						}
						else { letComplete=3; }
					}
				}
			}
		}
		
		LinearLayout a = (LinearLayout) view.findViewById(R.id.title_header);
		LinearLayout return_home = (LinearLayout) view.findViewById(R.id.return_wrapper);
		LinearLayout submit_wrap = (LinearLayout) view.findViewById(R.id.submit_wrapper);
		TextView submit_b = (TextView) view.findViewById(R.id.submit_button);
		TextView submit_text = (TextView) view.findViewById(R.id.submit_text);
		
		// Only state 0 attaches a close handler. States 2 and 3 show the submit area with its
		// button hidden, so nothing can be submitted.
		switch (letComplete) {
			case 0:
				submit_wrap.setVisibility(View.VISIBLE);
				submit_wrap.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// For a category with link 1 and no category chosen yet, a non-empty list
						// of linked categories opens the dialog instead of closing at once. A null
						// category, another link value or an empty list falls straight through to
						// closeWo.
						WorkOrderCatgeory category = Helper_WorkorderCategory.getCategory(context, wo.getCategory());
						if (category != null) {
							int link = category.getLink();
							if (link == 1) {

								if (linkCategoryId == 0) {

									ArrayList<WorkOrderCategoryLink> linkCategory = Helper_WorkorderCategoryLink.getLinkdCategories(context, wo.getCategory());
									if (linkCategory != null && linkCategory.size() > 0 && linkCategoryId == 0) {
										try {
											showLinkCategoryDialog(linkCategory);
											// Clearing the flag makes the closeWo call below a
											// no-op, so closing happens later from the dialog's
											// save button.
											close_task = false;
										} catch (Exception e) {
											// If the dialog cannot be shown, the order still
											// closes, with linkCategoryId left at 0.
											close_task = true;
											e.printStackTrace();
										}
									}

								}
							}
						}

						closeWo();
					}
				});
				break;
			case 1:
				return_home.setVisibility(View.VISIBLE);
				return_home.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Sends the user back to the job elements so the open items can be
						// finished.
						nCallback.processAction(MyTasksConstants.V_JOBELEMENTS);
					}
				});
				 break;
			case 2:
				submit_wrap.setVisibility(View.VISIBLE);
				submit_b.setVisibility(View.GONE);
				submit_text.setText(context.getResources().getString(R.string.PX_requestor_signature_required));
				break;
			case 3:
				submit_wrap.setVisibility(View.VISIBLE);
				submit_b.setVisibility(View.GONE);
				submit_text.setText(context.getResources().getString(R.string.PX_operator_signature_required));
				break;
		}
		
		GradientDrawable shape =		    new GradientDrawable();
		shape.setCornerRadius( 12 );
		shape.setColor(Color.parseColor(cState.getColour_light()));
		a.setBackground(shape);
		view.setEnabled(true);
		return view;
	}

	/**
	 * Does nothing unless close_task is set. Otherwise it updates the local order, then queues a
	 * status record built from that updated order.
	 */
	public void closeWo() {

		if (close_task) {

			wo.setStatus(2);
			if (sess != null) {
				wo.setOwner(sess.getSession_eid());
			}
			// The completion time is stored in Unix seconds, for example 1,700,000,000,123 ms
			// becomes 1,700,000,000.
			wo.setCompletedate(System.currentTimeMillis() / 1000L);
			Helper_WorkOrder.Update(context, wo);

			UP_WO_status s = new UP_WO_status();
			s.setCompanyid(wo.getCompanyid());
			s.setStatus(2);
			s.setClose_lat(lat);
			s.setClose_lon(lon);
			s.setDate(wo.getCompletedate());
			s.setEmployeeid(wo.getOwner());
			s.setWoid(wo.getWorkorderId());
			// This second setCompanyid replaces the work order's company, so the record carries
			// the session's company.
			s.setCompanyid(sess.getCompany());
			s.setWolink(linkCategoryId);
			Helper_UP_WO_Status.Save(context, s);

			// The host is told to finish only after both the order update and the status record
			// have been saved.
			nCallback.processAction(MyTasksConstants.A_FINISH);

		}
	}
	
	@Override
    
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (SetTitle) activity;
			// Both callbacks come from the same activity, and either failed cast raises the same
			// exception.
			nCallback = (ProcessAction) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}

	public void showLinkCategoryDialog(ArrayList<WorkOrderCategoryLink> linkCategory) {

		// Any dialog still showing from an earlier submit is cancelled first, so only one category
		// dialog exists at a time.
		if (!context.isFinishing()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}
		}

		dialog = new Dialog(context);
		dialog.setContentView(R.layout.task_close_dialog_spinner);

		Spinner spinner = (Spinner) dialog.findViewById(R.id.spinnerCategory);

		if(linkCategory!= null && linkCategory.size() > 0) {
			spinner.setAdapter(new LinkCategorySpinner(context, R.layout.spinner_name, linkCategory));
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View detailView, int position, long id) {

					// The chosen category id is read from the row's tag. A null view, a missing
					// tag or a non-Integer tag throws, and the catch keeps the previous id and
					// flag.
					RelativeLayout relative = (RelativeLayout) detailView.findViewById(R.id.projectMaster);
					try {
						int value = (int) relative.getTag();
						linkCategoryId = value;
						close_task = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling clears the picked link and close_task, so the order stays open.
				linkCategoryId = 0;
				close_task = false;
				if(dialog != null && !context.isFinishing() && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});

		Button saveButton = (Button) dialog.findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && !context.isFinishing() && dialog.isShowing()){
					// Saving is refused with a toast until a positive category id has been
					// selected. closeWo runs before the dialog is dismissed.
					if(linkCategoryId > 0){
						closeWo();
						dialog.dismiss();
					} else {
						Toast.makeText(context,getResources().getString(R.string.PX_select_link_category),Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// The dialog is shown only while the activity is not finishing.
		if (!context.isFinishing()) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	}
	
}
