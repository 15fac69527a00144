/*
 * Builds the equipment profile screen. It loads one equipment record by the "eqid" argument, shows
 * its photo, name and description, and hosts four child tab fragments in a ViewPager inside a
 * sliding-up panel. A quick-action bar shows counts of open work orders, active inspections and
 * active maintenance for that record. Pressing one of its buttons checks a permission and sends an
 * action code to the host activity through ProcessAction. onAttach casts the host activity to both
 * callback interfaces, and onCreateView then uses them to set the title and send actions. Colours
 * come from the persisted ConnectionState, and the "screen" argument chooses the title and whether
 * the bar is hidden.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EquipmentHome extends BaseFragment {
    /**
     * Stays null when the "eqid" argument is missing or not positive, or when the lookup finds
     * nothing; onCreateView then returns the bare layout without filling it.
     */
    private EquipmentList aEquipment = null;
    private Activity context;
    int ORIENTATION_LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE;
    ProcessAction nCallback;
    EQSetTitle mCallback;
    /**
     * Set in onCreateView: true for the maintenance and inspection screens, otherwise copied from
     * ASSET_RESTRICTED; when true, the action bar and all three badges are hidden.
     */
    boolean hideIcons = false;
    boolean ASSET_RESTRICTED = false;
    Session sess;
    View view;
    /**
     * Implemented by the host activity, which receives action codes from EquipmentConstants when a
     * quick-action button is pressed.
     */
    public interface ProcessAction {  public void processAction(long type);  }
    /**
     * Implemented by the host activity so this fragment can set the screen title.
     */
    public interface EQSetTitle { public void updateTitle(String title); }
    TabLayout mTabLayout;
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        ConnectionState c = util_Persist.retrieveConnectionState(context);

        Bundle args = getArguments();
        // A missing "eqid" defaults to 0, which skips the lookup below.
        int eqid = args.getInt("eqid", 0);
        // Falls back to the field's current value, false on a fresh instance, when the argument is
        // absent.
        ASSET_RESTRICTED = args.getBoolean("ASSET_RESTRICTED", ASSET_RESTRICTED);

        if (eqid > 0)
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);

        View v = inflater.inflate(R.layout.equipment_profile_pager, container, false);
        // With no equipment record, none of the controls, tabs or buttons below are set up.
        if (aEquipment == null) return v;

        // Set Controls
        ImageView imageview = (ImageView) v.findViewById(R.id.sel_preview_photoID);
        TextView name1 = (TextView) v.findViewById(R.id.profile_name1);
        TextView desc = (TextView) v.findViewById(R.id.sel_eq_description);
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String path = util_FileSystem.getPhotoPath(context, 1);
        // Looks first for the equipment's own photo, a file named by its list id, such as 42.jpg,
        // in the directory for photo type 1.
        File imgFile = new File(path, aEquipment.getEquipmentlistId() + ".jpg");
        if (imgFile.exists()) {

            // The authority must match a FileProvider declared for the app, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri imgUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);
            // Disk and memory caching are both off, so the file is decoded again each time and a
            // photo replaced on disk is not served from a cache; circleCrop draws it as a circle.
            Glide.with(context)
                    .load(imgUri)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(imageview);

        } else {
            // Without its own photo, the record falls back to its category's picture, named by
            // category id in the directory for photo type 7, but only when the category exists and
            // its id is positive.
            EquipmentCategory eg = Helper_EquipmentCategory.getGroupForId(context, aEquipment.getCategory());
            if (eg != null && aEquipment.getCategory() > 0) {
                path = util_FileSystem.getPhotoPath(context, 7);
                imgFile = new File(path, aEquipment.getCategory() + ".jpg");
                if (imgFile.exists()) {
                    Uri imgUri =  FileProvider.getUriForFile(context,"com.tormevel.flexsummary",imgFile);
                    Glide.with(context)
                            .load(imgUri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(imageview);

                } else {
                    // The category exists but has no picture file, so the built-in blank equipment
                    // drawable is shown.
                    Glide.with(context)
                            .load(R.drawable.ic_blank_eq)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                            .into(imageview);
                }
            } else {
                // No usable category, so the same blank drawable is shown.
                Glide.with(context)
                        .load(R.drawable.ic_blank_eq)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(imageview);
            }
        }
        name1.setText(aEquipment.getName());
        if (aEquipment.getDescription() != "")
            desc.setText(aEquipment.getDescription());

        // Kept in a field because the fade click listener below reads it after this method
        // returns.
        mLayout = (SlidingUpPanelLayout) v.findViewById(R.id.sliding_layout);

        // in portrait the panel takes half of the screen height
        if (ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
        } else {
            // Uses the display height in pixels minus 20, so a 1920-pixel-tall screen gives a
            // panel height of 940. Any failure is only logged and the height from the layout
            // stays. In landscape this block is skipped entirely.
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                mLayout.setPanelHeight(height / 2 - 20);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Both callbacks are empty, so this listener does not react to sliding or state changes.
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
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // valid colour, which would abort view creation; the same holds for the tab and
        // bottom-frame colours below.
        viewPager.setBackground(new ColorDrawable(Color.parseColor(c.getColour_light())));
        // Eq Specifics
        EquipmentSpecifics f0 = new EquipmentSpecifics();
        // All four tabs receive this same Bundle, the fragment's own arguments, with "eqid"
        // rewritten to the record's id, so each tab also sees ASSET_RESTRICTED and "screen".
        args.putInt("eqid", aEquipment.getEquipmentlistId());
        f0.setArguments(args);

        // Asset Info
        AssetInfo f1 = new AssetInfo();
        args.putInt("eqid", aEquipment.getEquipmentlistId());
        f1.setArguments(args);

        // Company Info
        CompanyInfo f2 = new CompanyInfo();
        args.putInt("eqid", aEquipment.getEquipmentlistId());
        f2.setArguments(args);

        // Other Info
        EquipmentOtherInfo f3 = new EquipmentOtherInfo();
        args.putInt("eqid", aEquipment.getEquipmentlistId());
        f3.setArguments(args);

        // The order of these calls fixes tab positions 0 to 3, which setupTabIcons relies on to
        // pair each tab with its icon.
        adapter.addFrag(f0, context.getString(R.string.PX_specific));
        adapter.addFrag(f1, context.getString(R.string.PX_ASSETLABEL));
        adapter.addFrag(f2, context.getString(R.string.PX_company));
        adapter.addFrag(f3, context.getString(R.string.PX_other));
        viewPager.setAdapter(adapter);

        mTabLayout = (TabLayout) v.findViewById(R.id.pager_header);
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(c.getColour_dark()));
        // The indicator height is in pixels.
        mTabLayout.setSelectedTabIndicatorHeight(10);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setBackgroundColor(Color.parseColor(c.getColour_light()));
        // Creates one tab per adapter page; this must run before setupTabIcons, which fetches
        // those tabs by index.
        mTabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // Compared ignoring case. "maintenance" and "inspection" each set a matching title and
        // force hideIcons. Any other value, or none, gives the profile title, and hideIcons then
        // follows ASSET_RESTRICTED.
        String screen = args.getString("screen");
        if (screen != null && screen.equalsIgnoreCase("maintenance")) {
            mCallback.updateTitle(context.getResources().getString(R.string.PX_maintenance_ASSETLABEL_information));
            hideIcons = true;
        } else if (screen != null && screen.equalsIgnoreCase("inspection")) {
            mCallback.updateTitle(context.getResources().getString(R.string.PX_inspection_ASSETLABEL_information));
            hideIcons = true;
        } else {
            // The profile title is set only when the record has a name; otherwise the title is
            // left as the host had it.
            if (aEquipment != null && aEquipment.getName() != null)
                mCallback.updateTitle(context.getResources().getString(R.string.PX_ASSETLABEL_profile));
            hideIcons = ASSET_RESTRICTED;
        }

        LinearLayout ll_bar = (LinearLayout) v.findViewById(R.id.quick_items_bar);
        // Action Buttons
        Button btn1 = (Button) v.findViewById(R.id.button1);
        Button btn2 = (Button) v.findViewById(R.id.myButton1);
        Button btn3 = (Button) v.findViewById(R.id.myButton3);

        // active counts
        TextView tv_badge1 = (TextView) v.findViewById(R.id.badge_notification_1);
        TextView tv_badge2 = (TextView) v.findViewById(R.id.badge_notification_2);
        TextView tv_badge3 = (TextView) v.findViewById(R.id.badge_notification_3);

        if (hideIcons) {
            tv_badge1.setVisibility(View.GONE);
            tv_badge2.setVisibility(View.GONE);
            tv_badge3.setVisibility(View.GONE);
            ll_bar.setVisibility(View.GONE);
        } else {
            ll_bar.setVisibility(View.VISIBLE);
            // Badge 1 shows the number of open work orders for this record, for example 3 when
            // three are open; the third argument is passed as false.
            ArrayList os = Helper_WorkOrder.getOpenOrdersForAsset(context, aEquipment.getEquipmentlistId(), false);
            // A null or empty result dims the button to half opacity, hides its badge and attaches
            // no click listener here.
            if (os != null && os.size() > 0) {
                tv_badge1.setText("" + os.size());
                btn1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Either of two "WO" permission levels is enough; otherwise only a short
                        // toast is shown and the host is not called.
                        if (util_Permissions.checkP(context, "WO", 1) || util_Permissions.checkP(context, "WO", 3)) {
                            nCallback.processAction(EquipmentConstants.T_WO_OPEN);
                        } else {
                            Toast.makeText(context, getString(R.string.PX_you_do_not_have_sufficient_permissions),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // disable icon
                btn1.setAlpha(0.5f);
                tv_badge1.setVisibility(View.GONE);
            }

            // active inspections
            ArrayList a = Helper_Equipment_Inspections.getActiveInspections(context, aEquipment.getEquipmentlistId());
            // Inspections follow the same pattern as work orders, gated by "EQI" permissions and
            // with both a short and a long press.
            if (a != null && a.size() > 0) {
                tv_badge2.setText("" + a.size());
                btn2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (util_Permissions.checkP(context, "EQI", 2) || util_Permissions.checkP(context, "EQI", 3)) {
                            nCallback.processAction(EquipmentConstants.A_INSPECTIONS);
                        } else {
                            Toast.makeText(context, getString(R.string.PX_you_do_not_have_sufficient_permissions),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // A long press sends the master inspections action instead of the list action;
                // returning true consumes the event so the plain click does not also fire.
                btn2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (util_Permissions.checkP(context, "EQI", 2) || util_Permissions.checkP(context, "EQI", 3)) {
                            nCallback.processAction(EquipmentConstants.A_INSPECTIONS_MASTER);
                        } else {
                            Toast.makeText(context, getString(R.string.PX_you_do_not_have_sufficient_permissions),
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
            } else {
                btn2.setAlpha(0.5f);
                tv_badge2.setVisibility(View.GONE);
            }
            // active maintenance
            a = Helper_Equipment_Maintenance.getActiveMaintenanceForEquipment(context, aEquipment.getEquipmentlistId());
            // The list variable a is reused for the active maintenance count, gated by "EQM"
            // permissions.
            if (a != null && a.size() > 0) {
                tv_badge3.setText("" + a.size());
                btn3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (util_Permissions.checkP(context, "EQM", 2) || util_Permissions.checkP(context, "EQM", 3)) {
                            nCallback.processAction(EquipmentConstants.A_MAINTENANCE);
                        } else {
                            Toast.makeText(context, getString(R.string.PX_you_do_not_have_sufficient_permissions),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // A long press sends the maintenance master action, again consuming the event.
                btn3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (util_Permissions.checkP(context, "EQM", 2) || util_Permissions.checkP(context, "EQM", 3)) {
                            nCallback.processAction(EquipmentConstants.A_MAINTENANCE_MASTER);
                        } else {
                            Toast.makeText(context, getString(R.string.PX_you_do_not_have_sufficient_permissions),
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
            } else {
                btn3.setAlpha(0.5f);
                tv_badge3.setVisibility(View.GONE);
            }
        }
        RelativeLayout frame = (RelativeLayout) v.findViewById(R.id.bottom_layout);
        frame.setBackgroundColor(Color.parseColor(c.getColour_light()));
        if (screen != null && (screen.equalsIgnoreCase("maintenance") || screen.equalsIgnoreCase("inspection")))
            ll_bar.setVisibility(View.GONE);

        return v;
    }

    private SlidingUpPanelLayout mLayout;

    /**
     * Holds a fixed set of pages built up front by addFrag. getItem returns the stored instance
     * rather than creating a new one, and the page count is the list size.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends a page and its title at the same index, so both lists always grow together.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null leaves the tabs made by setupWithViewPager without text, so they are
            // labelled only by the icons from setupTabIcons.
            return null;
        }
    }

    /**
     * Needs four tabs to exist; with fewer, getTabAt returns null and setIcon throws
     * NullPointerException. Icons go to positions 0 to 3 in the order the pages were added:
     * specifics, asset, company, other.
     */
    private void setupTabIcons() {
        int[] tabIcons = {
                R.drawable.fa_tags,
                R.drawable.fa_cog,
                R.drawable.fa_building,
                R.drawable.fa_clipboard_list_check
        };

        mTabLayout.getTabAt(0).setIcon(tabIcons[0]);
        mTabLayout.getTabAt(1).setIcon(tabIcons[1]);
        mTabLayout.getTabAt(2).setIcon(tabIcons[2]);
        mTabLayout.getTabAt(3).setIcon(tabIcons[3]);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement both interfaces. If either is missing, a
            // ClassCastException is thrown during attach, before onCreateView could call a
            // callback.
            nCallback = (EquipmentHome.ProcessAction)activity;
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }
}
