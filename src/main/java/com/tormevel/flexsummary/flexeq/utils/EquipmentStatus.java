/*
 * Maps numeric equipment status codes (1, 2, 3, 6, 7, 8, 9, 17 and 100) to display labels,
 * background colors and text colors, and maps labels back to codes. Every label comes from
 * Helper_FlexOption.getID with a key of the form EQ_STATUS___<code>, and a string resource is used
 * when that lookup returns null. Colors come from the same key with _BACKGROUND or _FONT appended,
 * and a hard-coded hex value is used when Color.parseColor throws on the option. The static fields
 * are shared scratch storage: each method reloads the fields it reads before using them, so no
 * method depends on another having run first. Label lists, the label-to-code lookup and the
 * code-to-label lookup all resolve labels the same way, so a label produced by one method is
 * recognized by the others.
 */
package com.tormevel.flexsummary.flexeq.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;

import java.util.ArrayList;

/**
 * Holds only static methods and one nested value type. Every public method takes a Context because
 * both the option lookups and the resource fallbacks go through it.
 */
public class EquipmentStatus {

    /**
     * Label for code 1. This field and the other plain-named label fields below start empty. Each
     * method that reads them assigns them first, so the initial empty values are never returned.
     */
    static String ok = "";
    static String attentionRequired = "";
    static String maintenance_underway = "";
    static String decommissioned = "";
    static String failed_inspection = "";
    /**
     * Fields ending in Option hold raw background-color strings from the _BACKGROUND keys, and
     * fields ending in OptionFont hold raw text-color strings from the _FONT keys. Neither group
     * gets a resource fallback, so they hold whatever getID returned, which can be null.
     */
    static String failed_inspectionOption = "";
    static String failed_inspectionOptionFont = "";
    static String missed_inspection = "";
    static String missed_inspectionOption = "";
    static String missed_inspectionOptionFont = "";
    static String missed_maintenance = "";
    static String missed_maintenanceOption = "";
    static String missed_maintenanceOptionFont = "";
    static String involved_in_incident = "";
    static String involved_in_incidentOption = "";
    static String involved_in_incidentOptionFont = "";
    static String failedInspectionMinor = "";
    static String failedInspectionMinorOption = "";
    static String failedInspectionMinorOptionFont = "";

    /**
     * Background-color strings for codes 1, 3, 2 and 100, loaded by getStatusShapeColor and
     * getStatusColor.
     */
    static String okOption = "";
    static String maintenance_underwayOption = "";
    static String attentionRequiredOption = "";
    static String decommissionedOption = "";

    /**
     * Text-color strings for codes 1, 3, 2 and 100, loaded only by getStatusTextColor.
     */
    static String okOptionFont = "";
    static String maintenance_underwayOptionFont = "";
    static String attentionRequiredOptionFont = "";
    static String decommissionedOptionFont = "";

    /**
     * Returns the nine labels in the fixed order of codes 1, 3, 2, 100, 7, 8, 9, 6, 17. This is
     * the same order that getAllStatus uses, so element i here names the same status as element i
     * there. Passing any element to getStatus(Context, String) yields its code as a string.
     */
    public static ArrayList<String> getArrayListStatus(Context context) {
        ArrayList<String> status = new ArrayList<String>();

        // A null result means no label is configured for this code, so the bundled resource string
        // is used instead. The numeric suffix of the key is the code that the reverse lookup
        // returns for this label.
        ok = Helper_FlexOption.getID(context, "EQ_STATUS___1");
        if (ok == null) {
            ok = context.getResources().getString(R.string.PX_ok);
        }
        maintenance_underway = Helper_FlexOption.getID(context, "EQ_STATUS___3");
        if (maintenance_underway == null) {
            maintenance_underway = context.getResources().getString(R.string.PX_maintenance_underway);
        }
        attentionRequired = Helper_FlexOption.getID(context, "EQ_STATUS___2");
        if (attentionRequired == null) {
            attentionRequired = context.getResources().getString(R.string.PX_attention_required);
        }
        decommissioned = Helper_FlexOption.getID(context, "EQ_STATUS___100");
        if (decommissioned == null) {
            decommissioned = context.getResources().getString(R.string.PX_decommissioned);
        }
        // Codes are not contiguous: 4, 5 and 10 to 16 have no label here, so getStatus(Context,
        // int) returns an empty string for them.
        failed_inspection = Helper_FlexOption.getID(context, "EQ_STATUS___7");
        if (failed_inspection == null) {
            failed_inspection = context.getResources().getString(R.string.PX_failed_inspection);
        }
        missed_inspection = Helper_FlexOption.getID(context, "EQ_STATUS___8");
        if (missed_inspection == null) {
            missed_inspection = context.getResources().getString(R.string.PX_inspection_missed);
        }

        missed_maintenance = Helper_FlexOption.getID(context, "EQ_STATUS___9");
        if (missed_maintenance == null) {
            missed_maintenance = context.getResources().getString(R.string.PX_maintenance_missed);
        }

        involved_in_incident = Helper_FlexOption.getID(context, "EQ_STATUS___6");
        if (involved_in_incident == null) {
            involved_in_incident = context.getResources().getString(R.string.PX_involved_in_incident);
        }

        failedInspectionMinor = Helper_FlexOption.getID(context, "EQ_STATUS___17");
        if (failedInspectionMinor == null) {
            failedInspectionMinor = context.getResources().getString(R.string.PX_failed_inspection_minor_advisory);
        }

        // The list follows the order above, not numeric order: code 3 comes before 2, and 100 is
        // fourth. Keep it in step with getAllStatus so that the two lists line up by position.
        status.add(ok);
        status.add(maintenance_underway);
        status.add(attentionRequired);
        status.add(decommissioned);
        status.add(failed_inspection);
        status.add(missed_inspection);
        status.add(missed_maintenance);
        status.add(involved_in_incident);
        status.add(failedInspectionMinor);

        return status;
    }

    /**
     * Pairs a display label with its numeric status code. The defaults are an empty name and code
     * 0, and 0 is not one of the nine codes used by this class.
     */
    public static class Status {
        String name = "";
        int status = 0;
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Reverse lookup from a label to its code, returned as a decimal string. Labels are reloaded,
     * then compared against statusName ignoring case in the chain below, and the first match wins.
     * If two configured labels were equal ignoring case, the one earlier in the chain decides.
     * statusName must be non-null because equalsIgnoreCase is called on it.
     */
    public static String getStatus(Context context, String statusName){
        String status = "";
        ArrayList<Status> allStatus = new ArrayList<>();

        ok = Helper_FlexOption.getID(context, "EQ_STATUS___1");
        if (ok == null) {
            ok = context.getResources().getString(R.string.PX_ok);
        }
        maintenance_underway = Helper_FlexOption.getID(context, "EQ_STATUS___3");
        if (maintenance_underway == null) {
            maintenance_underway = context.getResources().getString(R.string.PX_maintenance_underway);
        }
        attentionRequired = Helper_FlexOption.getID(context, "EQ_STATUS___2");
        if (attentionRequired == null) {
            attentionRequired = context.getResources().getString(R.string.PX_attention_required);
        }
        decommissioned = Helper_FlexOption.getID(context, "EQ_STATUS___100");
        if (decommissioned == null) {
            decommissioned = context.getResources().getString(R.string.PX_decommissioned);
        }
        failed_inspection = Helper_FlexOption.getID(context, "EQ_STATUS___7");
        if (failed_inspection == null) {
            failed_inspection = context.getResources().getString(R.string.PX_failed_inspection);
        }
        missed_inspection = Helper_FlexOption.getID(context, "EQ_STATUS___8");
        if (missed_inspection == null) {
            missed_inspection = context.getResources().getString(R.string.PX_inspection_missed);
        }

        missed_maintenance = Helper_FlexOption.getID(context, "EQ_STATUS___9");
        if (missed_maintenance == null) {
            missed_maintenance = context.getResources().getString(R.string.PX_maintenance_missed);
        }

        involved_in_incident = Helper_FlexOption.getID(context, "EQ_STATUS___6");
        if (involved_in_incident == null) {
            involved_in_incident = context.getResources().getString(R.string.PX_involved_in_incident);
        }

        failedInspectionMinor = Helper_FlexOption.getID(context, "EQ_STATUS___17");
        if (failedInspectionMinor == null) {
            failedInspectionMinor = context.getResources().getString(R.string.PX_failed_inspection_minor_advisory);
        }



        // The comparisons run in the order 100, 3, 2, 7, 8, 9, 6, 17. For example, if the code-8
        // label is passed in any letter case, the first four tests fail, the fifth matches and "8"
        // is returned.
        if (statusName.equalsIgnoreCase( decommissioned)) {
            status = "100";
        } else if (statusName.equalsIgnoreCase(maintenance_underway)) {
            status = "3";
        } else if (statusName.equalsIgnoreCase(attentionRequired)) {
            status = "2";
        } else if (statusName.equalsIgnoreCase(failed_inspection)) {
            status = "7";
        } else if (statusName.equalsIgnoreCase(missed_inspection)) {
            status = "8";
        } else if (statusName.equalsIgnoreCase(missed_maintenance)) {
            status = "9";
        } else if (statusName.equalsIgnoreCase(involved_in_incident)) {
            status = "6";
        }  else if (statusName.equalsIgnoreCase(failedInspectionMinor)) {
            status = "17";
        } else {
            status = "1";
        }

        return status;
    }


    /**
     * Builds one Status per code. Each label is resolved the same way as elsewhere (option first,
     * resource string if null) and its numeric code is set explicitly. The method returns nine
     * entries in the order 1, 3, 2, 100, 7, 8, 9, 6, 17, matching getArrayListStatus. The list and
     * its entries are created anew on each call.
     */
    public static ArrayList<Status> getAllStatus(Context context){
        ArrayList<Status> allStatus = new ArrayList<>();
        ok = Helper_FlexOption.getID(context, "EQ_STATUS___1");
        if (ok == null) {
            ok = context.getResources().getString(R.string.PX_ok);
        }
        Status okStatus = new Status();
        okStatus.setName(ok);
        // This code must equal the suffix of the key used just above (EQ_STATUS___1) and the value
        // that getStatus(Context, String) returns for this label. Otherwise a round trip from
        // label to code to label would disagree.
        okStatus.setStatus(1);
        allStatus.add(okStatus);
        maintenance_underway = Helper_FlexOption.getID(context, "EQ_STATUS___3");
        if (maintenance_underway == null) {
            maintenance_underway = context.getResources().getString(R.string.PX_maintenance_underway);
        }
        Status maintenanceStatus = new Status();
        maintenanceStatus.setName(maintenance_underway);
        // Code 3 is added second, before code 2, to keep positional parity with
        // getArrayListStatus.
        maintenanceStatus.setStatus(3);
        allStatus.add(maintenanceStatus);
        attentionRequired = Helper_FlexOption.getID(context, "EQ_STATUS___2");
        if (attentionRequired == null) {
            attentionRequired = context.getResources().getString(R.string.PX_attention_required);
        }
        Status attentionStatus = new Status();
        attentionStatus.setName(attentionRequired);
        attentionStatus.setStatus(2);
        allStatus.add(attentionStatus);
        decommissioned = Helper_FlexOption.getID(context, "EQ_STATUS___100");
        if (decommissioned == null) {
            decommissioned = context.getResources().getString(R.string.PX_decommissioned);
        }
        Status decommissionedStatus = new Status();
        decommissionedStatus.setName(decommissioned);
        decommissionedStatus.setStatus(100);
        allStatus.add(decommissionedStatus);
        failed_inspection = Helper_FlexOption.getID(context, "EQ_STATUS___7");
        if (failed_inspection == null) {
            failed_inspection = context.getResources().getString(R.string.PX_failed_inspection);
        }
        Status failedInspectionStatus = new Status();
        failedInspectionStatus.setName(failed_inspection);
        failedInspectionStatus.setStatus(7);
        allStatus.add(failedInspectionStatus);
        missed_inspection = Helper_FlexOption.getID(context, "EQ_STATUS___8");
        if (missed_inspection == null) {
            missed_inspection = context.getResources().getString(R.string.PX_inspection_missed);
        }
        Status missedInspectionStatus = new Status();
        missedInspectionStatus.setName(missed_inspection);
        missedInspectionStatus.setStatus(8);
        allStatus.add(missedInspectionStatus);
        missed_maintenance = Helper_FlexOption.getID(context, "EQ_STATUS___9");
        if (missed_maintenance == null) {
            missed_maintenance = context.getResources().getString(R.string.PX_maintenance_missed);
        }
        Status missedMaintenanceStatus = new Status();
        missedMaintenanceStatus.setName(missed_maintenance);
        missedMaintenanceStatus.setStatus(9);
        allStatus.add(missedMaintenanceStatus);
        involved_in_incident = Helper_FlexOption.getID(context, "EQ_STATUS___6");
        if (involved_in_incident == null) {
            involved_in_incident = context.getResources().getString(R.string.PX_involved_in_incident);
        }
        Status involvedStatus = new Status();
        involvedStatus.setName(involved_in_incident);
        involvedStatus.setStatus(6);
        allStatus.add(involvedStatus);

        failedInspectionMinor = Helper_FlexOption.getID(context, "EQ_STATUS___17");
        if (failedInspectionMinor == null) {
            failedInspectionMinor = context.getResources().getString(R.string.PX_failed_inspection_minor_advisory);
        }

        Status failedMinorStatus = new Status();
        failedMinorStatus.setName(failedInspectionMinor);
        failedMinorStatus.setStatus(17);
        allStatus.add(failedMinorStatus);

        return allStatus;
    }


    /**
     * Forward lookup from a numeric code to its label. All nine labels are reloaded even though
     * only one is returned. A code outside the nine handled cases leaves statusString at its
     * initial value. For example, status 4 or 0 returns an empty string rather than null.
     */
    public static String getStatus(Context context, int status) {

        String statusString = "";

        ok = Helper_FlexOption.getID(context, "EQ_STATUS___1");
        if (ok == null) {
            ok = context.getResources().getString(R.string.PX_ok);
        }
        maintenance_underway = Helper_FlexOption.getID(context, "EQ_STATUS___3");
        if (maintenance_underway == null) {
            maintenance_underway = context.getResources().getString(R.string.PX_maintenance_underway);
        }
        attentionRequired = Helper_FlexOption.getID(context, "EQ_STATUS___2");
        if (attentionRequired == null) {
            attentionRequired = context.getResources().getString(R.string.PX_attention_required);
        }
        decommissioned = Helper_FlexOption.getID(context, "EQ_STATUS___100");
        if (decommissioned == null) {
            decommissioned = context.getResources().getString(R.string.PX_decommissioned);
        }

        failed_inspection = Helper_FlexOption.getID(context, "EQ_STATUS___7");
        if (failed_inspection == null) {
            failed_inspection = context.getResources().getString(R.string.PX_failed_inspection);
        }
        missed_inspection = Helper_FlexOption.getID(context, "EQ_STATUS___8");
        if (missed_inspection == null) {
            missed_inspection = context.getResources().getString(R.string.PX_inspection_missed);
        }

        missed_maintenance = Helper_FlexOption.getID(context, "EQ_STATUS___9");
        if (missed_maintenance == null) {
            missed_maintenance = context.getResources().getString(R.string.PX_maintenance_missed);
        }

        involved_in_incident = Helper_FlexOption.getID(context, "EQ_STATUS___6");
        if (involved_in_incident == null) {
            involved_in_incident = context.getResources().getString(R.string.PX_involved_in_incident);
        }

        failedInspectionMinor = Helper_FlexOption.getID(context, "EQ_STATUS___17");
        if (failedInspectionMinor == null) {
            failedInspectionMinor = context.getResources().getString(R.string.PX_failed_inspection_minor_advisory);
        }

        // The order of the cases has no effect on the result. Each case returns the label loaded
        // under the key with the same number; for example, status 17 reads EQ_STATUS___17 and
        // falls back to the minor-advisory resource.
        switch (status) {
            case 1:
                statusString = ok;
                break;
            case 2:
                statusString = attentionRequired;
                break;
            case 3:
                statusString = maintenance_underway;
                break;
            case 100:
                statusString = decommissioned;
                break;
            case 7:
                statusString = failed_inspection;
                break;
            case 8:
                statusString = missed_inspection;
                break;
            case 9:
                statusString = missed_maintenance;
                break;
            case 6:
                statusString = involved_in_incident;
                break;
            case 17:
                statusString = failedInspectionMinor;
                break;
        }

        return statusString;
    }


    /**
     * Returns a new rounded drawable filled with the background color for the given code. The
     * color string comes straight from the _BACKGROUND option with no resource fallback. If
     * Color.parseColor throws on it, the hard-coded fallback for that case is used and the stack
     * trace is printed. A code outside the nine cases returns the drawable with its corner radius
     * set but no fill color set.
     */
    public static GradientDrawable getStatusShapeColor(Context context, int status){

        // All nine options are fetched on every call, although the switch below reads only one of
        // them.
        okOption = Helper_FlexOption.getID(context, "EQ_STATUS___1_BACKGROUND");
        maintenance_underwayOption = Helper_FlexOption.getID(context, "EQ_STATUS___3_BACKGROUND");
        attentionRequiredOption = Helper_FlexOption.getID(context, "EQ_STATUS___2_BACKGROUND");
        decommissionedOption = Helper_FlexOption.getID(context, "EQ_STATUS___100_BACKGROUND");
        failed_inspectionOption = Helper_FlexOption.getID(context, "EQ_STATUS___7_BACKGROUND");
        missed_inspectionOption = Helper_FlexOption.getID(context, "EQ_STATUS___8_BACKGROUND");
        missed_maintenanceOption = Helper_FlexOption.getID(context, "EQ_STATUS___9_BACKGROUND");
        involved_in_incidentOption = Helper_FlexOption.getID(context, "EQ_STATUS___6_BACKGROUND");

        failedInspectionMinorOption = Helper_FlexOption.getID(context, "EQ_STATUS___17_BACKGROUND");

        GradientDrawable gradientDrawable = new GradientDrawable();
        // GradientDrawable.setCornerRadius takes pixels, so the rounding is 20 px whatever the
        // screen density.
        gradientDrawable.setCornerRadius(20);


        // The fallbacks form groups: codes 2, 7 and 6 share one background, codes 3, 8, 9 and 17
        // share another, and codes 1 and 100 each have their own. These values match the fallbacks
        // in getStatusColor, so the drawable and the color string agree for the same code.
        switch (status) {
            case 1:
                // Catching Exception covers both a string that Color.parseColor rejects and a null
                // option, so a missing or malformed setting never escapes to the caller.
                try{
                    gradientDrawable.setColor(Color.parseColor(okOption));
                }catch (Exception ex){
                    gradientDrawable.setColor(Color.parseColor("#008000"));
                    ex.printStackTrace();
                }
                break;
            case 2:
                try{
                    gradientDrawable.setColor(Color.parseColor(attentionRequiredOption));
                }catch (Exception ex){
                    gradientDrawable.setColor(Color.parseColor("#C00000"));
                    ex.printStackTrace();
                }
                break;
            case 3:
                try{
                    gradientDrawable.setColor(Color.parseColor(maintenance_underwayOption));
                }catch (Exception ex){
                    gradientDrawable.setColor(Color.parseColor("#EC9D14"));
                    ex.printStackTrace();
                }
                break;
            case 100:
                try{
                    gradientDrawable.setColor(Color.parseColor(decommissionedOption));
                }catch (Exception ex){
                    gradientDrawable.setColor(Color.parseColor("#94AFBF"));
                    ex.printStackTrace();
                }
                break;
            case 7:
                try{
                    gradientDrawable.setColor(Color.parseColor(failed_inspectionOption));
                }catch (Exception ex){
                    gradientDrawable.setColor(Color.parseColor("#C00000"));
                    ex.printStackTrace();
                }
                break;
            case 8:
                try{
                    gradientDrawable.setColor(Color.parseColor(missed_inspectionOption));
                }catch (Exception ex){
                    gradientDrawable.setColor(Color.parseColor("#EC9D14"));
                    ex.printStackTrace();
                }
                break;
            case 9:
                try{
                    gradientDrawable.setColor(Color.parseColor(missed_maintenanceOption));
                }catch (Exception ex){
                    gradientDrawable.setColor(Color.parseColor("#EC9D14"));
                    ex.printStackTrace();
                }
                break;
            case 6:
                try{
                    gradientDrawable.setColor(Color.parseColor(involved_in_incidentOption));
                }catch (Exception ex){
                    gradientDrawable.setColor(Color.parseColor("#C00000"));
                    ex.printStackTrace();
                }
                break;
            case 17:
                try{
                    gradientDrawable.setColor(Color.parseColor(failedInspectionMinorOption));
                }catch (Exception ex){
                    gradientDrawable.setColor(Color.parseColor("#EC9D14"));
                    ex.printStackTrace();
                }
                break;
        }

        return gradientDrawable;
    }

    /**
     * Returns the background color as a string rather than as a parsed int or a drawable. The
     * _BACKGROUND options are loaded the same way as in getStatusShapeColor, and the fallback hex
     * values are the same. An unhandled code returns an empty string.
     */
    public static String getStatusColor(Context context, int status){

        String statusColor = "";

        okOption = Helper_FlexOption.getID(context, "EQ_STATUS___1_BACKGROUND");
        maintenance_underwayOption = Helper_FlexOption.getID(context, "EQ_STATUS___3_BACKGROUND");
        attentionRequiredOption = Helper_FlexOption.getID(context, "EQ_STATUS___2_BACKGROUND");
        decommissionedOption = Helper_FlexOption.getID(context, "EQ_STATUS___100_BACKGROUND");
        failed_inspectionOption = Helper_FlexOption.getID(context, "EQ_STATUS___7_BACKGROUND");
        missed_inspectionOption = Helper_FlexOption.getID(context, "EQ_STATUS___8_BACKGROUND");
        missed_maintenanceOption = Helper_FlexOption.getID(context, "EQ_STATUS___9_BACKGROUND");
        involved_in_incidentOption = Helper_FlexOption.getID(context, "EQ_STATUS___6_BACKGROUND");
        failedInspectionMinorOption = Helper_FlexOption.getID(context, "EQ_STATUS___17_BACKGROUND");

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(20);


        // Each case validates the configured string before returning it. If validation succeeds,
        // the option is returned unchanged in whatever form Color.parseColor accepted, such as a
        // named color or an #AARRGGBB value. Only a rejected or null option is replaced by the
        // fallback.
        switch (status) {
            case 1:
                try{
                    // The parsed int is discarded, and only the possible exception matters. As a
                    // result, a caller that later parses the returned string gets no exception
                    // from this code path, provided the option string itself does not change.
                    Color.parseColor(okOption);
                    statusColor = okOption;
                }catch (Exception ex){
                    statusColor = "#008000";
                    ex.printStackTrace();
                }
                break;
            case 2:
                try{
                    Color.parseColor(attentionRequiredOption);
                    statusColor = attentionRequiredOption;
                }catch (Exception ex){
                    statusColor = "#C00000";
                    ex.printStackTrace();
                }
                break;
            case 3:
                try{
                    Color.parseColor(maintenance_underwayOption);
                    statusColor = maintenance_underwayOption;
                }catch (Exception ex){
                    statusColor = "#EC9D14";
                    ex.printStackTrace();
                }
                break;
            case 100:
                try{
                    Color.parseColor(decommissionedOption);
                    statusColor = decommissionedOption;
                }catch (Exception ex){
                    // For codes 100, 9, 6 and 17 the fallback is silent and no stack trace is
                    // printed. The value returned is the same as it would be with logging.
                    statusColor = "#94AFBF";
                }
                break;
            case 7:
                try{
                    Color.parseColor(failed_inspectionOption);
                    statusColor = failed_inspectionOption;
                }catch (Exception ex){
                    statusColor = "#C00000";
                    ex.printStackTrace();
                }
                break;
            case 8:
                try{
                    Color.parseColor(missed_inspectionOption);
                    statusColor = missed_inspectionOption;
                }catch (Exception ex){
                    statusColor = "#EC9D14";
                    ex.printStackTrace();
                }
                break;
            case 9:
                try{
                    Color.parseColor(missed_maintenanceOption);
                    statusColor = missed_maintenanceOption;
                }catch (Exception ex){
                    statusColor = "#EC9D14";
                }
                break;
            case 6:
                try{
                    Color.parseColor(involved_in_incidentOption);
                    statusColor = involved_in_incidentOption;
                }catch (Exception ex){
                    statusColor = "#C00000";
                }
                break;
            case 17:
                try{
                    Color.parseColor(failedInspectionMinorOption);
                    statusColor = failedInspectionMinorOption;
                }catch (Exception ex){
                    statusColor = "#EC9D14";
                }
                break;
        }

        return statusColor;
    }

    /**
     * Returns the text color for the code as a packed ARGB int. It is parsed from the _FONT
     * option, or taken from a hard-coded fallback when parsing throws. statusColor starts at 0, so
     * a code outside the nine cases returns 0. Android treats 0 as fully transparent, so text
     * drawn with that value would not show.
     */
    public static int getStatusTextColor(Context context, int status){
        int statusColor = 0;

        // The font options have their own keys, separate from the background keys, and nothing
        // here checks that a configured text color contrasts with the configured background.
        okOptionFont = Helper_FlexOption.getID(context, "EQ_STATUS___1_FONT");
        maintenance_underwayOptionFont = Helper_FlexOption.getID(context, "EQ_STATUS___3_FONT");
        attentionRequiredOptionFont = Helper_FlexOption.getID(context, "EQ_STATUS___2_FONT");
        decommissionedOptionFont = Helper_FlexOption.getID(context, "EQ_STATUS___100_FONT");
        failed_inspectionOptionFont = Helper_FlexOption.getID(context, "EQ_STATUS___7_FONT");
        missed_inspectionOptionFont = Helper_FlexOption.getID(context, "EQ_STATUS___8_FONT");
        missed_maintenanceOptionFont = Helper_FlexOption.getID(context, "EQ_STATUS___9_FONT");
        involved_in_incidentOptionFont = Helper_FlexOption.getID(context, "EQ_STATUS___6_FONT");
        failedInspectionMinorOptionFont = Helper_FlexOption.getID(context, "EQ_STATUS___17_FONT");

        // The text fallbacks are: codes 1, 3, 8 and 9 get one value, and codes 2, 100, 7, 6 and 17
        // get the other. They are chosen per code, not per background group. For example, codes 3
        // and 17 share a background fallback but have different text fallbacks.
        switch (status) {
            case 1:
                try{
                    // Here Color.parseColor's int is returned directly. getStatusColor, by
                    // contrast, parses only to validate and keeps the string.
                    statusColor = Color.parseColor(okOptionFont);
                }catch (Exception ex){
                    statusColor = Color.parseColor("#ffffff");
                    ex.printStackTrace();
                }
                break;
            case 2:
                try{
                    statusColor = Color.parseColor(attentionRequiredOptionFont);
                }catch (Exception ex){
                    statusColor = Color.parseColor("#000000");
                    ex.printStackTrace();
                }
                break;
            case 3:
                try{
                    statusColor = Color.parseColor(maintenance_underwayOptionFont);
                }catch (Exception ex){
                    statusColor = Color.parseColor("#ffffff");
                    ex.printStackTrace();
                }
                break;
            case 100:
                try{
                    statusColor = Color.parseColor(decommissionedOptionFont);
                }catch (Exception ex){
                    statusColor = Color.parseColor("#000000");
                    ex.printStackTrace();
                }
                break;
            case 7:
                try{
                    statusColor = Color.parseColor(failed_inspectionOptionFont);
                }catch (Exception ex){
                    statusColor = Color.parseColor("#000000");
                    ex.printStackTrace();
                }
                break;
            case 8:
                try{
                    statusColor = Color.parseColor(missed_inspectionOptionFont);
                }catch (Exception ex){
                    statusColor = Color.parseColor("#ffffff");
                    ex.printStackTrace();
                }
                break;
            case 9:
                try{
                    statusColor = Color.parseColor(missed_maintenanceOptionFont);
                }catch (Exception ex){
                    statusColor = Color.parseColor("#ffffff");
                    ex.printStackTrace();
                }
                break;
            case 6:
                try{
                    statusColor = Color.parseColor(involved_in_incidentOptionFont);
                }catch (Exception ex){
                    statusColor = Color.parseColor("#000000");
                    ex.printStackTrace();
                }
                break;
            case 17:
                try{
                    statusColor = Color.parseColor(failedInspectionMinorOptionFont);
                }catch (Exception ex){
                    // As in every case, the fallback is parsed from a constant literal, so this
                    // second parseColor call cannot throw.
                    statusColor = Color.parseColor("#000000");
                    ex.printStackTrace();
                }
                break;
        }

        return statusColor;
    }
}
