/*
 * Holds the application's shared constants as static fields, with no methods and no instances
 * needed: broadcast and view action strings, key names, notification ids, numeric type and status
 * codes, directory fragments, server path suffixes, size and time limits, and tag layout offsets.
 * Nearly every field is static final with a literal or constant-expression initializer, so the
 * compiler copies its value into each class that reads it. After changing a value, every such
 * class has to be rebuilt or it keeps the old one. Numbers are only unique within their own group,
 * and several groups reuse the same values, so a bare number does not tell which constant it came
 * from.
 */
package com.tormevel.flexsummary.utilities;

/**
 * Every member is static, so the class is used by name and an instance of it would carry nothing.
 */
public class util_Constants {
    // Constants for debug
    public static final boolean DEBUG_ON                                                                = false;
    /**
     * Like DEBUG_ON above, these flags are compile-time constants, so a branch such as if (LOG_ON)
     * is decided when each reading class is compiled; while a flag is false the code it guards
     * never runs.
     */
    public static final boolean LOG_ON                                                                  = false;
    public static final boolean USE_RSTRING                                                             = true;
    public static final boolean TESTING                                                                 = false;

    public static final boolean LOCAL_HOST                                                              = false;

    public static final String AUTHTOKEN_TYPE                                                           = "com.tormevel.flexconnect.sync";

    // Broadcast messages.
    public static final String BOARDCAST_LOGOUT                                                         = "com.tormevel.flexmanager.EmployeeLogout";
    /**
     * The action strings in this group use three different dotted prefixes, so a receiver
     * filtering on one prefix would not catch the whole group.
     */
    public static final String BOARDCAST_SYNC_COMPLETE                                                  = "com.tormevel.flexsummary.SyncCompleted";
    public static final String BOARDCAST_SYNC_DO                                                        = "com.tormevel.flexconnect.doSync";
    public static final String BOARDCAST_SYNC_ITEM                                                      = "com.tormevel.flexmanager.pushItem";
    public static final String BOARDCAST_SYNC_PING                                                      = "com.tormevel.flexconnect.finishSyncPING";
    public static final String BOARDCAST_SYNC_TIME                                                      = "com.tormevel.flexmanager.syncTimeAttendance";
    public static final String BOARDCAST_SYNC_ZIP_ITEM                                                  = "com.tormevel.flexmanager.pushZipItem";
    /**
     * Unlike the lines above, this is a plain key name rather than a dotted action, and its mixed
     * case is part of the key: "synctype" would be a different key.
     */
    public static final String BOARDCAST_SYNC__VARIABLE                                                 = "syncTYPE";


    // Intent for cancelling notification
    public static final String NOTE_CANCEL_INTENT                                                       = "com.tormevel.flexsummary.flex.cancelNotification";
    public static final String NOTE_CANCEL_TYPE                                                         = "noteType";

    // Work Order constants.
    public static final int WO__NOTEID                                                                  = 101;
    /**
     * Android's NotificationManager replaces a showing notification when another is posted under
     * the same id. The notification ids in this file are all distinct (101, 102, 201 to 207, 555,
     * 1001, 1011, 1012), so a new one should avoid every one of them.
     */
    public static final int WO__NOTEID_TIME                                                             = 102;

    // EQ Control constants.
    public static final int EQI__NOTEID                                                                 = 201;
    /**
     * 259200000 ms is 3 × 24 × 60 × 60 × 1000; the L suffix makes it a long literal, though the
     * value would also fit in an int, whose maximum is 2147483647.
     */
    public static final long EQI__TIMEOUT                                                               = 259200000L; // 3 Days.
    public static final int EQM__NOTEID                                                                 = 202;
    /**
     * Same value as EQI__TIMEOUT, TOOLBOX__TIMEOUT and TASK__TIMEOUT, but each is a separate
     * constant, so changing one leaves the others at three days.
     */
    public static final long EQM__TIMEOUT                                                               = 259200000L; // 3 Days.
    // Toolbox constants.
    public static final int TOOLBOX__NOTEID                                                             = 203;
    public static final long TOOLBOX__TIMEOUT                                                           = 259200000L; // 3 days.
    // Audit constants.
    public static final int AUDIT__NOTEID                                                               = 204;
    public static final int EAUDIT__NOTEID                                                              = 205;
    public static final int QAUDIT__NOTEID                                                              = 206;
    /**
     * The audit ids run 204 to 207 without gaps, continuing the 2xx block after EQI, EQM and
     * toolbox at 201 to 203.
     */
    public static final int EMPAUDIT__NOTEID                                                            = 207;

    // SNG WO constants.
    public static final int SNG_WO__NOTEID_TIME                                                         = 1012;
    /**
     * These sit in the thousands beside DATA__NOTEID 1001, apart from WO__NOTEID and
     * WO__NOTEID_TIME in the 1xx block.
     */
    public static final int SNG_WO__NOTEID                                                              = 1011;     

    // Reference Data.
    public static final int DATA__NOTEID                                                                = 1001;

    // Panels
    public static final int MENU_WIDTH                                                                  = 800;

    /**
     * Both limits are whole megabytes held as plain ints, so a comparison in bytes needs a
     * multiplication first; with 1024 × 1024 the video limit becomes 10485760 bytes and the data
     * limit 104857600, both within int range.
     */
    public static final int A_MAXIMUM_VIDEO_FILE_SIZE                                                   = 10;                   // MB
    public static final int A_MAXIMUM_DATA                                                              = 100;                  // MB

    // Access levels.
    public static final int READ                                                                        = 1;
    public static final int WRITE                                                                       = 2;
    /**
     * Levels rise from READ 1 to ADMIN 3, so a numeric comparison such as level >= WRITE ranks
     * them, and adding a level between two of them would mean renumbering.
     */
    public static final int ADMIN                                                                       = 3;


    // Intent Filters
    public static final String WO__View                                                                 = "com.tormevel.flexsummary.flextask.viewTask";
    /**
     * Android resolves an action string by exact comparison, so a one-character change to any
     * value here breaks the match with a filter declared for the old text.
     */
    public static final String WO__Create                                                               = "com.tormevel.flexsummary.flextask.newTask";
    public static final String WO__ViewMulti                                                            = "com.tormevel.flexsummary.flextask.viewMulti";
    public static final String WO__MultiRead                                                            = "com.tormevel.flexsummary.flextask.viewMulti_Read";
    public static final String WO__ccJump                                                               = "com.tormevel.flexsummary.flextask.viewCC";
    public static final String WO__MyJump                                                               = "com.tormevel.flexsummary.flextask.viewMy";
    /**
     * Unlike most entries in this group, this string is not under the summary package prefix.
     */
    public static final String EQ__View                                                                 = "com.tormevel.flexeq.viewEquipment2";
    public static final String LW_ReOpen                                                                = "com.tormevel.flex.loneWorker";
    public static final String GPS__Location                                                            = "com.tormevel.flexmanager.receiver.ACTION_REFRESH_SCHEDULE_ALARM";
    // EQI View Intent
    public static final String EQI__ViewMine                                                            = "com.tormevel.flexsummary.flexeq.viewEQIActive";
    /**
     * Matching is exact, so code or filters referring to these actions must use the strings
     * exactly as written here, including each package segment.
     */
    public static final String EQM__ViewMine                                                            = "com.tormevel.flexsummary.flexeq.viewEQMActive";
    public static final String TOOLBOX__ViewMine                                                        = "com.tormevel.flexsummary.flextoolbox.viewToolbox";
    public static final String AUDIT__ViewMine                                                          = "com.tormevel.flexsummary.flexaudit.viewAuditActive";
    public static final String EAUDIT__ViewMine                                                         = "com.tormevel.flexsummary.flexenviromentalaudit.viewEAuditActive";
    public static final String QAUDIT__ViewMine                                                         = "com.tormevel.flexsummary.flexqualityaudit.viewQAuditActive";

    // Workflow Variables.
    public static final String WO__varStatus                                                            = "wostatus";
    public static final String WO__varSourceID                                                          = "wo_source_id";
    public static final String WO__varSource                                                            = "wo_source";
    public static final String WO__varID                                                                = "woid";
    public static final String MAIN_ID                                                                  = "mainid";
    /**
     * Identical to MAIN_ID on the line above, so the two are interchangeable at every use.
     */
    public static final String WO_MAIN_ID                                                               = "mainid";
    public static final String EP__varID                                                                = "employeeid";
    public static final String SUP_varID                                                                = "subcontractorid";
    public static final String SEP__varID                                                               = "subemployeeid";
    public static final String MODULE_ID                                                                = "moduleid";
    /**
     * Same string as SEP__varID, while SUP_varID, one letter different in name, maps to the
     * separate key "subcontractorid".
     */
    public static final String SUB_varID                                                                = "subemployeeid";
    public static final String PRO_varID                                                                = "projectid";
    public static final String EQ__varID                                                                = "eqid";
    public static final String TTX__masterID                                                            = "ttxid";
    public static final String TTX__workingID                                                           = "toolboxid";
    /**
     * TTX__masterID, TTX__workingID and TTX__localID map to three distinct keys, so all three can
     * sit in one key-value map without one overwriting another.
     */
    public static final String TTX__localID                                                             = "lttxid";
    public static final String TTX_type                                                                 = "ttx_type";
    /**
     * Same action string as BOARDCAST_LOGOUT, so either constant can be used to send or match it;
     * EP__Logout_Control below is a separate key name, not an action.
     */
    public static final String EP__Logout                                                               = "com.tormevel.flexmanager.EmployeeLogout";
    public static final String EP__Logout_Control                                                        = "forceLogout";
    public static final String DISCIPLINE_ID                                                            = "disciplineid";


    // Audit types.
    public static final int EINCIDENT_IMAGES                                                            = 31;
    public static final int JRM_FILE                                                                    = 17;
    public static final int SUB_FILES                                                                   = 35;
    public static final int PP_FILES                                                                    = 27;
    public static final int PP_MASTER_PICTURE                                                           = 8;
    public static final int EQ_CATEGORY                                                                 = 7;
    public static final int INSPECTION                                                                  = 1;
    public static final int INSPECTION_PENDING                                                          = 2;
    public static final int MAINTENANCE                                                                 = 3;
    /**
     * Inspection and maintenance each pair a base code with a pending code one higher: 1 and 2,
     * then 3 and 4.
     */
    public static final int MAINTENANCE_PENDING                                                         = 4;
    public static final int JRM_CREW                                                                    = 16;
    public static final int JRM_PRESENTER_SIGNATURE                                                     = 14;
    public static final int JRM_MASTER_HAZARD                                                           = 24;
    public static final int JRM_IMAGES                                                                  = 25;
    public static final int JRM_PPE                                                                     = 11;
    public static final int IR_MASTER_HAZARD                                                            = 20;
    public static final int IR_MASTER_PPE                                                               = 21;
    public static final int IR_PPP                                                                      = 19;
    public static final int IR_ROADS                                                                    = 18;
    /**
     * Equal to JRM_MASTER_HAZARD, and Java rejects duplicate case constants, so one switch cannot
     * list both as labels.
     */
    public static final int INCIDENT_IMAGES                                                             = 24;
    public static final int SNAG_MAP_ICONS                                                              = 15;
    public static final int EQUIPMENT                                                                   = 1;
    public static final int EMPLOYEE                                                                    = 2;
    public static final int PROJECT                                                                     = 4;
    public static final int SUBEMPLOYEE                                                                 = 3;
    public static final int SUBCONTRACTOR                                                               = 6;
    public static final int WO                                                                          = 10;
    public static final int CS_LOGO                                                                     = 9;
    public static final int CS_BACKGROUND                                                               = 12;
    public static final int UPLOAD_AUDIT                                                                = 2;
    public static final int SNG_WO                                                                      = 13;
    /**
     * STOCK fills 5 in the run EQUIPMENT 1, EMPLOYEE 2, SUBEMPLOYEE 3, PROJECT 4, SUBCONTRACTOR 6,
     * so together they cover 1 to 6 with no gaps.
     */
    public static final int STOCK                                                                       = 5;
    public static final int UPLOAD_SBO                                                                  = 4;
    public static final int UPLOAD_SECURITY                                                             = 5;
    public static final int UPLOAD_DSE                                                                  = 3;
    public static final int UPLOAD_STOCK                                                                = 8;
    public static final int UPLOAD_INCIDENT                                                             = 6;
    public static final int UPLOAD_EINCIDENT                                                            = 26;
    public static final int UPLOAD_QUALITY_AUDIT                                                        = 25;
    public static final int UPLOAD_QINCIDENT                                                            = 27;
    public static final int UPLOAD_WEEKLY_SI                                                            = 7;
    public static final int UPLOAD_SO                                                                   = 10;
    public static final int UPLOAD_EQI                                                                  = 11;
    public static final int UPLOAD_FLRA                                                                 = 13;
    public static final int UPLOAD_FLRA_TWO                                                             = 20;
    public static final int UPLOAD_CLEANING                                                             = 14;
    public static final int UPLOAD_WORKPLACE_INSPECTION                                                 = 9;
    public static final int UPLOAD_EMPLOYEE_OBSERVATION                                                 = 17;
    public static final int UPLOAD_TRAINING_DAYS                                                        = 24;
    public static final int UPLOAD_ENVIROMENTAL_AUDIT                                                   = 19;
    public static final int UPLOAD_JOB_RISK_MANAGER                                                     = 18;
    public static final int UPLOAD_EPA_AUDIT                                                            = 30;
    /**
     * Counting the two DOWNLOAD codes, the upload and download codes use each of 1 to 27 exactly
     * once, then jump to 30 for UPLOAD_EPA_AUDIT, leaving 28 and 29 unused within this set.
     */
    public static final int UPLOAD_TOOLBOX                                                              = 1;
    public static final int UPLOAD_SNAG_WORK_ORDER                                                      = 23;
    public static final int UPLOAD_EQM                                                                  = 12;
    public static final int UPLOAD_WORK_ORDER                                                           = 15;
    public static final int UPLOAD_ORIENTATION                                                          = 16;
    public static final int DOWNLOAD_WORK_ORDER                                                         = 21;
    public static final int DOWNLOAD_SNG_WORK_ORDER                                                     = 22;
    /**
     * Shares 10 with UPLOAD_SO, WO and EQ_TRAINING_issue, so it cannot be told apart from them by
     * value alone.
     */
    public static final int SYNC_HISTORY                                                                = 10;
    public static final int USER_CAMERA                                                                 = 1020;
    public static final int USER_UPLOAD_FILE                                                            = 1011;
    public static final int USER_UPLOAD_VIDEO                                                           = 2223;
    public static final int FLEX_CAMERA                                                                 = 1010;
    public static final int PICK_IMAGE_REQUEST                                                          = 1080;
    public static final int TM_APP_QUESTION                                                             = 22;
    public static final int PROCEDURE_DOCUMENTS                                                         = 32;
    public static final int FLEX_CAMERA_VIDEO                                                           = 2222;
    /**
     * The four-digit codes here (1010, 1011, 1020, 1021, 1080, 2222, 2223) are distinct from one
     * another, so a switch over them can give each its own case.
     */
    public static final int FLEX_TRAINING_CERT                                                          = 1021;
    public static final String FLEX_DIR                                                                 = "/Flex";
    /**
     * FLEX_DIR and FLEX_WO have a leading slash but no trailing one, so FLEX_DIR + FLEX_WO gives
     * "/Flex/WO", and a file name appended after it needs its own separator.
     */
    public static final String FLEX_WO                                                                  = "/WO";
    public static final int EP_EXTRA                                                                    = 29;
    public static final int PP_SDS_DOCUMENTS                                                            = 30;
    public static final int PP_EXTRA                                                                    = 26;
    public static final int EQ_EXTRA                                                                    = 28;
    public static final int EQI_CUSTOM                                                                  = 23;
    public static final int EQ_TRAINING_issue                                                           = 10;
    public static final int EQ_TRAINING_inspection                                                      = 20;
    /**
     * The three training codes step by 10 and overlap other codes by value: 10 with SYNC_HISTORY,
     * 20 with UPLOAD_FLRA_TWO and 30 with UPLOAD_EPA_AUDIT.
     */
    public static final int EQ_TRAINING_maintenance                                                     = 30;
    public static final int EIR_MASTER_PPE                                                              = 31;
    /**
     * EIR statuses run 0 to 3 in the order deleted, pending, for investigation, completed, so an
     * int left at Java's default of 0 reads as DELETED.
     */
    public static final int EIR_STATUS_DELETED                                                          = 0;
    public static final int EIR_STATUS_PENDING                                                          = 1;
    public static final int EIR_STATUS_FOR_INVESTIGATION                                                = 2;
    public static final int EIR_STATUS_COMPLETED                                                        = 3;

    /**
     * Sits outside the 0 to 3 run, so a range check such as status between 1 and 3 does not
     * include it.
     */
    public static final int EIR_STATUS_CUSTOM_REVIEW                                                    = 20;

    /**
     * 0 means not applicable, so an int field left at Java's default of 0 reads as
     * EQM_Operation_NA.
     */
    public static final int EQM_Operation_NA                                                            = 0;
    public static final int EQM_Operation_Incomplete                                                    = 1;
    public static final int EQM_Operation_Complete                                                      = 2;

    // Sync Statuses.
    public static final int PUSH_FAILED                                                                 = 4;
    public static final int PUSH_ZIP                                                                    = 5;
    public static final int PUSH_LIVE                                                                   = 6;
    /**
     * At 555, PUSH__NOTEID lies outside the 1xx, 2xx and 1xxx ranges of the other notification
     * ids, and it is not a sync status despite its place in this group.
     */
    public static final int PUSH__NOTEID                                                                = 555;

    // Media Types.
    public static final int MEDIA_ALL                                                                   = 4;
    public static final int MEDIA_IMAGE                                                                 = 1;
    public static final int MEDIA_VIDEO                                                                 = 2;
    public static final int MEDIA_VOICE                                                                 = 3;
    public static final int MEDIA_PDF                                                                   = 4;


    /**
     * Unlike FLEX_DIR, these paths end in a slash, so a file name can be appended directly:
     * DIR_PDF + "a.pdf" gives "/PDF/a.pdf". Joining one to a base that itself ends in '/' doubles
     * the separator.
     */
    public static final String DIR_PATH_FLEX_FILES                                                      = "/Flex/FlexFiles/";
    public static final String DIR_PATH_FLEX_VIDEOS                                                     = "/Flex/FlexVideos/";
    public static final String DIR_INIT                                                                 = "/Init/";
    public static final String DIR_ZIP2                                                                 = "/ZIP2/";
    public static final String DIR_ZIP_UPDATE                                                           = "/UPDATE/";
    /**
     * Each of these carries both slashes, so DIR_ZIP_UPDATE + DIR_ZIP_UPDATE_FULL concatenates to
     * "/UPDATE//FULL/" with a doubled slash.
     */
    public static final String DIR_ZIP_UPDATE_FULL                                                      = "/FULL/";
    public static final String DIR_QIR                                                                  = "/QIR/";
    public static final String DIR_EQI                                                                  = "/EQI/";
    public static final String DIR_EQM                                                                  = "/EQM/";
    public static final String DIR_PDF                                                                  = "/PDF/";
    public static final String DIR_PUSH                                                                 = "/PUSH/";
    public static final String DIR_TEMP                                                                 = "/temp/";
    public static final String DIR_DSE                                                                  = "/DSE/";
    public static final String DIR_QA                                                                   = "/QA/";
    public static final String DIR_EIR                                                                  = "/EIR/";
    public static final String DIR_IR                                                                   = "/IR/";
    public static final String DIR_EA                                                                   = "/EA/";
    public static final String DIR_IA                                                                   = "/IA/";
    public static final String DIR_EPA                                                                  = "/EPA/";
    public static final String DIR_JRM_REVIEW                                                           = "/JRM_REVIEW/";
    public static final String DIR_ALERT_POSTER                                                         = "/Posters/";
    public static final String DIR_EXPORT                                                               = "/Export/";

    /**
     * Like FLEX_DIR it has no trailing slash, so a separator is needed before any file name.
     */
    public static final String DIR_CACHE                                                                = "/cache";

    /**
     * When used as a content-provider authority, Android resolves it by exact match against the
     * authority a provider declares.
     */
    public static final String CONTENT_FILES_AUTHORITY                                                  = "com.tormevel.flexsummary";


    /**
     * Unlike its neighbours this field is not final, so it is not a compile-time constant: readers
     * see its current run-time value, and any code may reassign it.
     */
    public static String KEY_CAPTURED_RAW_BARCODE                                                       = "key_captured_raw_barcode";
    /**
     * 9001 does not collide with the other four-digit codes above (1010 to 1080, 2222, 2223).
     */
    public static final int RC_BARCODE_CAPTURE                                                          = 9001;                 // QR Code Scanner


    public static final String CS_LOGO_FILENAME                                                         = "cslogo.png";
    public static final String CS_BACKGROUND_FILENAME                                                   = "csbackground.png";

    /**
     * These api paths carry no leading slash, so plain concatenation gives a valid path only when
     * the base ends in '/'. CONTROL_SERVER below does, so CONTROL_SERVER + URL_FLEX_ERROR_SUFFIX
     * has exactly one separator between host and path.
     */
    public static final String URL_REGISTER_POST                                                        = "api/remoteRegister.php";

    public static final String URL_SYNC_SUFFIX                                                          = "api/sync.php";
    public static final String URL_SYNC_LANG                                                            = "api/lang.php";
    public static final String URL_REGISTER_SUFFIX                                                      = "api/register.php";
    public static final String URL_SYNC_POST                                                            = "api/push.php";
    public static final String URL_CONTROL_SUFFIX                                                       = "api/control.php";
    public static final String URL_FLEX_CONTROL_SUFFIX                                                  = "api/flexcontrol.php";                // Flex Error Handling
    public static final String URL_FLEX_ERROR_SUFFIX                                                    = "api/flexmonitor.php";                // Flex Error Handling
    public static final String CONTROL_SERVER                                                           = "https://control.vendor.example/";  // SERVER USED FOR CONTROL


    // Allowing Override of Default States and Text.
    public static final int _CSS                                                                        = 1;
    public static final int _FMS                                                                        = 2;
    public static final int _EMS_CONSTRUCTION                                                           = 2;
    public static final int _EMS                                                                        = 3;
    public static final int _MMS                                                                        = 4;
    public static final int _HOS                                                                        = 10;
    /**
     * _FMS and _EMS_CONSTRUCTION both equal 2, so a stored 2 matches both; the rest are distinct
     * (1, 3, 4, 10, 100).
     */
    public static final int _CEC                                                                        = 100;

    // Fonts.
    public static final int font_awesome_duotone_solid_900                                              = 1;             // FAD Icons
    public static final int font_awesome_pro_light_300                                                  = 2;             // FALight Icons
    public static final int font_awesome_pro_regular_400                                                = 3;             // CGAICONS
    public static final int font_awesome_pro_solid_900                                                  = 4;             // FASolid Icons
    public static final int font_awesome_regular_400                                                    = 5;             // FAREG Icons

    /**
     * 3600000 is 60 × 60 × 1000 ms; an int is wide enough, since its maximum of 2147483647 ms is
     * about 24.8 days.
     */
    public static final int SYS_TIMEOUT                                                                 = 3600000;              // 1hr
    /**
     * 1200000 is 20 × 60 × 1000 ms, a third of SYS_TIMEOUT.
     */
    public static final int SYS_TIMEOUT_NOT_PERSONAL_DEVICE                                             = 1200000;              // 20Min 1200000 
    public static final int THUMBNAIL_SIZE                                                              = 250;                  // Size in Pixels
    /**
     * FULL_SIZE is 2048 / 250 ≈ 8.2 times THUMBNAIL_SIZE on each side.
     */
    public static final int FULL_SIZE                                                                   = 2048;                 // Size in Pixels

    /**
     * Same 3600000 ms as SYS_TIMEOUT and F_HOUR, but held as an int, while F_HOUR is a boxed Long.
     */
    public static final int API_NEXT_SYNC_TIME = 3600000;

    // BARCODE CONSTANTS
    public static final int NFC_TYPE_START                                                              = 0;                // Non-Functional
    /**
     * With the offsets below, these describe a fixed-width layout as String.substring(start, start
     * + length) would read it: type at characters 0 to 1, customer id at 2 to 17, item id at 18 to
     * 33, 34 characters in all.
     */
    public static final int NFC_TYPE_LENGHT                                                             = 2;                // Non-Functional used to define the length of the NUMBER TYPE
    public static final String NFC_TAG                                                                  = "application/vnd.cga.flex_tag";
    /**
     * Type codes are two-character strings with a leading zero, matching NFC_TYPE_LENGHT, so "01"
     * and "1" are different values and comparing them as numbers would lose that distinction.
     */
    public static final String NFC_TYPE_EMPLOYEE                                                        = "01";
    public static final String NFC_TYPE_EQUIPMENT                                                       = "02";
    public static final String NFC_TYPE_SUBEMPLOYEE                                                     = "03";
    public static final String NFC_TYPE_STOCK                                                           = "04";
    public static final String NFC_TYPE_PROJECT                                                         = "05";
    public static final String NFC_TYPE_SECURITY_CHECKPOINT                                             = "06";
    public static final String NFC_TYPE_PROJECT_SUB_LOCATION                                            = "07";
    /**
     * Jumps from "07" to "15"; PROJECT_IMAGE below holds the same string.
     */
    public static final String NFC_TYPE_PROJECT_IMAGE                                                   = "15";

    public static final int NFC_CUSTOMERID_START                                                        = 2;                // Start position of the number
    public static final int NFC_CUSTOMERID_LENGHT                                                       = 16;               // Used to define the length of number.
    /**
     * A constant expression that evaluates to 18 at compile time, so changing NFC_CUSTOMERID_START
     * or NFC_CUSTOMERID_LENGHT moves the item id start with it.
     */
    public static final int NFC_ITEMID_START                                                            = NFC_CUSTOMERID_LENGHT + NFC_CUSTOMERID_START;                // Start position of the number
    public static final int NFC_ITEMID_LENGHT                                                           = 16;
    public static final String PROJECT_IMAGE                                                            = "15";

    /**
     * Same three-day span as the EQ and toolbox timeouts: 259200000 = 72 hours × 3600000 ms.
     */
    public static final long TASK__TIMEOUT                                                              = 259200000L; // 3 Days.


    // Just Context Usage.
    public static final String GALLERY_ACTION_PICK                                                      = "flex" + "." + "ACTION_PICK";
    public static final String GALLERY_ACTION_MULTIPLE_PICK                                             = "flex" + "." + "ACTION_MULTIPLE_PICK";


    public static final int SUB_EP_SEARCH_PP_EXPLICIT                                                   = 800;
    public static final int SUB_EP_SEARCH_PP_APPROVED                                                   = 801;
    public static final int SUB_EP_SEARCH_ALL_APPROVED                                                  = 802;
    /**
     * The search scopes take 800 to 803 and the employee scopes below take 900 to 903, 910 and
     * 911, so the two groups never share a value.
     */
    public static final int SUB_EP_SEARCH_ALL                                                           = 803;

    public static final int EXPLICIT_PROJECT_EMPLOYEES                                                  = 900;
    public static final int PROJECT_EMPLOYEES_AND_PROJECT_SUPERVISORS                                   = 901;
    public static final int PROJECT_EMPLOYEES_AND_USERS_WITH_PROJECT_PERMISSIONS                        = 902;
    public static final int PROJECT_EMPLOYEES_AND_USERS_WITH_PROJECT_PERMISSIONS_AND_PROJECT_SUPERVISORS = 903;
    public static final int ALL_EMPLOYEES_ON_PROJECT_LOGGED                                             = 910;
    public static final int ALL_EMPLOYEES_NO_RESTRICTION                                                = 911;


    /**
     * Each string equals its constant's name, but they are independent: renaming the constant
     * leaves the stored text unchanged.
     */
    public static final String PERMISSIONS_BYPASS                                                       = "PERMISSIONS_BYPASS";
    public static final String ASSET_RESTRICTED                                                         = "ASSET_RESTRICTED";



    /**
     * Sub statuses run 1 to 4 with no 0, so an int left at Java's default of 0 matches none of
     * them.
     */
    public static final int SUB_STATUS_PENDING                                                          = 1;
    public static final int SUB_STATUS_APPROVED                                                         = 2;
    public static final int SUB_STATUS_NOT_APPROVED                                                     = 3;
    public static final int SUB_STATUS_APPROVED_EXCEPTION                                               = 4;

    // Time spans in milliseconds.
    public static final Long F_MINUTE                                                                   = 60000L;
    /**
     * F_MINUTE * 60L unboxes F_MINUTE, multiplies as a long to 3600000 and boxes the result.
     * Because these are Long objects, they are not compile-time constants and cannot be case
     * labels, and == between two Long values compares references. F_MINUTE must stay declared
     * above F_HOUR, since static fields that are not constants initialise in textual order.
     */
    public static final Long F_HOUR                                                                     = F_MINUTE * 60L;

}
