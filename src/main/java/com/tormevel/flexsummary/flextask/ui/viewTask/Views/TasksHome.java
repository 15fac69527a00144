/*
 * Shows a read-only summary of one work order in a fragment. onCreateView reads the "woid"
 * argument, loads the order through Helper_WorkOrder and fills the inflated layout with project,
 * category, priority, dates, description, location, assignee, closer and requester, looking each
 * up through the data helpers. onAttach runs before onCreateView and stores the host activity as
 * the MyTasksSetTitle callback, which onCreateView calls last to set the screen title. The Session
 * and ConnectionState read at view creation are also used by showActivityOverlay, which shows a
 * help overlay dialog and saves a HelpOverlay record when it is dismissed.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOsource;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.HashMap;

public class TasksHome extends BaseFragment {

    /**
     * Null until onCreateView resolves a positive "woid" argument to a stored order.
     */
    private WorkOrder mWorkOrder = null;
    /**
     * Host activity cast in onAttach; onCreateView calls it to set the title, so onAttach must
     * have succeeded first.
     */
    MyTasksSetTitle mCallback;
    /**
     * Recycled in onDestroy whenever it is non-null.
     */
    Bitmap mBitmap;
    /**
     * Host activity captured in onCreateView; the helper lookups and the overlay dialog both use
     * it as their Context.
     */
    private Activity context;
    /**
     * Current help overlay; showActivityOverlay cancels any showing one before it builds a new
     * one.
     */
    Dialog dialog;
    /**
     * Supplies the company and employee id that key the overlay lookup and the saved overlay
     * record.
     */
    Session sess = null;
    /**
     * Supplies the light header colour and, for orders closed in-house, the company name shown as
     * closer.
     */
    ConnectionState cState;
    /**
     * When true, the overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;
    final Handler handler = new Handler();

    /**
     * There are three outcomes: null when "woid" is missing or not positive, the unfilled layout
     * when no order matches the id, and the filled layout otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        context = getActivity();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        // Defaults to 0 when the key is absent, which makes the method return null; getArguments()
        // itself must be non-null.
        int workorderid = getArguments().getInt("woid", 0);
        View v = inflater.inflate(R.layout.taskhome_view_home, parent, false);
        if (workorderid > 0) {
            mWorkOrder = Helper_WorkOrder.getOrder(context, workorderid);
            // Returning here leaves every field at its layout default and skips the title
            // callback.
            if (mWorkOrder == null) {
                return v;
            }

            // One drawable instance is shared by both header blocks, with 12px corners and
            // cState's light colour; Color.parseColor throws IllegalArgumentException if that
            // colour string is malformed.
            GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, null);
            shape.setCornerRadius(12);
            shape.setColor(Color.parseColor(cState.getColour_light()));
            LinearLayout header_description = (LinearLayout) v.findViewById(R.id.header_description);
            LinearLayout header_details = (LinearLayout) v.findViewById(R.id.header_details);
            header_description.setBackground(shape);
            header_details.setBackground(shape);

            TextView textCategoryName, textPriorityType, textJobname, textOrderNo, textStartdate, textDueDate,
                    textAssignedto, textSubLocation, textRequestedby, textProject, textCreator, textCloseBy, textCloseCompany;
            WebView textTaskDescription;
            LinearLayout layoutClosedBy, layoutClosedCompany;
            View viewClosedBy, viewClosedCompany;
            ImageView image_assignedto;
            TextView title_sub_location, title_project;
            LinearLayout header_snag, layout_subsource;
            TextView title_subsource, text_subsource_number;

            textCategoryName = (TextView) v.findViewById(R.id.text_category_name);
            textPriorityType = (TextView) v.findViewById(R.id.text_priority_type);

            textJobname = (TextView) v.findViewById(R.id.text_jobname);
            textOrderNo = (TextView) v.findViewById(R.id.text_order_no);
            textStartdate = (TextView) v.findViewById(R.id.text_startdate);
            textDueDate = (TextView) v.findViewById(R.id.text_due_date);
            textAssignedto = (TextView) v.findViewById(R.id.text_assignedto);
            title_sub_location = (TextView) v.findViewById(R.id.title_sub_location);
            title_project = (TextView) v.findViewById(R.id.title_project);
            textProject = (TextView) v.findViewById(R.id.text_project);
            // The project label text comes from util_Customer.replaceVariables applied to the
            // "%PROJECT%" placeholder.
            title_project.setText(util_Customer.replaceVariables(context, "%PROJECT%"));
            // A projectid of 0, or a project that is not found, leaves the project text at its
            // layout default.
            if (mWorkOrder != null && mWorkOrder.getProjectid() > 0) {
                Project proj = Helper_Project.getProject(context, mWorkOrder.getProjectid());
                if (proj != null) {
                    textProject.setText(proj.getSitename());
                }
            }

            textCreator = (TextView) v.findViewById(R.id.text_createdby);
            layoutClosedBy = (LinearLayout) v.findViewById(R.id.layout_closed_by);
            viewClosedBy = v.findViewById(R.id.view_closed_by);
            viewClosedCompany = v.findViewById(R.id.view_closed_company);
            layoutClosedCompany = (LinearLayout) v.findViewById(R.id.layout_closed_company);
            textCloseCompany = (TextView) v.findViewById(R.id.text_close_company);
            textCloseBy = (TextView) v.findViewById(R.id.text_close_by);

            textTaskDescription = (WebView) v.findViewById(R.id.text_task_description);
            textSubLocation = (TextView) v.findViewById(R.id.text_sub_location);
            textRequestedby = (TextView) v.findViewById(R.id.text_requestedby);
            image_assignedto = (ImageView) v.findViewById(R.id.image_assignedto);
            header_snag = (LinearLayout) v.findViewById(R.id.header_snag);
            layout_subsource = (LinearLayout) v.findViewById(R.id.layout_subsource);
            title_subsource = (TextView) v.findViewById(R.id.title_subsource);
            text_subsource_number = (TextView) v.findViewById(R.id.text_subsource_number);

            // The inspection row appears only for an EQUIPMENT source with a non-empty sourceid
            // and a positive subsourceid; sourceid must parse as an int, otherwise
            // Integer.parseInt throws NumberFormatException.
            if (mWorkOrder.getSource().equalsIgnoreCase("EQUIPMENT") && mWorkOrder.getSourceid() != null && !mWorkOrder.getSourceid().equalsIgnoreCase("") && mWorkOrder.getSubsourceid() > 0) {
                Equipment_Inspections inspectionForEquipmentSOURCEID = Helper_Equipment_Inspections.getInspectionForEquipmentSOURCEID(context, mWorkOrder.getSubsourceid(), Integer.parseInt(mWorkOrder.getSourceid()));
                if (inspectionForEquipmentSOURCEID != null) {
                    layout_subsource.setVisibility(View.VISIBLE);
                    title_subsource.setText(context.getResources().getString(R.string.PX_inspection));
                    text_subsource_number.setText(inspectionForEquipmentSOURCEID.getInspection_number());
                    // The inspection id is stored as the view's tag alongside the displayed
                    // inspection number.
                    text_subsource_number.setTag(inspectionForEquipmentSOURCEID.getEquipmentinspectionId());
                }
            }

            // The label starts as PX_location, then is replaced by the "sublocationlabel" option,
            // or by PX_sub_location when that option returns null.
            title_sub_location.setText(getResources().getString(R.string.PX_location));
            String txt_sub_location = Helper_FlexOption.getID(context, "sublocationlabel");
            if (txt_sub_location == null) {
                txt_sub_location = getResources().getString(R.string.PX_sub_location);
            }
            if (txt_sub_location != null) {
                title_sub_location.setText(txt_sub_location);
            }

            // Status 2 is the only case that shows the closed-by and closed-company rows and their
            // separator views.
            if (mWorkOrder.getStatus() == 2) {
                layoutClosedBy.setVisibility(View.VISIBLE);
                layoutClosedCompany.setVisibility(View.VISIBLE);
                viewClosedBy.setVisibility(View.VISIBLE);
                viewClosedCompany.setVisibility(View.VISIBLE);

                // A positive close_company means a subcontractor closed the order, so both the
                // company and the person are looked up on the subcontractor side; otherwise the
                // own company name from cState and an in-house employee are used.
                if (mWorkOrder.getClose_company() > 0) {
                    // Cleared first so that a subcontractor that is not found shows a blank
                    // company instead of the layout text.
                    textCloseCompany.setText("");
                    Subcontractor sub = Helper_Subcontractor.getSubcontractor(context, mWorkOrder.getClose_company());
                    if (sub != null) {
                        textCloseCompany.setText(sub.getCompanyname());
                    }

                    // Names are written as "Surname, Firstname"; if no record matches close_by,
                    // the closer text keeps its layout default.
                    SubEmployee_m empl = Helper_SubEmployee.getSubemployee(context, mWorkOrder.getClose_by());
                    if (empl != null) {
                        textCloseBy.setText(empl.getSurname() + ", " + empl.getFirstname());
                    }
                } else {
                    textCloseCompany.setText("");
                    if (cState != null) {
                        textCloseCompany.setText(cState.getCname());
                    }

                    Employee_m empl = Helper_Employee.getEmployee(context, mWorkOrder.getClose_by());
                    if (empl != null) {
                        textCloseBy.setText(empl.getSurname() + ", " + empl.getFirstname());
                    }
                }
            } else {
                layoutClosedBy.setVisibility(View.GONE);
                layoutClosedCompany.setVisibility(View.GONE);
            }

            // The snag header is always hidden on this screen.
            header_snag.setVisibility(View.GONE);

            // A positive companyid makes the owner a subcontractor employee whose photo is read
            // from photo path 3; otherwise a positive owner is an in-house employee with photo
            // path 2; with neither, the order is shown as unassigned.
            if (mWorkOrder != null && mWorkOrder.getCompanyid() > 0) {
                SubEmployee_m owner = Helper_SubEmployee.getSubemployee(context, mWorkOrder.getOwner());
                if (owner != null) {
                    textAssignedto.setText(owner.getSurname() + ", " + owner.getFirstname());
                    String pathname = util_FileSystem.getPhotoPath(context, 3);
                    // Photos are named after the person's id, for example 57.jpg for subemployee
                    // 57.
                    File stored = new File(pathname, owner.getSubemployeeId() + ".jpg");
                    if (stored.exists()) {
                        // The authority string must match the FileProvider declared for the app,
                        // otherwise getUriForFile throws IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", stored);
                        // Both Glide caches are disabled, so the file is decoded again on every
                        // load and a photo replaced at the same path is not served from cache;
                        // circleCrop draws it as a circle.
                        Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(image_assignedto);
                    } else {
                        // The blank-employee drawable is shown when no photo file exists for that
                        // id.
                        Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(image_assignedto);
                    }
                }
            } else if (mWorkOrder != null && mWorkOrder.getOwner() > 0) {
                Employee_m owner = Helper_Employee.getEmployee(context, mWorkOrder.getOwner());
                if (owner != null) {
                    textAssignedto.setText(owner.getSurname() + ", " + owner.getFirstname());

                    // The scale type is set only in the in-house employee branch.
                    image_assignedto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    String pathname = util_FileSystem.getPhotoPath(context, 2);
                    File stored = new File(pathname, owner.getEmployeeId() + ".jpg");
                    if (stored.exists()) {
                        Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", stored);
                        Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(image_assignedto);
                    } else {
                        Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(image_assignedto);
                    }
                }
            } else {
                textAssignedto.setText(context.getResources().getString(R.string.PX_unassigned));
            }

            if (mWorkOrder != null && mWorkOrder.getCreator() > 0) {
                Employee_m creator = Helper_Employee.getEmployee(context, mWorkOrder.getCreator());
                if (creator != null) {
                    textCreator.setText(creator.getSurname() + ", " + creator.getFirstname());
                }
            }

            int category = 0;
            if (mWorkOrder != null) {
                category = mWorkOrder.getCategory();
                // Set to PX_undefined first, so a category of 0 or one that is not found keeps
                // this text.
                textCategoryName.setText(context.getResources().getString(R.string.PX_undefined));
            }
            if (category > 0) {
                WorkOrderCatgeory cat = Helper_WorkorderCategory.getCategory(context, category);
                if (cat != null) {
                    textCategoryName.setText(cat.getName());
                    if (!cat.getBackground().equalsIgnoreCase("")) {
                        // A background colour that fails to parse is logged, and the label keeps
                        // its default background.
                        try {
                            GradientDrawable shape1 = new GradientDrawable();
                            shape1.setCornerRadius(12);
                            shape1.setColor(Color.parseColor(cat.getBackground()));
                            textCategoryName.setBackground(shape1);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (!cat.getFont().equalsIgnoreCase("")) {
                        // The font colour is applied only to 7-character values such as "#1A2B3C";
                        // a 9-character "#AARRGGBB" value is skipped.
                        if (cat.getFont().length() == 7) {
                            try {
                                textCategoryName.setTextColor(Color.parseColor(cat.getFont()));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }

            int priority = 0;
            if (mWorkOrder != null) {
                priority = mWorkOrder.getPriority();
            }
            // Priorities 1, 2 and 3 map to low, medium and high with green, orange and red bars;
            // any other value clears the text and keeps the layout background.
            switch (priority) {
                case 1:
                    textPriorityType.setText(context.getResources().getString(R.string.PX_low));
                    textPriorityType.setBackgroundResource(R.drawable.status_bar_green);
                    break;
                case 2:
                    textPriorityType.setText(context.getResources().getString(R.string.PX_medium));
                    textPriorityType.setBackgroundResource(R.drawable.status_bar_orange);
                    break;
                case 3:
                    textPriorityType.setText(context.getResources().getString(R.string.PX_high));
                    textPriorityType.setBackgroundResource(R.drawable.status_bar_red);
                    break;
                default:
                    textPriorityType.setText("");
                    break;
            }

            textJobname.setText(mWorkOrder.getName());
            textOrderNo.setText(mWorkOrder.getNumber());

            // Zero or negative start dates leave the field unset; util_Date.getDatePHP formats
            // positive values with the pattern "HH:mm - dd MMM yyyy".
            long millis = mWorkOrder.getStartdate();
            if (millis > 0) {
                textStartdate.setText(util_Date.getDatePHP(millis, "HH:mm - dd MMM yyyy", false));
            }

            millis = mWorkOrder.getDuedate();
            if (millis > 0) {
                textDueDate.setText(util_Date.getDatePHP(millis, "HH:mm - dd MMM yyyy", false));
                // due date is stored in seconds
                millis *= 1000;
                // After scaling, a due value of 3600 seconds becomes 3,600,000 ms for the
                // comparison; a due time later than now is green, and one equal to or earlier than
                // now is red.
                if (millis > System.currentTimeMillis())
                    textDueDate.setBackgroundResource(R.drawable.status_bar_green);
                else
                    textDueDate.setBackgroundResource(R.drawable.status_bar_red);
            }

            // True for the LARGE and XLARGE screen size buckets, since the masked size values are
            // ordered.
            Boolean largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            Boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            int numberoflines = 100;
            // Concatenating with "" turns the description into a String before the empty check.
            String desc = "" + mWorkOrder.getDescription();
            if (!desc.equalsIgnoreCase("")) {
                if (largeScreen) {
                    // Only large portrait screens get the 20px wrapper, and its markup counts
                    // toward the length used for the height.
                    if (!landscape) desc = "<div style=\"font-size:20px;\">" + desc + "</div>";
                }
                // rough height estimate from the description length
                numberoflines = Integer.parseInt("" + desc.length() / 15);
                if (numberoflines < 2) numberoflines = 2;
            }
            LinearLayout text_task_description_wrapper = (LinearLayout) v.findViewById(R.id.text_task_description_wrapper);
            text_task_description_wrapper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, numberoflines * 40));
            // The text is loaded as HTML with an empty base URL, so any markup in the description
            // is rendered by the WebView.
            textTaskDescription.loadDataWithBaseURL("", desc, "text/html", "UTF-8", "");

            if (textSubLocation != null) {
                // A location that is not found for locid shows PX_unknown.
                ProjectLocations location = Helper_ProjectLocations.getProjectLocationsForId(context, mWorkOrder.getLocid());
                if (location != null) {
                    textSubLocation.setText(location.getName());
                } else {
                    textSubLocation.setText(context.getResources().getString(R.string.PX_unknown));
                }
            }

            // A sourceid shaped "flag-id" names the requester: "0-15" looks up employee 15, and
            // "3-15" looks up subcontractor employee 15; any other shape, such as "42", falls
            // through to the source-type lookup below. getSourceid() must be non-null here.
            String[] sourceids = mWorkOrder.getSourceid().split("-");
            if (sourceids != null && sourceids.length == 2) {
                Employee_m employee = null;
                SubEmployee_m subEmployee = null;
                // Integer.parseInt throws NumberFormatException if the part after the dash is not
                // numeric.
                if (sourceids[0].equalsIgnoreCase("0")) {
                    employee = Helper_Employee.getEmployee(context, Integer.parseInt(sourceids[1]));
                } else {
                    subEmployee = Helper_SubEmployee.getSubemployee(context, Integer.parseInt(sourceids[1]));
                }
                if (employee != null || subEmployee != null) {
                    if (employee != null) {
                        textRequestedby.setText(employee.getSurname() + ", " + employee.getFirstname());
                        textRequestedby.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                    if (subEmployee != null) {
                        textRequestedby.setText(subEmployee.getSurname() + ", " + subEmployee.getFirstname());
                        textRequestedby.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            } else {
                // Maps source codes to display labels; when the map is null or empty, the
                // requested-by field keeps its layout default.
                HashMap<String, String> woSource = Helper_WOsource.getWoSource(context);
                if (woSource != null && woSource.size() > 0) {
                    if (mWorkOrder.getSource().equalsIgnoreCase("EQUIPMENT")) {
                        // For equipment sources the whole sourceid is parsed as the equipment id.
                        EquipmentList equipment = Helper_EquipmentListRealm.getEquipment(context, Integer.parseInt(mWorkOrder.getSourceid()));
                        if (equipment != null) {
                            String asset_no = Helper_FlexOption.getID(context, "EQ__ID");
                            // An "EQ__ID" option of "1" identifies equipment by serial number; any
                            // other value uses the asset number.
                            if (asset_no.equalsIgnoreCase("1")) {
                                textRequestedby.setText(equipment.getSerialno() + " - " + equipment.getName());
                            } else {
                                textRequestedby.setText(equipment.getAssetno() + " - " + equipment.getName());
                            }
                        }
                    } else {
                        // An empty source, an unknown code, or a code with an empty label is shown
                        // as a manual task.
                        if (mWorkOrder.getSource().equalsIgnoreCase("")) {
                            textRequestedby.setText(context.getResources().getString(R.string.PX_manual_task));
                        } else {
                            String src = woSource.get(mWorkOrder.getSource());
                            if (src != null && !src.equalsIgnoreCase("")) {
                                textRequestedby.setText("" + src);
                            } else {
                                textRequestedby.setText(context.getResources().getString(R.string.PX_manual_task));
                            }
                        }
                    }
                }
            }

            // Reached only when an order was found, so the title is set only for a filled view.
            mCallback.updateTitle(context.getResources().getString(R.string.PX_task_overview));
            return v;
        }

        // Reached only when "woid" is 0 or negative.
        return null;
    }

    @Override
    public void onDestroy() {
        // Frees the bitmap's pixel memory before the fragment is destroyed.
        if (mBitmap != null) mBitmap.recycle();
        super.onDestroy();
    }

    /**
     * Runs before onCreateView, so mCallback is set before the title call at the end of view
     * creation.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (MyTasksSetTitle) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity that does not implement the callback
            // interface.
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    /**
     * Depends on context and sess being set by onCreateView; it shows the overlay when
     * Helper_Overlay.showScreen, keyed by screen name, company and employee id, returns true, or
     * when OVER_DEBUG is set.
     */
    private void showActivityOverlay() {

        final Boolean needOverlay = Helper_Overlay.showScreen(context, "flextask.task_home", sess.getCompany(), sess.getSession_eid());
        if (needOverlay || OVER_DEBUG) {
            // Cancelling any showing dialog first keeps at most one overlay on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_task_home);
            TextView titleText = (TextView) dialog.findViewById(R.id.textView1);
            TextView bodyText = (TextView) dialog.findViewById(R.id.textView2);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

            // The font is loaded from the app assets on each call and applied to both the title
            // and body text.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            titleText.setTypeface(tf);
            bodyText.setTypeface(tf);

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses only if the activity is still running, then saves a HelpOverlay
                    // record with the same screen key, company and employee used by the showScreen
                    // lookup, stamped with the current time.
                    if (dialog != null && !context.isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    HelpOverlay ho = new HelpOverlay();
                    ho.setScreen("flextask.task_home");
                    ho.setCompany(sess.getCompany());
                    ho.setEmployeeid(sess.getSession_eid());
                    ho.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, ho);
                }
            });
            // The dialog is not shown while the activity is finishing.
            if (!context.isFinishing() && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Decodes the file at a quarter of its width and height (inSampleSize 4), so a 4000x3000 image
     * becomes 1000x750, with one sixteenth of the pixels; returns null if decoding fails or
     * throws.
     */
    private Bitmap loadImage(String path) {
        Bitmap b = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            b = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Implemented by the host activity, as enforced in onAttach, to receive the title this
     * fragment chooses.
     */
    public interface MyTasksSetTitle {
        void updateTitle(String title);
    }
}
