/*
 * Displays one job risk item section by section inside a single content frame, using a left
 * slide-out ResideMenu built from the configured main sections plus three fixed entries. A menu
 * tap stores the item's tag in the static ActiveFragment and calls processAction. processAction
 * maps positive ids to a questions fragment and the non-positive ActionConstants values to
 * dedicated fragments. The hosted fragments call back into doTitle to set the title bar, and the
 * crew fragment calls doEmployee to open the crew signature screen. While the item is not
 * complete, NFC scans arriving in onNewIntent are checked against the customer and the item's
 * company. A scan then either reopens an existing crew record or saves a new one before opening
 * it. onCreate must load the item and reset ActiveFragment before setUpMenu runs, and onResume
 * then renders the selected section.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.ActionConstants;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.DisciplineCompletedFragment;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.GeneralCommentCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.GeneralOverviewCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.JrmActiveCrewSignatureActivity;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.JrmActiveReviewActivity;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionControlCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionCrewCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionHazardsCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionPPECompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionPhotosCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionPreStartCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionQuestionsCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionReviewCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionSignatureCompleted;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.process.SectionStepsCompleted;
import com.tormevel.flexsummary.flexjrm.utils.CustomCrew;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_review;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionCompletedFragment;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements every hosted fragment's updateTitle callback so each of them writes the title bar
 * through doTitle, and SectionCrewCompleted.processEmployee so the crew list can route a member to
 * the signature screen through doEmployee.
 */
public class JobRiskMainCompleted extends BaseActivity implements
        GeneralOverviewCompleted.updateTitle, SectionStepsCompleted.updateTitle,
        GeneralCommentCompleted.updateTitle, SectionPreStartCompleted.updateTitle,
        SectionHazardsCompleted.updateTitle, SectionControlCompleted.updateTitle, SectionCrewCompleted.updateTitle,
        SectionPhotosCompleted.updateTitle, SectionSignatureCompleted.updateTitle, SectionQuestionsCompleted.updateTitle,
        SectionReviewCompleted.updateTitle, SectionPPECompleted.updateTitle, DisciplineCompletedFragment.updateTitle,
        CorrectiveActionCompletedFragment.updateTitle, SectionCrewCompleted.processEmployee
{
    /**
     * Static, but cleared on a fresh start so each new item begins at its default section. Zero
     * means nothing is selected yet. Negative values are fixed screens and positive values are
     * master section ids.
     */
    private static long ActiveFragment;
    /**
     * Title bar text, bound in onCreate after setContentView and written only by doTitle.
     */
    TextView tv_title;
    Context context;
    Session sess;
    /**
     * Supplies the customer id that every scanned tag's customer must match in onNewIntent.
     */
    ConnectionState cState;
    /**
     * Loaded from the "aid" intent extra. It stays null when that extra is zero or missing, and
     * most methods check it before use.
     */
    JRM_Items aAudit;
    /**
     * Only obtained in onResume, and only while the item's status is not JRM_STATUS_Complete.
     */
    private NfcAdapter mAdapter;
    /**
     * Restored from saved state and handed to every fragment as "LAST_SCROLL". This class never
     * changes it otherwise.
     */
    int lastTopScroll = 0;
    int questionid = 0;
    private ResideMenu resideMenu;
    /**
     * One listener shared by all menu items; the item's tag carries the section id that
     * menuClicked parses.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            menuClicked(view);
        }
    };
    /**
     * The menu's open and close events need no handling here, so both callbacks are empty.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener()
    {
        public void openMenu()
        {
        }

        public void closeMenu()
        {
        }
    };
    int photoEditQid = 0;
    /**
     * Set to true once a scan adds a new crew attendee and passed to the signature screen on each
     * later doEmployee call; nothing in this class sets it back to false.
     */
    boolean nfcAttendees = false;

    /**
     * Routes every touch through the menu so swipes can open it, which is why the signature panel
     * must be excluded first.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        try
        {
            // The signature panel exists only when a fragment showing it is loaded, so it is
            // looked up and registered as ignored on every touch, keeping drawing strokes from
            // being read as menu swipes.
            LinearLayout ll = this.findViewById(R.id.signaturePanel);
            if(ll != null)
            {
                resideMenu.addIgnoredView(ll);
            }
            return resideMenu.dispatchTouchEvent(event);
        }
        catch(IllegalArgumentException e)
        {
            L.i("TAG", "dispatch key event exception");
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        Bundle b = getIntent().getExtras();
        // A missing "aid" defaults to 0, which takes the finish branch.
        int aid = b.getInt("aid",0);
        if(aid > 0)
        {
            aAudit = Helper_JRM_Items.getId(context,aid);
        }
        else
        {
            // finish does not end onCreate, so the layout and menu are still built with aAudit
            // left null.
            finish();
        }

        // On recreation the section, photo id, question id and scroll come from the keys written
        // in onSaveInstanceState; if "activeFragment" is absent, the current static value is kept.
        if (savedInstanceState != null)
        {
            ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            questionid = savedInstanceState.getInt("questionid", questionid);
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL",0);
        }
        else
        {
            // A fresh start must reset the static value, otherwise the section from a previously
            // opened item would carry over; zero lets createMenuItem pick the first menu entry.
            ActiveFragment = 0;
        }

        setContentView(R.layout.main_layout_left);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        tv_title = findViewById(R.id.title_bar_text);
        // Must run after ActiveFragment is set above, because each createMenuItem call reads it to
        // choose the default section.
        setUpMenu();
    }

    /**
     * Builds the menu in a fixed order: the configured main sections in the order getAll returns
     * them, then attachments, signature and review. The first entry created becomes the default
     * section when none is selected.
     */
    private void setUpMenu()
    {
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);

        final View view = resideMenu.getLeftMenuView();

        int width = resideMenu.getScreenWidth();
        if(width > 0)
        {
            // The menu panel takes 80% of the screen width, truncated to int; a 1080 px screen
            // gives 864 px.
            double menuwidth =  width * .80;
            view.setLayoutParams(new ViewGroup.LayoutParams((int)menuwidth,ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if(aAudit != null)
        {
            // Configured sections are only added when the item loaded; otherwise the menu holds
            // just the three fixed entries, and attachments becomes the default.
            ArrayList<JRM_MainSections> mains = HelperJRM_MainSections.getAll(context);
            if(mains != null && mains.size() > 0)
            {
                for(JRM_MainSections main: mains)
                {

                    // Any unique value not listed below adds no menu entry.
                    switch(main.getUnique())
                    {
                        case "Details":createMenuItem(R.drawable.icon_home_white,main.getName(),ActionConstants.A_GENERAL_COMPLETED);break;
                        case "Steps":createMenuItem(R.drawable.icon_footprints_white,main.getName(),ActionConstants.A_TASK_STEPS_COMPLETED);break;
                        case "PreStartChecklist":
                            // The pre-start entry appears only when option "JRM_preStart" equals
                            // "1", ignoring case; a null or other value hides it.
                            String isPrestart = Helper_FlexOption.getID(context,"JRM_preStart");
                            if(isPrestart != null && isPrestart.equalsIgnoreCase("1"))
                            {
                                createMenuItem(R.drawable.icon_format_list_checkbox_white,main.getName(),ActionConstants.A_PRE_START_COMPLETED);
                            }
                            break;
                        case "ConsistentHazards": createMenuItem(R.drawable.icon_alert_outline_white,main.getName(),ActionConstants.A_HAZARD_COMPLETED);break;
                        case "AdditionalControls": createMenuItem(R.drawable.icon_hand_white,main.getName(),ActionConstants.A_CONTROL_COMPLETED);break;
                        case "WorkOrders": createMenuItem(R.drawable.icon_addticket_white,main.getName(),ActionConstants.A_WO_COMPLETED);break;
                        case "Crew":createMenuItem(R.drawable.icon_people_white,main.getName(),ActionConstants.A_CREW_COMPLETED);break;
                        case "Comments":createMenuItem(R.drawable.icon_comment_text_multiple_outline_white,main.getName(),ActionConstants.A_COMMENTS_COMPLETED);break;
                        case "PPE":createMenuItem(R.drawable.icon_hardhat,main.getName(),ActionConstants.A_PPE_COMPLETED);break;
                        case "ValidationSections":
                            // Adds one entry per section id found in this item's answers. Each tag
                            // is the master section's positive id, so processAction routes it to
                            // SectionQuestionsCompleted. Ids with no master section record are
                            // skipped.
                            ArrayList<Integer> valids = Helper_JRM_Answer.getSectionsId(context,aAudit.getJrmitemId());
                            if(valids != null && valids.size() > 0)
                            {
                                for(Integer valid:valids)
                                {
                                    JRM_MasterSections ms = HelperJRM_MasterSections.getId(context,valid);
                                    if(ms != null)
                                    {
                                        createMenuItem(R.drawable.icon_check_circle_white,ms.getName(),ms.getJrmsectionId());
                                    }
                                }
                            }
                            break;
                        case "Discipline":
                            // The discipline entry is added only when util_Permissions.checkP
                            // passes for "HDP" with level 1 or 3.
                            if(       (util_Permissions.checkP(context,"HDP",1))
                                    ||(util_Permissions.checkP(context, "HDP", 3)))
                            {
                                createMenuItem(R.drawable.icon_account_edit_white,main.getName(),ActionConstants.A_DISCIPLINE_COMPLETED);break;
                            }
                    }
                }
            }
        }

        // These three entries are always appended after the configured ones.
        createMenuItem(R.drawable.icon_folder_plus_white,getString(R.string.PX_attachments),ActionConstants.A_PICTURE_COMPLETED);
        createMenuItem(R.drawable.icon_squiggle_white,getString(R.string.PX_signature),ActionConstants.A_SIGNATURE_COMPLETED);
        createMenuItem(R.drawable.icon_squiggle_white,getString(R.string.PX_review),ActionConstants.A_REVIEW_COMPLETED);

        // Right-hand swipes are disabled, so only the left menu can open by swipe or by the title
        // bar button.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        View menuLayout = this.findViewById(R.id.title_bar_left_menu);
        menuLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    /**
     * Adds one left-menu entry whose tag is the boxed section id. Only the first call made while
     * ActiveFragment is 0 claims the default section; later calls leave it unchanged.
     */
    public void createMenuItem(int menuIcon,String title, long id)
    {
        ResideMenuItem rmi = new ResideMenuItem(this.context,menuIcon,title);
        this.resideMenu.addMenuItem(rmi,ResideMenu.DIRECTION_LEFT);
        rmi.setTag(id);
        rmi.setOnClickListener(onClickMenu);
        if(ActiveFragment == 0)
            ActiveFragment = id;
    }

    private void menuClicked(View view)
    {
        // The tag is read back through its string form; a tag holding -3 becomes "-3" and then
        // -3L.
        ActiveFragment = Long.parseLong(view.getTag().toString());
        resideMenu.closeMenu();
        // The menu is closed before the new fragment replaces the current one.
        processAction(ActiveFragment);
    }

    /**
     * Writes the keys that onCreate reads back on recreation so the same section, scroll and ids
     * return after rotation or process restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {

        if(aAudit != null)
            outState.putInt("aid",aAudit.getJrmitemId());

        outState.putLong("activeFragment", ActiveFragment);
        outState.putInt("activeEditPhoto",photoEditQid);
        outState.putInt("questionid",questionid);
        outState.putInt("LAST_SCROLL", lastTopScroll);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilds the current section on every resume, so returning from the signature or review
        // screens shows data they changed.
        processAction(ActiveFragment);

        if(aAudit != null)
        {
            // NFC is wired up only for items whose status is not JRM_STATUS_Complete; completed
            // items get no adapter.
            if(!(aAudit.getStatus() == ActionConstants.JRM_STATUS_Complete))
            {
                mAdapter = NfcAdapter.getDefaultAdapter(this);
                util_NFC.setNfcAdapter(mAdapter, this);
            }
        }
    }

    /**
     * Prefixes the fragment's title with option "JRMITEMLABEL" when present; with that option set
     * to "Job" and a title of "Crew", the bar reads "Job Crew".
     */
    @Override
    public void doTitle(String theTitle)
    {
        String active = Helper_FlexOption.getID(context,"JRMITEMLABEL");
        if(active != null )
        {
            tv_title.setText(active + " " + theTitle);
        }
        else
        {
            tv_title.setText(theTitle);
        }
    }

    /**
     * Narrows the id to int and shows the matching fragment. Positive values are master section
     * ids, shown by SectionQuestionsCompleted with the id passed as "sid". Non-positive values are
     * matched against ActionConstants, and 0 or an unmatched value leaves the current fragment in
     * place. Every fragment receives "aid" and "LAST_SCROLL".
     */
    public void processAction(long status)
    {
        int action = (int) status;
        Bundle localBundle = new Bundle();

        // Requires aAudit to be loaded, since its item id is read without a null check.
        localBundle.putInt("aid", aAudit.getJrmitemId());
        localBundle.putInt("LAST_SCROLL", lastTopScroll);
        // Recording the shown section keeps rotation and later resumes on the same screen.
        ActiveFragment = action;
        Fragment Content;
        if (action > 0)
        {
            Content = new SectionQuestionsCompleted();
            localBundle.putInt("sid", action);
            Content.setArguments(localBundle);
            switchContent(Content);
        }
        else
        {
            switch (action)
            {
                case ActionConstants.A_GENERAL_COMPLETED: Content = new GeneralOverviewCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
                case ActionConstants.A_TASK_STEPS_COMPLETED:
                    Content = new SectionStepsCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
                case ActionConstants.A_PRE_START_COMPLETED:
                    Content = new SectionPreStartCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
                case ActionConstants.A_CREW_COMPLETED:
                    Content = new SectionCrewCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;

                case ActionConstants.A_PICTURE_COMPLETED:
                    Content = new SectionPhotosCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
                case ActionConstants.A_SIGNATURE_COMPLETED:
                    Content = new SectionSignatureCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
                case ActionConstants.A_PPE_COMPLETED:
                    Content = new SectionPPECompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;

                case ActionConstants.A_CONTROL_COMPLETED:
                    Content = new SectionControlCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
                case ActionConstants.A_REVIEW_COMPLETED:
                    Content = new SectionReviewCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
                case ActionConstants.A_DISCIPLINE_COMPLETED:
                    Content = new DisciplineCompletedFragment();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;

                case ActionConstants.A_WO_COMPLETED:
                    Content = new CorrectiveActionCompletedFragment();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
                case ActionConstants.A_HAZARD_COMPLETED:
                    Content = new SectionHazardsCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
                case ActionConstants.A_COMMENTS_COMPLETED:
                    Content = new GeneralCommentCompleted();
                    Content.setArguments(localBundle);
                    switchContent(Content);break;
            }
        }
    }

    /**
     * replace keeps only one fragment in content_frame, and nothing is added to the back stack, so
     * the back key leaves the activity instead of stepping through sections. A failing commit,
     * such as one made after state has been saved, is printed and dropped.
     */
    public void switchContent(Fragment theFragment)
    {
        try
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, theFragment).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press finishes the activity and is consumed; repeats of a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0)
        {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts according to the clicked view's id, with the view's tag carrying the data each case
     * needs.
     */
    public void onClick(final View v) {
        switch (v.getId())
        {
            case R.id.image_open:
                // Opening an attachment first requests storage write permission through Dexter;
                // the file is opened only when it is granted.
                Dexter.withActivity(this)
                        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener()
                        {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report)
                            {
                                if (report.areAllPermissionsGranted())
                                {

                                    try
                                    {
                                        // findViewById on a view whose own id matches returns that
                                        // view, so this is the clicked image itself.
                                        ImageView imageVIew = (ImageView) v.findViewById(v.getId());
                                        String path = (String) imageVIew.getTag();
                                        // A null or empty tag, or a path whose file is missing,
                                        // does nothing.
                                        if(path != null && !path.equalsIgnoreCase(""))
                                        {
                                            File file = new File(path);
                                            if (file.exists())
                                            {
                                                try
                                                {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    // The read grant lets the viewing app open the
                                                    // content URI that FileProvider builds for the file.
                                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    // The authority passed here must match the
                                                    // FileProvider declared for the app, or
                                                    // getUriForFile throws and the toast below is shown.
                                                    intent.setData(FileProvider.getUriForFile(context,"com.tormevel.flexsummary", file));
                                                    JobRiskMainCompleted.this.startActivity(intent);
                                                }
                                                catch (Exception e)
                                                {
                                                    Toast.makeText(context, getResources().getString(R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file), Toast.LENGTH_LONG).show();
                                                    e.printStackTrace();
                                                }
                                            }
                                        }


                                    }
                                    catch(Exception e)
                                    {
                                        Log.i("JOB_RISK", "EXCEPTION " + e.getStackTrace());
                                        e.printStackTrace();

                                    }
                                }
                                // Checked separately from the granted branch, so a permanent
                                // denial sends the user to the settings dialog.
                                if (report.isAnyPermissionPermanentlyDenied())
                                {
                                    app_Permissions.showSettingsDialog(JobRiskMainCompleted.this);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
                            {
                                // The request simply continues without showing a rationale.
                                token.continuePermissionRequest();
                            }
                        }).
                        onSameThread().
                        check();
                break;
            case R.id.review_item_delete:TextView deleteLink = (TextView) v.findViewById(v.getId());
                // The delete link's tag holds the review record id as an Integer, unboxed here.
                int issueId = (int) deleteLink.getTag();
                Helper_UP_JRM_review.deleteLocalData(context,issueId);
                // The review screen is rebuilt so the deleted entry disappears.
                processAction(ActionConstants.A_REVIEW_COMPLETED);
                break;
            case R.id.review_item_edit:
                TextView editLink = (TextView) v.findViewById(v.getId());
                String passback = (String) editLink.getTag();
                // The edit tag has the form "itemId_sourceId"; "12_7" opens item 12 with source 7.
                // A tag without an underscore throws here.
                String[] localTags = passback.split("_");
                int auditId = Integer.parseInt(localTags[0]);
                int sourceID = Integer.parseInt(localTags[1]);

                Intent intent = new Intent(context, JrmActiveReviewActivity.class);
                Bundle passback_bundle = new Bundle();
                passback_bundle.putInt("aid", auditId);
                passback_bundle.putInt("source",sourceID);
                intent.putExtras(passback_bundle);
                startActivity(intent);
                break;

        }
    }

    boolean NFCLoad = false;
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        NFCLoad = true;
        String result = util_NFC.readTag(context,intent);

        String type = util_NFC.getTypeFromTag(result);
        if(result.length() == 34)
        {
            // Both customer ids are upper-cased, and the comparison also ignores case, so a card
            // for another customer only produces a toast.
            String cid = cState.getCustomerid().toUpperCase(Locale.getDefault());
            String ncid = (util_NFC.getCustomerFromTag(result)).toUpperCase(Locale.getDefault());
            if (!(ncid.equalsIgnoreCase(cid)))
            {
                Toast.makeText(context, getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
            }
            else
            {
                int employeeID;
                // Type "03" is resolved to a SubEmployee_m by the tag's id; if no such record
                // exists or the item is not loaded, nothing happens.
                if(type.equals("03"))
                {
                    SubEmployee_m employee = Helper_SubEmployee.getSubemployee(context, util_NFC.getIDFromTag(result));
                    if(employee != null)
                    {
                        if(aAudit != null)
                        {


                            // The employee's sub id must equal the item's company id, or the
                            // different-company toast is shown.
                            if(aAudit.getCompanyid() == employee.getSubid())
                            {
                                // An existing upload crew row for this item, company and employee
                                // means the person was already added, so their record is reopened
                                // instead of creating a duplicate.
                                UP_JRM_Crew savedEmployee = Helper_UP_JRM_Crew.getEmployeeJRM(context,aAudit.getJrmitemId(),employee.getSubid(),employee.getSubemployeeId());
                                //check if employee is attached to jhr already.  if so load signature.

                                if(savedEmployee != null)
                                {
                                    //load existing into screen
                                    int tagempid = util_NFC.getIDFromTag(result);
                                    // The row is reopened only if its employee id equals the id
                                    // read from the tag.
                                    if(savedEmployee.getEmployeeid() == tagempid)
                                    {
                                        createCustom(savedEmployee);
                                    }
                                }
                                else
                                {
                                    //check if employee has valid requirements
                                    if(Helper_JRM_MasterTraining.hasTrainingRequirements(context,aAudit.getTypeid(),employee.getSubid(),employee.getSubemployeeId()))
                                    {
                                        //add new crew attendee
                                        nfcAttendees = true;
                                        // A new attendee is added with the sub employee id and the
                                        // sub id as the company.
                                        setAttendee(employee.getSubemployeeId(),employee.getSubid());
                                    }
                                    else
                                    {
                                        // The toast is centered so the refusal stands out after a
                                        // scan.
                                        Toast toast = Toast.makeText(context,
                                                getString(R.string.PX_cannot_be_added_as_a_crew_member_as_he_she_does_not_have_valid_requirements), Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }


                            }
                            else
                            {
                                Toast.makeText(context, getString(R.string.PX_EMPLOYEETITLE_not_belong_to_the_same_company_as_auditor), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
                else if(type.equals("01"))
                {
                    //is internal employee
                    employeeID = util_NFC.getIDFromTag(result);
                    // Any other tag with this type code falls through to here, using company 0 in
                    // both lookups.
                    if(aAudit != null)
                    {
                        int tagcompany = aAudit.getCompanyid();

                        // Internal employees can only join items whose company id is 0; any other
                        // company shows the different-company toast.
                        if(tagcompany == 0) // if internal audit then look for match if not, then create
                        {
                            UP_JRM_Crew savedEmployee = Helper_UP_JRM_Crew.getEmployeeJRM(context,aAudit.getJrmitemId(),0,employeeID);
                            //check if employee is attached to jhr already.  if so load signature.
                            if(savedEmployee != null)
                            {
                                //load existing into screen
                                int tagempid = util_NFC.getIDFromTag(result);
                                if(savedEmployee.getEmployeeid() == tagempid)
                                {
                                    createCustom(savedEmployee);
                                }
                            }
                            else
                            {
                                //check if employee has valid requirements
                                if(Helper_JRM_MasterTraining.hasTrainingRequirements(context,aAudit.getTypeid(),0,employeeID))
                                {
                                    //add new crew attendee
                                    nfcAttendees = true;
                                    // Same flow as the other tag type, with company 0.
                                    setAttendee(employeeID,0);
                                }
                                else
                                {
                                    Toast toast = Toast.makeText(context,
                                            getString(R.string.PX_cannot_be_added_as_a_crew_member_as_he_she_does_not_have_valid_requirements), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        }
                        else
                        {
                            Toast.makeText(context, getString(R.string.PX_EMPLOYEETITLE_not_belong_to_the_same_company_as_auditor), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    // Any type code other than "03" or "01" is rejected.
                    Toast.makeText(context, getString(R.string.PX_not_anEMPLOYEETITLE_tag), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Checks the downloaded crew list first. A member who already has a non-empty signature is
     * opened from that record and no new row is saved. Otherwise a new upload row is saved and
     * opened. A null signature throws inside the try, so proceed stays true and a new row is
     * saved.
     */
    public void setAttendee(int eid, int cid)
    {
        if(aAudit != null)
        {
            JRM_Crew existing = Helper_JRM_Crew.getMember(context,aAudit.getJrmitemId(),eid,cid);
            boolean proceed = true;
            if(existing != null)
            {
                try
                {
                    if (!existing.getSignature().equalsIgnoreCase(""))
                    {
                        proceed = false;
                        //create local edit
                        CustomCrew cp = new CustomCrew();
                        // The downloaded crew id fills both the local id and the crew id here,
                        // since this member has no upload row.
                        cp.setLocalid(existing.getJrmcrewId());
                        cp.setJrmid(existing.getJrmid());
                        cp.setCompanyid(existing.getCompanyid());
                        cp.setEmployeeid(existing.getEmployeeid());
                        cp.setJrmcrew(existing.getJrmcrewId());
                        doEmployee(cp);
                    }
                }
                catch(Exception e)
                {e.printStackTrace();}
            }

            if(proceed)
            {
                UP_JRM_Crew crew = new UP_JRM_Crew();
                crew.setEmployeeid(eid);

                crew.setCompanyid(cid);
                // The date is stored as Unix time in seconds, narrowed to int.
                crew.setDate((int)(System.currentTimeMillis()/1000));
                crew.setMasterjrmid(aAudit.getJrmitemId());
                // Reusing the downloaded crew id links the new upload row to the existing member
                // instead of creating another.
                if(existing != null)
                    crew.setJrmcrewid(existing.getJrmcrewId());

                // Save returns the new local row id, which is copied onto the crew object so the
                // signature screen can load it through "localID".
                long local = Helper_UP_JRM_Crew.Save(context,crew);
                crew.setLocalId((int)local);
                createCustom(crew);
            }

        }

    }

    /**
     * Copies an upload crew row into a CustomCrew, including its signature, and hands it to
     * doEmployee to open the signature screen.
     */
    public void createCustom(UP_JRM_Crew crew)
    {
        CustomCrew cp = new CustomCrew();
        cp.setLocalid(crew.getLocalId());
        cp.setJrmid(crew.getMasterjrmid());
        cp.setCompanyid(crew.getCompanyid());
        cp.setEmployeeid(crew.getEmployeeid());
        cp.setDate(crew.getDate());
        cp.setJrmcrew(crew.getJrmcrewid());
        cp.setSignature(crew.getSignature());
        doEmployee(cp);
    }

    /**
     * Opens the crew signature screen with the member's local id and type, the nfcAttendees flag
     * and the item id when loaded. One second later NFCLoad is cleared on the thread that made the
     * call.
     */
    @Override
    public void doEmployee(CustomCrew employeeInfo)
    {
        Intent intent = new Intent(context, JrmActiveCrewSignatureActivity.class);
        Bundle passback = new Bundle();
        passback.putInt("localID", employeeInfo.getLocalid());
        passback.putInt("type",employeeInfo.getType());
        passback.putBoolean("nfcAttendees",nfcAttendees);
        if(aAudit != null)
            passback.putInt("aid",aAudit.getJrmitemId());

        intent.putExtras(passback);
        startActivity(intent);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                NFCLoad = false;
            }
        }, 1000);
    }

}
