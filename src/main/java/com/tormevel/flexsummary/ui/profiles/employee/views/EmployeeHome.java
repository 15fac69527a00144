/*
 * Builds the employee profile screen: a header with photo, name, job title and company id, and a
 * sliding panel with a tabbed ViewPager of detail fragments. The employee is loaded from the
 * "employeeid" argument; if none is found, the bare layout is returned without any wiring. Colours
 * come from the ConnectionState stored by util_Persist and are parsed with Color.parseColor. Three
 * tabs are always added, and a fourth only when util_Permissions.checkP passes for "EP" or "HR" at
 * level 3. setupTabIcons repeats that same check so icon indices match the pages. The host
 * activity must implement both SetTitle and localMenuControl.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;

public class EmployeeHome extends BaseFragment {

    private Activity context;
    SetTitle mCallback;
    localMenuControl mControl;
    private Employee_m mEmployee = null;
    TabLayout mTabLayout;
    /**
     * Copy of the framework constant, compared against the current configuration to decide whether
     * to size the panel.
     */
    int ORIENTATION_LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE;
    private SlidingUpPanelLayout mLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // Its light and dark colour strings are passed to Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse.
        ConnectionState cs = util_Persist.retrieveConnectionState(context);


        Bundle b = getArguments();
        // The bundle must exist; an id of 0 skips the lookup, leaves mEmployee null and triggers
        // the early return below.
        int employeeid = b.getInt("employeeid", 0);

        if (employeeid > 0) {
            mEmployee = Helper_Employee.getEmployee(context, employeeid);
        }


        View view = inflater.inflate(R.layout.employee_profile_pager, container, false);

        // Without an employee, no title, panel, tabs or header are set up.
        if (mEmployee == null) {
            return view;
        }


        mCallback.updateTitle(context.getResources().getString(R.string.PX_EMPLOYEETITLE_profile));

        mLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);


        // In portrait or any non-landscape orientation, the panel height is set to half the screen
        // minus 20 pixels; for example, a 1920-pixel height gives 940. Landscape keeps the height
        // from the layout.
        if (ORIENTATION_LANDSCAPE != context.getResources().getConfiguration().orientation) {

            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();

                (context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int deviceHeight = displayMetrics.heightPixels;
                int deviceWidth = displayMetrics.widthPixels;

                mLayout.setPanelHeight((deviceHeight / 2) - 20);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Both callbacks are empty, so sliding the panel triggers no extra behaviour.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the faded area outside the panel collapses it.
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });



        ViewPager vp = (ViewPager) view.findViewById(R.id.pager_employee);
        // Uses the child fragment manager so the page fragments belong to this fragment's
        // lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        vp.setBackground(new ColorDrawable(Color.parseColor(cs.getColour_light())));


        Fragment d1 = new EmployeeWorkInfo();
        // All four pages receive the same Bundle object, which is also this fragment's own
        // arguments, so each one sees the same employeeid key.
        b.putInt("employeeid", mEmployee.getEmployeeId());
        d1.setArguments(b);

        Fragment d2 = new EmployeeCompanyInfo();
        b.putInt("employeeid", mEmployee.getEmployeeId());
        d2.setArguments(b);


        Fragment d3 = new EmployeePersonalContact();
        b.putInt("employeeid", mEmployee.getEmployeeId());
        d3.setArguments(b);

        Fragment d4 = new EmployeePersonalInfo();
        b.putInt("employeeid", mEmployee.getEmployeeId());
        d4.setArguments(b);


        adapter.addFrag(d1, context.getString(R.string.PX_work_information));

        adapter.addFrag(d2, context.getString(R.string.PX_company));

        adapter.addFrag(d3, context.getString(R.string.PX_personal));

        // The fourth page is added only under this permission check, so the pager has either three
        // or four pages.
        if (util_Permissions.checkP(context, "EP", 3) || util_Permissions.checkP(context, "HR", 3)) {
            adapter.addFrag(d4, context.getString(R.string.PX_info));
        }


        // The adapter must be set before setupWithViewPager, so the tabs take their titles from
        // it.
        vp.setAdapter(adapter);


        // Find the tab layout that shows the tabs
        mTabLayout = (TabLayout) view.findViewById(R.id.pager_header);
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(cs.getColour_dark()));
        // Indicator thickness is given in pixels.
        mTabLayout.setSelectedTabIndicatorHeight(10);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Fixed mode with fill gravity makes all tabs share the width equally instead of
        // scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTabLayout.setBackgroundColor(Color.parseColor(cs.getColour_light()));

        // Connect the tab layout with the view pager. This will
        // 1. Update the tab layout when the view pager is swiped
        // 2. Update the view pager when a tab is selected
        // 3. Set the tab layout's tab names with the view pager's adapter's titles
        // by calling getPageTitle()
        mTabLayout.setupWithViewPager(vp);
        // Must come after setupWithViewPager, because the tabs it looks up by index exist only
        // from that point.
        setupTabIcons();

        ImageView user_Picture = (ImageView) view.findViewById(R.id.sel_preview_photoID);
        TextView name = (TextView) view.findViewById(R.id.sel_prev_lastname);
        TextView jobtitle = (TextView) view.findViewById(R.id.sel_prev_jobtitle);
        TextView employeeid2 = (TextView) view.findViewById(R.id.sel_prev_employeeid);

        // The photo is expected at "<employeeId>.jpg" in the directory from getPhotoPath with
        // argument 2; for example, employee 42 maps to 42.jpg.
        String visionURL = util_FileSystem.getPhotoPath(context, 2);
        File file = new File(visionURL, mEmployee.getEmployeeId() + ".jpg");
        RequestOptions requestOptions = new RequestOptions();
        // Disk and memory caching are both off, so a replaced photo file with the same name is
        // reloaded every time; circleCrop gives a round avatar.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions = requestOptions.circleCrop();
        requestOptions = requestOptions.skipMemoryCache(true);
        if (file.exists()) {
            Uri fileURI = FileProvider.getUriForFile(context,
                    "com.tormevel.flexsummary",
                    file);
            Glide.with(context).load(fileURI).apply(requestOptions).into(user_Picture);
        } else {

            // If no local photo exists, the blank placeholder drawable is shown with the same
            // options.
            Glide.with(context).load(R.drawable.ic_blank_employee).apply(requestOptions).into(user_Picture);
        }

        name.setText(mEmployee.getSurname() + ", " + mEmployee.getFirstname());
        jobtitle.setText(mEmployee.getJobtitle());
        // The field named for the employee id shows the company id from the record.
        employeeid2.setText(mEmployee.getCompanyid());




        GradientDrawable drawable   = new GradientDrawable();
        float   radius              = 12.0f;
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.parseColor(cs.getColour_light()));
        LinearLayout top_layout = (LinearLayout) view.findViewById(R.id.top_layout);

        RelativeLayout bottom_layout = (RelativeLayout)view.findViewById(R.id.bottom_layout);
        // Gives the bottom area the same light colour as the pager and tabs.
        bottom_layout.setBackgroundColor(Color.parseColor(cs.getColour_light()));

        return view;
    }

    /**
     * Sets a grey-tinted icon on each tab by index 0 to 3, in the order the fragments were added.
     * getTabAt returns a tab only for existing pages, so index 3 is guarded by the same permission
     * check used when adding pages.
     */
    private void setupTabIcons() {

        Drawable drawableSettings = context.getDrawable(R.drawable.fa_cog);
        drawableSettings.setTint(context.getResources().getColor(R.color.md_grey_700));


        Drawable drawableBuilding = context.getDrawable(R.drawable.fa_building);
        drawableBuilding.setTint(context.getResources().getColor(R.color.md_grey_700));

        Drawable drawablePhone = context.getDrawable(R.drawable.fa_phone);
        drawablePhone.setTint(context.getResources().getColor(R.color.md_grey_700));


        Drawable drawablePersonal = context.getDrawable(R.drawable.fa_address_card);
        drawablePersonal.setTint(context.getResources().getColor(R.color.md_grey_700));

        mTabLayout.getTabAt(0).setIcon(drawableSettings);

        mTabLayout.getTabAt(1).setIcon(drawableBuilding);


        mTabLayout.getTabAt(2).setIcon(drawablePhone);

        if (util_Permissions.checkP(context, "EP", 3) || util_Permissions.checkP(context, "HR", 3)) {
            mTabLayout.getTabAt(3).setIcon(drawablePersonal);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts sit in one try block, so the host activity must implement both
            // localMenuControl and SetTitle.
            mControl = (localMenuControl) activity;
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    public interface SetTitle {
        void updateTitle(String title);

    }

    /**
     * Implemented by the host activity; menuControl takes a Boolean flag.
     */
    public interface localMenuControl {
        void menuControl(Boolean b);

    }


}
