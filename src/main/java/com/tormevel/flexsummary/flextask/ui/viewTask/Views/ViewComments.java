/*
 * Builds the comments screen for one work order, identified by the woid and wostatus fragment
 * arguments. Comments from two per-order lookups are merged into one CustomComment list and
 * displayed by a CommentsAdapter. The host activity must implement SetTitle, which onAttach stores
 * before onCreateView uses it for the title. A new-comment action is revealed for users who may
 * edit the order, and the header gets a rounded background in the connection's light colour.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOComment;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Comment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOComment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_comment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.CommentsAdapter;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomComment;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ViewComments extends BaseFragment  {
	
	SetTitle mCallback;
	private Activity context;
	ArrayList<CustomComment> comments;
	Session sess;
	WorkOrder mWorkOrder;
	ConnectionState cState;
	
	public interface SetTitle {
		void updateTitle(String title);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		
         Bundle bundle=getArguments();
		 int woid=bundle.getInt("woid", 0);
		 int wostatus=bundle.getInt("wostatus",0);
		 // Both arguments are read before this check. An id of 0 means no order was passed, and
		 // the fragment gets no view.
		 if (woid==0) { return null; }
		
		 mWorkOrder=Helper_WorkOrder.getOrder(context, woid);
		 sess=util_Persist.retrieveSession(context);
		
		View view = inflater.inflate(R.layout.taskhome_comment_wrapper, container, false);
		mCallback.updateTitle(context.getResources().getString(R.string.PX_WOITEMLABEL_comments));


		// Rows from Helper_UP_WO_Comment are added first with tag 100, then rows from
		// Helper_WOComment with tag 200. A null result from either lookup adds nothing.
		comments=new ArrayList<CustomComment>();
		UP_WO_comment[] cc=Helper_UP_WO_Comment.getWO(context, woid);
		WOComment[] cc2=Helper_WOComment.getWO(context, woid);
		
		if(cc!=null)
		{
			for(int i=0;i<cc.length;i++)
			{
				CustomComment m=new CustomComment();
				m.setComment(cc[i].getComment());
				m.setCompany(cc[i].getCompanyid());
				m.setDate(cc[i].getDate());
				m.setPoster(cc[i].getEmployeeid());
				m.setWoid(cc[i].getWoid());
				// The reference id comes from the local id here and from the WOComment id below,
				// so it needs the type tag to say which store it belongs to.
				m.setReferenceID(cc[i].getLocalId());
				m.set__type(100);
				comments.add(m);
			}
		}
		
		if(cc2!=null)
		{
			for(int i=0;i<cc2.length;i++)
			{
				CustomComment m=new CustomComment();
				m.setComment(cc2[i].getComment());
				m.setCompany(cc2[i].getCompany());
				m.setDate(cc2[i].getDate());
				m.setPoster(cc2[i].getPoster());
				m.setWoid(cc2[i].getWoid());
				m.setReferenceID(cc2[i].getWocommentId());
				m.set__type(200);
				comments.add(m);
			}
		}

		if (wostatus==1) { 
			// This check is looser than on the interested-parties screen: any owner of the order
			// qualifies, with no company match and no requirement that the session company be 0.
			// An owner in company 7 therefore sees the button when wostatus is 1.
			if (util_Permissions.checkP(context, "WO", 2) || (mWorkOrder.getOwner()==sess.getSession_eid())) {
				TextView a=(TextView) view.findViewById(R.id.action_new_comment);
				a.setVisibility(View.VISIBLE);
			}
		}
		
		
        ListView listview = (ListView)view.findViewById(R.id.commentlistView);
        CommentsAdapter adap = new CommentsAdapter(context, R.layout.taskhome_view_comments_new, comments);
		listview.setAdapter(adap);
	
		
		LinearLayout ll=(LinearLayout)view.findViewById(R.id.title_header);
		GradientDrawable shape =		    new GradientDrawable();
		shape.setCornerRadius( 12 );
		// Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
		shape.setColor(Color.parseColor(cState.getColour_light()));
		ll.setBackground(shape);
				
		view.setEnabled(true);
		return view;
	}

	@Override
    
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (SetTitle) activity;

		} catch (ClassCastException e) {
			// Fails at attach time with the activity's name if the host lacks SetTitle.
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}
	
}
