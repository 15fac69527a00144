/*
 * Hosts a subcontractor employee's profile screen: a preview header with name, job title, company
 * and a circular photo, plus a sliding-up panel holding a three-tab ViewPager for the personal,
 * company and emergency fragments. onCreateView loads the record from the "subemployeeid" argument
 * and sizes the panel when the screen is not landscape. It then builds the child fragments,
 * passing each the record's id, wires the TabLayout to the pager, sets the tab icons and asks the
 * host for a title. onAttach must run first, because it stores the activity as the SetTitle
 * callback used during view creation.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;

public class SubEmployeeHome extends BaseFragment {

	private SubEmployee_m sEmployee = null;
	private Activity context;

	/**
	 * Set from the host activity in onAttach; updateTitle is called on it in onCreateView.
	 */
	SetTitle mCallback;

	TabLayout mTabLayout;

	private SlidingUpPanelLayout mLayout;
	/**
	 * Compared with Configuration.orientation, where 2 is the Android value for landscape.
	 */
	int ORIENTATION_LANDSCAPE = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		ConnectionState connectionState = util_Persist
				.retrieveConnectionState(context);

		final Bundle bundle = getArguments();
		int employeeid = bundle.getInt("subemployeeid", 0);

		if (employeeid > 0) {
			sEmployee = Helper_SubEmployee.getSubemployee(context, employeeid);
		}

		View v = inflater.inflate(R.layout.subemployee_profile_pager,
				container, false);

		mLayout = (SlidingUpPanelLayout) v.findViewById(R.id.sliding_layout);

		// Only a non-landscape orientation sets a custom panel height; landscape keeps the height
		// from the layout.
		if (ORIENTATION_LANDSCAPE != context.getResources().getConfiguration().orientation) {
			try {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay()
						.getMetrics(displaymetrics);
				// Height and width
				int height = displaymetrics.heightPixels;
				int width = displaymetrics.widthPixels;
				// Collapsed panel height is half the screen height minus 20 pixels; for example, a
				// 1920-pixel-high display gives 960 - 20 = 940.
				int halfheight = height / 2;
				mLayout.setPanelHeight(halfheight - 20);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelStateChanged(View panel,
					SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
			}
		});

		// control the sliding panel
		mLayout.setFadeOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the faded area outside the panel collapses it.
				mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

			}
		});

		// find the viewpager
		ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager_employee);
		// prepare the adapter
		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
		viewPager.setBackground(new ColorDrawable(Color.parseColor(connectionState.getColour_light())));
		// create a new fragment to add to the adapter
		Fragment mPersonal = new SubEmployeePersonalInfo();
		// The same Bundle is passed to all three fragments, each time holding the id read from the
		// loaded record.
		bundle.putInt("subemployeeid", sEmployee.getSubemployeeId());
		mPersonal.setArguments(bundle);

		Fragment mCompany = new SubEmployeeCompanyInfo();
		bundle.putInt("subemployeeid", sEmployee.getSubemployeeId());
		mCompany.setArguments(bundle);

		Fragment mIce = new SubEmployeeMedicalInfo();
		bundle.putInt("subemployeeid", sEmployee.getSubemployeeId());
		mIce.setArguments(bundle);
		

		// The order of these calls fixes the tab indexes that setupTabIcons uses: 0 personal, 1
		// company, 2 emergency.
		adapter.addFrag(mPersonal, context.getString(R.string.PX_personal));
		adapter.addFrag(mCompany, context.getString(R.string.PX_company));
		adapter.addFrag(mIce, context.getString(R.string.PX_iCE));

		// set the adapter
		viewPager.setAdapter(adapter);

		// find the pager(fragment panel below preview) header
		mTabLayout = (TabLayout) v.findViewById(R.id.pager_header);
		// set colour and indicator properties
		mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(connectionState.getColour_dark()));
		// The indicator height is given in pixels.
		mTabLayout.setSelectedTabIndicatorHeight(10);

		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		mTabLayout.setBackgroundColor(Color.parseColor(connectionState.getColour_light()));
		// setupWithViewPager builds the tabs from the adapter's titles, so setupTabIcons must be
		// called after it.
		mTabLayout.setupWithViewPager(viewPager);
		setupTabIcons();

		mCallback.updateTitle(context.getResources().getString(
				R.string.PX_profile));

		//add the preview setup here
		TextView lastNameTV = ((TextView) v.findViewById(R.id.sel_prev_lastname));
		ImageView photoView = (ImageView) v.findViewById(R.id.sel_preview_photoID);

		TextView jobTitleTV = (TextView) v.findViewById(R.id.sel_prev_jobtitle);
		TextView companyNameTV = (TextView) v.findViewById(R.id.sel_prev_companyname);

		lastNameTV.setText(sEmployee.getSurname() + ", " + sEmployee.getFirstname());
		jobTitleTV.setText(sEmployee.getJobtitle());


		Subcontractor subC = Helper_Subcontractor.getSubcontractor(
				context, sEmployee.getSubid());

		if ((subC != null)) {
			companyNameTV.setText(subC.getCompanyname());
		} else
			companyNameTV.setText("");


		// The photo file is named "<subemployee id>.jpg" inside the directory util_FileSystem
		// returns for argument 3.
		String photoPath = util_FileSystem.getPhotoPath(context,3);
		File imgFile = new File(photoPath, sEmployee.getSubemployeeId() + ".jpg");
		if (imgFile.exists()) {
			
			// A FileProvider content URI is loaded instead of a raw path; its authority string
			// must match the provider declared in the app manifest.
			Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary",
					imgFile);
			// Disk and memory caching are both off, so a photo replaced under the same file name
			// is read again rather than shown from cache.
			Glide.with(context)
					.load(photoURI)
					.apply(new RequestOptions().circleCrop()
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.circleCrop().skipMemoryCache(true))
					.into(photoView);


		} else {
			// With no stored photo, a blank placeholder drawable gets the same circular crop.
			Glide.with(context)
					.load(R.drawable.ic_blank_employee)
					.apply(new RequestOptions().circleCrop()
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.circleCrop().skipMemoryCache(true))
					.into(photoView);

		}
		
		LinearLayout mEmpPreview = (LinearLayout)v.findViewById(R.id.top_layout);

		RelativeLayout bottomlayout = (RelativeLayout) v.findViewById(R.id.bottom_layout);
		bottomlayout.setBackgroundColor(Color.parseColor(connectionState.getColour_light()));
		return v;
	}

	/**
	 * Assumes the adapter produced at least three tabs, since getTabAt returns null past the last
	 * tab.
	 */
	private void setupTabIcons() {
		// personal, company, emergency
		int[] tabIcons = { R.drawable.fa_user, R.drawable.fa_building,
				R.drawable.fa_ambulance };
		mTabLayout.getTabAt(0).setIcon(tabIcons[0]);
		mTabLayout.getTabAt(1).setIcon(tabIcons[1]);
		mTabLayout.getTabAt(2).setIcon(tabIcons[2]);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Throws a readable message naming the activity when it does not implement SetTitle.
			mCallback = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SetTitle");
		}
	}

	/**
	 * Callback the host activity implements so this fragment can set the screen title.
	 */
	public interface SetTitle {
		public void updateTitle(String title);
	}

}
