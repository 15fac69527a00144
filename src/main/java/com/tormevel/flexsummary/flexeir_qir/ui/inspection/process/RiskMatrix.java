/*
 * Draws an interactive risk grid for one incident and records the cell the user chooses.
 * Consequence levels index the table rows and likelihood levels index the columns. Row 0 shows
 * likelihood labels and column 0 shows consequence labels; body cells take their colour from the
 * risk coding stored under that cell's id. Tapping a cell with a valid coding saves the cell id
 * and both level ids onto the incident, persists it, and reports it to the host activity through
 * doUpdateIncident. The fragment is then rebuilt so the new choice is highlighted. The free-text
 * risk rationale is saved and reported the same way while it is typed.
 */
package com.tormevel.flexsummary.flexeir_qir.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eir_qir.EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir.UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class RiskMatrix extends BaseFragment{
	updateTitle tCallback;
	doUpdateIncident aCallback;
	private Activity mContext;
	int sectionName;
	UP_EIR_Incident aIncident;
	TableLayout tableLayout;
	TextView textViewItem;
	/**
	 * Full-opacity colour of the body cell parsed most recently; the selected-cell highlight reads
	 * it straight after parsing that same cell.
	 */
	int color;
	/**
	 * Consequence levels, indexed by table row; row 0 displays likelihood labels instead of its
	 * own level's label.
	 */
	RR_Levels[] row;
	
	/**
	 * Likelihood levels, indexed by table column; in body rows, column 0 displays the consequence
	 * label instead.
	 */
	RR_Levels[] column;
	
	ConnectionState cState;
	/**
	 * Reused for every row that createTableLayout builds.
	 */
	TableRow tableRow;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.eincident_matrix, parent, false);
		mContext=getActivity();
		cState= util_Persist.retrieveConnectionState(mContext);
		Bundle b=this.getArguments();	
		
		// Without a positive id no incident is loaded; the grid still draws, but nothing is
		// highlighted.
		int incidentId=b.getInt("iid", 0);
		sectionName=b.getInt("section_name", 0);
		if(incidentId>0){
			aIncident= Helper_UP_EIR_Incident.getIncident(mContext, incidentId);
		}
		tCallback.doTitle("");
		EIR_Section mIR_Section = Helper_EIR_Section.getId(mContext, sectionName);
		if(mIR_Section!=null){
			tCallback.doTitle(mIR_Section.getName());
		}
		
		// Both level lists are fetched by kind, and their lengths fix the grid size, so both must
		// be non-null.
		row =Helper_RiskLevels.getList(mContext, "consequence");
		column =Helper_RiskLevels.getList(mContext, "likelihood");
		// The names are swapped relative to use: colSize is the row count passed as x, and rowSize
		// is the column count passed as y.
		int colSize=row.length;
		int rowSize=column.length;
		LinearLayout layout=(LinearLayout) v.findViewById(R.id.layout_matrix);
		
		TextView t_title=(TextView) v.findViewById(R.id.title_a);
		t_title.setMovementMethod(new ScrollingMovementMethod());
		ScrollView mScrollView=new ScrollView(mContext);
		mScrollView.setBackgroundColor(Color.WHITE);
		
			// The intro key is the incident's module plus a fixed suffix; with no incident or no
			// matching option, the layout's own title text stays.
			String intro=aIncident!=null?Helper_FlexOption.getID(mContext, aIncident.getModule()+"_intro_RiskMatrix"):null;
			if(intro!=null){
				t_title.setText(intro);
			}
			TableLayout tvTriadTable = createTableLayout(row,column,colSize,rowSize);
		    HorizontalScrollView hScrollView=new HorizontalScrollView(mContext);
		    
		    // The grid goes inside a horizontal scroll view, which is later placed inside the
		    // vertical one, so a wide and tall grid can pan both ways.
		    hScrollView.addView(tvTriadTable);
			
		EditText rationalForRisk=(EditText) v.findViewById(R.id.risk_description);
		TextView title_risk_description=(TextView) v.findViewById(R.id.title_risk_description);
		
		LinearLayout layout_weather_description = (LinearLayout)v.findViewById(R.id.weather_description_layout);
		
        // Rounded panel behind the rationale section, tinted with the light theme colour from the
        // stored connection state; parseColor throws if that stored value is not a colour string.
        GradientDrawable shape = new GradientDrawable();

        // specify the corner radius of the rectangle shape drawable
        shape.setCornerRadius(12);

        // set the background color of the shape
        shape.setColor(Color.parseColor((cState.getColour_light())));

        // assign the shape object to views background property
        layout_weather_description.setBackground(shape);
		
		title_risk_description.setTextColor(Color.parseColor(cState.getColour_dark()));
		
		// Only a non-empty saved rationale is copied into the field; otherwise the field keeps its
		// layout default.
		if(aIncident!=null&&aIncident.getRiskrational()!=null&&!aIncident.getRiskrational().equalsIgnoreCase("")){
			rationalForRisk.setText(aIncident.getRiskrational());
		}
		rationalForRisk.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.risk_description) {
			// While a touch on the rationale field is in progress, the enclosing scroll views are
			// told not to take it, so the field can scroll its own text. ACTION_MASK strips the
			// pointer index, and ACTION_UP hands scrolling back. Returning false lets the field
			// still handle the event itself.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_UP:
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
			}
			}
			return false;
			}
			});
		
		rationalForRisk.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		    	// Blank or whitespace-only text is never saved, so clearing the field leaves the
		    	// previous rationale stored. Each non-blank change writes the incident and
		    	// notifies the activity, which requires an incident to have been loaded.
		    	if(!rationalForRisk.getText().toString().trim().equalsIgnoreCase("")){
		    		aIncident.setRiskrational(rationalForRisk.getText().toString().trim());
		    		Helper_UP_EIR_Incident.Update(mContext, aIncident);
		    		aCallback.updateIncident(aIncident);
		    	}
		    }
		    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void  onTextChanged (CharSequence s, int start, int before, int count){
		    	
		    }
		});
		
		mScrollView.addView(hScrollView);
		layout.addView(mScrollView);
		
		return v;
	}
	
	/**
	 * Paints the cell at the given row and column with the dark theme colour; both indexes must
	 * lie inside the table.
	 */
	public void makeCellEmpty(TableLayout table, int rowIndex, int colIndex){

		TableRow row = (TableRow) table.getChildAt(rowIndex);
		TextView cell = (TextView)row.getChildAt(colIndex);
		cell.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
		}
	public void setHeaderTitle(TableLayout table, int rowIndex, int colIndex){

		TableRow row = (TableRow) table.getChildAt(rowIndex);
		TextView cell = (TextView)row.getChildAt(colIndex);
		}
	
	/**
	 * Builds x rows of y cells. Each cell's tag is cellId_rowLevelId_colLevelId. For example, body
	 * cell i=2, j=3 with level ids 7 and 9 gets id 6 and tag 6_7_9. The selection checks and the
	 * click handler both read this tag back.
	 */
	private TableLayout createTableLayout(RR_Levels[] row2,RR_Levels[] column2,int x, int y ) {
	
	    TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams();
	    rowParams.setMargins(1, 10, 1, 10);

	    tableLayout = new TableLayout(mContext);
	    tableLayout.setBackgroundColor(Color.WHITE);
	    TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
        cellParams.setMargins(5, 5, 5, 5);
        cellParams.weight = 1;

	    for (int i = 0; i < x; i++) {
	        tableRow = new TableRow(mContext);

	        tableRow.setBackgroundColor(Color.WHITE);
	        tableRow.setPadding(2, 2, 2, 2);
	        tableLayout.setStretchAllColumns(true);
	        for (int j = 0; j < y; j++) {
	        	 	textViewItem = new TextView(mContext);
	        	
	        textViewItem.setMinWidth(200);
	        textViewItem.setGravity(Gravity.CENTER);
	        textViewItem.setTextSize(12);
	        // body cells use row*column as id, the first row gets column+1000
	        int cellId = 0;
	        // Traced: i=0, j=3 gives 1003, while i=2, j=0 gives 0, like every column-0 cell below
	        // row 0. Cells (2,3) and (3,2) share id 6 and so share the same coding colour.
	        if(i > 0 && i>0){
	        	cellId = i*j;
	        }else{
	        	cellId = i+j+1000;
	        }
	        // The row ends up with the id of its last cell.
	        tableRow.setId(cellId);
	        textViewItem.setId(cellId);
	        textViewItem.setTag(cellId+"_"+row2[i].getRrlevelsId()+"_"+column2[j].getRrlevelsId());
	        String tag = textViewItem.getTag().toString();
			String[] idParts = tag.split("_");
			int rowId = Integer.parseInt(idParts[1]);
			int colId = Integer.parseInt(idParts[2]);
	                // The top-left corner cell stays blank and white.
	                if(i==0&&j==0)
	                {
	                	textViewItem.setBackgroundColor(Color.WHITE);
	                }
	                else if(i==0){
	                	textViewItem.setText(
	                		column2[j].getLabel());
	                	textViewItem.setBackgroundColor(Color.parseColor(cState.getColour_light()));
	                	// Highlighting applies only once a consequence has been stored. This
	                	// header cell turns yellow if its tag equals the built string, and any
	                	// non-matching header cell turns white instead of the light colour.
	                	if(aIncident!=null&&aIncident.getRc()>0){
	                		String compareTag=cellId+"_0_"+aIncident.getRl();
	                		if(textViewItem.getTag().equals(compareTag)){
	                			textViewItem.setBackgroundColor(Color.YELLOW);
	                		}else{
	                			textViewItem.setBackgroundColor(Color.WHITE);
	                		}
	                	}
	                }
	                else if (j==0){
	                	textViewItem.setText(row2[i].getLabel());
	                	textViewItem.setBackgroundColor(Color.parseColor(cState.getColour_light()));
	                	// Same rule for the consequence labels, which apply only once a likelihood
	                	// has been stored.
	                	if(aIncident!=null&&aIncident.getRl()>0){
	                		String compareTag=cellId+"_"+aIncident.getRc()+"_0";
	                		if(textViewItem.getTag().equals(compareTag)){
	                			textViewItem.setBackgroundColor(Color.YELLOW);
	                			
	                		}else{
	                			textViewItem.setBackgroundColor(Color.WHITE);
	                		}
	                	}
	                }
	                else
	                {
			                			// The coding is looked up by cellId, so a body cell's
			                			// colour depends only on the product i*j.
			                			RR_Coding coding=Helper_RiskCoding.getCoding(mContext, cellId);
				                		// Only 7-character backgrounds, the length of a #RRGGBB
				                		// string, are parsed; a parse failure is printed and the
				                		// cell keeps its default background.
				                		if(coding!=null&&!coding.getBackground().equalsIgnoreCase("")&&coding.getBackground().length()==7){
				                			
				    					    try {
				    					    	color = Color.parseColor(coding.getBackground());
				    					        // Body cells are drawn at half the coding's alpha;
				    					        // the selected cell is redrawn below at full
				    					        // strength.
				    					        int adjusted = adjustAlpha(color, 0.5f);
				                			textViewItem.setBackgroundColor(adjusted);
				    					    } catch (Exception e) {
				    					        e.printStackTrace();
				    					    }
				                		}
				                		// The chosen cell is matched on its full tag, so another
				                		// cell with the same id but different level ids is not
				                		// marked. The match shows its id in white.
				                		if(aIncident!=null&&aIncident.getRr()>0){
				                			String compareTag=cellId+"_"+aIncident.getRc()+"_"+aIncident.getRl();
				                			if(textViewItem.getTag().equals(compareTag)){
					                			textViewItem.setTextColor(Color.WHITE);
				                				textViewItem.setText(cellId+" ");
					                			 try {
						    					        textViewItem.setBackgroundColor(color);
						    					    } catch (Exception e) {
						    					        e.printStackTrace();
						    					    }
				                			}
				                		}
	                }
	                // This condition holds for every i and j, so every cell, including the headers
	                // and the corner, gets a click handler.
	                if(i>=0&&j>=0){
		                final TextView finalBtn = textViewItem;
		                finalBtn.setOnClickListener(new View.OnClickListener() {
		                			@Override
		                			public void onClick(View v) {
		                				// Reads back the id and level ids that were stored when
		                				// the cell was built.
		                				int id = v.getId();
		                				String tag = finalBtn.getTag().toString();
		                				String[] idParts = tag.split("_");
		                				int rowId = Integer.parseInt(idParts[1]);
		                				int colId = Integer.parseInt(idParts[2]);
		                				RR_Coding coding=Helper_RiskCoding.getCoding(mContext, v.getId());
			    					    
				                		// A cell can be selected only when a coding with a
				                		// 7-character background exists under its id. For header
				                		// cells that means ids 1000 and up, or 0.
				                		if(coding!=null&&!coding.getBackground().equalsIgnoreCase("")&&coding.getBackground().length()==7){
				    					    try {
				    					    
				    					    finalBtn.setBackgroundColor(Color.parseColor(coding.getBackground()));
				    					    finalBtn.setTextColor(Color.WHITE);
				    					    finalBtn.setText(id+" ");
				    					    // rr stores the cell id, rc the consequence level id
				    					    // from the tag, and rl the likelihood level id.
				    					    aIncident.setRr(id);
				    					    aIncident.setRc(rowId);
				    					    aIncident.setRl(colId);
				    			    		Helper_UP_EIR_Incident.Update(mContext, aIncident);
				    			    		aCallback.updateIncident(aIncident);
				    					    // Rebuilding the fragment redraws the whole grid, so
				    					    // the previous selection loses its highlight.
				    					    refreshFragment();
					    					    } catch (Exception e) {
					    					        e.printStackTrace();
					    					    }
				                		}
		                		}
		                	});
	                }
	                tableRow.addView(textViewItem,cellParams);
	            }
	            tableLayout.addView(tableRow, rowParams);
	        }
	    return tableLayout;
	}

	
	/**
	 * Replaces the fragment in content_frame with a new RiskMatrix that has the same incident and
	 * section; that instance reloads the incident from storage. Any exception is printed and the
	 * current grid stays.
	 */
	public void refreshFragment(){
		try {
			FragmentTransaction t = getFragmentManager().beginTransaction();
			Bundle args = new Bundle();
			args.putInt("iid", aIncident.getLocalId());
			args.putInt("section_name", sectionName);
			
			Fragment newFragment = new RiskMatrix();
			newFragment.setArguments(args);

			//update the fragment with fragment_container id with the new fragment
			t.replace(R.id.content_frame, newFragment);
			//make the transaction
			t.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			tCallback = (updateTitle) activity;
			// The activity must implement both interfaces; missing either one makes attachment
			// fail with a ClassCastException.
			aCallback = (doUpdateIncident) activity;
			
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
	}
	
	public interface updateTitle{
		void doTitle(String title);
	}
	public interface doUpdateIncident{
		void updateIncident(UP_EIR_Incident aIncident);
	}
	
	
	/**
	 * Scales only the alpha channel, with rounding: an opaque colour at factor 0.5 gets alpha
	 * round(127.5) = 128, and red, green and blue are unchanged.
	 */
	public int adjustAlpha(int color, float factor) {
	    int alpha = Math.round(Color.alpha(color) * factor);
	    int red = Color.red(color);
	    int green = Color.green(color);
	    int blue = Color.blue(color);
	    return Color.argb(alpha, red, green, blue);
	}
}
