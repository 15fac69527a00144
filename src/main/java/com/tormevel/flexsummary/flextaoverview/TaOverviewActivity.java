/*
 * Shows the user's projects as a swipeable pager of expanding cards, with a search box that
 * narrows the cards by site name. onCreate restores the saved filter and positions and loads the
 * cards from ProjectDataset. setAdapter then binds the pager and reapplies any saved filter, and
 * setViews wires the search field and the reset button. The list field is shared state: the
 * adapter reads it live for count and position, and filter clears and refills that same instance.
 * Tapping a card head opens TaOverviewDetailsActivity for that project with a shared-element
 * transition.
 */
package com.tormevel.flexsummary.flextaoverview;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextaoverview.pojo.CardData;
import com.tormevel.flexsummary.flextaoverview.pojo.ItemsCountView;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.ramotion.expandingcollection.ECCardData;
import com.ramotion.expandingcollection.ECPagerView;
import com.ramotion.expandingcollection.ECPagerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaOverviewActivity extends BaseActivity {

    ProjectDataset dataset;
    Context context;
    ECPagerViewAdapter adapter;
    LinearLayout searchLayout;
    EditText searchView;
    ImageView resetFilter;
    /**
     * Overwritten on every instantiateCard call, so it holds only the most recently built card;
     * the head click handler reads the project id from the view tag instead.
     */
    CardData cardData;
    /**
     * Never reassigned after onCreate; filter mutates it in place so the instance handed to the
     * adapter constructor stays the one being displayed.
     */
    List<ECCardData> list;
    private ECPagerView ecPagerView;
    ListView listFull = null;
    WorkersArrayAdapter workersArrayAdapter;
    ArrayList<Employee_m> objects = null;
    /**
     * Empty means no filter. It is mirrored from the search field on each keystroke and carried
     * across instance state so a recreated activity reopens filtered.
     */
    String filterText = "";
    /**
     * Set from the pager's card-selection callback and round-tripped through the saved instance
     * state.
     */
    int newPosition = 0;
    int oldPosition = 0;
    ItemsCountView itemsCountView;
    ConnectionState cState;
    /**
     * Set when a card head is tapped, passed to the details screen as an extra, and saved with the
     * instance state.
     */
    int projectid;

    Session sess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ta_overview);

        context = getApplicationContext();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // Each default is the field's current value, so a missing key leaves the initial value;
        // the keys must match those written in onSaveInstanceState, including the lowercase
        // "oldposition".
        if (savedInstanceState != null) {
            this.projectid = savedInstanceState.getInt("projectid", projectid);
            this.filterText = savedInstanceState.getString("filterText", filterText);

            this.newPosition = savedInstanceState.getInt("newPosition", newPosition);
            this.oldPosition = savedInstanceState.getInt("oldposition", oldPosition);
        }

        // The list must exist before setAdapter wraps it, and setAdapter assigns adapter and
        // itemsCountView, which the listeners installed by setViews use.
        dataset = new ProjectDataset(context, sess);
        list = dataset.getDataset();
        setAdapter();
        setViews();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("projectid", projectid);
        savedInstanceState.putString("filterText", filterText);

        savedInstanceState.putInt("newPosition", newPosition);
        savedInstanceState.putInt("oldposition", oldPosition);


        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void setViews() {
        searchView = findViewById(R.id.search);
        searchLayout = findViewById(R.id.search_layout);


        // On the Done key the soft keyboard is hidden and the event consumed; any other action
        // returns false so the default handling still runs.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // The rounded grey search-bar background is built in code; GradientDrawable takes the
        // corner radius in pixels, so it is not density-scaled.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(20);
        shape.setColor(((context.getResources().getColor(R.color.md_grey_500))));
        searchLayout.setBackground(shape);

        resetFilter = findViewById(R.id.reset_filter);
        // INVISIBLE rather than GONE keeps the reset icon's space, so the search field does not
        // shift when a filter appears.
        if (filterText.equalsIgnoreCase("")) {
            resetFilter.setVisibility(View.INVISIBLE);
        } else {
            resetFilter.setVisibility(View.VISIBLE);
        }

        // Clears the field and filter, rebuilds the full list, then resets the count view to
        // position 0 with the new total.
        resetFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
                filterText = "";
                filter("");
                itemsCountView.update(0, 0, list.size());
                adapter.notifyDataSetChanged();
            }
        });
        // The restored text is set before the watcher is attached, so restoring it does not run
        // filter a second time; setAdapter already applied it.
        searchView.setText(filterText);
        searchView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Each keystroke rebuilds the card list from stored projects, refreshes the pager,
            // toggles the reset icon and resets the count view to the first card.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                filterText = s.toString();
                filter(s.toString());
                adapter.notifyDataSetChanged();
                if (filterText.equalsIgnoreCase("")) {
                    resetFilter.setVisibility(View.INVISIBLE);
                } else {
                    resetFilter.setVisibility(View.VISIBLE);
                }
                itemsCountView.update(0, 0, list.size());

            }
        });


    }

    public void filter(String text) {
        // An empty query reloads the full card set from a fresh ProjectDataset instead of
        // restoring earlier filtered results.
        if (text.isEmpty()) {
            dataset = new ProjectDataset(context, sess);
            List<ECCardData> temp = dataset.getDataset();

            list.clear();
            list.addAll(temp);


        } else {
            // The session's available project ids are converted to strings for the project lookup;
            // with no ids, inList stays null.
            int[] projects = sess.getSession_projectsAvailable();
            int count = 0;
            String[] inList = null;
            if (projects != null && projects.length > 0) {
                inList = new String[projects.length];

                for (int i : projects) {

                    inList[count] = "" + i;
                    count++;

                }
            }

            List<Project> tempProject = new ArrayList();

            Project[] projectList = Helper_Project.getAllProjects_Filtered(context, inList);
            if (projectList != null && projectList.length > 0) {
                for (Project p : projectList) {
                    // Case-insensitive substring match on the site name; for example, "harb"
                    // matches "North Harbour" because both sides are lowercased.
                    if (p.getSitename().toLowerCase().contains(text.toLowerCase())) {

                        tempProject.add(p);
                    }
                }
            }
            List<CardData> tempCards = new ArrayList();
            if (tempProject.size() > 0) {
                for (Project project : tempProject) {

                    // Cards built here copy the project's title, category, id, coordinates and
                    // reference, and always use the blank-project head background.
                    CardData empty = new CardData();
                    empty.setHeadTitle(project.getSitename());
                    empty.setCategoryid(project.getCategoryid());
                    empty.setProjectid(project.getProjectid());
                    empty.setLat(project.getLat());
                    empty.setLon(project.getLon());
                    empty.setProjectReference(project.getProjectReference());
                    empty.setHeadBackgroundResource(R.drawable.ic_blank_project);

                    tempCards.add(empty);
                }
            }
            // Cleared and refilled rather than replaced, so the adapter's reference still points
            // at the current cards.
            list.clear();
            list.addAll(tempCards);
        }




    }

    public void setAdapter() {
        adapter = new ECPagerViewAdapter(this, list) {
            @Override
            public int getItemPosition(Object object) {
                // Matches by identity, so a card object removed by filtering reports POSITION_NONE
                // instead of a stale index.
                for (int i = 0; i < getCount(); i++) {
                    if (object == list.get(i)) return i;
                }

                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public void instantiateCard(LayoutInflater inflaterService, final ViewGroup head, final ListView listView, ECCardData data) {
                cardData = (CardData) data;
                objects = new ArrayList<>();
                listFull = listView;
                workersArrayAdapter = new WorkersArrayAdapter(getApplicationContext(), objects);
                listFull.setAdapter(workersArrayAdapter);
                listFull.setDivider(getDrawable(R.drawable.list_divider));
                // A 0.5 dp divider is converted to pixels and truncated. At density 2.0 it becomes
                // 1.0, which gives 1 px; at density 1.5 it becomes 0.75, which gives 0 px.
                listFull.setDividerHeight((int) pxFromDp(getApplicationContext(), (float) 0.5));
                listFull.setSelector(R.color.transparent);
                listFull.setBackgroundColor(Color.WHITE);
                listFull.setCacheColorHint(0);
                listFull.setTextFilterEnabled(true);
                // The gradient overlay is added before the head layout is inflated into the same
                // parent, so the head content is added after it.
                View gradient = new View(getApplicationContext());
                gradient.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                gradient.setBackground(getDrawable(R.drawable.card_head_gradient));
                head.addView(gradient);
                View mainLayout;

                inflaterService.inflate(R.layout.simple_head, head);// in head , you will put add your head custom layout

                TextView title = head.findViewById(R.id.title);

                TextView textNumber = head.findViewById(R.id.textNumber);

                TextView textCountry = head.findViewById(R.id.textCountry);

                title.setText(cardData.getHeadTitle());

                textNumber.setText("" + cardData.getProjectReference());

                // The category name fills the textCountry field; when no category is found, that
                // text is left unchanged.
                ProjectCategory pro = Helper_ProjectCategory.getCategory(context, cardData.getCategoryid());
                if (pro != null) {
                    textCountry.setText(pro.getName());
                }

                // The project id travels as the title's tag because the click handler finds the
                // title inside the clicked head and parses this tag back to an int.
                title.setTag(cardData.getProjectid());
                mainLayout = head.findViewById(R.id.main_layout);
                // The same transition-name string is set here and passed to
                // makeSceneTransitionAnimation, which pairs this view with the details screen.
                mainLayout.setTransitionName(getResources().getString(R.string.transaction_project_picture));

                // The photo is looked up as "<projectid>.jpg" in the directory returned for that
                // call. A missing file gets the blank placeholder, while a file that fails to
                // decode leaves the layout's own background.
                String filepath = util_FileSystem.getPhotoPath(context, 4);
                File f = new File(filepath, cardData.getProjectid() + ".jpg");

                if (f.exists()) {
                    Drawable d = Drawable.createFromPath(f.getAbsolutePath());
                    if (d != null) {
                        mainLayout.setBackground(d);
                    }
                } else {

                    mainLayout.setBackground(context.getDrawable(R.drawable.ic_blank_project));
                }


                // Final copy so the click listener can pass this view as the shared element of the
                // transition.
                final View viewPro = mainLayout;
                head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TextView textView = view.findViewById(R.id.title);

                        projectid = Integer.parseInt(textView.getTag().toString());

                        Intent details = null;

                        details = new Intent(TaOverviewActivity.this, TaOverviewDetailsActivity.class);

                        details.putExtra("projectid", projectid);

                        ActivityOptions options = null;

                        options = ActivityOptions.
                                makeSceneTransitionAnimation(TaOverviewActivity.this, viewPro, ViewCompat.getTransitionName(viewPro));

                        startActivity(details, options.toBundle());

                    }
                });
            }
        };

        ecPagerView = findViewById(R.id.ec_pager_element);
        ecPagerView.setPagerViewAdapter(adapter);

        itemsCountView = findViewById(R.id.items_count_view);


        // The three selection values go unchanged to the count view; the first two are also kept
        // as new and old positions for instance state.
        ecPagerView.setOnCardSelectedListener(new ECPagerView.OnCardSelectedListener() {
            @Override
            public void cardSelected(int i, int i1, int i2) {

                itemsCountView.update(i, i1, i2);

                newPosition = i;
                oldPosition = i1;
            }
        });


        // Reapplies a restored filter once the adapter exists, so a recreated activity shows the
        // same filtered cards.
        if (filterText != null) {
            if (!filterText.equalsIgnoreCase("")) {
                filter(filterText);
                adapter.notifyDataSetChanged();
            }
        }


    }


    @Override
    public void onBackPressed() {
        // Collapse an expanded card first; close the activity only if nothing was collapsed
        if (!ecPagerView.collapse())
            super.onBackPressed();
    }

    /**
     * @param context - application context
     * @param pxValue - float px value
     * @return float dp value
     * Convert px to dp
     */
    public static float dpFromPx(final Context context, final float pxValue) {
        // Divides by display density; for example, 90 px at density 3.0 gives 30 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    /**
     * @param context - application context
     * @param dpValue - float dp value
     * @return float px value
     * Convert dp to px
     */
    public static float pxFromDp(final Context context, final float dpValue){
        // Multiplies by display density; for example, 0.5 dp at density 2.0 gives 1.0 px, as used
        // for the list divider.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

}
