/*
 * Lists a project's equipment in a filterable ListView, with a search bar that the options menu
 * reveals, and opens EQActivity for a tapped item. onAttach casts the host activity to the title
 * and scroll callbacks. onCreateView loads the equipment and posts the title. It connects the text
 * box and the reset icon to the adapter's Filter, reports the first visible row to the host while
 * scrolling, and restores a saved position from the arguments. The equipment field is shared with
 * onCreateOptionsMenu, which shows the search item only when the list has rows.
 * invalidateOptionsMenu makes the menu rebuild after that field is set.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.EquipmentSpinner;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class Facility_CompleteEquipmentList extends BaseFragment {
	public interface SetTitle {
		public void updateTitle(String title);
	}
	/**
	 * While the list scrolls, the host receives the first visible row index; onCreateView restores
	 * a position from the LAST_SCROLL_EQ argument.
	 */
	public interface scrollUpdateEQ{
		public void updateScrollEQ(int scroll);
	}
	private Activity context;
	SetTitle mCallback;
	scrollUpdateEQ mScroll;
	private Project mProject = null;
	Session sess=null;
	int _scroll = 0;
	EquipmentSpinner mAdapterDetails = null;
	ConstraintLayout searchLayout;
	EditText searchText;
	/**
	 * This is set in onCreateView and read in onCreateOptionsMenu to decide whether the search
	 * item is visible.
	 */
	ArrayList<EquipmentList> equipment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		sess=util_Persist.retrieveSession(context);

		Bundle args = getArguments();
		View view = null;

		int _pid = args.getInt("projectid", 0);
        if(_pid>0) {
            mProject = Helper_Project.getProject(context, _pid);
        }
		_scroll = args.getInt("LAST_SCROLL_EQ", 0);
		// Loads the equipment by the loaded project's id, passing an empty filter string.
		equipment = Helper_EquipmentListRealm.filterQueryProject(context, mProject.getProjectid(),"");
		if(equipment != null && equipment.size() > 0) {
			mCallback.updateTitle(context.getResources().getString(R.string.PX_ASSETLABEL)+" [ " + equipment.size() + " ]");
			// The adapter holds the loaded list, and its Filter decides which rows are shown.
			mAdapterDetails = new EquipmentSpinner(context, equipment);

			view = inflater.inflate(R.layout.list_view_folding_with_search, container, false);
			ListView mListView = (ListView) view.findViewById(R.id.list);
			mListView.setAdapter(mAdapterDetails);

			searchLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayoutSearch);
			searchText = (EditText) view.findViewById(R.id.search_eq);
			ImageView resetFilterSearchEquipment = (ImageView) view.findViewById(R.id.imageResetFilterEquipment);
			resetFilterSearchEquipment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mAdapterDetails != null) {
						// The reset icon filters with an empty string but does not clear the
						// EditText, so the old query text stays in the box.
						mAdapterDetails.getFilter().filter("");
					}
				}
			});
			searchText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (mAdapterDetails != null) {
						// Each change re-filters with the whole current text, not just the typed
						// characters.
						mAdapterDetails.getFilter().filter(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					// Reads the item from the adapter at the tapped position; a null item opens
					// nothing.
					EquipmentList myItem = (EquipmentList) mAdapterDetails.getItem(position);
					if(myItem != null){
						Intent intent = new Intent(context, EQActivity.class);
						Bundle _params = new Bundle();
						// The equipment id travels to EQActivity under the "eqid" key.
						_params.putInt("eqid", myItem.getEquipmentlistId());
						intent.putExtras(_params);
						context.startActivity(intent);
					}
				}
			});
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
				}
				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {
					// i is the first visible position; because 0 is never sent, scrolling back to
					// the top leaves the host holding the last positive value.
					if(i > 0) {
						mScroll.updateScrollEQ(i);
					}
				}
			});
			// Only a positive saved position is restored; for example, 12 jumps the list so that
			// row 12 is at the top.
			if(_scroll > 0){
				mListView.setSelection(_scroll);
			}
			// Rebuilds the options menu so that onCreateOptionsMenu sees the newly loaded
			// equipment list.
			getActivity().invalidateOptionsMenu();
			// search bar is hidden at first
			searchLayout.setVisibility(View.GONE);
		} else {
			view = inflater.inflate(R.layout.list_error, container, false);
			TextView error = (TextView) view.findViewById(R.id.error_box);
			error.setText(context.getResources().getString(R.string.PX_no_records));

			mCallback.updateTitle(context.getResources().getString(R.string.PX_ASSETLABEL));
			getActivity().invalidateOptionsMenu();
		}

		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		inflater.inflate(R.menu.menu_search, menu);
		MenuItem search = menu.findItem(R.id.m_search);
		// The search icon is drawn from a font glyph string resource, then coloured white and
		// sized to 25.
		AwsomeFontDrawable icon = new AwsomeFontDrawable(context, R.string.fa_search_solid, true, false);
		icon.setTextColor(ContextCompat.getColor(context,android.R.color.white));
		icon.setTextSize(25);
		search.setIcon(icon);
		// Hiding the item when the list is empty keeps search away from the error layout, which
		// has no search bar.
		if(equipment!=null&&equipment.size()>0){
			search.setVisible(true);
		}else{
			search.setVisible(false);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		if(id == R.id.m_search){
			// Shows the bar hidden in onCreateView and returns true to mark the item as handled;
			// nothing in this class hides the bar again.
			searchLayout.setVisibility(View.VISIBLE);
		}else{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented the callback
		// interface. If not, it throws an exception
		try {
			mCallback = (SetTitle) activity;
			// A failure in either cast is rethrown with the same SetTitle message.
			mScroll = (scrollUpdateEQ) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}

}
