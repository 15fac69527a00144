/*
 * Declares several hundred string constants and nothing else: there are no methods, no mutable
 * state and no order of calls to keep. The fields are grouped by the name prefixes PULL_, PUSH_,
 * API_ and API_PUSH_, with a single unprefixed entry. Within each prefix they are grouped again by
 * a short module tag such as WO, RR or IR. Many values recur under more than one name, while
 * others that look alike differ in case, plural ending or prefix. Any code that matches a received
 * string against these fields therefore has to compare the exact value, not the field name or its
 * group.
 */
package com.tormevel.flexsummary.utilities;

/**
 * Every member is a public static final String set from a literal, so each one is a compile-time
 * constant. The Java compiler copies such values into every class that reads them, so a changed
 * value only takes effect in callers that are recompiled. Constant strings are interned, so two
 * fields with equal text refer to the same String object. Comparisons with equals are
 * case-sensitive, and several near-identical values below depend on that.
 */
public class SyncNameConstants {
    /**
     * "alerts" is also the value of API_ALERTS, so the two fields compare equal. A string switch
     * cannot list both as case labels, because Java rejects duplicate case constants.
     */
    public static final String PULL_ALERTS = "alerts";
    public static final String PULL_ROSTER = "TARoster";
    /**
     * Both document values recur exactly as API_DOCUMENTS and API_FOLDERS further down, keeping
     * the mixed-case "DOC_" form.
     */
    public static final String PULL_DOCUMENTS = "DOC_files";
    public static final String PULL_FOLDERS = "DOC_folders";


    /**
     * The DSE pull values are all lower case, while API_DSE_ASSESSMENT, API_DSE_QUESTION and
     * API_DSE_SECTION use "DSE_" with capitals. Because equals is case-sensitive,
     * "dse_question".equals("DSE_Question") is false. PUSH_DSE_ASSESSMENT is this audit value with
     * "up_" in front: "up_" + "dse_assessment" gives "up_dse_assessment".
     */
    public static final String PULL_DSE_AUDIT = "dse_assessment";
    public static final String PULL_DSE_QUESTION = "dse_question";
    public static final String PULL_DSE_SECTION = "dse_section";


    /**
     * The EA pull group mixes two spellings. The first six values are lower case, such as
     * "ea_audit", and none of them equals an API_EA_ value. The last two keep their capitals and
     * equal API_EA_CUSTOM_ANSWER and API_EA_PRE_POPULATE_OBSERVATION exactly.
     */
    public static final String PULL_EA_AUDIT = "ea_audit";
    public static final String PULL_EA_QUESTION = "ea_question";
    public static final String PULL_EA_SECTION = "ea_section";
    public static final String PULL_EA_TYPE = "ea_type";
    public static final String PULL_EA_REGIONS = "ea_regions";
    public static final String PULL_EA_SPECIAL = "ea_special";
    public static final String PULL_EA_CUSTOM_ANSWER = "EA_CustomAnswer";
    public static final String PULL_EA_PRE_POPULATE_OBSERVATION = "EA_PrePopulateObservation";

    /**
     * EPA follows the same split as EA. "epa_audit", "epa_question" and "epa_section" differ in
     * case from the API_EPA_ values, while the two capitalised entries match API_EPA_CUSTOM_ANSWER
     * and API_EPA_PRE_POPULATE_OBSERVATION.
     */
    public static final String PULL_EPA_AUDIT = "epa_audit";
    public static final String PULL_EPA_QUESTION = "epa_question";
    public static final String PULL_EPA_SECTION = "epa_section";
    public static final String PULL_EPA_CUSTOM_ANSWER = "EPA_CustomAnswer";
    public static final String PULL_EPA_PRE_POPULATE_OBSERVATION = "EPA_PrePopulateObservation";


    /**
     * "monthlyinspections" is one character longer than the "monthlyinspection" held by
     * API_MONTHLY_INSPECTION, so the two never compare equal. The same holds for
     * "weeklyinspections" against API_WEEKLY_INSPECTION.
     */
    public static final String PULL_SI_MONTHLY = "monthlyinspections";
    public static final String PULL_SI_WEEKLY = "weeklyinspections";
    public static final String PULL_SI_WEEKLY_GROUPS = "weeklygroups";
    public static final String PULL_SI_WEEKLY_QUESTIONS = "weeklyquestions";

    /**
     * The six lower-case IA pull values match no API_IA_ value under equals. The two capitalised
     * entries at the end of the group, "IA_CustomAnswer" and "IA_PrePopulateObservation", equal
     * their API_IA_ namesakes.
     */
    public static final String PULL_IA_AUDIT = "ia_audit";
    public static final String PULL_IA_QUESTION = "ia_question";
    public static final String PULL_IA_SECTION = "ia_section";

    /**
     * "ia_regions" differs from API_IA_REGION ("IA_Region") in both case and final s. "ia_type"
     * likewise differs from API_IA_TYPES ("IA_Types").
     */
    public static final String PULL_IA_REGIONS = "ia_regions";
    public static final String PULL_IA_SPECIAL = "ia_special";
    public static final String PULL_IA_TYPE = "ia_type";
    public static final String PULL_IA_CUSTOM_ANSWER = "IA_CustomAnswer";
    public static final String PULL_IA_PRE_POPULATE_OBSERVATION = "IA_PrePopulateObservation";


    /**
     * The four SBO pull values equal API_SBO_AUDIT, API_SBO_QUESTION, API_SBO_SECTION and
     * API_SBO_CUSTOM_ANSWER character for character. No PULL_ field holds the "SBO_Observation"
     * value of API_SBO_OBSERVATION.
     */
    public static final String PULL_SBO_AUDIT = "SBO_Audit";
    public static final String PULL_SBO_QUESTION = "SBO_Question";
    public static final String PULL_SBO_SECTION = "SBO_Section";
    public static final String PULL_SBO_CUSTOM_ANSWER = "SBO_CustomAnswer";


    /**
     * Sixteen of these eighteen RR values equal an API_RR_ constant exactly. The two exceptions,
     * "rr_coding" and "rr_levels", differ from API_RR_CODING ("RR_coding") and API_RR_LEVELS
     * ("RR_levels") only in the case of the prefix, so a case-sensitive lookup keyed on one will
     * not find the other.
     */
    public static final String PULL_RR_RISK = "RR_Risk";
    public static final String PULL_RR_RISK_ITEM = "RR_RiskItem";
    public static final String PULL_RR_RISK_ITEM_MASTER = "RR_RiskItemMaster";
    public static final String PULL_RR_HAZARD = "RR_Hazard";
    public static final String PULL_RR_HAZARD_MASTER = "RR_Hazard_Master";
    public static final String PULL_RR_AFECTEDPARTIES = "RR_AffectedParties";
    public static final String PULL_RR_AFECTEDPARTIES_MASTER = "RR_AffectedParties_Master";
    public static final String PULL_RR_PERMITS = "RR_Permits";
    public static final String PULL_RR_PERMITS_MASTER = "RR_Permits_Master";
    public static final String PULL_RR_PPE = "RR_PPE";
    public static final String PULL_RR_PPE_MASTER = "RR_PPE_Master";
    public static final String PULL_RR_CATEGORY = "RR_Category";
    public static final String PULL_RR_TRAINING = "RR_Training";
    public static final String PULL_RR_SUPERVISORS = "RR_supervisors";
    public static final String PULL_RR_LINKS = "RR_Links";
    public static final String PULL_RR_CODES = "rr_coding";
    public static final String PULL_RR_LEVELS = "rr_levels";
    public static final String PULL_RR_TEMPLATES = "RR_Templates";

    /**
     * Each of the twenty IR pull values also appears verbatim as an API_IR_ constant; the
     * custom-list value is matched by API_IR_CUSTOM_LIST_JOINED. Field names and values do not
     * line up word for word: PULL_IR_SETUP_STANDARD_ACTIONS holds "IR_SetupSubstandardActions".
     * When tracing a key, search by value.
     */
    public static final String PULL_IR_TYPES = "IR_Types";
    public static final String PULL_IR_TYPE_SECTION = "IR_TypeSections";
    public static final String PULL_IR_SECTION = "IR_Section";
    public static final String PULL_IR_SYSTEM_FACTORS = "IR_SetupSystemFactors";
    public static final String PULL_IR_SETUP_SUBCLASIFICATION = "IR_SetupSubClassification";
    public static final String PULL_IR_SETUP_STANDARD_ACTIONS = "IR_SetupSubstandardActions";
    public static final String PULL_IR_SETUP_SUBSTANDARD_CONDITIONS = "IR_SetupSubstandardConditions";
    public static final String PULL_IR_SETUP_CONFIRMATIONS = "IR_SetupConfirmation";
    public static final String PULL_IR_SETUP_INJURY_TYPE = "IR_SetupInjuryType";
    public static final String PULL_IR_SETUP_BODY_PARTS = "IR_SetupBodyPart";
    public static final String PULL_IR_SETUP_EXTRA_INFO = "IR_SetupExtraInformation";
    public static final String PULL_IR_SETUP_INCIDENT_TYPE = "IR_SetupIncidentType";
    public static final String PULL_IR_ENVIROMENTAL_TYPE = "IR_SetupEnviromentalType";
    public static final String PULL_IR_PERSONAL_FACTORS = "IR_SetupPersonalFactors";
    public static final String PULL_IR_SETUP_VEHICLE = "IR_SetupVehicleImpact";
    public static final String PULL_IR_SETUP_ROADS = "IR_SetupRoads";
    public static final String PULL_IR_CUSTOM_LIST_JOINED = "IR_SetupCustomListsJoined";
    public static final String PULL_IR_SETUP_PPE = "IR_SetupPPE";
    public static final String PULL_IR_CORRECTIVE_ACCTIONS = "IR_SetupCorrectiveActions";
    public static final String PULL_IR_COST_TYPES = "IR_CostTypes";


    /**
     * Each of the nine EIR pull values equals one API_EIR_ constant, with the custom-list value
     * held by API_EIR_CUSTOM_LIST_JOINED. The two blocks declare the values in different orders.
     */
    public static final String PULL_EIR_CORRECTIVE_ACCTIONS = "EIR_SetupCorrectiveActions";
    public static final String PULL_EIR_COST_TYPES = "EIR_CostTypes";
    public static final String PULL_EIR_CUSTOM_LIST_JOINED = "EIR_SetupCustomListsJoined";
    public static final String PULL_EIR_TYPE_SECTION = "EIR_TypeSections";
    public static final String PULL_EIR_SECTION = "EIR_Section";
    public static final String PULL_EIR_SETUP_PPE = "EIR_SetupPPE";
    public static final String PULL_EIR_TYPES = "EIR_Types";
    public static final String PULL_EIR_SETUP_SUBCLASIFICATION = "EIR_SetupSubClassification";
    public static final String PULL_EIR_SETUP_CONFIRMATIONS = "EIR_SetupConfirmation";

    /**
     * "incidentsummary" equals API_INCIDENT_SUMMARY. API_EIR_QIR_INCIDENT_SUMMARY holds the
     * distinct value "EIR_summary".
     */
    public static final String PULL_IR_SUMMARY = "incidentsummary";

    /**
     * This group mixes directions: PUSH_TM_Manual sits between two PULL_ fields, and its value
     * "manual_training" has no "up_" prefix. API_PUSH_TM_MANUAL is the separate value "TM_manual".
     */
    public static final String PULL_TM_MANDITORY = "manditory_training";
    public static final String PUSH_TM_Manual = "manual_training";
    /**
     * "trainingmodules" equals API_TRAINING_MODULES.
     */
    public static final String PULL_TM_MODULES = "trainingmodules";

    /**
     * "up_flra_record" differs from both API_PUSH_FLRA ("FLRA") and API_FLRA_2 ("FLRAV2").
     */
    public static final String PUSH_FLRA_record = "up_flra_record";

    /**
     * Only some WO pull values line up with the API group. "workorders" equals API_WORKORDERS. The
     * following pairs are all distinct strings: "workordercategory" and API_WORK_ORDER_CATEGORIES
     * ("workordercategories"), "workordercomment" and API_WO_COMMENT ("wocomment"), and
     * "WO_source" and API_WO_SOURCE ("wosource").
     */
    public static final String PULL_WO = "workorders";
    public static final String PULL_WO_ACTIONS = "workorderelement";
    public static final String PULL_WO_CATEGORY = "workordercategory";
    public static final String PULL_WO_CATEGORY_LINKS = "workordercategorylinks";
    public static final String PULL_WO_SOURCE = "WO_source";
    public static final String PULL_WO_COMMENT = "workordercomment";
    /**
     * "wo_files" is a third spelling next to API_WO_FILES ("wofiles") and API_UP_WO_FILES
     * ("WO_Files"), and no two of the three compare equal.
     */
    public static final String PULL_WO_FILES = "wo_files";
    public static final String PULL_WO_CC = "wo_cc";

    /**
     * Unlike the WO block, each of the eight SNG pull values reappears verbatim among the API_
     * constants; "snagtasks", for example, is also API_SNG_WORKORDERS. A lookup keyed on either
     * set of names therefore resolves the same strings.
     */
    public static final String PULL_SNG_MAP = "SNG_MAP";
    public static final String PULL_SNG_WO = "snagtasks";
    public static final String PULL_SNG_WO_CATEGORY = "sngcategories";
    public static final String PULL_SNG_WO_ACTIONS = "snagitems";
    public static final String PULL_SNG_WO_COMMENT = "sngcomment";
    public static final String PULL_SNG_WO_FILES = "sngfiles";
    public static final String PULL_SNG_WO_CC = "sngcc";
    public static final String PULL_SNG_WO_Stage = "SNG_Stage";

    /**
     * "orientations" equals API_ORIENTATIONS, and the two TOR_ values equal API_ORIENTATION_LIST
     * and API_ORIENTATION_TYPE. "orientationattendance" differs from API_ORIENTATION_ATTENDANCE,
     * which is "TOR_attendance".
     */
    public static final String PULL_ORIENATION = "orientations";
    public static final String PULL_ORIENTATION_LIST = "TOR_list";
    public static final String PULL_ORIENTATION_TYPE = "TOR_type";
    public static final String PULL_TOR_ATTENDANCE = "orientationattendance";

    /**
     * "toolboxtalks" and "toolboxattendance" equal API_TOOLBOX_TALK and API_TOOLBOX_ATTENDANCE.
     */
    public static final String PULL_TOOLBOX = "toolboxtalks";
    public static final String PULL_TTX_ATTENDANCE = "toolboxattendance";

    public static final String PULL_PERMISSIONS = "permissions";

    /**
     * "permissions" above and "modules" here recur unchanged as API_PERMISSIONS and API_MODULES.
     */
    public static final String PULL_FLEXMODULES = "modules";

    /**
     * All four project values equal the API_ fields with the same suffix further down.
     * "projectLocationCategory" keeps its capitals in both places.
     */
    public static final String PULL_PROJECT_DOCUMENTS = "projectdoc";
    public static final String PULL_PROJECT_LOCATION_CATEGORY = "projectLocationCategory";
    public static final String PULL_PROJECT_MAP = "PPMap";
    public static final String PULL_PROJECT_MAP_ICON = "PPMapIcon";

    /**
     * "WI_Questions" equals API_WI_QUESTIONS.
     */
    public static final String PULL_WI_QUESTIONS = "WI_Questions";


    /**
     * These lower-case values match neither API_TM_APP_QUESTIONS ("TM_appquestions") nor
     * API_TM_APP_CUSTOM ("TM_questioncustom").
     */
    public static final String PULL_TM_APP_QUESTIONS = "tm_app_questions";
    public static final String PULL_TM_APP_ANSWERS = "tm_app_customanswers";


    /**
     * Every SEC pull value begins with "pull_sec_", while every API_SEC_ value begins with "SEC_",
     * so no pair compares equal. The value of PULL_SEC_PATORLCP ends in "patrolCP" with capitals.
     */
    public static final String PULL_SEC_CHECKPOINT = "pull_sec_checkpoint";
    public static final String PULL_SEC_PATORLCP = "pull_sec_patrolCP";
    public static final String PULL_SEC_QUESTIONS = "pull_sec_question";
    public static final String PULL_SEC_PATROL = "pull_sec_patrol";


    /**
     * The three cleaning pull values start with "pull_cleaning_" and the two PUSH_CLS_ values
     * below start with "push_cleaning_". None of them equals the API_CLS_ values "CLS_Projects",
     * "CLS_Stepups" or "CLS_Tasks".
     */
    public static final String PULL_CLS_PROJECT = "pull_cleaning_project";
    public static final String PULL_CLS_TASK = "pull_cleaning_task";
    public static final String PULL_CLS_STEP = "pull_cleaning_step";

    /**
     * API_PUSH_CLS is "CLS_Task", one character shorter than API_CLS_TASK's "CLS_Tasks", so it
     * equals neither that value nor "push_cleaning_task".
     */
    public static final String PUSH_CLS_TASK = "push_cleaning_task";
    public static final String PUSH_CLS_PHOTO = "push_cleaning_photo";


    /**
     * "alertposters" differs from API_ALERTS_POSTERS, whose value is "COM_posters".
     */
    public static final String PULL_ALERTPOSTERS = "alertposters";


    /**
     * All nine PUSH_WO_ values share the "up_wo_" prefix. None of the API_PUSH_WO_ values, such as
     * "WO_New" or "WO_StatusChange", carries that prefix.
     */
    public static final String PUSH_WO = "up_wo_order";
    public static final String PUSH_WO_PHOTO = "up_wo_photo";
    public static final String PUSH_WO_ACTION = "up_wo_element";
    public static final String PUSH_WO_CC = "up_wo_cc";
    public static final String PUSH_WO_READ = "up_wo_read";
    public static final String PUSH_WO_STATUS = "up_wo_status";
    public static final String PUSH_WO_TIME_MANAGMENT = "up_wo_time_management";
    public static final String PUSH_WO_COMMENT = "up_wo_comment";
    public static final String PUSH_WO_SIGNATURE = "up_wo_signature";

    /**
     * The eight PUSH_SNG_ values all start with "up_sng_". The set mirrors the work-order push
     * block except that it has no time-management entry.
     */
    public static final String PUSH_SNG_WO = "up_sng_order";
    public static final String PUSH_SNG_WO_PHOTO = "up_sng_photo";
    public static final String PUSH_SNG_WO_ACTION = "up_sng_element";
    public static final String PUSH_SNG_WO_READ = "up_sng_read";
    public static final String PUSH_SNG_WO_STATUS = "up_sng_status";
    public static final String PUSH_SNG_WO_COMMENT = "up_sng_comment";
    public static final String PUSH_SNG_WO_SIGNATURE = "up_sng_signature";
    public static final String PUSH_SNG_WO_CC = "up_sng_cc";

    /**
     * Four stock values start with "up_stk_", but PUSH_STK_TAKES is "Stock_Takes", the same text
     * as API_PUSH_STOCK_TAKE. A test for the "up_" prefix does not catch it.
     */
    public static final String PUSH_STK_ADD = "up_stk_add";
    public static final String PUSH_STK_TAKES = "Stock_Takes";
    public static final String PUSH_STK_TRANSFER = "up_stk_transfer";
    public static final String PUSH_STK_ASSIGN = "up_stk_assign";
    public static final String PUSH_STK_ORDER = "up_stk_order";

    /**
     * Every value from here to the RR training entry starts with lower-case "up_", but the
     * remainder varies in style: "up_equipmentTransfer" is camel case, while "up_eq_inventory"
     * further down uses underscores.
     */
    public static final String PUSH_EVENTS = "up_events";
    public static final String PUSH_WI_Inspection = "up_wi_inspection";
    public static final String PUSH_EQM_MAINTENANCE = "up_eqm_maintenance";
    public static final String PUSH_EQI_INSPECTION = "up_eqi_inspection";
    public static final String PUSH_EQ_CHECKIN = "up_equipment_checkin";
    public static final String PUSH_EQ_CHECKOUT = "up_equipment_checkout";
    public static final String PUSH_EQ_TRANSFER = "up_equipmentTransfer";
    public static final String PUSH_SO_record = "up_so_record";
    public static final String PUSH_TM_ASSESSMENT = "up_tm_assessment";
    public static final String PUSH_TOF_REQUEST = "up_tof_request";
    public static final String PUSH_WLOG = "up_wlog";
    public static final String PUSH_TOOLBOX = "up_toolbox";
    public static final String PUSH_ORIENTATION = "up_orientation";
    /**
     * "up_RR_Risk" and "up_RiskItem" equal API_UP_RR_RISK and API_UP_RR_RISK_ITEM. The other RR
     * push values drop the "RR_" part and use "up_Risk" followed by the item name.
     */
    public static final String PUSH_RR_RISK = "up_RR_Risk";
    public static final String PUSH_RR_RISK_ITEM = "up_RiskItem";
    public static final String PUSH_RR_CA = "up_RiskCA";
    public static final String PUSH_RR_EQ = "up_RiskEQ";
    public static final String PUSH_RR_PERMITS = "up_RiskPermits";
    public static final String PUSH_RR_SUPERVISORS = "up_RiskSupervisors";
    public static final String PUSH_RR_AFFECTED_PARTIES = "up_RiskAffectedParties";
    public static final String PUSH_RR_RISK_HAZARD = "up_RiskHazard";
    public static final String PUSH_RR_RISK_PPE = "up_RiskPPE";
    public static final String PUSH_RR_TRAINING = "up_RiskTraining";

    /**
     * "up_dse_assessment" differs from API_PUSH_DSE. API_PUSH_DSE holds "DSE_Assessment", which is
     * also the value of API_DSE_ASSESSMENT.
     */
    public static final String PUSH_DSE_ASSESSMENT = "up_dse_assessment";

    /**
     * PUSH_EP_DISCIPLINE and PUSH_EMP_DISCIPLINE_AWARD hold the same text, "EmployeeDiscipline",
     * so a received key cannot tell them apart. A string switch that names both fails to compile
     * with a duplicate case label.
     */
    public static final String PUSH_EP_DISCIPLINE = "EmployeeDiscipline";
    public static final String PUSH_EMP_DISCIPLINE_AWARD = "EmployeeDiscipline";
    /**
     * "up_employeeTransfer" and "up_ep_employeetermination" differ from API_PUSH_EMPLOYEE_TRANSFER
     * ("EmployeeTransfer") and API_PUSH_EMPLOYEE_TERMINATION ("EmployeeTermination").
     */
    public static final String PUSH_EP_TRANSFER = "up_employeeTransfer";
    public static final String PUSH_EP_TERMINATION = "up_ep_employeetermination";
    public static final String PUSH_EP_TA_CHECKIN = "up_ta_checkin";

    public static final String PUSH_PROFILE_PICTURES = "up_profilePicture";

    public static final String PUSH_SUB_DIARY = "up_sub_diary";
    public static final String PUSH_SUB_WARNING = "up_sub_warning";

    public static final String PUSH_PCD_READ = "up_pcd_read";

    /**
     * "up_error_notifier" is also the value of API_ERROR_NOTIFIER near the end of the class.
     * API_PUSH_ERROR holds the different value "ErrorNotifier".
     */
    public static final String PUSH_ERROR_NOTIFIER = "up_error_notifier";

    /**
     * These two values start with "UP_" in capitals and equal API_LW and API_LW_ALARM. Because
     * startsWith is case-sensitive, "UP_LoneWorker".startsWith("up_") returns false.
     */
    public static final String PUSH_LW = "UP_LoneWorker";
    public static final String PUSH_LW_ALARM = "UP_LoneWorkerAlarm";

    /**
     * "up_si_weeklyInspection" differs from API_SI_WEEKLY ("SI_Weekly").
     */
    public static final String PUSH_SI_WEEKLY = "up_si_weeklyInspection";

    /**
     * This is the only field with no PULL_, PUSH_ or API_ prefix. Its value,
     * "eqi_inspectionhistory", equals API_EQI_INSPECTION_HISTORY.
     */
    public static final String EQI_INSPECTIONHISTORY = "eqi_inspectionhistory";
    public static final String PUSH_IA_AUDIT = "up_ia_audit";
    /**
     * The value begins "cleaningup_" rather than "up_", so startsWith("up_") is false for it.
     * indexOf("up_") returns 8, the position just after the eight letters of "cleaning".
     */
    public static final String PUSH_SBO_AUDIT = "cleaningup_sbo_audit";

    /**
     * "up_ea_audit" is a prefix of "up_ea_audit_wo", so startsWith("up_ea_audit") matches both
     * values and only equals keeps them apart. PUSH_IA_AUDIT and PUSH_IA_AUDIT_WO have the same
     * relation.
     */
    public static final String PUSH_EA_AUDIT = "up_ea_audit";
    public static final String PUSH_EA_AUDIT_WO = "up_ea_audit_wo";
    public static final String PUSH_EPA_AUDIT = "up_epa_audit";
    public static final String PUSH_EQ_COST = "up_eq_cost";
    public static final String PUSH_EQ_DECOMMISSION = "up_eq_decom";
    public static final String PUSH_EQ_RECOMMISSION = "up_eq_recom";
    public static final String PUSH_EQ_Inventory = "up_eq_inventory";
    public static final String PUSH_EQ_LOCATION_TRANSFER = "up_EQ_locationTransfer";

    /**
     * "up_sec_patrol" differs from API_PUSH_PATROL and API_SEC_PATROL, which both hold
     * "SEC_Patrol".
     */
    public static final String PUSH_SEC_PATROL = "up_sec_patrol";

    /**
     * Unlike most push fields, these incident values carry no "up_". "IR_Incident", "EIR_Incident"
     * and "QIR_Incident" equal API_IR_INCIDENT, API_EIR_INCIDENT and API_QIR_INCIDENT.
     */
    public static final String PUSH_IR_INCIDENT = "IR_Incident";

    public static final String PUSH_EIR_INCIDENT = "EIR_Incident";

    public static final String PUSH_IA_AUDIT_WO = "up_ia_audit_wo";

    /**
     * "JRM_Item" equals API_JRM_JOB and is one letter shorter than API_JRM_JRM_ITEMS
     * ("JRM_Items"). "up_qa_audit" differs from API_QA_AUDIT ("QA_Audit").
     */
    public static final String PUSH_JRM = "JRM_Item";
    public static final String PUSH_QA_AUDIT = "up_qa_audit";

    public static final String PUSH_QIR_INCIDENT = "QIR_Incident";

    /**
     * The API_PUSH_ values are mixed-case names with no "up_" prefix. A few repeat other fields:
     * "WI_Inspection" equals API_WI_INSPECTION, and "SEC_Patrol" equals API_SEC_PATROL.
     */
    public static final String API_PUSH_EVENT = "EventHandler";
    public static final String API_PUSH_ORIENTATION = "Orientation";
    public static final String API_EQI_PUSH = "EQI_Inspection";
    public static final String API_EQM_PUSH = "EQM_Maintenance";
    public static final String API_WO_NEW = "WO_New";
    public static final String API_PUSH_WO_STATUS = "WO_StatusChange";
    public static final String API_PUSH_EQ_COST = "EQ_Cost";
    public static final String API_PUSH_WO_READ = "WO_Read";
    public static final String API_PUSH_WO_ELEMENT = "WO_Element";
    public static final String API_PUSH_WO_COMMENT = "WO_Comment";
    public static final String API_PUSH_WO_CC = "WO_CC";
    public static final String API_PUSH_WI = "WI_Inspection";
    public static final String API_PUSH_SUPPLIER_WARNING = "SupplierWarning";
    public static final String API_PUSH_SUPPLIER_DIARY = "SupplierDiary";
    public static final String API_PUSH_EQ_CHECKIN = "EquipmentCheckIn";
    public static final String API_PUSH_EQ_CHECKOUT = "EquipmentCheckOut";
    public static final String API_PUSH_EQ_TRANSFER = "EquipmentTransfer";
    public static final String API_PUSH_EMPLOYEE_TERMINATION = "EmployeeTermination";
    public static final String API_PUSH_EMPLOYEE_TRANSFER = "EmployeeTransfer";
    public static final String API_PUSH_DSE = "DSE_Assessment";
    public static final String API_PUSH_ERROR = "ErrorNotifier";
    public static final String API_PUSH_CLS = "CLS_Task";
    public static final String API_PUSH_JRM_CREW = "JRM_CrewCombined";
    /**
     * "JRM_review" differs from API_JRM_MASTER_REVIEW ("JRM_Reviews") in case and final s.
     */
    public static final String API_PUSH_JRM_REVIEW = "JRM_review";
    public static final String API_PUSH_SIGNATURE = "WO_Signature";
    public static final String API_PUSH_TIME_MAN = "TER_TimeManagement";
    public static final String API_PUSH_PCD_READ = "PCD_read";
    public static final String API_PUSH_WLOG = "WLOG_Item";
    public static final String API_PUSH_FLRA = "FLRA";
    public static final String API_PUSH_PATROL= "SEC_Patrol";
    public static final String API_PUSH_SAFETY_OBSERVATION= "SafetyObservations";
    public static final String API_PUSH_STOCK_TAKE= "Stock_Takes";
    public static final String API_PUSH_STOCK_ASSIGMENT= "StockAssignment";
    public static final String API_PUSH_STOCK_ADD= "STK_Add";
    public static final String API_PUSH_STOCK_TRANSFER= "STK_Transfer";
    public static final String API_PUSH_STOCK_ORDER= "StockOrder";
    public static final String API_PUSH_TOF= "TOF_New";
    public static final String API_PUSH_EQ_INVENTORY= "EQ_Inventory";
    public static final String API_PUSH_EQ_DECOMISSION = "EQ_Decommission";
    public static final String API_PUSH_EQ_RECOMISSION = "EQ_Recommission";
    public static final String API_PUSH_EQ_LOC_TRANSFER = "EQ_LocTransfer";
    public static final String API_PUSH_TA_CHECKIN = "TA_CheckIn";
    /**
     * "uploadProfilePicture" differs from PUSH_PROFILE_PICTURES ("up_profilePicture").
     */
    public static final String API_PUSH_PROFILE_PICTURE = "uploadProfilePicture";
    public static final String API_PUSH_TM_ASSESMENT = "TM_Assessment";
    public static final String API_PUSH_TM_MANUAL = "TM_manual";


    public static final String API_LW = "UP_LoneWorker";
    public static final String API_LW_ALARM = "UP_LoneWorkerAlarm";
    /**
     * API_LW_PROJECT_SETTINGS and the PULL_ field below both hold "LW_ProjectSettings", so
     * wherever only the value is compared the two are interchangeable.
     */
    public static final String API_LW_PROJECT_SETTINGS = "LW_ProjectSettings";
    public static final String PULL_LW_PROJECT_SETTINGS = "LW_ProjectSettings";


    /**
     * "usergroups" is held by both PULL_USERGROUPS and API_USERGROUPS.
     */
    public static final String PULL_USERGROUPS  = "usergroups";

    public static final String API_USERGROUPS = "usergroups";
    /**
     * "employeetypes" equals PULL_EMPLOYEE_TYPES. API_EMPLOYEE_GROUP's "employeegroups" is one
     * letter longer than PULL_EMPLOYEE_GROUPS's "employeegroup".
     */
    public static final String API_EMPLOYEE_TYPES  = "employeetypes";
    public static final String API_EMPLOYEE_GROUP = "employeegroups";
    public static final String API_EQUIPMENT_CATEGORY = "equipmentcategory";
    public static final String API_SUBTYPES = "subtypes";
    /**
     * "stockgroups" and "stocklevels" equal PULL_STK_GROUPS and PULL_STK_LEVELS.
     */
    public static final String API_STOCK_GROUPS = "stockgroups";
    public static final String API_STOCK_GROUPS_SECTION = "STK_group_section";
    public static final String API_STOCK_CATEGORIES = "stockcategories";
    public static final String API_STOCK_LEVELS = "stocklevels";
    public static final String API_STK_TAKE_QUESTION = "STK_Take_Question";
    public static final String API_WO_SOURCE = "wosource";

    public static final String API_SNG_WORK_ORDER_CATEGORIES = "sngcategories";
    /**
     * "WO_categoryLinks" differs from PULL_WO_CATEGORY_LINKS ("workordercategorylinks").
     */
    public static final String API_WORK_ORDER_CATEGORIES_LINKS = "WO_categoryLinks";
    public static final String API_SNG_WORK_ITEMS = "snagitems";
    public static final String API_SNG_WO_COMMENT = "sngcomment";
    public static final String API_SNG_WO_CC = "sngcc";
    public static final String API_SNG_WO_FILES = "sngfiles";
    public static final String API_SNG_WO_Stage = "SNG_Stage";
    public static final String API_SNAG_MAP = "SNG_MAP";

    public static final String API_WORK_ORDER_CATEGORIES = "workordercategories";
    /**
     * "workitems" differs from PULL_WO_ACTIONS ("workorderelement").
     */
    public static final String API_WORK_ITEMS = "workitems";
    public static final String API_WO_COMMENT = "wocomment";
    public static final String API_WO_CC = "wocc";
    public static final String API_WORKORDERS = "workorders";
    public static final String API_WO_FILES = "wofiles";
    public static final String API_UP_WO_FILES = "WO_Files";
    /**
     * "updateCustomerDetails" differs from PULL_CUSTOMER_DETAILS ("customer_details").
     */
    public static final String API_CUSTOMER_DETAILS = "updateCustomerDetails";
    public static final String API_DOCUMENTS = "DOC_files";
    public static final String API_FOLDERS = "DOC_folders";
    public static final String API_ALERTS = "alerts";
    public static final String API_ALERTS_POSTERS = "COM_posters";
    public static final String API_CARDS = "ID_Write";
    public static final String API_TOF_CATEGORY = "tofcategory";
    /**
     * "subprojects", "subcontractors" and "subemployees" equal PULL_SUB_PROJECTS, PULL_SUBS and
     * PULL_SUB_EMPLOYEES. Two pairs differ by a single underscore: "subemployeestraining" against
     * "subemployee_training", and "sub_projectpermissions" against "subprojectpermissions".
     */
    public static final String API_SUBPROJECTS = "subprojects";
    public static final String API_SUBCONTRACTORS = "subcontractors";
    public static final String API_SUBEMPLOYEES = "subemployees";
    public static final String API_SUBEMPLOYEES_TRAINING = "subemployeestraining";
    public static final String API_SUB_PROJECT_PERMISSIONS = "sub_projectpermissions";
    public static final String API_SUBORIENTATIONS = "suborientations";
    public static final String API_SUB_FILES = "SUB_Files";
    public static final String API_SUB_FOLDERS = "SUB_Folders";
    public static final String API_SUB_SAFTY = "subsafety";
    /**
     * "SUB_TA_status" differs from PULL_SUPPLIER_TA_STATUS ("supplierTAstatus"). "subwarnings"
     * below differs from PULL_SUB_WARNING ("supplier_warning").
     */
    public static final String API_SUB_TA_STATUS = "SUB_TA_status";
    public static final String API_SUB_WARNINGS = "subwarnings";

    /**
     * Only "equipmentlist" here and "equipmentcategory" above equal a PULL_EQ_ value. The rest use
     * short "eq" forms; "eq_extra", for instance, is one letter shorter than PULL_EQ_EXTRA's
     * "eq_extras".
     */
    public static final String API_EQUIPMENT_LIST = "equipmentlist";
    public static final String API_EQUIPMENT_TRAINING = "equipmenttraining";
    public static final String API_EQ_COLLECTION_HISTORY = "eqcollectionhistory";
    public static final String API_EQ_COST = "eq_costs";
    public static final String API_EQ_COST_TYPE = "eq_costtypes";
    public static final String API_EQ_DECOMMISSION_CATEGORY = "eq_decommissioncategory";
    public static final String API_EQ_EXTRA = "eq_extra";
    public static final String API_EQ_MASTER_INSPECTION_QUESTIONS = "eqi_masterinspectionsquestions";
    public static final String API_EQ_PRIORITY = "equipmentpriority";
    public static final String API_EQ_PROJECT_HISTORY = "eqprojecthistory";
    public static final String API_EQ__ASSIGNMENT_HISTORY = "eqassignmenthistory";

    /**
     * None of the eight "eqi_" values equals a PULL_EQI_ value, since those all start with
     * "equipment_inspection".
     */
    public static final String API_EQI_DATES = "eqi_dates";
    public static final String API_EQI_FREQUENCY = "eqi_frequency";
    public static final String API_EQI_INSPECTION_ANSWERS = "eqi_inspectionanswers";
    public static final String API_EQI_INSPECTION_DOC = "eqi_inspectiondocs";
    public static final String API_EQI_INSPECTION_HISTORY = "eqi_inspectionhistory";
    public static final String API_EQI_INSPECTION_PHOTOS = "eqi_inspectionphotos";
    public static final String API_EQI_MASTERINSPECTIONS = "eqi_masterinspections";
    public static final String API_EQI_MASTERINSPECTIONS_CUSTOM = "eqi_masterinspectionscustom";

    /**
     * "eqm_maintenanceprecheck" and "eqm_maintenancechecklist" reappear as
     * PULL_EQM_MAINTENANCE_PRECHECK_ANSWER and PULL_EQM_MAINTENANCE_CHECKLIST. The other six
     * values differ from the longer "equipment_maintenance_" pull forms.
     */
    public static final String API_EQM_DATES = "eqm_dates";
    public static final String API_EQM_MAINTENANCE_CHECKLIST = "eqm_maintenancechecklist";
    public static final String API_EQM_MAINTENANCE_DETAILS = "eqm_maintenancedetails";
    public static final String API_EQM_MAINTENANCE_DOC = "eqm_maintenancedocs";
    public static final String API_EQM_MAINTENANCE_HISTORY = "eqm_maintenancehistory";
    public static final String API_EQM_MAINTENANCE_MASTER = "eqm_mastermaintenance";
    public static final String API_EQM_MAINTENANCE_PRECHECK_ANSWER = "eqm_maintenanceprecheck";
    public static final String API_EQM_MASTERMAINTENANCE_QUESTIONS = "eqm_mastermaintenancequestions";

    /**
     * "discipline" differs from PULL_DISCIPLINE ("disciplinerecord").
     */
    public static final String API_DISCIPLINE = "discipline";
    /**
     * "SUB_stocksupplier" equals PULL_STOCK_SUPPLIER.
     */
    public static final String API_STOCK_SUPPLIER = "SUB_stocksupplier";
    public static final String API_EMPLOYEE = "employee";
    /**
     * "ep_extra" differs from PULL_EP_EXTRA ("ep_extras") by its final letter.
     */
    public static final String API_EMPLOYEE_EXTRA = "ep_extra";
    public static final String API_EMPLOYEE_PROJECT_HISTORY = "employeeprojecthistory";
    /**
     * "employeetastatus" and PULL_EMPLOYEE_TA_STATUS ("employeeTAstatus") differ only in case:
     * equalsIgnoreCase returns true for them, but equals returns false.
     */
    public static final String API_EMPLOYEE_TA_STATUS = "employeetastatus";
    public static final String API_EP_MEMBER_GROUP = "EP_membergroups";
    public static final String API_DEPARTMENTS = "departments";
    public static final String API_TA_ROSTER = "ta_roster";
    /**
     * "project" differs from PULL_PROJECTS ("projects").
     */
    public static final String API_PROJECT = "project";
    public static final String API_PROJECT_EXTRA = "projectExtras";
    /**
     * "projectCategory" and "projectSupers" differ from PULL_PROJECTS_CATEGORIES
     * ("project_category") and PULL_PROJECTS_SUPERVISORS ("project_supers").
     */
    public static final String API_PROJECT_CATEGORY = "projectCategory";
    public static final String API_PROJECT_MANDITORY_TRAINING = "projectManditoryTraining";
    public static final String API_PROJECT_SUP = "projectSupers";
    /**
     * "projectlocations" is held by three fields: this one, PULL_LOCATIONS and
     * PULL_PROJECTS_LOCATIONS.
     */
    public static final String API_PROJECT_LOCATIONS = "projectlocations";
    public static final String API_PROJECT_LOCATION_CATEGORY = "projectLocationCategory";
    public static final String API_PROJECT_MAP = "PPMap";
    public static final String API_PROJECT_MAP_ICON = "PPMapIcon";
    public static final String API_PROJECT_SUPERPOSITIONS = "PP_superpositions";
    public static final String API_PP_FILES = "PP_files";
    public static final String API_PP_FOLDERS = "PP_folders";
    /**
     * "workshifts" differs from PULL_SHIFTS ("shifts").
     */
    public static final String API_WORKSHIFTS = "workshifts";
    public static final String API_PROJECT_DOCUMENTS = "projectdoc";
    public static final String API_PROJECT_PERMISSIONS = "projectpermissions";
    /**
     * "disciplineCategory" and "disciplineType" differ from PULL_DISCIPLINE_CATEGORY and
     * PULL_DISCIPLINE_TYPE only by their capital letters.
     */
    public static final String API_DISCIPLINE_CATEGORY = "disciplineCategory";
    public static final String API_DISCIPLINE_TYPE = "disciplineType";
    public static final String API_COUNTRY = "SYS_country";
    public static final String API_REGION = "SYS_region";

    public static final String API_MODULES = "modules";
    public static final String API_PERMISSIONS = "permissions";
    /**
     * "EA_Types" differs from PULL_EA_TYPE ("ea_type") in both case and final s.
     */
    public static final String API_EA_TYPES = "EA_Types";
    public static final String API_IR_CUSTOM_LIST_JOINED = "IR_SetupCustomListsJoined";
    public static final String API_EIR_CUSTOM_LIST_JOINED = "EIR_SetupCustomListsJoined";
    /**
     * "std_options" differs from PULL_OPTIONS ("options").
     */
    public static final String API_FLEX_OPTION = "std_options";

    /**
     * "employeetrainingrecords" is one letter longer than PULL_EMPLOYEE_TRAINING's
     * "employeetrainingrecord".
     */
    public static final String API_EMPLOYEE_TRAINING_RECORDS = "employeetrainingrecords";
    public static final String API_TRAINING_MODULES = "trainingmodules";


    public static final String API_SUB_TOOLBOX_ATTENDANCE = "subtoolboxattendance";
    public static final String API_TOOLBOX_ATTENDANCE = "toolboxattendance";
    public static final String API_TOOLBOX_TALK = "toolboxtalks";
    /**
     * "ToolboxTalks" differs from API_TOOLBOX_TALK ("toolboxtalks") only in two capital letters,
     * so equals tells them apart.
     */
    public static final String API_UP_TOOLBOX_TALK = "ToolboxTalks";

    public static final String API_ORIENTATIONS = "orientations";
    public static final String API_ORIENTATION_ATTENDANCE = "TOR_attendance";
    public static final String API_ORIENTATION_LIST = "TOR_list";
    public static final String API_ORIENTATION_TYPE = "TOR_type";
    public static final String API_VISITOR_ORIENTATIONS = "visitororientations";


    public static final String PULL_OPTIONS = "options";


    /**
     * "AWS_Category" and "AWS_Level" each appear twice, once under PULL_ and once under API_.
     */
    public static final String PULL_AWS_CATEGORY = "AWS_Category";
    public static final String PULL_AWS_LEVEL = "AWS_Level";


    public static final String API_AWS_CATEGORY = "AWS_Category";
    public static final String API_AWS_LEVEL = "AWS_Level";


    public static final String PULL_CUSTOMER_DETAILS = "customer_details";
    public static final String PULL_LOCATIONS = "projectlocations";
    /**
     * "SYS_country" and "SYS_region" equal API_COUNTRY and API_REGION.
     */
    public static final String PULL_COUNTRY = "SYS_country";
    public static final String PULL_REGION = "SYS_region";

    public static final String PULL_DISCIPLINE = "disciplinerecord";
    public static final String PULL_DISCIPLINE_CATEGORY = "disciplinecategory";
    public static final String PULL_DISCIPLINE_TYPE = "disciplinetype";

    public static final String PULL_PROJECTS = "projects";
    public static final String PULL_PROJECTS_SUPERVISORS = "project_supers";
    /**
     * "projectpermissions" equals API_PROJECT_PERMISSIONS.
     */
    public static final String PULL_PROJECTS_PERMISSIONS = "projectpermissions";
    public static final String PULL_PROJECTS_CATEGORIES = "project_category";
    public static final String PULL_PROJECTS_LOCATIONS = "projectlocations";

    public static final String PULL_STK_ITEMS = "stockitem";
    public static final String PULL_STK_GROUPS = "stockgroups";
    public static final String PULL_STK_LEVELS = "stocklevels";


    /**
     * "toolbox_checks" and "toolbox_library" differ from API_TOOLBOX_CHECKS ("TTX_checks") and
     * API_TOOLBOX_LIBRARY ("TTX_Library").
     */
    public static final String PULL_TOOLBOX_CHECK = "toolbox_checks";
    public static final String PULL_TOOLBOX_LIBRARY = "toolbox_library";

    public static final String API_TOOLBOX_CHECKS = "TTX_checks";
    public static final String API_TOOLBOX_LIBRARY = "TTX_Library";


    /**
     * "supplier_types" differs from API_SUBTYPES ("subtypes").
     */
    public static final String PULL_SUB_TYPES  = "supplier_types";
    public static final String PULL_SUBS  = "subcontractors";
    public static final String PULL_SUB_PROJECTS  = "subprojects";
    public static final String PULL_SUB_PROJECTS_PERMISSIONS  = "subprojectpermissions";
    public static final String PULL_SUB_EMPLOYEES  = "subemployees";
    public static final String PULL_SUB_EMPLOYEE_TRAINING  = "subemployee_training";
    public static final String PULL_SUB_SAFETY  = "supplier_safety";
    public static final String PULL_SUB_WARNING  = "supplier_warning";
    public static final String PULL_SUPPLIER_TA_STATUS  = "supplierTAstatus";

    public static final String PULL_EMPLOYEE_TA_STATUS  = "employeeTAstatus";

    public static final String PULL_EMPLOYEE  = "employee";
    public static final String PULL_EMPLOYEE_TYPES  = "employeetypes";
    public static final String PULL_EMPLOYEE_GROUPS  = "employeegroup";
    public static final String PULL_EMPLOYEE_TRAINING  = "employeetrainingrecord";
    public static final String PULL_EMPLOYEE_PROJECT_HISTORY  = "employeeprojecthistory";
    public static final String PULL_EP_EXTRA  = "ep_extras";
    public static final String PULL_EP_MEMBER_GROUP  = "EP_membergroups";
    public static final String PULL_SHIFTS  = "shifts";
    /**
     * Most values in this equipment block start with "equipment_". The only ones equal to an API_
     * value are "equipmentcategory", "equipmentlist" and the two "eqm_" entries.
     */
    public static final String PULL_EQ_CATEGORY  = "equipmentcategory";
    public static final String PULL_EQ_PROJECT_HISTORY  = "equipment_projecthistory";
    public static final String PULL_EQM_SCHEDULE  = "equipment_maintenance_schedule";
    public static final String PULL_EQM_MASTER_MAINTENANCE  = "equipment_master_maintenance";
    public static final String PULL_EQM_MASTER_QUESTIONS  = "equipment_maintenance_master_questions";
    public static final String PULL_EQM_MAINTENANCE_FILES  = "equipment_maintenance_certificates";
    public static final String PULL_EQM_MAINTENANCE_DETAILS  = "equipment_maintenance_details";
    public static final String PULL_EQM_MAINTENANCE  = "equipmennot_maintenance_history";
    public static final String PULL_EQI_INSPECTIONS = "equipment_inspections";
    public static final String PULL_EQI_SCHEDULE = "equipment_inspection_schedule";
    public static final String PULL_EQI_MASTER_INSPECTIONS  = "equipment_inspection_master_inspections";
    public static final String PULL_EQI_MASTER_QUESTIONS  = "equipment_inspection_master_questions";
    public static final String PULL_EQI_MASTER_INSPECTION_ANSWERS  = "equipment_inspection_master_customanswers";
    public static final String PULL_EQI_INSPECTION_DETAILS  = "equipment_inspection_details";
    public static final String PULL_EQI_INSPECTION_PHOTOS  = "equipment_inspection_photos";
    public static final String PULL_EQI_INSPECTION_FILES  = "equipment_inspection_certifications";
    public static final String PULL_EQM_MAINTENANCE_PRECHECK_ANSWER  = "eqm_maintenanceprecheck";
    public static final String PULL_EQM_MAINTENANCE_CHECKLIST  = "eqm_maintenancechecklist";
    /**
     * "equipment_master_frequency" differs from API_EQI_FREQUENCY ("eqi_frequency").
     */
    public static final String PULL_EQ_FREQUENCY  = "equipment_master_frequency";
    public static final String PULL_EQ_COSTS  = "equipment_costs";
    public static final String PULL_EQ_COSTS_TYPES  = "equipment_costtypes";
    public static final String PULL_EQ_COLLECTION_HISTORY  = "equipment_collectionhistory";
    public static final String PULL_EQ_LIST  = "equipmentlist";
    public static final String PULL_EQ_PRIORITY  = "equipment_master_priority";
    public static final String PULL_EQ_DECOMMISSION_CATEGORIES  = "equipment_dcommission_categories";
    public static final String PULL_EQ_EXTRA  = "eq_extras";
    public static final String PULL_EQ_TRAINING  = "equipment_training_requirements";
    public static final String PULL_EQ_EMPLOYEE_HISTORY  = "equipment_assigmenthistory";

    /**
     * "wi_type" and "wi_inspection" differ from API_WI_TYPES ("WI_Types") and API_WI_INSPECTION
     * ("WI_Inspection") in case, and the type pair also differs by a final s.
     */
    public static final String PULL_WI_TYPE = "wi_type";
    public static final String PULL_WI_INSPECTION = "wi_inspection";
    public static final String PULL_STOCK_SUPPLIER = "SUB_stocksupplier";

    public static final String API_WI_INSPECTION = "WI_Inspection";
    public static final String API_WI_QUESTIONS = "WI_Questions";
    public static final String API_WI_TYPES = "WI_Types";

    /**
     * Both quick-list values equal API_STOCK_QUICKLIST and API_STOCK_QUICKITEMS.
     */
    public static final String PULL_STOCK_QUICKLIST = "STK_quicklist";
    public static final String PULL_STOCK_QUICKITEMS = "STK_quickitems";

    /**
     * No PULL_ field holds "WLOG_quickitems".
     */
    public static final String API_WLOG_QUICK_ITEMS = "WLOG_quickitems";
    public static final String API_STOCK_QUICKLIST = "STK_quicklist";
    public static final String API_STOCK_QUICKITEMS = "STK_quickitems";

    /**
     * "departments" equals API_DEPARTMENTS.
     */
    public static final String PULL_DEPARTMENS = "departments";

    public static final String API_CLS_PROJECT = "CLS_Projects";
    public static final String API_CLS_STEP = "CLS_Stepups";
    public static final String API_CLS_TASK = "CLS_Tasks";

    public static final String API_SNG_WORKORDERS = "snagtasks";

    /**
     * Neither zip value is shared with any PULL_ or PUSH_ field.
     */
    public static final String API_ZIP_STATUS = "zipStatus";
    public static final String API_ZIP_UPDATE = "zipUpdate";


    public static final String API_ERROR_NOTIFIER = "up_error_notifier";

    /**
     * "tofcategory" equals API_TOF_CATEGORY. No API_ field holds "gps_details".
     */
    public static final String PULL_TOF_CATEGORY  = "tofcategory";
    public static final String PULL_GPS_DETAILS = "gps_details";

    public static final String API_MONTHLY_INSPECTION = "monthlyinspection";
    public static final String API_WEEKLY_INSPECTION = "weeklyinspection";
    /**
     * "weeklytrade" and "SI_weeklyQuestions" differ from PULL_SI_WEEKLY_GROUPS ("weeklygroups")
     * and PULL_SI_WEEKLY_QUESTIONS ("weeklyquestions").
     */
    public static final String API_WEEKLY_TRADE = "weeklytrade";
    public static final String API_WEEKLY_QUESTIONS = "SI_weeklyQuestions";


    public static final String API_JRM_JOB = "JRM_Item";
    public static final String API_JRM_JRM_ITEMS = "JRM_Items";
    public static final String API_JRM_MAIN_SECTION = "JRM_Section";
    public static final String API_JRM_MASTER_HAZARD = "JRM_MasterHazard";
    /**
     * Every JRM master value starts with "JRM_Master", but the endings mix singular and plural,
     * for example "JRM_MasterQuestions" beside "JRM_MasterHazard".
     */
    public static final String API_JRM_MASTER_PRESTART = "JRM_MasterPreStart";
    public static final String API_JRM_MASTER_PPE = "JRM_MasterPPE";
    public static final String API_JRM_MASTER_CONTROL= "JRM_MasterControl";
    public static final String API_JRM_MASTER_QUESTION = "JRM_MasterQuestions";
    public static final String API_JRM_MASTER_SECTION = "JRM_MasterSections";
    public static final String API_JRM_MASTER_REVIEW  = "JRM_Reviews";
    public static final String API_JRM_MASTER_REVIEW_QUESTION  = "JRM_ReviewQuestions";
    public static final String API_JRM_MASTER_TRAINING = "JRM_MasterTraining";
    public static final String API_JRM_MASTER_TYPE = "JRM_MasterType";

    public static final String API_JRM_MASTER_CA= "JRM_MasterCA";


    public static final String API_SBO_AUDIT = "SBO_Audit";
    public static final String API_SBO_CUSTOM_ANSWER = "SBO_CustomAnswer";
    public static final String API_SBO_OBSERVATION = "SBO_Observation";
    public static final String API_SBO_QUESTION = "SBO_Question";
    public static final String API_SBO_SECTION = "SBO_Section";


    public static final String API_SEC_CHECKPOINT = "SEC_CheckPoint";
    public static final String API_SEC_PATROL = "SEC_Patrol";
    /**
     * "SEC_PatrolCheckpoint" differs from PULL_SEC_PATORLCP ("pull_sec_patrolCP").
     */
    public static final String API_SEC_PATROL_CHECKPOINT = "SEC_PatrolCheckpoint";
    public static final String API_SEC_QUESTIONS = "SEC_Questions";


    // EA inspections
    public static final String API_EA_AUDIT = "EA_Audit";
    public static final String API_EA_CUSTOM_ANSWER = "EA_CustomAnswer";
    public static final String API_EA_QUESTION = "EA_Question";
    /**
     * No PULL_ field holds "EA_Movs", and the same is true of "EPA_Movs" and "IA_Movs" below.
     */
    public static final String API_EA_MOVE = "EA_Movs";
    public static final String API_EA_SECTION = "EA_Section";
    /**
     * "EA_Region" differs from PULL_EA_REGIONS ("ea_regions") in both case and final s.
     */
    public static final String API_EA_REGION = "EA_Region";
    public static final String API_EA_PRE_POPULATE_OBSERVATION = "EA_PrePopulateObservation";

    // EPA inspections
    public static final String API_EPA_AUDIT = "EPA_Audit";
    public static final String API_EPA_CUSTOM_ANSWER = "EPA_CustomAnswer";
    public static final String API_EPA_QUESTION = "EPA_Question";
    public static final String API_EPA_MOVE = "EPA_Movs";
    public static final String API_EPA_SECTION = "EPA_Section";
    public static final String API_EPA_PRE_POPULATE_OBSERVATION = "EPA_PrePopulateObservation";


    // IA inspections
    public static final String API_IA_AUDIT = "IA_Audit";
    public static final String API_IA_CUSTOM_ANSWER = "IA_CustomAnswer";
    public static final String API_IA_QUESTION = "IA_Question";
    public static final String API_IA_MOVE = "IA_Movs";
    public static final String API_IA_SECTION = "IA_Section";
    public static final String API_IA_SPECIAL = "IA_Special";
    public static final String API_IA_TYPES = "IA_Types";
    public static final String API_IA_REGION = "IA_Region";
    public static final String API_IA_PRE_POPULATE_OBSERVATION = "IA_PrePopulateObservation";


    // QA inspections
    public static final String API_QA_AUDIT = "QA_Audit";


    // DSE
    public static final String API_DSE_ASSESSMENT = "DSE_Assessment";
    public static final String API_DSE_QUESTION = "DSE_Question";
    public static final String API_DSE_SECTION = "DSE_Section";

    /**
     * No PULL_ or PUSH_ field holds "TM_trainingDays" or "TM_attendance".
     */
    public static final String API_TM_TRAINING_DAYS = "TM_trainingDays";
    public static final String API_TM_APP_CUSTOM = "TM_questioncustom";
    public static final String API_TM_APP_QUESTIONS = "TM_appquestions";
    public static final String API_TM_attendance = "TM_attendance";
    public static final String API_SI_WEEKLY = "SI_Weekly";
    /**
     * "TER_types" differs from API_PUSH_TIME_MAN ("TER_TimeManagement").
     */
    public static final String API_TER_CATEGORY = "TER_types";


    public static final String API_RR_RISK = "RR_Risk";
    public static final String API_RR_RISK_ITEM = "RR_RiskItem";
    public static final String API_RR_RISK_ITEM_MASTER = "RR_RiskItemMaster";
    public static final String API_RR_HAZARD = "RR_Hazard";
    public static final String API_RR_AFECTEDPARTIES = "RR_AffectedParties";
    public static final String API_RR_PERMITS = "RR_Permits";
    public static final String API_RR_PPE = "RR_PPE";
    public static final String API_RR_TRAINING = "RR_Training";
    public static final String API_RR_SUPERVISORS = "RR_supervisors";
    public static final String API_RR_CATEGORY = "RR_Category";
    public static final String API_RR_LINKS = "RR_Links";
    public static final String API_RR_CODING = "RR_coding";
    public static final String API_RR_LEVELS = "RR_levels";
    public static final String API_RR_TEMPLATES = "RR_Templates";
    public static final String API_UP_RR_RISK = "up_RR_Risk";
    public static final String API_UP_RR_RISK_ITEM = "up_RiskItem";


    /**
     * These master values put an underscore before "Master", while API_RR_RISK_ITEM_MASTER's
     * "RR_RiskItemMaster" has none.
     */
    public static final String API_RR_HAZARD_MASTER = "RR_Hazard_Master";
    public static final String API_RR_AFECTEDPARTIES_MASTER = "RR_AffectedParties_Master";
    public static final String API_RR_PERMITS_MASTER = "RR_Permits_Master";
    public static final String API_RR_PPE_MASTER = "RR_PPE_Master";


    public static final String API_IR_TYPES = "IR_Types";
    public static final String API_IR_TYPE_SECTION = "IR_TypeSections";
    public static final String API_IR_SECTION = "IR_Section";
    public static final String API_IR_INCIDENT = "IR_Incident";
    public static final String API_IR_SYSTEM_FACTORS = "IR_SetupSystemFactors";
    public static final String API_IR_SETUP_SUBCLASIFICATION = "IR_SetupSubClassification";
    public static final String API_IR_SETUP_STANDARD_ACTIONS = "IR_SetupSubstandardActions";
    public static final String API_IR_SETUP_SUBSTANDARD_CONDITIONS = "IR_SetupSubstandardConditions";
    public static final String API_IR_SETUP_CONFIRMATIONS = "IR_SetupConfirmation";
    public static final String API_IR_SETUP_INJURY_TYPE = "IR_SetupInjuryType";
    public static final String API_IR_SETUP_BODY_PARTS = "IR_SetupBodyPart";
    public static final String API_IR_SETUP_EXTRA_INFO = "IR_SetupExtraInformation";
    public static final String API_IR_SETUP_INCIDENT_TYPE = "IR_SetupIncidentType";
    public static final String API_IR_ENVIROMENTAL_TYPE = "IR_SetupEnviromentalType";
    public static final String API_IR_PERSONAL_FACTORS = "IR_SetupPersonalFactors";
    public static final String API_IR_SETUP_VEHICLE = "IR_SetupVehicleImpact";
    public static final String API_IR_SETUP_ROADS = "IR_SetupRoads";
    public static final String API_IR_SETUP_PPE = "IR_SetupPPE";
    public static final String API_IR_CORRECTIVE_ACCTIONS = "IR_SetupCorrectiveActions";
    public static final String API_IR_COST_TYPES = "IR_CostTypes";
    public static final String API_INCIDENT_SUMMARY = "incidentsummary";

    public static final String API_EIR_TYPES = "EIR_Types";
    public static final String API_EIR_TYPE_SECTION = "EIR_TypeSections";
    public static final String API_EIR_SECTION = "EIR_Section";
    public static final String API_EIR_INCIDENT = "EIR_Incident";
    public static final String API_EIR_SETUP_SUBCLASIFICATION = "EIR_SetupSubClassification";
    public static final String API_EIR_SETUP_CONFIRMATIONS = "EIR_SetupConfirmation";
    public static final String API_EIR_SETUP_PPE = "EIR_SetupPPE";
    public static final String API_EIR_CORRECTIVE_ACCTIONS = "EIR_SetupCorrectiveActions";
    public static final String API_EIR_COST_TYPES = "EIR_CostTypes";
    public static final String API_EIR_QIR_INCIDENT_SUMMARY = "EIR_summary";

    public static final String API_QIR_INCIDENT = "QIR_Incident";

    public static final String API_FLRA_2 = "FLRAV2";
    public static final String API_FLRA_CATEGORY = "FLRA_Category";

    public static final String API_PCD_DOCUMENT = "PCD_document";
    public static final String API_PCD_GROUP = "PCD_group";
    public static final String API_PCD_PROJECT = "PCD_project";
    /**
     * "PCD_read" is also the value of API_PUSH_PCD_READ.
     */
    public static final String API_PCD_READ = "PCD_read";
    public static final String API_PCD_SUBGROUP = "PCD_subgroup";

    /**
     * No PULL_ field holds any of the three SDS values.
     */
    public static final String API_SDS_CATEGORY = "SDS_category";
    public static final String API_SDS_DOCUMENTS = "SDS_documents";
    public static final String API_SDS_PROJECTS = "SDS_projects";

    /**
     * "PP_superpositions" equals API_PROJECT_SUPERPOSITIONS.
     */
    public static final String PULL_PROJECT_SUPERPOSITIONS = "PP_superpositions";

    /**
     * No other field holds "imageMonitor".
     */
    public static final String API_IMAGE_MONITOR = "imageMonitor";


}
