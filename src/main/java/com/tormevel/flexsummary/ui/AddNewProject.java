/*
 * Runs a form screen that collects a new project's details and a category, country and region
 * choice, then saves the project in the background and opens that project's profile screen. Text
 * watchers copy each input into a matching *PR string, and adapter callbacks set the three integer
 * IDs. Those fields, not the widgets, are what onSaveInstanceState stores, validate checks and
 * doSubmit copies into a Project. onCreate must call init first, because the watcher and list
 * setup methods use the views init looks up. The region list depends on the chosen country, and
 * any location fix the LocationManager gives is attached as latitude and longitude when the
 * project is submitted.
 */
package com.tormevel.flexsummary.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Country;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Region;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Country;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Region;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CountryRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CustomDialog;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.ProjectCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.RegionRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.ui.profiles.PROJActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.irozon.library.HideKey;

import java.util.ArrayList;

/**
 * Besides the form, the activity is the listener for location updates, for the selection callbacks
 * of the three list adapters and for the back-key dialog's answer.
 */
public class AddNewProject extends BaseActivity implements LocationListener, RegionRecycleViewAdapter.regionAdapterListener, ProjectCategoryRecycleViewAdapter.projectCategoryAdapterListener, CountryRecycleViewAdapter.countryAdapterListener, util_Dialog.onDialogSelected {

    /**
     * Application context, used for helper lookups, resources, drawables and the SaveItem task.
     */
    Context context;
    ConnectionState cState = null;
    Session sess = null;
    ScrollView scrollView;
    TextInputLayout projectName, layoutNumber, layoutCity, layoutAddress1;
    TextInputEditText name, number, phone, fax, web, address1, address2, city, postcode;
    EditText notes;
    /**
     * The strings start as "" so that validate's comparisons work before the user has typed
     * anything; after a restore they hold the values read back from the saved bundle.
     */
    String namePR = "", numberPR = "", phonePR = "", faxPR = "", webPR = "", address1PR = "", address2PR = "", postcodePR = "", notesPR = "", cityPR = "";
    TextView titleInfo, title, saveButton, textNumberCategory, textNumberCountry, textNumberRegion;
    /**
     * Zero means no choice was made: validate treats 0 as missing, and a value above 0 makes the
     * matching adapter start pre-filtered to that ID.
     */
    int regionID, countryID, categoryID;
    RegionRecycleViewAdapter regionAdapter;
    ProjectCategoryRecycleViewAdapter categoryAdapter;
    RecyclerView recyclerViewCategories, recyclerViewCountry, recyclerViewRegion;
    EditText categorySearch, countrySearch, regionSearch;
    ImageView imageResetCategory, imageResetCountry, imageResetRegion;
    CountryRecycleViewAdapter countryAdapter;
    LinearLayout regionSearchLayout;
    /**
     * Latest fix, taken from getLastKnownLocation in getLocation or replaced by onLocationChanged;
     * it stays null when no provider has given one.
     */
    Location location;
    LocationManager service;
    String product;
    /**
     * These flags are recomputed in getLocation on each call; canGetLocation becomes true once
     * either provider is found enabled.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_project_new);
        context = getApplicationContext();
        // cState must be loaded before init, which reads its colours for the section headers.
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // Restoring the *PR values and IDs lets validate and doSubmit see what the user entered
        // before the activity was recreated, even if no widget fires a watcher afterwards.
        if(savedInstanceState != null){

            namePR = savedInstanceState.getString("namePR");
            numberPR = savedInstanceState.getString("numberPR");
            phonePR = savedInstanceState.getString("phonePR");
            faxPR = savedInstanceState.getString("faxPR");
            webPR = savedInstanceState.getString("webPR");
            address1PR = savedInstanceState.getString("address1PR");
            address2PR = savedInstanceState.getString("address2PR");
            postcodePR = savedInstanceState.getString("postcodePR");
            notesPR = savedInstanceState.getString("notesPR");
            cityPR = savedInstanceState.getString("cityPR");
            regionID = savedInstanceState.getInt("regionID");
            countryID = savedInstanceState.getInt("countryID");
            categoryID = savedInstanceState.getInt("categoryID");

        }


        // init binds every view first, setTextValues then attaches the field watchers, and the
        // three list setups build adapters pre-selected from any restored IDs.
        init();
        setTextValues();
        setRecyclerViewCategory();
        setRecyclerViewCountry();
        setRecyclerViewRegion();
        HideKey.initialize(this);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate marks every missing item, and the project is submitted only when all
                // required items pass.
                if (validate())
                    doSubmit();
                else
                    new CustomDialog().showMissingInformationDialog(AddNewProject.this);

            }
        });





    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreate, or a restored screen gets null
        // strings or 0 IDs.
        outState.putString("namePR", namePR);
        outState.putString("numberPR", numberPR);
        outState.putString("phonePR", phonePR);
        outState.putString("faxPR", faxPR);
        outState.putString("webPR", webPR);
        outState.putString("address1PR", address1PR);
        outState.putString("address2PR", address2PR);
        outState.putString("postcodePR", postcodePR);
        outState.putString("notesPR", notesPR);
        outState.putString("cityPR", cityPR);
        outState.putInt("countryID", countryID);
        outState.putInt("regionID", regionID);
        outState.putInt("categoryID", categoryID);


    }

    @Override
    public void onResume() {
        super.onResume();
        // When the GPS provider is off, the system location settings screen is opened. Otherwise
        // the connection state and session are reloaded. getLocation runs in both cases.
        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            this.cState = util_Persist.retrieveConnectionState(this.context);
            this.sess = util_Persist.retrieveSession(this.context);
        }
        getLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This stops the updates that getLocation registered with this activity as the listener.
        // service was assigned in onResume, which runs before every onPause.
        service.removeUpdates(this);
    }

    /**
     * Builds the Project only from the mirrored fields, not by reading the widgets. The city goes
     * into address3, and the country is stored as the ID's decimal text, so a countryID of 44
     * becomes "44".
     */
    public void doSubmit() {

        Project item = new Project();

        item.setActive(1);
        item.setSitename(namePR);
        item.setProjectReference(numberPR);
        item.setAddress1(address1PR);
        item.setAddress2(address2PR);
        item.setRegionid(regionID);
        item.setPhone(phonePR);
        item.setCountry("" + countryID);
        item.setAddress3(cityPR);
        item.setPhone(phonePR);
        item.setFax(faxPR);
        item.setPostcode(postcodePR);
        item.setCategoryid(categoryID);
        item.setWebsite(webPR);
        item.setNotes(notesPR);


        // Coordinates are written as strings only when a fix exists; otherwise lat and lon are
        // left unset on the item.
        if (location != null) {
            item.setLat("" + location.getLatitude());
            item.setLon("" + location.getLongitude());
        }
        // The save runs off the UI thread, and the result is handled in SaveItem.onPostExecute,
        // which navigates on success.
        SaveItem task_registeritem = (SaveItem) new SaveItem(this.context, this.cState, item).execute(new Void[0]);

    }

    public void init() {

        imageResetCategory = (ImageView) findViewById(R.id.imageResetFilterCategory);
        imageResetCountry = (ImageView) findViewById(R.id.imageResetFilterCountry);
        imageResetRegion = (ImageView) findViewById(R.id.imageResetFilterRegion);

        // Each reset icon clears its list filter and its search box. Setting the text to "" also
        // fires that box's search watcher, which filters with "" once more.
        imageResetCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (categoryAdapter != null)
                    categoryAdapter.getFilter().filter("");
                categorySearch.setText("");

            }
        });

        imageResetCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (countryAdapter != null)
                    countryAdapter.getFilter().filter("");
                countrySearch.setText("");

            }
        });

        imageResetRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (regionAdapter != null)
                    regionAdapter.getFilter().filter("");
                regionSearch.setText("");

            }
        });

        textNumberCategory = (TextView) findViewById(R.id.textNumberCategory);
        textNumberCountry = (TextView) findViewById(R.id.textNumberCountry);
        textNumberRegion = (TextView) findViewById(R.id.textNumberRegion);
        layoutNumber = (TextInputLayout) findViewById(R.id.layout_number);
        projectName = (TextInputLayout) findViewById(R.id.layout_name);
        layoutCity = (TextInputLayout) findViewById(R.id.layout_city);
        layoutAddress1 = (TextInputLayout) findViewById(R.id.layout_address_primary);

        // When the PP_AUTO_ID option is "1" (ignoring case), the project number field is hidden. A
        // null value or any other value leaves it visible.
        String AUTO = Helper_FlexOption.getID(this.context, "PP_AUTO_ID");
        if (AUTO != null && AUTO.equalsIgnoreCase("1")) {
            layoutNumber.setVisibility(View.GONE);
        } else {
            layoutNumber.setVisibility(View.VISIBLE);
        }

        scrollView = (ScrollView) findViewById(R.id.project_new_scroll);

        titleInfo = (TextView) findViewById(R.id.text_project_information);
        title = (TextView) findViewById(R.id.title_bar_text);

        // The title joins a string resource with util_Customer's replacement for the %PROJECT%
        // token.
        title.setText(this.context.getString(R.string.PX_add) + " " + util_Customer.replaceVariables(this.context, "%PROJECT%"));
        titleInfo.setText(util_Customer.replaceVariables(this.context, " %PROJECT%") + this.context.getString(R.string.PX_information));

        LinearLayout title_company_layout = (LinearLayout) findViewById(R.id.title_company_information);
        LinearLayout title_project_layout = (LinearLayout) findViewById(R.id.title_project_information);
        LinearLayout title_address_layout = (LinearLayout) findViewById(R.id.title_address);

        TextView projectInfoText = (TextView) findViewById(R.id.text_project_information);
        TextView projectDesText = (TextView) findViewById(R.id.text_project_details);
        TextView projectAddressText = (TextView) findViewById(R.id.text_primary_address);


        // The header colours come from cState strings. Color.parseColor throws
        // IllegalArgumentException on a value it cannot parse, which would stop onCreate.
        projectInfoText.setTextColor(Color.parseColor(this.cState.getColour_dark()));
        projectDesText.setTextColor(Color.parseColor(this.cState.getColour_dark()));
        projectAddressText.setTextColor(Color.parseColor(this.cState.getColour_dark()));

        // A single rounded drawable with the light colour is set as the background of all three
        // header layouts.
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setCornerRadius(12);
        drawable1.setColor(Color.parseColor(this.cState.getColour_light()));

        title_company_layout.setBackground(drawable1);
        title_project_layout.setBackground(drawable1);
        title_address_layout.setBackground(drawable1);


        name = (TextInputEditText) findViewById(R.id.profile_name2);
        number = (TextInputEditText) findViewById(R.id.project_number);
        phone = (TextInputEditText) findViewById(R.id.project_tel);
        fax = (TextInputEditText) findViewById(R.id.project_fax);
        web = (TextInputEditText) findViewById(R.id.project_web);
        address1 = (TextInputEditText) findViewById(R.id.project_address);
        address2 = (TextInputEditText) findViewById(R.id.project_address2);
        city = (TextInputEditText) findViewById(R.id.project_city);
        notes = (EditText) findViewById(R.id.profile_notes);
        postcode = (TextInputEditText) findViewById(R.id.project_postcode);
        recyclerViewCategories = (RecyclerView) findViewById(R.id.categoryView);
        categorySearch = (EditText) findViewById(R.id.search_category);
        recyclerViewRegion = (RecyclerView) findViewById(R.id.regionView);
        regionSearch = (EditText) findViewById(R.id.search_region);
        recyclerViewCountry = (RecyclerView) findViewById(R.id.countryView);
        countrySearch = (EditText) findViewById(R.id.search_country);

        regionSearchLayout = (LinearLayout) findViewById(R.id.region_search_layout);
        saveButton = (TextView) findViewById(R.id.saveButton);

    }

    public void setTextValues() {
        // Each watcher copies its field into the matching *PR value. A field cleared to empty or
        // spaces is stored as "".
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so typing clears the name
                // error, while deleting text (count 0) leaves any shown error in place.
                if (count > 0) {
                    projectName.setError(null);
                    projectName.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-blank value is kept untrimmed, so " Site A " is stored with its spaces,
                // while "   " becomes "".
                namePR = name.getText().toString().trim().equalsIgnoreCase("") ? "" : name.getText().toString();
            }
        });

        notes.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notesPR = notes.getText().toString().trim().equalsIgnoreCase("") ? "" : notes.getText().toString();
            }
        });

        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                numberPR = number.getText().toString().trim().equalsIgnoreCase("") ? "" : number.getText().toString();
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phonePR = phone.getText().toString().trim().equalsIgnoreCase("") ? "" : phone.getText().toString();
            }
        });

        fax.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                faxPR = fax.getText().toString().trim().equalsIgnoreCase("") ? "" : fax.getText().toString();
            }
        });

        web.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                webPR = web.getText().toString().trim().equalsIgnoreCase("") ? "" : web.getText().toString();
            }
        });

        address1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                address1PR = address1.getText().toString().trim().equalsIgnoreCase("") ? "" : address1.getText().toString();
            }
        });

        address2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing into the second address line clears the error on the primary address
                // layout.
                if (count > 0) {
                    layoutAddress1.setError(null);
                    layoutAddress1.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                address2PR = address2.getText().toString().trim().equalsIgnoreCase("") ? "" : address2.getText().toString();
            }
        });

        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    layoutCity.setError(null);
                    layoutCity.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cityPR = city.getText().toString().trim().equalsIgnoreCase("") ? "" : city.getText().toString();
            }
        });

        postcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                postcodePR = postcode.getText().toString().trim().equalsIgnoreCase("") ? "" : postcode.getText().toString();
            }
        });


    }

    /**
     * The task captures the context, connection state and item when it is created, and it reads
     * the activity's session when it runs.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        Project item;
        ConnectionState cState;


        SaveItem(Context context, ConnectionState cState, Project item) {
            this.context = context;
            this.item = item;
            this.cState = cState;

        }

        public String doInBackground(Void... pArg) {
            try {

                // The project is registered and then the project session is refreshed. An
                // exception from either call makes the result "FAIL".
                Helper_Project.registeritem(this.context, this.cState, this.item);
                Helper_Project.setProjectSession(this.context, AddNewProject.this.sess, false);

                return "SUCCESS";

            } catch (Exception e) {

                return "FAIL";
            }

        }

        public void onPostExecute(String result) {

            super.onPostExecute(result);

            if (result.equalsIgnoreCase("SUCCESS")) {

                Bundle dataBundle = new Bundle();
                // The profile screen gets the item's projectid under the "projectid" extra, read
                // after registeritem has run on the same object.
                dataBundle.putInt("projectid", this.item.getProjectid());
                Intent intent = new Intent(this.context, PROJActivity.class);
                intent.putExtras(dataBundle);
                startActivity(intent);
                // Finishing removes the form, so going back from the profile does not return to
                // it.
                finish();
            } else {
                // On failure only a toast is shown, and the form stays open with its values so the
                // user can retry.
                Toast.makeText(this.context, this.context.getResources().getString(R.string.PX_error_registering_PROJECTTEXT), Toast.LENGTH_SHORT).show();

            }


        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press goes to the dialog; key repeats pass to super. Returning
        // without calling super skips the default back handling, and the user's answer arrives in
        // onDialogSelected.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            util_Dialog.onKeyDownDialogAll(AddNewProject.this, context.getResources().getString(R.string.PX_you_have_unsubmitted_items_in_the_queue_submit_them_before_you_exit), this, "");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every check runs without stopping early, so all missing items are marked at once. For
     * example, with categoryID 0 and namePR "", both the category list and the name field are
     * marked and false is returned.
     */
    public boolean validate() {
        boolean valid = true;

        if (categoryID == 0) {
            valid = false;
            // An unselected list is shown by swapping its background to the edittext_bg drawable.
            recyclerViewCategories.setBackground(context.getDrawable(R.drawable.edittext_bg));
        }

        if (regionID == 0) {
            valid = false;
            recyclerViewRegion.setBackground(context.getDrawable(R.drawable.edittext_bg));
        }

        if (countryID == 0) {
            valid = false;
            recyclerViewCountry.setBackground(context.getDrawable(R.drawable.edittext_bg));
        }

        if (namePR.equalsIgnoreCase("")) {
            valid = false;
            projectName.setError(context.getString(R.string.PX_name_cannot_be_blank));
            // Text errors are shown on the TextInputLayout, and the layout is set enabled as well.
            projectName.setEnabled(true);
        }

        if (cityPR.equalsIgnoreCase("")) {
            valid = false;
            layoutCity.setError(getString(R.string.PX_city_cannot_be_blank));
            layoutCity.setEnabled(true);

        }

        if (address1PR.equalsIgnoreCase("")) {
            valid = false;
            layoutAddress1.setError(context.getString(R.string.PX_address_cannot_be_blank));
            layoutAddress1.setEnabled(true);

        }

        return valid;
    }


    @Override
    public void onRegionSelected(Region region) {
        // Only the ID is kept; the chosen Region object is not stored.
        regionID = region.getIsregionid();
    }

    @Override
    public void onProjectCatSelected(ProjectCategory category) {
        categoryID = category.getProjectcategoryId();
    }

    @Override
    public void onCountrySelected(Country item) {
        // Choosing a country resets regionID to 0, so a region from the previously chosen country
        // cannot be submitted. The region list is then rebuilt for the new country.
        countryID = item.getCountryid();
        regionID = 0;
        setRecyclerViewRegion();
    }


    /**
     * Builds the horizontal category list. A null result from Helper_ProjectCategory hides the
     * list and shows "[ 0 ]"; otherwise the count shows as, for example, "[ 12 ]".
     */
    public void setRecyclerViewCategory() {
        ArrayList<ProjectCategory> listSupp;

        listSupp = Helper_ProjectCategory.getAll(this.context);

        recyclerViewCategories.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
        recyclerViewCategories.setLayoutManager(mLayoutManager);
        if (listSupp != null) {
            recyclerViewCategories.setVisibility(View.VISIBLE);
            categoryAdapter = new ProjectCategoryRecycleViewAdapter(this.context, listSupp, this, categoryID);
            recyclerViewCategories.setAdapter(categoryAdapter);
            textNumberCategory.setText("[ " + listSupp.size() + " ]");

            // A restored category is passed to the adapter filter as text, so an ID of 7 calls
            // filter("7").
            if (categoryID > 0)
                categoryAdapter.getFilter().filter(categoryID + "");

        } else {
            textNumberCategory.setText("[ 0 ]");
            recyclerViewCategories.setVisibility(View.GONE);

        }

        // The search watcher reads the categoryAdapter field each time it fires, so it always
        // filters whichever adapter is current.
        implementEventsCategory();


    }

    private void implementEventsCategory() {
        categorySearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (categoryAdapter != null)
                    categoryAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
    }

    /**
     * Same setup as the category list, with countryID passed to the adapter as the initial choice
     * and used as the pre-filter.
     */
    public void setRecyclerViewCountry() {
        ArrayList<Country> listSupp;

        listSupp = Helper_Country.getAll(this.context);

        recyclerViewCountry.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
        recyclerViewCountry.setLayoutManager(mLayoutManager);
        if (listSupp != null) {
            recyclerViewCountry.setVisibility(View.VISIBLE);
            countryAdapter = new CountryRecycleViewAdapter(this.context, listSupp, this, countryID);
            recyclerViewCountry.setAdapter(countryAdapter);
            textNumberCountry.setText("[ " + listSupp.size() + " ]");

            if (countryID > 0)
                countryAdapter.getFilter().filter(countryID + "");


        } else {
            textNumberCountry.setText("[ 0 ] ");
            recyclerViewCountry.setVisibility(View.GONE);
        }


        // This method runs once from onCreate, so a single search watcher is registered on
        // countrySearch.
        implementEventsCountry();


    }

    private void implementEventsCountry() {
        countrySearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countryAdapter != null)
                    countryAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
    }

    /**
     * The region list is built only after a country is chosen, from Helper_Region's regions for
     * that country. With countryID 0 only the region search layout is hidden.
     */
    public void setRecyclerViewRegion() {

        if (countryID > 0) {
            regionSearchLayout.setVisibility(View.VISIBLE);
            // Hides and then reshows the scroll view within the same call, before the region list
            // is rebuilt.
            refreshView();
            ArrayList<Region> listSupp;

            listSupp = Helper_Region.getAllForCountry(this.context, countryID);

            recyclerViewRegion.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
            recyclerViewRegion.setLayoutManager(mLayoutManager);
            if (listSupp != null) {
                recyclerViewRegion.setVisibility(View.VISIBLE);
                regionAdapter = new RegionRecycleViewAdapter(this.context, listSupp, this, regionID);

                recyclerViewRegion.setAdapter(regionAdapter);
                textNumberRegion.setText("[ " + listSupp.size() + " ]");

                // After a restore, regionID is the saved choice; after a country change it is 0,
                // so no pre-filter is applied.
                if (regionID > 0)
                    regionAdapter.getFilter().filter(regionID + "");

            } else {
                textNumberRegion.setText("[ 0 ] ");
                recyclerViewRegion.setVisibility(View.GONE);
            }


            // Each call registers another watcher on regionSearch, and it is called again on every
            // country choice. Every registered watcher reads the regionAdapter field, so all of
            // them filter the current adapter.
            implementEventsRegion();

        } else
            regionSearchLayout.setVisibility(View.GONE);


    }

    private void implementEventsRegion() {
        regionSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (regionAdapter != null)
                    regionAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
    }

    private void refreshView() {
        this.scrollView.setVisibility(View.GONE);
        this.scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDialogSelected(int pButtonSelected) {

        if (pButtonSelected == util_Dialog.APP_BUTTON_POSITIVE) {

            if (validate())
                doSubmit();
            else
                new CustomDialog().showMissingInformationDialog(this);

        } else if (pButtonSelected == util_Dialog.APP_BUTTON_NEGATIVE) {
            finish();

        }

    }

    /**
     * Asks the network provider first and falls back to GPS only when the network gives no
     * last-known fix. It registers this activity for updates from each provider it tries and
     * returns the location field.
     */
    public Location getLocation() {
        try {

            service = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            product = Build.PRODUCT;

            // getting GPS status
            isGPSEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            if (!product.equalsIgnoreCase("razor"))
                isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, nothing is requested and location keeps whatever value it
            // already had.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;

                // First get location from Network Provider
                if (isNetworkEnabled) {
                    try {
                        // Updates are asked for at most every 5000 ms and after a move of at least
                        // 1 metre, and they are delivered to onLocationChanged.
                        service.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                5000,
                                1, this);
                        if (service != null) {
                            // getLastKnownLocation may return null, which makes the GPS branch
                            // below try as well.
                            location = service
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    } catch (SecurityException se) {
                        // LocationManager throws SecurityException when location permission is not
                        // granted. The exception is printed and location stays unchanged.
                        se.printStackTrace();
                    }
                }

                // If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled && (location == null)) {
                    try {
                        service.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                5000,
                                1, this);
                        if (service != null) {
                            location = service
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    } catch (SecurityException se) {
                        se.printStackTrace();
                    }

                }
            }

        } catch (Exception e) {
            // Any other exception is printed, and the method still returns the current location
            // field.
            e.printStackTrace();
        }

        // The result may be an earlier fix or null; onResume does not use the returned value.
        return location;
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Each update replaces the stored fix, so doSubmit uses the most recent one received
        // before the save button is pressed.
        this.location = loc;
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

}
