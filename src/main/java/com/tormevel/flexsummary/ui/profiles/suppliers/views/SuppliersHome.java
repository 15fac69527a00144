/*
 * Builds the profile screen for one subcontractor, picked by the "subcontractorid" argument.
 * onCreateView loads the record, sets the host's title through SetTitle and sizes a sliding-up
 * panel. It then fills a two-tab ViewPager whose pages are SupplierContactInfo and
 * SupplierAddress, each given the subcontractor id in its arguments. The same pass shows the
 * company logo from the photo folder or a placeholder, the supplier type and name, and a coloured
 * status label. onAttach must have stored the SetTitle host first, and the tabs must exist before
 * setupTabIcons gives them icons.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.views;

import android.app.Activity;
import android.content.res.Configuration;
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
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SupplierTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SupplierTypes;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display the {@link Subcontractor}
 */
public class SuppliersHome extends BaseFragment {
    private Activity context;
    /**
     * Slide In and Out
     */
    private SlidingUpPanelLayout mLayout;

    /**
     * Loaded in onCreateView; everything after the lookup reads from it, including the id passed
     * on to the child pages.
     */
    private Subcontractor sSupplier = null;

    SetTitle mCallback;

    String page_title = "SubContractor Home";

    TabLayout mTabLayout;


    /**
     * Holds the framework's landscape constant, compared with the current configuration to decide
     * whether the panel height is set.
     */
    int ORIENTATION_LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE;


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface SetTitle {
        /**
         * Called once on each onCreateView pass, with the profile heading.
         */
        public void updateTitle(String input );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
// Identify the Subcontractor to display.
        Bundle args = null;
        args = getArguments();
        // A missing id reads as 0, which skips the lookup.
        int SubcontractorId = args.getInt("subcontractorid", 0);

// Identify and setup the object required for display of data.
        if(SubcontractorId>0) {
            sSupplier = Helper_Subcontractor.getSubcontractor(context, SubcontractorId);
        }
        View view = inflater.inflate(R.layout.supplier_profile_pager, container, false);

        mCallback.updateTitle(context.getResources().getString(R.string.PX_profile));

        mLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        // In any non-landscape orientation the panel height is set to just under half the screen:
        // a display 1920 pixels tall gives 1920 / 2 - 20 = 940. In landscape the layout's own
        // panel height is kept. Any failure reading the metrics is printed and ignored, which also
        // leaves that height in place.
        if (ORIENTATION_LANDSCAPE != context.getResources().getConfiguration().orientation) {
            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay()
                        .getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;
                mLayout.setPanelHeight(height / 2 - 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both callbacks are empty, so sliding the panel triggers no extra work.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });
        // Tapping the faded area over the content collapses the panel.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


        ViewPager pager = (ViewPager) view.findViewById(R.id.pager_supplier);
        // Uses the child fragment manager so the two pages are owned by this fragment and follow
        // its lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        pager.setBackground(new ColorDrawable(Color.parseColor(connectionState.getColour_light())));

//Contact Fragment
        Fragment contact_fragment = new SupplierContactInfo();
//Assign the Subcontractor Id parameter.
        args.putInt("subcontractorid", sSupplier.getSubcontractorId());
// Set the parameter.
        contact_fragment.setArguments(args);

//Address Fragment
        Fragment ss_fragment = new SupplierAddress();
//Assign the Subcontractor Id parameter.
        args.putInt("subcontractorid", sSupplier.getSubcontractorId());
// Set the parameter.
        ss_fragment.setArguments(args);


        // Both children receive the same Bundle object that arrived as this fragment's arguments,
        // rewritten with the loaded record's id. The order of addFrag fixes the tab positions,
        // contact at 0 and address at 1, and setupTabIcons depends on that order.
        adapter.addFrag(contact_fragment, context.getString(R.string.PX_contact));
        adapter.addFrag(ss_fragment, context.getString(R.string.PX_info));

        pager.setAdapter(adapter);
        mTabLayout =  (TabLayout) view.findViewById(R.id.pager_header);
        //Set the Color of the Tab highlighter;
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(connectionState.getColour_dark()));
        mTabLayout.setSelectedTabIndicatorHeight(10);
        // GRAVITY_FILL together with MODE_FIXED spreads the two tabs evenly across the full width.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //Set the color of the Tab header.
        mTabLayout.setBackgroundColor(Color.parseColor(connectionState.getColour_light()));
        // Creates one tab per adapter page. getPageTitle gives no text, so the tabs stay blank
        // until setupTabIcons runs after this.
        mTabLayout.setupWithViewPager(pager);

        // Apply images to the tabs.
        setupTabIcons();
        // Colour the bottom layout.
        LinearLayout bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        bottom_layout.setBackgroundColor(Color.parseColor(connectionState.getColour_light()));


        // Company logo, or a blank placeholder when no photo is stored.
        final ImageView image = view.findViewById(R.id.sel_preview_logo);
        // The logo file is named after the subcontractor id, so id 42 looks for 42.jpg in the
        // folder from util_FileSystem.
        String mediafolder = util_FileSystem.getPhotoPath(context, 6);
        File newfile = new File(mediafolder, sSupplier.getSubcontractorId() + ".jpg");
        if (newfile.exists()==true) {
            // FileProvider turns the file into a content URI. The authority string must match a
            // provider declared in the app manifest, or getUriForFile throws
            // IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(context,
                    "com.tormevel.flexsummary",
                    newfile);
            // Both the memory and disk caches are skipped, so the file is read afresh on every
            // load and a replaced photo under the same name shows at once.
            Glide.with(context).load(contentUri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)).into(image);
        }
        else {
            // Same circle crop and caching options, applied to the bundled blank-company drawable.
            Glide.with(context).load(R.drawable.ic_blank_company)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)).into(image);
        }
        final TextView profile_companyname = view.findViewById(R.id.sel_prev_companyname);
        final TextView profile_type = view.findViewById(R.id.sel_prev_);
        // When the type lookup returns null, the type view keeps its layout text.
        SupplierTypes supplierTypes = Helper_SupplierTypes.getType(context, sSupplier.getType());
        if(supplierTypes!=null){
            profile_type.setText(""+supplierTypes.getName());
        }
        profile_companyname.setText("" + sSupplier.getCompanyname());

        // Status label
        final TextView profile_status = view.findViewById(R.id.profile_supplier_status);
        profile_status.setTextColor(Color.WHITE);


        // Only codes 2, 3 and 4 have their own label and colour. Any other value, such as 0 or 5,
        // falls to the pending label on an orange bar.
        switch(sSupplier.getStatus()) {
            case 2: { // approved
                profile_status.setText(context.getResources().getString(R.string.PX_approved));
                profile_status.setBackgroundResource(R.drawable.status_bar_green);
                break;
            }
            case 4: { // approved with exception
                profile_status.setText(context.getResources().getString(R.string.PX_approved_with_exception));
                profile_status.setBackgroundResource(R.drawable.status_bar_dark_green);
                break;
            }
            case 3: { // not approved
                profile_status.setText(context.getResources().getString(R.string.PX_not_approved));
                profile_status.setBackgroundResource(R.drawable.status_bar_red);
                break;
            }
            default: {
                profile_status.setText(context.getResources().getString(R.string.PX_pending));
                profile_status.setBackgroundResource(R.drawable.status_bar_orange);

            }
        }

        return view;
    }

    /**
     * Attache the image element icons to the tabs.
     */
    private void setupTabIcons() {
        // The icon order mirrors the addFrag order: phone for the contact page at index 0, map
        // marker for the address page at index 1. getTabAt returns null for a missing tab, so this
        // needs both tabs already created by setupWithViewPager.
        int[] tabIcons = {
                R.drawable.fa_phone,
                R.drawable.fa_map_marker_alt
        };
        mTabLayout.getTabAt(0).setIcon(tabIcons[0]);
        mTabLayout.getTabAt(1).setIcon(tabIcons[1]);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // / Attach call on this fragment.
        try {
            // A host that does not implement SetTitle fails at attach time with a message naming
            // it, rather than later at the first updateTitle call.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    /**
     *  Fragment Adapter to hold the Fragment
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The two lists run in parallel: the fragment and title at the same index describe one
         * page. Pages are added only through addFrag, before the adapter is set on the pager.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position rather than creating a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //  returns null to display only the icon
            return null;

        }
    }
}
