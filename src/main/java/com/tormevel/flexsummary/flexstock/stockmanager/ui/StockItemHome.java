/*
 * Builds the profile screen for one stock item. It loads the item named by the "stockid" argument
 * and fills a header with the item's photo, name and group badge. Below the header, a ViewPager of
 * three tabs sits in a sliding-up panel. Colours come from the stored ConnectionState. The host
 * activity's SetTitle callback must be bound in onAttach before onCreateView runs. The same
 * arguments Bundle is changed and then handed to every tab, and each tab loads its own item from
 * it.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockGroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Groups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;

/**
 * Its fields keep the activity, panel layout, loaded item and tab strip so that setupTabIcons can
 * use them after onCreateView has built the view.
 */
public class StockItemHome extends BaseFragment {
    private Activity context;
    private SlidingUpPanelLayout mLayout;
    View view;
    Session sess;
    /**
     * Stays null when the argument id is 0 or no item is found, and every title and header step
     * below checks it first.
     */
    private Stock_Items mStockItem=null;

    /**
     * Holds 2, the value Android uses for Configuration.ORIENTATION_LANDSCAPE, and is compared
     * against the current configuration below.
     */
    int ORIENTATION_LANDSCAPE = 2;

    ViewPagerAdapter adapter;
    TabLayout mTabLayout;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Supplies the light and dark colour strings used for the pager, tab strip and bottom
        // layout; Color.parseColor throws IllegalArgumentException if any of them is not a valid
        // colour.
        ConnectionState mConnectionState = util_Persist.retrieveConnectionState(context);

        Bundle data = this.getArguments();
        // A missing key reads as 0, so no lookup is made and mStockItem stays null.
        int stockitemid = data.getInt("stockid",0);
        if (stockitemid>0){
            mStockItem = Helper_StockItems.getItemDetails(context,stockitemid);
        }
        view= inflater.inflate(R.layout.profile_pager, container, false);

        if (mStockItem != null) {
            // mCallback is already set here because the fragment lifecycle runs onAttach before
            // onCreateView.
            mCallback.updateTitle(mStockItem.getName() +" "+ getString(R.string.PX_profile));
        }
        mLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        // The panel height is only computed outside landscape; in landscape the layout's own
        // height is kept.
        if (!(ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation)) {
            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;
                // The height is half the display height less 20 pixels, so a 1920-pixel display
                // gives 940; any failure is logged and leaves the layout's height in place.
                mLayout.setPanelHeight((height / 2) - 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This listener only logs slide offsets and state changes.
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
        // Tapping the faded area above an expanded panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());



        viewPager.setBackground(new ColorDrawable(Color.parseColor(mConnectionState.getColour_light())));


        // All three tabs share this one Bundle. It carries the item's stock category id, which the
        // tabs read back as "stockid".
        if (mStockItem != null) {
            data.putInt("stockid", mStockItem.getStockcategoryId());
        }
        Fragment specificsFragment = new StockItemSpecificsFragment();
        specificsFragment.setArguments(data);

        Fragment machinesFragment = new StockItemPartsFragment();
        machinesFragment.setArguments(data);

        Fragment notesFragment = new StockItemNotesFragment();
        notesFragment.setArguments(data);
        // The order of these calls fixes tab positions 0, 1 and 2, which setupTabIcons relies on.
        adapter.addFrag(specificsFragment, "Specifics");
        adapter.addFrag(machinesFragment, "Spare Part");
        adapter.addFrag(notesFragment, "Notes");

        viewPager.setAdapter(adapter);

        mTabLayout = (TabLayout) view.findViewById(R.id.pager_header);
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(mConnectionState.getColour_dark()));
        mTabLayout.setSelectedTabIndicatorHeight(10);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setBackgroundColor(Color.parseColor(mConnectionState.getColour_light()));

        mTabLayout.setupWithViewPager(viewPager);
        // Must run after setupWithViewPager, because that call creates the tabs that getTabAt
        // returns.
        setupTabIcons();


        ImageView preview_logo = (ImageView) view.findViewById(R.id.sel_preview_logo);
        TextView preview_projectname = (TextView) view.findViewById(R.id.sel_prev_projectname);


        TextView profile_category = (TextView) view.findViewById(R.id.profile_category);

        // Without an item, the header keeps the image and text from its layout.
        if (mStockItem != null) {
            // photo folder type 5 holds the stock item pictures
            String imageupdates = util_FileSystem.getPhotoPath(context, 5);
            // The photo file is named after the stock category id, so category 42 gives 42.jpg.
            File photo = new File(imageupdates, mStockItem.getStockcategoryId() + ".jpg");
            if (photo.exists()) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri photouri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photo);
                // Disk and memory caching are both off, so a photo replaced under the same file
                // name is read again. circleCrop matches the round placeholder below.
                Glide.with(context)
                        .load(photouri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(preview_logo);
            } else {
                Glide.with(context)
                        .load(R.drawable.stockblank)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(preview_logo);
            }
            // The group badge is only filled and styled when the group lookup returns a group.
            Stock_Groups mGroup = Helper_StockGroups.getGroup(context, mStockItem.getGroup());
            if (mGroup!=null){
                profile_category.setText(mGroup.getName());


                GradientDrawable shape = new GradientDrawable();

                shape.setCornerRadius(12);

               // Empty colour strings are skipped because parseColor rejects them; in that case
               // the shape has no fill and the text keeps its layout colour.
               if (!mGroup.getBackground().equalsIgnoreCase("")) {
                   shape.setColor(Color.parseColor(mGroup.getBackground()));
               }
                profile_category.setBackground(shape);
                if (!mGroup.getFont().equalsIgnoreCase("")) {
                    profile_category.setTextColor(Color.parseColor(mGroup.getFont()));
                }
            }

            // Concatenating with "" turns a null name into the text "null" rather than passing
            // null to setText.
            preview_projectname.setText("" + mStockItem.getName());

        }

        LinearLayout top = (LinearLayout) view.findViewById(R.id.top_layout);

        RelativeLayout bottom = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        bottom.setBackgroundColor(Color.parseColor(mConnectionState.getColour_light()));


        return view;
    }
    /**
     * Tints three icons grey and sets them on tabs 0 to 2. getTabAt returns null for a missing
     * index, so all three fragments must be added before this runs.
     */
    private void setupTabIcons() {

        Drawable tab0_image = context.getDrawable(R.drawable.fa_bullhorn);
        tab0_image.setTint(context.getResources().getColor(R.color.md_grey_700));
        Drawable tab1_image = context.getDrawable(R.drawable.fa_tag);
        tab1_image.setTint(context.getResources().getColor(R.color.md_grey_700));
        Drawable tab2_image = context.getDrawable(R.drawable.fa_pencil_alt);
        tab2_image.setTint(context.getResources().getColor(R.color.md_grey_700));
        mTabLayout.getTabAt(0).setIcon(tab0_image);
        mTabLayout.getTabAt(1).setIcon(tab1_image);
        mTabLayout.getTabAt(2).setIcon(tab2_image);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement StockItemHome.SetTitle; otherwise attaching fails
            // with a ClassCastException that names the activity.
            mCallback = (StockItemHome.SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");
        }



    }
    /**
     * Bound in onAttach and used in onCreateView to show the item name followed by the profile
     * string as the title.
     */
    StockItemHome.SetTitle mCallback;

    public interface SetTitle {
        public void updateTitle(String title);
    }
}
