/*
 * Shows the description of the procedure document whose id arrives in the docid argument, in a
 * text view that scrolls by itself. The host activity must implement processAction, which is
 * checked when the fragment attaches.
 */
package com.tormevel.flexsummary.flexpcd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Document;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_document_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ProcedureDescriptionFragment extends Fragment {

     private Activity context;
     ConnectionState cState;
 	 processAction nCallback;
 	 int docid = 0;
 	
    
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
         
        context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		// Without arguments docid stays 0.
		Bundle extra = this.getArguments();
		if (extra!=null){
			docid = extra.getInt("docid", docid);
		}
		return inflater.inflate(R.layout.fragment_portal_procedures_description, container, false);
     }
    
     @Override
 	 public void onViewCreated(View view, Bundle savedInstanceState) {
 					
			TextView description = (TextView) view.findViewById(R.id.textDescription);
			
			// Lets a long description scroll inside the text view.
			description.setMovementMethod(new ScrollingMovementMethod());
			
			// A missing document, or a null or empty description, leaves the layout's own text in
			// place.
			PCD_document_m p = Helper_PCD_Document.getDoc(context, this.docid);
			if (p != null){
				if (p.getDescription()!=null && !p.getDescription().equalsIgnoreCase("")){
					description.setText(""+p.getDescription());
				}
			}
				
				
 	}
	
    
    /**
     * Callback the host uses to switch screens by action code.
     */
    public interface processAction{
		public void processAction(long action);
	}
    
    /**
     * Throws ClassCastException on attach when the host does not implement processAction.
     */
    @Override 
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
		try {

			nCallback = (processAction) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SetTitle");
		}
	}
}
