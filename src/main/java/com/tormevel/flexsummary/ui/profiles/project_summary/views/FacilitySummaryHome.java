/*
 * Builds a facility profile screen for the project whose id arrives in the "projectid" argument.
 * The screen has a sliding panel, a three-tab pager (contact, address, coordinates) and a header
 * with the project's logo, title and category badge. Colours come from the persisted
 * ConnectionState. The project is looked up once in onCreateView and the same argument Bundle is
 * handed to every page. onAttach must run first, because it stores the SetTitle host that
 * onCreateView reports the title to. A first-run help overlay is shown after a short delay.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.tormevel.flexsummary.utils.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;

/**
 * Host fragment whose activity must implement SetTitle; the view and adapter references it holds
 * are released in onDestroy.
 */
public class FacilitySummaryHome extends BaseFragment {

    TabLayout mTabLayout;
    ViewPagerAdapter adapter;

    View view;
    /**
     * Set in onAttach and again in onCreateView; every helper call, resource lookup and dialog
     * here uses this activity.
     */
    private Activity context;

    private SlidingUpPanelLayout mLayout;
    SetTitle mCallback;

    Session sess;
    /**
     * When true, the help overlay is shown even if Helper_Overlay says it is not due.
     */
    Boolean OVER_DEBUG = false;

    private Project sProject = null;

    Dialog dialog;

    /**
     * Same value as Configuration.ORIENTATION_LANDSCAPE (2), compared against the current
     * configuration's orientation.
     */
    int ORIENTATION_LANDSCAPE = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        context = getActivity();
        final ConnectionState cs = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        Bundle extras = getArguments();
        // Missing ids default to 0; with 0 the project stays null and the header logo, title and
        // category are left unset.
        int pid = extras.getInt("projectid", 0);

        if (pid > 0) {
            sProject = Helper_Project.getProject(context, pid);
        }


        view = inflater.inflate(R.layout.profile_pager, container, false);

        mLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        if (ORIENTATION_LANDSCAPE != context.getResources().getConfiguration().orientation) {
            //only use in portrait
            try {

                DisplayMetrics dm = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                int width = dm.widthPixels;

                // Panel height is half the screen less 20 px, e.g. 1920 px tall gives 940 px; any
                // failure only skips this sizing.
                mLayout.setPanelHeight((height / 2) - 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("TAG", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i("TAG", "onPanelStateChanged " + newState);

            }
        });
        // Tapping the faded area outside an open panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // Runs half a second after creation on the current thread's looper; any exception from the
        // overlay is printed and ignored, so it cannot break the screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    showActivityOverlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);


        ViewPager mViewPager = view.findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // recognised format.
        mViewPager.setBackground(new ColorDrawable(Color.parseColor(cs.getColour_light())));


        Fragment pager1 = new FacilityContactInfo();
        // All three pages receive the same Bundle instance, already holding this projectid, so
        // each child reads the same id.
        extras.putInt("projectid", pid);
        pager1.setArguments(extras);

        Fragment pager2 = new FacilityAddress();
        extras.putInt("projectid", pid);
        pager2.setArguments(extras);

        Fragment pager3 = new FacilityCoordinates();
        extras.putInt("projectid", pid);
        pager3.setArguments(extras);


        // Tab order follows this add order; setupTabIcons relies on exactly these three pages at
        // positions 0 to 2.
        adapter.addFrag(pager1, context.getString(R.string.PX_contact));
        adapter.addFrag(pager2, context.getString(R.string.PX_address));
        adapter.addFrag(pager3, context.getString(R.string.PX_coordinates));


        mViewPager.setAdapter(adapter);


        mTabLayout = view.findViewById(R.id.pager_header);

        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(cs.getColour_dark()));
        mTabLayout.setSelectedTabIndicatorHeight(10);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setBackgroundColor(Color.parseColor(cs.getColour_light()));


        // Tabs are created from the adapter here, so the icons can only be set after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();


        ImageView logo = view.findViewById(R.id.sel_preview_logo);
        TextView ptitle = view.findViewById(R.id.sel_prev_projectname);
        TextView profile_category = view.findViewById(R.id.profile_category);

        if (sProject != null) {
            // photo type 4: site logos
            String crmDir = util_FileSystem.getPhotoPath(context, 4);
            // Logo files are named by project id, e.g. project 57 is read from "57.jpg" in that
            // directory.
            File loc = new File(crmDir, sProject.getProjectid() + ".jpg");

            if (loc.exists()) {
                Uri selectedFile = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", loc);
                // Both caches are disabled, so a logo file replaced on disk is reloaded in full
                // each time the screen opens.
                Glide.with(context).load(selectedFile)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(logo);
            } else {
               // Falls back to the blank project drawable with the same circular crop when no logo
               // file exists.
               Glide.with(context).load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(logo);
            }
        }

        // Both the header text and the host title are set only when site name and reference are
        // present, e.g. "Plant A (P-12)" here and "Plant A ( P-12 )" for the host.
        if (sProject != null && sProject.getSitename() != null && sProject.getProjectReference() != null) {
            ptitle.setText(util_String.cleanName(sProject.getSitename()) + " (" + sProject.getProjectReference() + ")");
            mCallback.updateTitle(util_String.cleanName(sProject.getSitename()) + " ( " + sProject.getProjectReference() + " )");
        }


        // Cleared first so a project without a category shows an empty badge.
        profile_category.setText("");
        if (sProject != null && sProject.getCategoryid() > 0) {
            ProjectCategory pc = Helper_ProjectCategory.getCategory(context, sProject.getCategoryid());
            if (pc != null) {
                profile_category.setText(pc.getName());


                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(12);

                // An empty background string leaves the rounded shape without a fill colour; any
                // other value must be parseable by Color.parseColor.
                if (!pc.getBackground().equalsIgnoreCase("")) {
                    shape.setColor(Color.parseColor(pc.getBackground()));
                }
                profile_category.setBackground(shape);

                // Text colour is only changed when a font colour is given; otherwise the layout's
                // default stays.
                if (!pc.getFont().equalsIgnoreCase("")) {
                    profile_category.setTextColor(Color.parseColor(pc.getFont()));
                }
            }

        }

        LinearLayout layout = view.findViewById(R.id.top_layout);

        RelativeLayout bottom = view.findViewById(R.id.bottom_layout);
        bottom.setBackgroundColor(Color.parseColor(cs.getColour_light()));

        return view;
    }

    /**
     * Must be implemented by the hosting activity; onAttach enforces this with a
     * ClassCastException.
     */
    public interface SetTitle {
        void updateTitle(String strTitle);
    }

    /**
     * Tints all three tab icons with the same grey; getTabAt returns null if fewer than three
     * pages were added, so this must follow setupWithViewPager.
     */
    private void setupTabIcons() {

        Drawable[] icons = new Drawable[3];


        icons[0] = context.getDrawable(R.drawable.fa_bullhorn);
        icons[0].setTint(context.getResources().getColor(R.color.md_grey_700));

        icons[1] = context.getDrawable(R.drawable.fa_address_card);
        icons[1].setTint(context.getResources().getColor(R.color.md_grey_700));

        icons[2] = context.getDrawable(R.drawable.fa_map_pin);
        icons[2].setTint(context.getResources().getColor(R.color.md_grey_700));


        mTabLayout.getTabAt(0).setIcon(icons[0]);
        mTabLayout.getTabAt(1).setIcon(icons[1]);
        mTabLayout.getTabAt(2).setIcon(icons[2]);


    }


    private void showActivityOverlay() {

        boolean bShow = false;

        // The screen key, company and employee id passed here are the same three values saved when
        // the overlay is dismissed.
        bShow = Helper_Overlay.showScreen(context, "flexproject.profilescreen", sess.getCompany(), sess.getSession_eid());


        if (bShow || OVER_DEBUG) {
            // Cancels a dialog held in the field before building a new one.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }

            // A local final Dialog so the Done listener below can dismiss this exact instance.
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_facility_summary);
            TextView title = dialog.findViewById(R.id.textView1);
            TextView message = dialog.findViewById(R.id.textView2);
            TextView done = dialog.findViewById(R.id.doneButton);

            Typeface tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            message.setTypeface(tf1);
            title.setTypeface(tf1);

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing saves a HelpOverlay record with the screen key, company, employee
                    // and current time in milliseconds.
                    dialog.dismiss();
                    HelpOverlay ho = new HelpOverlay();
                    ho.setScreen("flexproject.profilescreen");
                    ho.setCompany(sess.getCompany());
                    ho.setEmployeeid(sess.getSession_eid());
                    ho.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, ho);

                }
            });


            // Skipped when the activity is finishing, since a dialog cannot be attached to a
            // window that is going away.
            if (!context.isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        try {
            // Fails fast with a ClassCastException naming the activity when it does not implement
            // SetTitle.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases view-related references when the fragment is destroyed.
        mLayout = null;
        adapter = null;
        view = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
