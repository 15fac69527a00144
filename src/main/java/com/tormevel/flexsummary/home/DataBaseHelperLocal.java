/*
 * Owns the app's local SQLite file, connect.db. A lazily built helper, shared across the process,
 * creates every table the app stores rows in and migrates older files column by column. The
 * one-argument constructor opens the database at once, so SQLiteOpenHelper runs onCreate on a new
 * file, or onUpgrade on a file written with a lower schema version, before construction returns.
 * onUpgrade first replays onCreate, which only adds missing tables. It then walks a fixed ladder
 * of version-numbered blocks that add columns, rebuild some tables and set flags in private
 * SharedPreferences files. SQL failures inside each block are caught and printed or logged, so the
 * remaining blocks still run and the new version is recorded.
 */
package com.tormevel.flexsummary.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;

/**
 * Extends SQLiteOpenHelper, so the platform handles opening the file, checking the stored version
 * and choosing between the create and upgrade callbacks; this class supplies only the schema and
 * the migration steps. getInstance is the shared entry point, although both constructors are
 * public and calling one directly builds a separate helper for the same file.
 */
public class DataBaseHelperLocal extends SQLiteOpenHelper {
    /**
     * Read by the upgrade blocks that write SharedPreferences flags. It must be set before the
     * database is first opened, because onUpgrade can run during that open and calls
     * context.getSharedPreferences.
     */
    private Context context;
    /**
     * The helper for the whole process, built on the first getInstance call and then kept.
     * SQLiteOpenHelper holds on to the database it opens, so sharing one helper means every caller
     * works through the same open connection to connect.db.
     */
    private static DataBaseHelperLocal instance = null;
    /**
     * Logging tag taken from CGAApp's simple class name; the log calls in this class pass their
     * own literal tag instead.
     */
    private static String TAG = CGAApp.class.getSimpleName();

    /**
     * synchronized makes the null check and the construction one atomic step, so two threads
     * calling at the same moment cannot build two helpers and open the file twice. Only the first
     * caller's context is used; later arguments are ignored once instance is set.
     */
    public static synchronized DataBaseHelperLocal getInstance(Context context) {
        if (instance == null) {
            // The application context is stored because it lives as long as the process, whereas
            // an Activity context held in a static would outlive its screen. Construction opens
            // the database immediately, so this first call can take as long as a full create or
            // upgrade.
            instance = new DataBaseHelperLocal(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Passes the file name, cursor factory and schema version straight to SQLiteOpenHelper and
     * opens nothing. The file is created or migrated only when a caller later asks for a readable
     * or writable database. The context field is assigned only by the one-argument constructor,
     * and the upgrade blocks that write SharedPreferences read that field.
     */
    public DataBaseHelperLocal(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);
    }

    /**
     * Fixes the file name to connect.db, uses the default cursor factory (null) and takes the
     * target schema version from BaseContentProvider.Constants.VERSION. That value arrives in
     * onUpgrade as newVersion and decides which guarded blocks run.
     */
    public DataBaseHelperLocal(Context context) {
        super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        // Must come before getWritableDatabase: that call can run onUpgrade synchronously, and the
        // blocks for versions 109 and later read this field to reach SharedPreferences.
        this.context = context;
        // Opens the file now rather than on first use, creating or upgrading it as needed, and
        // discards the returned object. SQLiteOpenHelper keeps the open database, so later
        // getWritableDatabase calls reuse it instead of reopening.
        getWritableDatabase();
    }

    // Called when no database exists in disk and the helper class needs
    // to create a new one.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One try wraps every statement, so once any statement throws, all statements after it are
        // skipped, and only the exception message is logged. Every statement uses IF NOT EXISTS.
        // That is what lets onUpgrade call this method on an existing file: tables already present
        // are left as they are, columns included, and only missing tables are added.
        try {
            // ** if no database, add tables **
            //** FEAUTURE APP SPECIFIC **
            db.execSQL("create table IF NOT EXISTS STD_EP_employee_extra (_id int primary key, eid int, value string, active int, name string, filename string, displayorder  int, fileurl string)");
            // Two key styles run through this schema. '_id int primary key' (mostly STD_, DATA_,
            // SYS_ and DOC_ tables) is not an alias of SQLite's rowid, because only the exact
            // spelling INTEGER PRIMARY KEY makes one. The caller must therefore supply _id, and a
            // second insert with the same _id violates the key. '_id INTEGER PRIMARY KEY
            // AUTOINCREMENT' (mostly UP_ tables) gets its id from SQLite when _id is left out.
            db.execSQL("create table IF NOT EXISTS  DATA_IA_move (_id int primary key, name string, displayorder int, active int, module string)");
            // Same columns as DATA_IA_move just above, minus module. Only DATA_IA_move gets a
            // later upgrade step (the 148 block) that adds module to files created without it.
            db.execSQL("create table IF NOT EXISTS  DATA_EA_move (_id int primary key, name string, displayorder int, active int)");
            // Column types follow SQLite affinity rules rather than Java types. 'int' gets INTEGER
            // affinity; 'double', 'float' and 'real' get REAL; 'varchar' and 'text' get TEXT.
            // 'string', 'long', 'Lng' and 'lon' match none of the affinity keywords, so they get
            // NUMERIC. A NUMERIC column converts well-formed numeric text, so writing the text
            // '0012' into a 'string' column stores the integer 12.
            db.execSQL("create table IF NOT EXISTS STD_FLRA_category (_id int primary key, name string, displayorder int, background string, font string, active int )");
            // Any column written into a create statement here must also be added by onUpgrade for
            // files that already hold the table. lastSync on this table, for example, is also
            // added by the 159 block; on a file that already has it, that ALTER throws and the
            // block's catch absorbs it.
            db.execSQL("create table IF NOT EXISTS UP_FLRA_2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, sublocationid int, lat string,lon string,companyid int,employeeid int,categoryid int,date long, topic string, comments string, rc int, rl int, rr int, savestep string,owner_signature string,exported int,submitted int,lastSync long )");
            //**END FEAUTURE APP SPECIFIC **
            //** ELECTRONIC AUDIT FEAUTURE **
            db.execSQL("create table IF NOT EXISTS  STD_EA_types (_id int primary key, projectid int, name string, enableSpecial int, enableLocation int, enableMOV int, enableRR int, enableCAP int, enableMinor int, enableObservation int, enableSignature int, background string, font string, do int, enabled int, active int, allowUnfinished int, enablePre int, enablePost int, enableReview int, enableSupervisor int )");
            // The STD_EA_ tables (types, section, question, regions, special) repeat the column
            // layout of the STD_IA_ tables created further down; STD_IA_types adds a module column
            // on top.
            db.execSQL("create table IF NOT EXISTS  STD_EA_section (_id int primary key, typeid int, name string, man string, do int, active int, defaultOn int)");
            // parentid, hasChildren and childTrigger sit on each question row, so a question
            // hierarchy is stored flat in this one table rather than in a link table. reference is
            // varchar, giving TEXT affinity, so a value such as '010' keeps its leading zero here.
            db.execSQL("create table IF NOT EXISTS  STD_EA_question (_id int primary key, sectionid int, reference varchar, question string, special int, do int, active int,parentid int,hasChildren int,childTrigger int,process string,qtype int,defultValue string)");
            // reference is declared string here (NUMERIC affinity) but varchar in STD_EA_question
            // (TEXT affinity). The same value '010' is stored as text in the question table and as
            // the integer 10 in this one, so comparing the two columns can fail to match.
            db.execSQL("create table IF NOT EXISTS  STD_EA_regions (_id int primary key, region int, qid int, reference string )");
            db.execSQL("create table IF NOT EXISTS  STD_EA_special (_id int primary key, qid int, name string, type string, result string )");
            // Date columns differ in declared type here: completedate, startdate and duedate are
            // int, while read_assigned_date is long. Both hold integers, and SQLite stores
            // integers in up to eight bytes whatever the declared name, so millisecond timestamps
            // fit in either.
            db.execSQL("create table IF NOT EXISTS  DATA_EA_audit (_id int primary key, projectid int, typeid int, auditor int, owner int, completedate int, compliant int, warning int, noncompliant int, na int, totalitems int, score int, status int, locid int, started int, scheduled int, sectionsJSON string, startdate int, duedate int, sectiondetails string, reportpdf string, comments string, number string, read_assigned_date long)");
            // A per-question list keyed by qid with its own displayorder; STD_EA_question's qtype
            // and defultValue columns sit beside it on the question row.
            db.execSQL("create table IF NOT EXISTS DATA_EA_CustomAnswer (_id int primary key, qid int, name string, displayorder int, active int )");
            db.execSQL("create table IF NOT EXISTS DATA_EA_PrePopulateObservation (_id int primary key, questionid int, name string, displayorder int, active int )");
            // lat and lon are 'string', giving NUMERIC affinity, so coordinate text such as '51.5'
            // is stored as the real number 51.5, not as text. signatureSize is double, giving
            // REAL.
            db.execSQL("create table IF NOT EXISTS UP_EA_audit (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, typeid int, start long, end long, company int,auditor int,savestep string,comments string,objective string,supervisor string,signature string,lat string,lon string,submitted int,locid int,masterid int,signatureSize double,exported int )");
            // AUTOINCREMENT makes SQLite record the largest id it has ever issued, in
            // sqlite_sequence, and not hand that id out again even after its row is deleted. A
            // plain INTEGER PRIMARY KEY without it may reuse the top id.
            db.execSQL("create table IF NOT EXISTS UP_EA_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, do int, included int )");
            // Same column list as UP_IA_answer and UP_EPA_answer further down, ending in mandatory
            // and movId. Files created before movId was part of this statement gain it through the
            // 141 block.
            db.execSQL("create table IF NOT EXISTS UP_EA_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, qid int, do int, answer string, comment string, correctiveaction string, wo_owner int, rl int, rc int, rr int, special string, parentid int, hasChildren int, schildTrigger int, _na int, mandatory int, movId int )");
            //** END ELECTRONIC AUDIT FEAUTURE **
            //** STK FEAUTURE **
            db.execSQL("create table IF NOT EXISTS UP_STK_assignitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, trancationId int, itemid int, quantity int, alt_unit string )");
            //** END OF STK FEAUTURE **
            //***JRM SYSTEM FEAUTURE***
            db.execSQL("create table IF NOT EXISTS  STD_JRM_MasterSections (_id int primary key, typeid int, name string, displayorder int, active int, introduction string)");
            // Ordering columns are named per family: displayorder in the JRM tables, do in the EA
            // and IA tables, and _do in STD_CLS_stepup. Sorting code must use the name its own
            // table declares.
            db.execSQL("create table IF NOT EXISTS  STD_JRM_MasterQuestions (_id int primary key, question string, sectionid int, qtype int, displayorder int, active int)");
            db.execSQL("create table IF NOT EXISTS  STD_JRM_MasterPPE (_id int primary key, typeid int, filename string, name string, displayorder int, extra string, active int)");
            db.execSQL("create table IF NOT EXISTS  STD_JRM_MasterCA (_id int primary key, qid int, name string, displayorder int, active int)");
            db.execSQL("create table IF NOT EXISTS  STD_JRM_control (_id int primary key, typeid int, hazardid int, name string, displayorder int, active int)");
            // image and imagedata are separate string columns. NUMERIC affinity converts only
            // well-formed numbers, so long non-numeric text in imagedata is kept unchanged as
            // TEXT.
            db.execSQL("create table IF NOT EXISTS  STD_JRM_hazard (_id int primary key, typeid int, name string, image string, displayorder int, active int, imagedata string)");
            db.execSQL("create table IF NOT EXISTS  STD_JRM_PreStart (_id int primary key, typeid int, name string, displayorder int, active int)");
            db.execSQL("create table IF NOT EXISTS  STD_JRM_Type (_id int primary key, permit string, name string, background string, font string, displayorder int, active int, disclaimer string)");
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_ppe (_id int primary key, jrmid int, masterid int, active int)");
            // comment is declared int here, unlike the string comment columns elsewhere. With
            // INTEGER affinity, text that is not a number is still stored as TEXT, so a written
            // comment survives; a purely numeric comment such as '42' is stored as the integer 42.
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_answer (_id int primary key, jrmid int, qid int, answer string, qtype int, active int, sectionid int, comment int, displayorder int)");
            // Local answers carry jrmid, sid and qid integers plus do for order. The table
            // declares no REFERENCES clause, so SQLite does not check these ids against other
            // tables; no table in this schema declares foreign keys.
            db.execSQL("create table IF NOT EXISTS UP_JRM_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, sid int, qid int, do int, answer string, comment string, typeid int )");
            db.execSQL("create table IF NOT EXISTS  STD_JRM_MasterTraining (_id int primary key, typeid int, moduleid string, controlType string, displayorder int, active int)");
            // na is part of this statement and is also added by the 128 block with DEFAULT 0. Rows
            // that existed before that block therefore read 0, while rows inserted later into a
            // table made here read NULL unless the insert sets na.
            db.execSQL("create table IF NOT EXISTS UP_JRM_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, sid int, do int, included int, na int )");
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_review (_id int primary key, jrmid int, reviewtypeid int, owner int, date long, comments string, result int, name string, companyid int)");
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_review_answer (_id int primary key, jrmid int, reviewid int, answer int, comment string, questionid int)");
            // completedate and locked also reach older files through the 140 and 187 blocks. The
            // 187 block adds locked with DEFAULT 0, but this statement gives it no default, so a
            // new row that omits locked reads NULL here and 0 in an upgraded table.
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_items (_id int primary key, typeid int, projectid int, locid int, companyid int, owner int, title string, number string, objective string, weather string, start long, end long, comments string, approvedby int, approveddate long, reviewcomments string, signature string, status int, lat string, lon string, completedate long, locked int)");
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_steps (_id int primary key, jrmid int, step int, details string, active int)");
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_prestart (_id int primary key, jrmid int, preid int, result int, active int)");
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_files (_id int primary key, jrmid int, active int, filedata string, image int, filename string, fileurl string)");
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_crew (_id int primary key, jrmid int, companyid int, employeeid int, filedata string, active int)");
            // rr also reaches older files through the 180 block, with DEFAULT 0.
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_hazard (_id int primary key, hazardid int, jrmid int, other string, active int, rr int)");
            db.execSQL("create table IF NOT EXISTS  DATA_JRM_control (_id int primary key, controlid int, jrmid int, hazardid int, masterhazardid int, risk int, active int, details string)");
            db.execSQL("create table IF NOT EXISTS  STD_JRM_MainSections (_id int primary key, uniques string, name string, displayorder int, active int, introduction string)");
            // A local per-item selection row: ppeid plus an int selected flag under jrmid, with no
            // uniqueness on the pair. The same ppeid can be stored twice for one jrmid.
            db.execSQL("create table IF NOT EXISTS UP_JRM_PPE (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, ppeid int, selected int )");
            db.execSQL("create table IF NOT EXISTS UP_JRM_main_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, sid int, do int, included int, na int )");
            // rr reaches older files through the 178 block with DEFAULT 0; other, a string, sits
            // beside the hazardid selection.
            db.execSQL("create table IF NOT EXISTS UP_JRM_hazard (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, hazardid int, selected int, other string, rr int )");
            // title, enddate, createdate and lastSync on this table are also added by the 95, 122
            // and 159 blocks. Changes to this column list need a matching guarded ALTER in
            // onUpgrade for files that already hold the table.
            db.execSQL("create table IF NOT EXISTS UP_JRM_job_risk (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, typeid int, startdate long, completedate long, company int,employeeid int,savestep string,comments string,weather string,signature string,lat string,lon string,submitted int,locid int,signatureSize double,exported int,status int,source string,sourceid string,objective string,title string,enddate long,createdate long,lastSync long )");
            // Holds two hazard references, hazardid and localHazardid, beside mastercontrolId.
            // edited is an int flag stored per control row.
            db.execSQL("create table IF NOT EXISTS UP_JRM_master_control (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, mastercontrolId int, riskrate int, measure string,hazardid int,localHazardid int,edited int )");
            db.execSQL("create table IF NOT EXISTS UP_JRM_prestart (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, preid int, answer int )");
            db.execSQL("create table IF NOT EXISTS UP_JRM_steps (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, details string, do int )");
            db.execSQL("create table IF NOT EXISTS  STD_JRM_reviewque_question (_id int primary key, module string, reviewid int, name string, displayorder int, active int)");
            // ps and manualAssign are plain int columns; usergroup is an int, not a reference the
            // database checks.
            db.execSQL("create table IF NOT EXISTS  STD_JRM_review (_id int primary key, name string, typeid int, manualAssign int, usergroup int, displayorder int, ps int, active int)");
            db.execSQL("create table IF NOT EXISTS UP_JRM_review (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, reviewtypeid int, owner int, date int, comments string, result int, submitted int, signature string, companyid int )");
            db.execSQL("create table IF NOT EXISTS UP_JRM_review_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, reviewid int, owner int, answer int, date int, comment string, questionid int, masterid int )");
            // jrmcrew is an int column separate from the AUTOINCREMENT _id, so it is filled only
            // by whatever code inserts the row.
            db.execSQL("create table IF NOT EXISTS UP_JRM_crew (_id INTEGER PRIMARY KEY AUTOINCREMENT, jrmid int, companyid int, employeeid int, date int, signature string, submitted int, jrmcrew int )");
            //***END JRM SYSTEM FEAUTURE***
            db.execSQL("create table IF NOT EXISTS DATA_IR_cc (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentId int, type string, employeeid int, active int)");
            //***Project Extra info
            db.execSQL("create table IF NOT EXISTS STD_PP_project_extra (_id int primary key, projectid int, value string, active int, name string, filename string, fileurl string)");
            //***END Project Extra info
            //******App Connect
            db.execSQL("create table IF NOT EXISTS DATA_TM_trainingDays (_id int primary key, courseid int, date long, day int, location string, closed int, active int, coursename string, projectid int, attendance string )");
            // cId and companyid are separate int columns here, and signature is NUMERIC-affinity
            // text.
            db.execSQL("create table IF NOT EXISTS UP_TM_attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, companyid int, cId int, employeeid int, attended int, signature string )");
            // presenter, signature, exported and lastSync appear both in this statement and in the
            // 80, 87 and 159 blocks that add them to older files.
            db.execSQL("create table IF NOT EXISTS UP_TM_attendance (_id INTEGER PRIMARY KEY AUTOINCREMENT, dayid int, courseid int, submitted int, presenter string, signature string, exported int, lastSync long )");
            // points is an int per level row, ordered by displayorder.
            db.execSQL("create table IF NOT EXISTS  DATA_aws_level (_id int primary key, name string, displayorder int, points int, active int)");
            // background and font are 'string' columns. Text such as a colour name stays text
            // under NUMERIC affinity; only well-formed numbers are converted.
            db.execSQL("create table IF NOT EXISTS  DATA_aws_category (_id int primary key, name string, displayorder int, background string, font string, active int)");
            //******App Connect
            db.execSQL("create table IF NOT EXISTS  Id_cards (_id int primary key, projectid int, employee string, carddata string, status int, daterequested string, owner int, active int)");
            //************* MULITPHOTOS
            db.execSQL("create table IF NOT EXISTS UP__photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, itemid int, data string, thumb string, filetype string, size double, app int, mediaType int, filename string, originalfilename string )");
            //************* END MUILTPHOTOS
            // *************NEW SBO TYPES
            db.execSQL("create table IF NOT EXISTS UP_SNG_Audit (_id INTEGER PRIMARY KEY AUTOINCREMENT, sngid int, auditid int, included int )");
            // id sits beside _id: _id is the local AUTOINCREMENT key, while id is an ordinary
            // integer column that SQLite neither fills nor constrains. path and data are separate
            // string columns.
            db.execSQL("create table IF NOT EXISTS UP_Files (_id INTEGER PRIMARY KEY AUTOINCREMENT, id int, data string, filename string, filetype string, thumb string, size double, app int, path string )");
            // *************END NEW SBO TYPES
            //IR Types
            db.execSQL("create table IF NOT EXISTS STD_IR_types (_id int primary key, reportname string, colour string, font string, namerequired int, multiemployee int, displayorder int, active int )");
            // manditory is a string column here, while mobile and active are ints. uniques holds a
            // string per section.
            db.execSQL("create table IF NOT EXISTS STD_IR_Section (_id int primary key, name string, uniques string, displayorder int, manditory string, mobile int, active int )");
            // Link table pairing a typeid with a sectionid. Nothing here stops the same pair being
            // inserted twice under different _id values, so readers that expect one row per pair
            // must dedupe.
            db.execSQL("create table IF NOT EXISTS STD_IR_type_section (_id int primary key, typeid int, sectionid int, active int )");
            // Each row carries x1, x2, y1 and y2 as plain integers; the schema places no ordering
            // rule between the pairs.
            db.execSQL("create table IF NOT EXISTS DATA_IR_VehicleImpact (_id int primary key, name string, displayorder int, x1 int, x2 int, y1 int, y2 int, active int )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_systemfactors (_id int primary key, name string, displayorder int, active int, extraOption int )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_personal_factors (_id int primary key, name string, displayorder int, active int, extraOption int )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_sub_classification (_id int primary key, name string, displayorder int, active int, extraOption int, incidentType int )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_substandard_actions (_id int primary key, name string, displayorder int, active int, extraOption int )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_SubstandardConditions (_id int primary key, name string, displayorder int, active int, extraOption int )");
            // fileData is int here but string in STD_IR_PPE just below. Under INTEGER affinity,
            // non-numeric text still survives as TEXT, so both accept the same payload.
            db.execSQL("create table IF NOT EXISTS STD_IR_roads (_id int primary key, name string, displayorder int, filename string, active int, fileData int )");
            db.execSQL("create table IF NOT EXISTS STD_IR_PPE (_id int primary key, name string, image string, displayorder int, active int, fileData string )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_injury_type (_id int primary key, name string, displayorder int, active int, extraOption int )");
            // parent on the same table lets incident types nest. No foreign key is declared, so
            // SQLite does not check that parent names an existing _id.
            db.execSQL("create table IF NOT EXISTS DATA_IR_incident_type (_id int primary key, name string, parent int, displayorder int, active int, extraOption int )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_setup_extra_info (_id int primary key, name string, displayorder int, active int, extraOption int )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_EnviromentalType (_id int primary key, name string, displayorder int, active int, extraOption int )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_SetupCorrectiveActions (_id int primary key, name string, displayorder int, active int, extraOption int )");
            db.execSQL("create table IF NOT EXISTS DATA_IR_SetupConfirmation (_id int primary key, name string, displayorder int, active int, extraOption int )");
            // Same coordinate layout as DATA_IR_VehicleImpact: four int columns per row plus name
            // and displayorder.
            db.execSQL("create table IF NOT EXISTS DATA_IR_bodypart (_id int primary key, name string, displayorder int, x1 int, x2 int, y1 int, y2 int, active int )");
            // masterlist names which list a row belongs to, as a string, so several custom lists
            // share this one table and readers filter on masterlist.
            db.execSQL("create table IF NOT EXISTS DATA_IR_listCustomJoined (_id int primary key, masterlist string, name string, displayorder int, active int, extraOption int )");
            // A lookup list of name, displayorder and active.
            db.execSQL("create table IF NOT EXISTS STD_IR_costtypes (_id int primary key, name string, displayorder int, active int )");
            //IR Types END
            db.execSQL("create table IF NOT EXISTS UP_IR_incident (_id INTEGER PRIMARY KEY AUTOINCREMENT, typeid int, rr int, rc int, rl int, projectid int, locid int, datereported int, incidentdate int, sex string, company int, employeeid int, employee_supervisor int, worklocation string, weather string, description string, equipdamage int, equipdamagedescription string, exequipdamage int, exequipdamagedescription string, comments string, status int, owner int, completedby int, completeddate int, investigatedby int, investigateddate int, medicalid int, incidetntypeid int, externalid int, submitted int, cacomments string, pacomments string, pfcomments string, sfcomments string, sacomments string, sccomments string, employeetype string, altsupervisor int, exported int, lastSync long )");
            // Created again, with the same definition, in the EIR group further down. The later
            // statement does nothing because of IF NOT EXISTS, so a column change made in only one
            // of the two statements takes effect only if that statement is the one that runs
            // first.
            db.execSQL("create table IF NOT EXISTS UP_IR_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, sid int, displayorder int, included int )");
            // The included-flag pattern recurs across the UP_IR_ tables: a master list id, an
            // extra string and an int included per incidentid.
            db.execSQL("create table IF NOT EXISTS UP_IR_injury (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, injuryid int, extra string, included int )");
            db.execSQL("create table IF NOT EXISTS UP_IR_bodypart (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, masterid int, extra string )");
            db.execSQL("create table IF NOT EXISTS UP_IR_medical (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, firstaid int, firstaidid int, fafirstname string, fasurname string, medicalaid int, medicaltreatment string, transported int, transfirstname string, transsurname string, transid int, mfacilityname string, doctor string )");
            db.execSQL("create table IF NOT EXISTS UP_IR_witness (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, employeeid int, title string, firstname string, surname string, telephone string, email string, companyid int )");
            // value is float, giving REAL affinity, so costs keep their fractional part; type is
            // an int beside costid.
            db.execSQL("create table IF NOT EXISTS UP_IR_cost (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, costid int, type int, value float )");
            db.execSQL("create table IF NOT EXISTS UP_IR_medication (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, medication string, dose string, route string, frequency string, form string )");
            db.execSQL("create table IF NOT EXISTS UP_IR_confirmation (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, masterid int, result int, extra string )");
            db.execSQL("create table IF NOT EXISTS UP_IR_road (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, roadtype int, descriptionStr string )");
            db.execSQL("create table IF NOT EXISTS UP_IR_EnvironmentalType (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, typeid int, extra string, included int )");
            // descriptionStr, chemical, area and quantity are all string columns. quantity has
            // NUMERIC affinity, so '5' becomes 5 while '5 litres' stays text.
            db.execSQL("create table IF NOT EXISTS UP_IR_EnvironmentalDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, chemical string, descriptionStr string, area string, quantity string )");
            db.execSQL("create table IF NOT EXISTS UP_IR_vehicleimpact (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, vehicleimpactid int, extra string )");
            // Two sets of vehicle fields, my* and other*, sit in one row per incidentid.
            db.execSQL("create table IF NOT EXISTS UP_IR_vehicleinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, myreg string, mymake string, mymodel string, myinfo string, otherreg string, othermake string, othermodel string, otherinsurance string, othername string, otherdetails string )");
            db.execSQL("create table IF NOT EXISTS UP_IR_sub_classification (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, typeid int, extra string, included int )");
            db.execSQL("create table IF NOT EXISTS UP_IR_irequipment (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, equipmentid int )");
            db.execSQL("create table IF NOT EXISTS UP_IR_customlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, irlistId int, included int, extra string, type string )");
            db.execSQL("create table IF NOT EXISTS UP_IR_ppe (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, ppeid int, included int )");
            db.execSQL("create table IF NOT EXISTS UP_IR_SystemFactors (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, sfid int, extra string, included int )");
            db.execSQL("create table IF NOT EXISTS UP_IR_PersonalFactors (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, personal int, extra string, included int )");
            db.execSQL("create table IF NOT EXISTS UP_IR_CorrectiveActions (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, caid int, extra string, included int )");
            db.execSQL("create table IF NOT EXISTS UP_IR_SubstandardActions (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, actsid int, extra string, included int )");
            db.execSQL("create table IF NOT EXISTS UP_IR_SubstandardConditions (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, conditionsid int, extra string, included int )");
            db.execSQL("create table IF NOT EXISTS UP_IR_extradetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, typeid int, extra string, included int )");
            // childSelected and parent sit on each selected-type row, mirroring the parent column
            // of DATA_IR_incident_type.
            db.execSQL("create table IF NOT EXISTS UP_IR_incidenttypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, typeid int, extra string, included int, childSelected int, parent int )");
            // state and country are ints while the address lines and postcode are strings. A
            // numeric postcode such as '01234' loses its leading zero under NUMERIC affinity.
            db.execSQL("create table IF NOT EXISTS UP_IR_external (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, subcontractor string, subtel string, address1 string, address2 string, address3 string, postcode string, state int, country int, firstname string, surname string, telephone string, email string, occupation string, experience string, dob string )");
            // Filters on irid; the other UP_IR_ tables use incidentid, so queries joining them
            // must name each column as declared.
            db.execSQL("create table IF NOT EXISTS UP_IR_cc (_id INTEGER PRIMARY KEY AUTOINCREMENT, irid int, employeeid int, companyid int )");
            // time is an int column; docnotified is an int flag.
            db.execSQL("create table IF NOT EXISTS UP_IR_hospital (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, docnotified int, doctor string, consultant string, time int )");
            ///END IR****
            // WORKORDER PRO
            db.execSQL("create table IF NOT EXISTS DATA_SNG_WO_stage (_id int primary key, name string, displayorder int, active int)");
            // Same columns as STD_WO_category further down, minus link.
            db.execSQL("create table IF NOT EXISTS STD_SNG_WO_category (_id int primary key, name string, description string, displayorder int, background string, font string, active int)");
            db.execSQL("create table IF NOT EXISTS DATA_SNG_WO_cc (_id int primary key, woid int, company string, eid int, read int, active int)");
            db.execSQL("create table IF NOT EXISTS DATA_SNG_WO_comment (_id int primary key, woid int, comment string, company int, poster int, date long, active int)");
            // Mirrors DATA_WO_workorder's columns up to confidential; this table ends with
            // sngstageId, while DATA_WO_workorder has close_company, close_by and
            // read_assigned_date instead. sngstageId also reaches older files through the 15
            // block.
            db.execSQL("create table IF NOT EXISTS DATA_SNG_WO_workorder (_id int primary key, projectid int, locid int, category int, source string, eqcat int, sourceid string, subsourceid int, number string, name string, description string, startdate long, duedate long, completedate long, creator int, companyid int, owner int, priority int, status int,read_assigned int,read_workfor int,sig_for string,sig_owner string,confidential int,sngstageId int)");
            // Same columns as DATA_WO_item.
            db.execSQL("create table IF NOT EXISTS DATA_SNG_WO_item (_id int primary key, woid int, source string, sourceid int, name string, description string, completedate long, displayorder int, status int)");
            // filename and download also reach older files through the 129 block.
            db.execSQL("create table IF NOT EXISTS DATA_SNG_WO_files (_id int primary key, woid int, file string, image int, filedata string, filedata_thumb string, active int, filename string, download string )");

            // sngstageId, orginalMapId and exported are the columns the 15, 16 and 87 blocks add
            // to older files. suibmitted is the name queries must use on this table and on
            // UP_WO_workorder.
            db.execSQL("create table IF NOT EXISTS UP_SNG_WO_workorder (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, locid int, category int, source string, sourceid string, name string, description string, startdate long, duedate long, creator int, companyid int,owner int, priority int, status int, completedate long, suibmitted int, confidential int, iconId int, map_x string, map_y string, mapId int, data string, filename string, sngstageId int, orginalMapId int, exported int )");
            db.execSQL("create table IF NOT EXISTS UP_SNG_WO_comment (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, comment string, employee int, company int, date long, suibmitted int )");
            // submited here and submitted on other tables are different column names, so code must
            // use the one this table declares. size, originalfilename and submited reach older
            // files through the 54 block, exported through the 87 block.
            db.execSQL("create table IF NOT EXISTS UP_SNG_WO_photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, fileid int, filedata string, thumbnail string, employee int, company int, date long, filetype string, mediaType int, filename string, size double, originalfilename string, submited int, exported int )");
            db.execSQL("create table IF NOT EXISTS UP_SNG_WO_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, locid int, employee int, company int, date long )");
            db.execSQL("create table IF NOT EXISTS UP_SNG_WO_read (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, employee int, company int )");
            db.execSQL("create table IF NOT EXISTS UP_SNG_WO_cc (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, company string, eid int )");
            // signature is declared int and time long.
            db.execSQL("create table IF NOT EXISTS UP_SNG_WO_signature (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, type int, signature int, time long )");
            // Same columns as UP_WO_element.
            db.execSQL("create table IF NOT EXISTS UP_SNG_WO_element (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, name string, description string, completedate long, status int )");

            //WORK ORDER SUB MAP
            db.execSQL("create table IF NOT EXISTS APP_MapUpdate (_id INTEGER PRIMARY KEY AUTOINCREMENT, mapid int )");
            // x and y are ints here, while the map_x and map_y columns on the UP_ workorder tables
            // are strings.
            db.execSQL("create table IF NOT EXISTS DATA_WO_Map (_id int primary key, woid int, mapid int, x int, y int, lastupdate int, projectReference string, filename string)");
            // The 28 block drops and recreates this table with this same definition, which deletes
            // all its rows on files upgraded across that version. hideIcon is also added by the
            // 115 block with DEFAULT 0.
            db.execSQL("create table IF NOT EXISTS APP_LauchIcon (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename string, iconPosition int, code string, permission int, icon string, company int, hideIcon int )");
            // WORKORDER PRO END
            //** Start TERMINATIONS STD_TOR_Type
            db.execSQL("create table IF NOT EXISTS STD_TOR_Type (_id int primary key, projectid int, typeid int, name string, enabled int, active int)");
            // duration and expiry are plain int columns per list row.
            db.execSQL("create table IF NOT EXISTS STD_TOR_list (_id int primary key, type string, projectid int, extra string, duration int, expiry int, active int)");
            // filedata and fileurl are separate string columns beside width and height ints.
            db.execSQL("create table IF NOT EXISTS STD_PP_map (_id int primary key, projectid int, name string, filename string, displayorder int, active int, projectReference string, filedata string, fileurl string, width int, height int)");
            // cost is float, giving REAL affinity; source is a string beside the projectid int.
            db.execSQL("create table IF NOT EXISTS UP_EQ_cost (_id INTEGER PRIMARY KEY AUTOINCREMENT, equipmentid int, costid int, date long, projectid int,source string,cost float,submitted int )");
            db.execSQL("create table IF NOT EXISTS SYS_region (_id int primary key, region string, country int, active int)");
            db.execSQL("create table IF NOT EXISTS SYS_country (_id int primary key, name string, shortcode string, active int)");
            db.execSQL("create table IF NOT EXISTS STD_PP_icons (_id int primary key, name string, filename string, displayorder int, active int, filedata string)");
            // A lookup list of name, displayorder and active.
            db.execSQL("create table IF NOT EXISTS STD_PP_superpositions (_id int primary key, name string, displayorder int, active int)");
            //**END  TERMINATIONS STD_TOR_Type
            // ********** STANDARD BASIC AUDIT
            db.execSQL("create table IF NOT EXISTS UP_SBO_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, qid int, do int, answer string, comment string, correctiveaction string, wo_owner int, rl int, rc int, rr int, special string, parentid int, hasChildren int, schildTrigger int, _na int )");
            // number is int here, while number is a string column on most other tables.
            db.execSQL("create table IF NOT EXISTS UP_SBO_audit (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, start long, end long, company int,auditor int,savestep string,comments string,objective string,supervisor string,signature string,lat string,lon string,submitted int,number int,jobactivity string,obvcompany int,exported int,lastSync long )");
            db.execSQL("create table IF NOT EXISTS UP_SBO_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, do int, included int )");
            // companyid is a string here although it is an int on most tables, and score is
            // double. The 53 block drops and recreates this table with this same definition,
            // discarding its rows.
            db.execSQL("create table IF NOT EXISTS  DATA_SBO_Audit (_id int primary key, projectid int, companyid string, auditor int, owner int, number string, noemployees string, completedate int, compliant int, warning int, noncompliant int, na int, unassessed int, totalitems int, score double, status int)");
            db.execSQL("create table IF NOT EXISTS  STD_SBO_Section (_id int primary key, name string, man int, preaudit string, displayorder int, active int, defaultOn int)");
            // Same question columns as STD_EA_question in a different order, with displayorder in
            // place of do; column order does not matter to name-based reads.
            db.execSQL("create table IF NOT EXISTS  STD_SBO_Question (_id int primary key, sectionid int, parentid int,hasChildren int,childTrigger int,qtype int,defultValue string,reference string, question string, process string,special int, displayorder int, active int)");
            db.execSQL("create table IF NOT EXISTS DATA_SBO_CustomAnswer (_id int primary key, qid int, name string, displayorder int, active int )");
            //***** SYSTEM
            db.execSQL("create table IF NOT EXISTS  DATA_USAGE (_id INTEGER PRIMARY KEY AUTOINCREMENT, date long, day int, month int, year int, send long, recived long, send_WIFI long, recived_WIFI long, total long)");
            // The send, recived and _WIFI counters are long, giving NUMERIC affinity; integer byte
            // counts are stored as integers.
            db.execSQL("create table IF NOT EXISTS  DATA_CONTROL (_id INTEGER PRIMARY KEY AUTOINCREMENT, app string, date long, send long, recived long, send_WIFI long, recived_WIFI long)");
            // version is an int and lastupdate a long; datafile is a string beside filename.
            db.execSQL("create table IF NOT EXISTS DOC_files (_id int primary key, catid int, title string, description string, filename string,version int,employeeid int,active int,datafile string,lastupdate long)");
            db.execSQL("create table IF NOT EXISTS DOC_folders (_id int primary key, name string, description string, parent int, read string,write string,icon string,active int,dir string,sort string)");
            db.execSQL("create table IF NOT EXISTS DATA_EQ_eqm_maintenance_check_answer (_id int primary key, mainid int, checkid int, answer int )");
            // size also reaches older files through the 45 block.
            db.execSQL("create table IF NOT EXISTS DOC_files_saved (_id INTEGER PRIMARY KEY AUTOINCREMENT, doclibdocumentId int, filename string, version int, employeeid int, urlfile string, size double )");
            //***** SYS SYNC
            db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");
            // SYS_syncitems, created just above, is the only table here with a UNIQUE column
            // (name). A second plain insert with an existing name fails, and the upgrade blocks
            // address single rows with UPDATE ... WHERE name=. This history table has no such
            // constraint and takes any number of rows per name.
            db.execSQL("create table IF NOT EXISTS SYS_synchistory (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name String , date long, result int, records int)");
            //** end SYS SYNC

            //*** SESS
            db.execSQL("create table IF NOT EXISTS  SESS_connectionState (_id int primary key,customerid string, customername string, customername_short string, logo string, projectid int, passcode string, baseURL string, connectionCode string, encryptionKey string, setup int, errorMsg string, projectText string, projectTextMulti string, color_dark string, color_light string, color_light_fade string, wolabel string, personal int, deviceId string, employeeId int ,initURL string ,overlay int ,SYSTEM int ,CUSTOMER_SU string ,updatedate long )");
            // SESS_connectionState, created just above, gains SYSTEM and CUSTOMER_SU through the
            // 25 block and updatedate, DEFAULT 0, through the 120 block. On this table,
            // note_toolbox, note_audit and note_eaudit come from the 110 block and note_qaudit
            // from the 154 block.
            db.execSQL("create table IF NOT EXISTS SESS_session (_id int primary key, sess_eid int, usergroup int, projectsAvailable string, sess_projectid int, sess_timeout long, session_permissions string, sess_username string, note_wo int, note_eqi int, note_eqm int, sess_company int, note_toolbox int, note_audit int, note_eaudit int, note_qaudit int)");
            //*** END SESS

            //*** COMM
            db.execSQL("create table IF NOT EXISTS  COM_alert (_id int primary key, title string, description String, expiry long, catname string, background string, image string, projectid int, active int, projects string)");
            // A single data string per row with an active flag; COM_alert above also gains its
            // projects column through the 142 block.
            db.execSQL("create table IF NOT EXISTS  COM_poster (_id int primary key, data string, active int)");
            //*** END COMM

            //*** STD_SYS
            db.execSQL("create table IF NOT EXISTS  STD_SYS_option (_id int primary key, name string, value String) ");
            //*** END STD_SYS

            //*** STD_PP
            db.execSQL("create table IF NOT EXISTS STD_PP_project (_id int primary key, name string, reference string, catid int, address1 string, address2 string, address3 string, postcode string, region string, regionid int, country string, logo string, telephone string, website string, fax string, lat string, lon string, notes string, active int, baseurl string)");
            //*** END STD_PP

            //*** STD_EP
            db.execSQL("create table IF NOT EXISTS STD_EP_employeegroups (_id int primary key, name string, displayorder string, active int)");
            // displayorder is a 'string' here, giving NUMERIC affinity, so '10' is stored as 10
            // and ORDER BY displayorder sorts numerically (9 before 10). As TEXT it would sort
            // '10' before '9'.
            db.execSQL("create table IF NOT EXISTS STD_EP_etypes (_id int primary key, name string, displayorder string, active int)");
            // startdate and enddate are long timestamps per employeeid and projectid pair.
            db.execSQL("create table IF NOT EXISTS DATA_EP_projecthistory (_id int primary key, employeeid int, projectid int, startdate long, enddate long)");
            // certno and certfile are strings beside the moduleid int; dateexpiry is a long.
            db.execSQL("create table IF NOT EXISTS DATA_EP_employeetraining (_id int primary key, employeeid int, moduleid int, datecompleted long, dateexpiry long, valid int, certno string, certfile string, modulename string)");
            //*** END STD_EP

            //***** STD_WO
            db.execSQL("create table IF NOT EXISTS STD_WO_category (_id int primary key, name string, description string, displayorder int, background string, font string, active int, link int)");
            // Each row links a source_category to a link_category, link_person or link_group, all
            // plain ints the database does not check.
            db.execSQL("create table IF NOT EXISTS STD_WO_categorylink (_id int primary key, title string, assignmentoption int, source_category int, link_category int, link_person int, link_group int, active int)");
            // close_company, close_by and read_assigned_date also reach older files through the 39
            // and 110 blocks. The 138 block drops this table outright.
            db.execSQL("create table IF NOT EXISTS DATA_WO_workorder (_id int primary key, projectid int, locid int, category int, source string, eqcat int, sourceid string, subsourceid int, number string, name string, description string, startdate long, duedate long, completedate long, creator int, companyid int, owner int, priority int, status int,read_assigned int,read_workfor int,sig_for string,sig_owner string,confidential int,close_company int,close_by int,read_assigned_date long)");
            db.execSQL("create table IF NOT EXISTS DATA_WO_item (_id int primary key, woid int, source string, sourceid int, name string, description string, completedate long, displayorder int, status int)");
            db.execSQL("create table IF NOT EXISTS DATA_WO_comment (_id int primary key, woid int, comment string, company int, poster int, date long, active int)");
            // company is a string here while eid is an int.
            db.execSQL("create table IF NOT EXISTS DATA_WO_cc (_id int primary key, woid int, company string, eid int, read int, active int)");
            // filename and download also reach older files through the 109 block.
            db.execSQL("create table IF NOT EXISTS DATA_WO_files (_id int primary key, woid int, file string, image int, filedata string, filedata_thumb string, active int, filename string, download string )");
            //***** END STD_WO

            //********************** USER MANAGEMENT STD_UM ****************
            db.execSQL("create table IF NOT EXISTS STD_UM_usergroups (_id int primary key, name string, selectprojects int, userprojectid int, eqall int, type int, wofilter int, displayorder int, active int, ia int, wocreate int, rr int, ea int, ir int, qa int, eir int, qir int, subtype int)");

            //** SYS MODULES
            db.execSQL("create table IF NOT EXISTS SYS_modules (_id int primary key, name string, code string, dislayname string, available int, active int, colour string)");
            // read, write and admin are int flags per module, userid and groupid; extra2 reaches
            // older files through the 151 block.
            db.execSQL("create table IF NOT EXISTS SYS_permissions (_id int primary key, module string, userid int, groupid int, read int, write int, admin int, extra string, active int, extra2 string)");
            //**Project permissions loaded from sync
            db.execSQL("create table IF NOT EXISTS STD_PP_projectpermissions (_id int primary key, projectid int, employeeid int, catid int, active int)");
            // Unlike STD_PP_projectpermissions above, this table has no active column.
            db.execSQL("create table IF NOT EXISTS STD_PP_subprojectpermissions (_id int primary key, projectid int, employeeid int)");
            // baseurl reaches older files through the 114 block and code through the 183 block.
            db.execSQL("create table IF NOT EXISTS STD_SUB_subcontractor (_id int primary key, name string, type int, address1 string, address2 string, address3 string, postcode string, region string, country string, logo string, telephone string, fax string, email string, web string, status int, active int, notes string, baseurl string, code string)");
            // approveddate is a long and approvedby an int per subid and projectid.
            db.execSQL("create table IF NOT EXISTS STD_SUB_projects (_id int primary key, subid int, projectid int, approved int, approvedby int, approveddate long, active int)");
            //***********   EQUPIMENT TABLES *************************
            db.execSQL("create table IF NOT EXISTS STD_EQ_category (_id int primary key, name string, description string, workorder int, manual string, sladoc string, slaname string, slafrequency int, slanext long, slanotes int, displayorder int, usage int, usageunit string, active int, slaactive int, collection int, icon string, background string, font string, depRate double, baseurl string)");
            // serialno and assetno are varchar(50). SQLite ignores the length and stores longer
            // text unchanged. lat and lon are double here, while they are strings on most other
            // tables. purchaseValue, currentValue and baseurl also reach older files through the
            // 88 and 114 blocks.
            db.execSQL("create table IF NOT EXISTS DATA_EQ_list (_id int primary key, name string, category int, serialno varchar(50), description string, location int, projectid int, assignedto int, owner int, actualowner int, commissiondate long, decommissiondate long, tagid string, picture string, operatormanual string, sladoc string, lastupdated long, endoflife long, make string, model string, odo string, notes string, active int, assetno varchar(50) ,lat double ,lon double,parent int,child int,parentid int,manufacturedate long,vendor int,barcode string,purchaseValue double,currentValue double,baseurl string)");
            // ************* TERMINIZATION **************************************
            db.execSQL("create table IF NOT EXISTS  STD_TER_category (_id int primary key, name string, billable string, background string, font string, displayorder int, active int)");
            // start, due and end are ints, and localstatus sits beside status.
            db.execSQL("create table IF NOT EXISTS  DATA_CLS_task (_id int primary key, dayid int, masterid int, manualtask string, locid int, type int, assigned int, owner int, start int, due int, end int, status int,signature string,lat string,lon string,comments string,localstatus int,taskname string,frequency int,projectid int,multi int)");
            db.execSQL("create table IF NOT EXISTS  STD_CLS_project (_id int primary key, projectid int,enabled int,simple int)");
            // _do is this table's ordering column.
            db.execSQL("create table IF NOT EXISTS  STD_CLS_stepup (_id int primary key, name string,category int,_do int,active int,projectid int)");
            // ************* TOOLBOX **************************************
            db.execSQL("create table IF NOT EXISTS DATA_TTX_toolboxtalks (_id int primary key, topic string, presenter int, presenter_external string, projectid int, date long, owner int, status int,content string,libid int,presenter_subid int,presenter_other string,read_assigned_date long)");
            // man_topic is declared String, giving NUMERIC affinity. active (DEFAULT 1), companyid
            // and pdf also reach older files through the 123, 183 and 189 blocks.
            db.execSQL("create table IF NOT EXISTS DATA_TTX_attendance (_id int primary key, courseid int, employeeid int, projectid int, man_topic String, date long, completed int, active int, companyid int, pdf string)");
            db.execSQL("create table IF NOT EXISTS STD_TTX_library (_id int primary key, name string, description string, do int, active int)");
            db.execSQL("create table IF NOT EXISTS STD_TTX_checks (_id int primary key, name string, ttxid int, do int, active int)");
            db.execSQL("create table IF NOT EXISTS DATA_TOR_orienations (_id int primary key, type int, presenter int, projectid int, date long, owner int, status int)");
            // companyid, typeid, type, expiry and url reach older files through the 183 and 186
            // blocks, each in its own try; active comes from the 123 block with DEFAULT 1.
            db.execSQL("create table IF NOT EXISTS DATA_TOR_attendance (_id int primary key, courseid int, employeeid int, projectid int, man_topic String, date long, completed int, active int, companyid int, typeid int, type string, expiry long, url string)");
            // active also reaches older files through the 123 block with DEFAULT 1.
            db.execSQL("create table IF NOT EXISTS DATA_TOR_visitor (_id int primary key, courseid int, type String, employeeid int, projectid int, completeddate long, completed int, companyid int, typeid int, active int)");
            // image is int here and String in STD_TM_customanswers below.
            db.execSQL("create table IF NOT EXISTS STD_TM_appquestions (_id int primary key, moduleid int, question string, type int, defaultanswer string, displayorder int, active int, image int )");
            db.execSQL("create table IF NOT EXISTS STD_TM_customanswers (_id int primary key, qid int, name string, displayorder int, active int, image String )");
            // ************* Risk Rating **************************************
            db.execSQL("create table IF NOT EXISTS STD_RR_levels (_id int primary key, type int, value int, name string, description string,active int )");
            // name is int here, and start and end are plain integers. The schema checks no
            // ordering between start and end.
            db.execSQL("create table IF NOT EXISTS STD_RR_coding (_id int primary key, name int, start int, end int, background string, font string,active int )");
            // Runs inside the same try, so an exception from this call also skips every statement
            // after it. It runs on every onCreate, including the replay at the start of onUpgrade,
            // so whatever it does has to tolerate a file that already has its tables.
            com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB.createRiskRegister(db);
            // ****************** EVA ******************
            db.execSQL("create table IF NOT EXISTS UP_EVA (_id INTEGER PRIMARY KEY AUTOINCREMENT, companyid int, employeeid int, type int, notes string )");
            db.execSQL("create table IF NOT EXISTS STD_TA_shifts (_id int primary key, name string, active int)");
            // _id is a TEXT primary key, the only text key in this schema. It is not a rowid
            // alias, so ids must be supplied, and keys compare as text: '7' and '07' are different
            // rows, and an integer 7 inserted here is stored as '7'. hours is real.
            db.execSQL("create table IF NOT EXISTS DATA_TA_roster (_id TEXT primary key, employeeid int, projectid int, week int, year int, mon string, tue string, wed string, thu string, fri string, sat string, sun string, hours real)");
            // Same columns as SYS_synchistory plus direction and nextSync.
            db.execSQL("create table IF NOT EXISTS TA_synchistory (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name String , date long, result int, records int, direction int, nextSync long)");
            db.execSQL("create table IF NOT EXISTS STD_HR_departments (_id int primary key, name string, parent int, manager int, active int)");
            // tagid also reaches older files through the 76 block; parent and category are plain
            // ints.
            db.execSQL("create table IF NOT EXISTS STD_PP_projectlocations (_id int primary key, name string, projectid int, parent int, category int, displayorder int, active int, tagid string)");
            db.execSQL("create table IF NOT EXISTS STD_TM_modules (_id int primary key, name string, code string, description string, duration int, days int, expiry int, active int, deliverymethod int )");
            // employeeid is a string here. typeid, textStatus, multiDetails, number and companyid
            // also reach older files through the 79 to 130 blocks, typeid and companyid with
            // DEFAULT 0. The tab before the closing parenthesis is plain whitespace to SQLite.
            db.execSQL("create table IF NOT EXISTS DATA_IR_summary (_id int primary key, employeeid string, projectid int, date long, type string, description string, status int, typeid int, textStatus string, multiDetails  string, number string, companyid int\t)");
            // companyid, source and sourceid also reach older files through the 127 and 180
            // blocks, companyid and sourceid with DEFAULT 0.
            db.execSQL("create table IF NOT EXISTS DATA_HDP_record (_id int primary key, employeeid int, date long, category int, type int, issuedby int, active int, companyid int, source string, sourceid int)");
            db.execSQL("create table IF NOT EXISTS STD_HDP_category (_id int primary key, name string, active int, displayorder int, background string, font string)");
            db.execSQL("create table IF NOT EXISTS  STD_TOF_category (_id int primary key, name string, background string, font string, do int, active int)");
            db.execSQL("create table IF NOT EXISTS STD_HDP_type (_id int primary key, name string, active int, displayorder int)");
            db.execSQL("create table IF NOT EXISTS DATA_SI_weekly (_id int primary key, projectid int, date long, inspector int, trade int, score int, active int)");
            // name is int and displayorder long here, the same layout as STD_SI_weeklyquestion
            // below.
            db.execSQL("create table IF NOT EXISTS STD_SI_weeklygroup (_id int primary key, name int, displayorder long, active int)");
            db.execSQL("create table IF NOT EXISTS STD_SI_weeklyquestion (_id int primary key, name int, displayorder long, active int)");
            // pdf is a string beside the int score and status.
            db.execSQL("create table IF NOT EXISTS DATA_SI_monthly (_id int primary key, projectid int, date long, inspector int, pdf string, score int, status int)");
            //***********  Equipment  maintenance/Inspections
            db.execSQL("create table IF NOT EXISTS STD_EQ_frequency (_id int primary key, name string, description string, frequency string, background string, font string, active int )");
            db.execSQL("create table IF NOT EXISTS STD_EQ_priority (_id int primary key, name string, weight int, displayorder int, active int )");
            // verifyNFC, enableYesterday, failComment, appSigOverride, includeNA and woCategory
            // reach older files through the 23, 29, 131 and 169 blocks. includeNA is added there
            // with DEFAULT 1, so rows that predate the block read 1, while a row inserted into a
            // table made here without a value reads NULL.
            db.execSQL("create table IF NOT EXISTS STD_EQI_masterinspections (_id int primary key, title string, description string, category int, notedays int, frequency int, active int, declaration string, wolink int, signoff int, appdefault int, failowner int, verifyNFC int, enableYesterday int, failComment int, appSigOverride int, includeNA int, woCategory int )");
            // description also reaches older files through the 131 block.
            db.execSQL("create table IF NOT EXISTS STD_EQI_masterquestions (_id int primary key, category int, inspectionid int, question string, productid int, type int, defaultanswer string, displayorder int, active int, description string )");
            db.execSQL("create table IF NOT EXISTS STD_EQI_customanswers (_id int primary key, qid int, name string, displayorder int, active int, image string )");
            db.execSQL("create table IF NOT EXISTS STD_EQ_training (_id int primary key, category int, equipmentid int, moduleid int, type int, projectid int, active int )");
            // ex_enddate sits beside enddate, and processed_out and processed_in are int flags.
            db.execSQL("create table IF NOT EXISTS DATA_EQ_assignmenthistory (_id int primary key, equipmentid int, projectid int, employeeid int, startdate long, enddate long, processed_out int, processed_in int, ex_enddate long )");
            db.execSQL("create table IF NOT EXISTS DATA_EQ_projecthistory (_id int primary key, equipmentid int, projectid int, startdate long, enddate long )");
            db.execSQL("create table IF NOT EXISTS DATA_EQ_collectionhistory (_id int primary key, equipmentid int, parentid int, startdate long, enddate long )");
            //************ EQ MAINTENANCE
            db.execSQL("create table IF NOT EXISTS STD_EQM_mastermaintenance (_id int primary key, title string, description string, category int, notedays int, frequency int, interval int, active int, signoff int, enablePre int, inspectionfollowup int, verifyNFC int, appSigOverride int, maintenancedocument string )");
            db.execSQL("create table IF NOT EXISTS STD_EQM_mastermaintenance_questions (_id int primary key, category int, maintenancetypeid int, type int, action string, description string, defaultval string, displayorder int, active int )");
            // equiptmentid is the column name to query here, not equipmentid. lastrun and nextrun
            // are ints.
            db.execSQL("create table IF NOT EXISTS DATA_EQI_dates (_id int primary key, equiptmentid int, typeid int, lastrun int, nextrun int, lastruninspectionid int, frequency int, provider int, active int )");
            db.execSQL("create table IF NOT EXISTS DATA_EQM_dates (_id int primary key, equiptmentid int, typeid int, lastrun int, nextrun int, lastrunid int, frequency int, provider int, interval int, nextodo int, active int )");
            db.execSQL("create table IF NOT EXISTS DATA_EQ_extra (_id int primary key, eqid int, name string, value string, displayorder int, filename string, fileurl string)");
            // equipmentid is a string here. unitprice and cost are int, and INTEGER affinity
            // converts 12.0 to 12 but keeps 12.5 as a real, so fractional prices are not
            // truncated.
            db.execSQL("create table IF NOT EXISTS DATA_EQ_costs (_id int primary key, equipmentid string, categoryid int, costid int, date int, projectid int, source int, sourceid int, unitprice int, quantity int, cost int, active int )");
            db.execSQL("create table IF NOT EXISTS STD_EQ_costtypes (_id int primary key, name string, displayorder int, active int )");
            //************ Finish EQ MAINTENANCE
            // ******************* END EQUPTMENT *****************************************
            //**** Start of Inspection INSPECTION
            db.execSQL("create table IF NOT EXISTS DATA_EQ_inspections (_id int primary key, typeid int, inspection_number text, equipmentid int, projectid int, owner int, inspector int, companyid int, externalinspector string, duedate long, date long, comments text, pdf string, result int, status int, read int, odo text )");
            // comment also reaches older files through the 22 block.
            db.execSQL("create table IF NOT EXISTS DATA_EQ_inspection_answer (_id int primary key, inspectionid int, questionid int, answer string, status int, comment string )");
            db.execSQL("create table IF NOT EXISTS DATA_EQ_inspection_photos (_id int primary key, inspectionid int, filename string, active int )");
            db.execSQL("create table IF NOT EXISTS DATA_EQ_inspection_certificate (_id int primary key, inspectionid int, filename string, active int )");
            //***** Start Maintenance
            db.execSQL("create table IF NOT EXISTS DATA_EQ_maintenance_history (_id int primary key, equipmentid int, maintenanceid int, operation_number string, inspectionid int, startdate long, enddate long, typeid int, companyid int, operator int, external string, projectid int, details string, complete int, pdf string, status int, read int, odo string )");
            // comeplte is an int column; operator and companyid also reach older files through the
            // 38 block.
            db.execSQL("create table IF NOT EXISTS DATA_EQ_maintenance_details (_id int primary key, equipmentid int, maintenanceid int, actionid int, questionid int, manual string, comeplte int, completedate long, details string, comments string, companyid int, operator int )");
            db.execSQL("create table IF NOT EXISTS DATA_EQ_maintenance_certificate (_id int primary key, maintenanceid int, filename string, active int )");
            // A checklist keyed by mainid with its own displayorder; answers are kept separately
            // in DATA_EQ_eqm_maintenance_check_answer.
            db.execSQL("create table IF NOT EXISTS DATA_EQ_eqm_maintenancechecklist (_id int primary key, mainid int, name string, displayorder int, active int )");
            // ********************** END Maintenance ********************************
            // ********************** SUBCONTRACTOR WORKLFOWE ********************************
            db.execSQL("create table IF NOT EXISTS STD_SUB_type (_id int primary key, name string, displayorder int, active int)");
            // coursename is stored on each row beside moduleid, with certno and certfile strings.
            db.execSQL("create table IF NOT EXISTS DATA_SUB_employeetraining (_id int primary key, employeeid int, moduleid int, coursename string, datecompleted long, expiry long, certno string, certfile string, active int)");
            // active also reaches older files through the 123 block with DEFAULT 1.
            db.execSQL("create table IF NOT EXISTS DATA_SUB_orientation (_id int primary key, subemployeeid int, courseid int, projectid int, datecompleted long, expiry long, completed int, active int)");
            // active also reaches older files through the 123 block with DEFAULT 1.
            db.execSQL("create table IF NOT EXISTS DATA_SUB_toolboxtalks (_id int primary key, subemployeeid int, courseid int, projectid int, man_topic string, datecompleted long, presenter string, completed int, active int)");
            db.execSQL("create table IF NOT EXISTS DATA_SUB_warnings (_id int primary key, subid int, date long, details string, owner int, active int)");
            // displayorder is string here, but the 75 block adds it as int. An added column keeps
            // the type its ALTER declares, so upgraded and fresh files give this column different
            // affinities (INTEGER versus NUMERIC).
            db.execSQL("create table IF NOT EXISTS DATA_SUB_safetydetails (_id int primary key, subid int, value string, processedby int, processeddate long, defaultvalue string, type int, title string, active int, status string, displayorder string)");
            // ****************** END SUBCONTRACTORS *******************
            //**** Project categories
            db.execSQL("create table IF NOT EXISTS STD_PP_category (_id int primary key, name string, background string, font string, displayorder int, active int)");
            // Same columns as STD_PP_category just above.
            db.execSQL("create table IF NOT EXISTS STD_PP_location_category (_id int primary key, name string, background string, font string, displayorder int, active int)");
            // ********** Project_supers ***********************
            db.execSQL("create table IF NOT EXISTS DATA_PP_supers (_id int primary key, name string, employeeid int, projectid int, active int)");
            //***** END Project_supers ***********************
            db.execSQL("create table IF NOT EXISTS STD_TM_manditory (_id int primary key, projectid int, moduleid string, description string, groupid int, active int)");
            // **************** STOCK LOCATION
            db.execSQL("create table IF NOT EXISTS STD_STK_Groups (_id int primary key, name string, description string, displayorder int, active int, partno text, background string, font string )");
            // The 81 block drops and recreates this table with this same definition, discarding
            // its rows. tagid, baseurl and altunit also reach older files through the 76, 114 and
            // 155 blocks.
            db.execSQL("create table IF NOT EXISTS STD_STK_items (_id int primary key, name string, partno text, groupid int, restock int, unitprice string, leadtime string, supplier int, eqcats string, notes string, displayorder int, active int, photo string, barcode text, location string, tagid string, baseurl string, altunit string  )");
            // currentlevels, usedlevels and restock are ints per projectid and itemid, with no
            // uniqueness on that pair.
            db.execSQL("create table IF NOT EXISTS DATA_STK_levels (_id int primary key, projectid int, itemid int, currentlevels int, usedlevels int, restock int, active int  )");
            db.execSQL("create table IF NOT EXISTS STD_STK_stocksupplier (_id int primary key, subid int, itemid int, active int )");
            // A header row for a stock addition: projectid, date, by and submitted. UP_STK_additem
            // below carries its lines under trancationId.
            db.execSQL("create table IF NOT EXISTS UP_STK_add (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, date long, by int,submitted int )");
            // alt_unit also reaches older files through the 156 block.
            db.execSQL("create table IF NOT EXISTS UP_STK_additem (_id INTEGER PRIMARY KEY AUTOINCREMENT, trancationId int, itemid int, quantity int, alt_unit string )");
            db.execSQL("create table IF NOT EXISTS STD_EQ_decomCategory (_id int primary key, name string, displayorder int, active int )");
            // alt_unit also reaches older files through the 156 block.
            db.execSQL("create table IF NOT EXISTS UP_STK_takeitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, trancationId int, itemid int, quantity int, alt_unit string )");
            db.execSQL("create table IF NOT EXISTS STD_STK_quickitems (_id int primary key, listid int, productid int, displayorder int, active int )");
            // A named list per projectid; STD_STK_quickitems above holds its entries under listid.
            db.execSQL("create table IF NOT EXISTS STD_STK_quicklist (_id int primary key, projectid int, name string, displayorder int, active int )");
            // ************* ADVANCE CRITERIA PERMISSIONS
            db.execSQL("create table IF NOT EXISTS EP_membergroups (_id int primary key, employeeid int, groupid int)");
            // ************* Lone worker ************
            db.execSQL("create table IF NOT EXISTS  LW_ProjectSettings (_id int primary key, projectid int, interval string, warning string, distance string)");
            //-----------START INTERNAL INSPECTION-------------------//
            db.execSQL("create table IF NOT EXISTS  STD_IA_types (_id int primary key, projectid int, name string, enableSpecial int, enableLocation int, enableMOV int, enableRR int, enableCAP int, enableMinor int, enableObservation int, enableSignature int, background string, font string, do int, enabled int, active int, allowUnfinished int, enablePre int, enablePost int, enableReview int, enableSupervisor int, module string )");
            // enableSupervisor and module reach older files of STD_IA_types, just above, through
            // the 70 and 148 blocks.
            db.execSQL("create table IF NOT EXISTS  STD_IA_section (_id int primary key, typeid int, name string, man string, do int, active int, defaultOn int)");
            db.execSQL("create table IF NOT EXISTS  STD_IA_question (_id int primary key, sectionid int, reference varchar, question string, special int, do int, active int,parentid int,hasChildren int,childTrigger int,process string,qtype int,defultValue string)");
            db.execSQL("create table IF NOT EXISTS  STD_IA_regions (_id int primary key, region int, qid int, reference string )");
            db.execSQL("create table IF NOT EXISTS  STD_IA_special (_id int primary key, qid int, name string, type string, result string )");
            // startdate, duedate, sectiondetails, reportpdf, comments, number, read_assigned_date,
            // companyid and module reach older files through the 3, 41, 110, 134 and 148 blocks.
            db.execSQL("create table IF NOT EXISTS  DATA_IA_audit (_id int primary key, projectid int, typeid int, auditor int, owner int, completedate int, compliant int, warning int, noncompliant int, na int, totalitems int, score int, status int, locid int, started int, scheduled int, sectionsJSON string, startdate int, duedate int, sectiondetails string, reportpdf string, comments string, number string, read_assigned_date long, companyid int, module string)");
            db.execSQL("create table IF NOT EXISTS DATA_IA_CustomAnswer (_id int primary key, qid int, name string, displayorder int, active int )");
            db.execSQL("create table IF NOT EXISTS DATA_IA_PrePopulateObservation (_id int primary key, questionid int, name string, displayorder int, active int )");
            // ****************
            db.execSQL("create table IF NOT EXISTS  STD_DSE_section (_id int primary key, name string, man string, do int, active int)");
            // Has the parentid, hasChildren and childTrigger hierarchy columns but no special,
            // qtype or defultValue.
            db.execSQL("create table IF NOT EXISTS  STD_DSE_question (_id int primary key, sectionid int, reference varchar, question string, do int, active int,parentid int,hasChildren int,childTrigger int,process string)");
            // startdate, duedate, masterid, sections and started also reach older files through
            // the 152 block.
            db.execSQL("create table IF NOT EXISTS  DATA_DSE_assessment (_id int primary key, projectid int, employeeid int, auditor int, date int, score int, status int, startdate int, duedate int, masterid int, sections string, started int)");
            db.execSQL("create table IF NOT EXISTS  DATA_WI_inspection (_id int primary key, projectid int, typeid int, inspector int, owner int, completedate int, compliant int, warning int, noncompliant int, na int, totalitems int, score int, status int)");
            // submitUnfinished is an int flag beside enableSignature.
            db.execSQL("create table IF NOT EXISTS  STD_WI_types (_id int primary key, projectid int, name string, ex_warn int, background string, font string, do int, active int, enableSignature int, submitUnfinished int)");
            db.execSQL("create table IF NOT EXISTS  STD_WI_Questions (_id int primary key, typeid int, loccat int, name string, level int, pn int, displayorder int, active int)");
            // Keeps two signature columns, signatureinspector and signaturesupervisor, where the
            // audit tables keep one.
            db.execSQL("create table IF NOT EXISTS UP_WI_Inspection (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, typeid int, start long, end long, company int,auditor int,savestep string,comments string,objective string,supervisor string,signatureinspector string,signaturesupervisor string,lat string,lon string,submitted int,exported int,lastSync long )");
            db.execSQL("create table IF NOT EXISTS UP_WI_Location (_id INTEGER PRIMARY KEY AUTOINCREMENT, iid int, locid int, displayorder int, included int )");
            // Orders by displayorder rather than do and keys answers by iid and locid.
            db.execSQL("create table IF NOT EXISTS UP_WI_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, iid int, locid int, qid int, displayorder int, answer string, comment string, correctiveaction string, wo_owner int )");
            // ************ START SDS SAFETY
            db.execSQL("create table IF NOT EXISTS DATA_SDS_projects (_id int primary key, docid int, projectid int, active int)");
            db.execSQL("create table IF NOT EXISTS STD_SDS_category (_id int primary key, name string, description string, background string, font string, active int)");
            // barcode is text, giving TEXT affinity, so numeric barcodes keep leading zeros here;
            // dateadded, expiry and lastupdate are ints.
            db.execSQL("create table IF NOT EXISTS DATA_SDS_document (_id int primary key, name string, description string, categoryid int,projects string,revision int,active int,stkid int,dateadded int,expiry int,equipmentid int,filename string,datafile string,lastupdate int,barcode text)");
            // Same first columns as DOC_files_saved, without employeeid, urlfile or size.
            db.execSQL("create table IF NOT EXISTS SDS_documents_saved (_id INTEGER PRIMARY KEY AUTOINCREMENT, doclibdocumentId int, filename string, version int )");
            //***** END OF SDS FILES ******
            //**** UPOAD PUSH
            db.execSQL("create table IF NOT EXISTS UP_employeeprojecttransfer (_id INTEGER PRIMARY KEY AUTOINCREMENT, employeeid int, projectid int, date long, by int)");
            // cert is a string beside the courseid and employeeid ints.
            db.execSQL("create table IF NOT EXISTS UP_TM_manual (_id INTEGER PRIMARY KEY AUTOINCREMENT, courseid int, date long, employeeid int, cert string, submitted int )");
            // Keeps two signature strings, employee_signature and assessor_signature, per row.
            db.execSQL("create table IF NOT EXISTS UP_TM_assessment (_id INTEGER PRIMARY KEY AUTOINCREMENT, employeeid int, mid int, date long, company int,assessor int,comments string,lat string,lon string,employee_signature string,assessor_signature string,submitted int, status int )");
            // liid, type, answer and status per row.
            db.execSQL("create table IF NOT EXISTS UP_TM_appanswer (_id INTEGER PRIMARY KEY AUTOINCREMENT, liid int, type int, answer string, status int )");
            // uid is a string here, unlike the int employee ids elsewhere.
            db.execSQL("create table IF NOT EXISTS UP_profilepicture (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid string, filetype string, filedata string)");
            db.execSQL("create table IF NOT EXISTS UP_SI_weeklyanswer (_id INTEGER PRIMARY KEY AUTOINCREMENT, inspectionid int, sectionid int, result int)");
            // dateofinspection and dateentered are declared Lng, which gets NUMERIC affinity, so
            // millisecond values are stored as integers. signatureSize, exported and lastSync also
            // reach older files through the 26, 87 and 159 blocks.
            db.execSQL("create table IF NOT EXISTS UP_SI_weeklyinspection (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, owner int, trade int, crew String, subs String, dateofinspection Lng, dateentered Lng, submit int,comments string,locid int,lat string,lon string,signature string,signatureSize double,exported int,lastSync long)");
            // apitype, projectid, submitted, exported, companyid, lastSync, masterid and app reach
            // older files through eight different blocks from 36 to 179.
            db.execSQL("create table IF NOT EXISTS UP_employeediscipline (_id INTEGER PRIMARY KEY AUTOINCREMENT, employeeid int, details string, type int, category int, date long, by int, apitype int, projectid int, submitted int, exported int, companyid int, lastSync long, masterid int, app int )");
            // startdate and enddate are ints here, with starthalf and endhalf flags beside them.
            db.execSQL("create table IF NOT EXISTS UP_TOF (_id INTEGER PRIMARY KEY AUTOINCREMENT, employeeid int, category int, startdate int, enddate int, starthalf int, endhalf int, comments string, date long )");
            db.execSQL("create table IF NOT EXISTS UP_employeetermination (_id INTEGER PRIMARY KEY AUTOINCREMENT, employeeid int, reason string, date long, by int)");
            db.execSQL("create table IF NOT EXISTS UP_SUB_warning (_id INTEGER PRIMARY KEY AUTOINCREMENT, subid int, details string, date long, by int)");
            db.execSQL("create table IF NOT EXISTS UP_SUB_diary (_id INTEGER PRIMARY KEY AUTOINCREMENT, subid int, pid int, details string, date long, by int)");
            db.execSQL("create table IF NOT EXISTS UP_equipmentprojecttransfer (_id INTEGER PRIMARY KEY AUTOINCREMENT, equipmentid int, projectid int, date long, by int)");
            db.execSQL("create table IF NOT EXISTS UP_EQ_location (_id INTEGER PRIMARY KEY AUTOINCREMENT, equipmentid int, locationid int, date long, by int)");
            // signature is a string; submitted is an int flag.
            db.execSQL("create table IF NOT EXISTS UP_EQ_checkout (_id INTEGER PRIMARY KEY AUTOINCREMENT, employeeid int, equipmentid int, projectid int, date long, by int,submitted int,signature string )");
            db.execSQL("create table IF NOT EXISTS UP_EQ_checkin (_id INTEGER PRIMARY KEY AUTOINCREMENT, equipmentid int, projectid int, date long, by int,submitted int )");
            // _dayid keeps a leading underscore like _id but is an ordinary int column, not a key.
            db.execSQL("create table IF NOT EXISTS UP_TA_checkin (_id INTEGER PRIMARY KEY AUTOINCREMENT, companyid int, employeeid int, projectid int, time int, photo string, lat string, lon string, _dayid int )");
            db.execSQL("create table IF NOT EXISTS UP_events (_id INTEGER PRIMARY KEY AUTOINCREMENT, source string, sourceid string, extra string, projectid int, date long, by int)");
            // date and signatureSize also reach older files through the 90 and 91 blocks.
            db.execSQL("create table IF NOT EXISTS UP_Attendance (_id INTEGER PRIMARY KEY AUTOINCREMENT, courseid int, eid int, projectid int, completed int, nfc int, signature string, pmi string, company int, companyother string, firstname string, surname string, lcid int, submitted int, app int, date long, signatureSize double )");
            // company, presenter_subid, presenter_other, coursestart, courseend, exported and
            // lastSync reach older files through the 5, 6, 7, 30, 87 and 159 blocks.
            db.execSQL("create table IF NOT EXISTS UP_TTX_toolbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic string, masterid int, projectid int, date long, presenter int,status int, owner int, libid int, presenter_signature string, comments string, hidden int, company int, presenter_subid int, presenter_other string, coursestart int, courseend int, exported int, lastSync long )");
            // checid is the column name to query here.
            db.execSQL("create table IF NOT EXISTS UP_TTX_checks (_id INTEGER PRIMARY KEY AUTOINCREMENT, serverid int, lcid int, checid int, result int )");
            db.execSQL("create table IF NOT EXISTS UP_TOR_orientation (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, date long, presenter int,status int, owner int, masterid int, typeid int, hidden int, completed int, presenter_signature string )");
            // companyid also reaches older files through the 170 block with DEFAULT 0.
            db.execSQL("create table IF NOT EXISTS UP_STK_assign (_id INTEGER PRIMARY KEY AUTOINCREMENT, employeeid int, itemid int, quantity int, projectid int, date long, by int,submitted int, signature string, type int, companyid int )");
            db.execSQL("create table IF NOT EXISTS UP_STK_transfer (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromId int, toId int, date long, by int,submitted int )");
            // alt_unit also reaches older files through the 156 block.
            db.execSQL("create table IF NOT EXISTS UP_STK_transferitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, trancationId int, itemid int, quantity int, alt_unit string )");
            db.execSQL("create table IF NOT EXISTS UP_EQ_decommission (_id INTEGER PRIMARY KEY AUTOINCREMENT, eqid int, catid int, details string, date long, by int)");
            db.execSQL("create table IF NOT EXISTS UP_EQ_recommission (_id INTEGER PRIMARY KEY AUTOINCREMENT, eqid int, date long, by int)");
            // Two employee columns, ownerid and responsible, plus startdate and enddate longs.
            db.execSQL("create table IF NOT EXISTS UP_Stock_Takes (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, ownerid int, responsible int, startdate long, enddate long, comments string, signature string, submitted int )");
            // date is declared lon, giving NUMERIC affinity, while lat and lon are varchar, giving
            // TEXT, so coordinates here stay text, unlike the 'string' lat and lon elsewhere.
            db.execSQL("create table IF NOT EXISTS UP_LW (_id INTEGER PRIMARY KEY AUTOINCREMENT, date lon, employeeid int, projectid int, lat varchar, lon varchar, type varchar, starttime long, endtime long, serverid int, actiontime int )");
            // trigger_time is declared lon, giving NUMERIC affinity.
            db.execSQL("create table IF NOT EXISTS UP_LW_ALARM (_id INTEGER PRIMARY KEY AUTOINCREMENT, recordid int, trigger_time lon )");
            // present is an int flag per childid, under trancationId.
            db.execSQL("create table IF NOT EXISTS UP_EQ_inventoryitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, childid int, present int, trancationId int, date long )");
            db.execSQL("create table IF NOT EXISTS UP_EQ_Inventory (_id INTEGER PRIMARY KEY AUTOINCREMENT, eqid int, date long, by int,submitted int )");
            // alt_unit also reaches older files through the 157 block.
            db.execSQL("create table IF NOT EXISTS UP_STK_order (_id INTEGER PRIMARY KEY AUTOINCREMENT, employeeid int, itemid int, quantity int, projectid int, date long, by int,submitted int, signature string, type int, alt_unit string )");
            // signatureSize, exported, module and lastSync reach older files through the 17, 87,
            // 148 and 158 blocks.
            db.execSQL("create table IF NOT EXISTS UP_IA_audit (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, typeid int, start long, end long, company int,auditor int,savestep string,comments string,objective string,supervisor string,signature string,lat string,lon string,submitted int,locid int,masterid int,signatureSize double,exported int,module string,lastSync long )");
            db.execSQL("create table IF NOT EXISTS UP_IA_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, do int, included int )");
            // movId also reaches older files through the 133 block.
            db.execSQL("create table IF NOT EXISTS UP_IA_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, qid int, do int, answer string, comment string, correctiveaction string, wo_owner int, rl int, rc int, rr int, special string, parentid int, hasChildren int, schildTrigger int, _na int, mandatory int, movId int )");
            // lqid and loc also reach older files through the 129 block.
            db.execSQL("create table IF NOT EXISTS UP_phototag (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, qid int, pid int, app int, lqid int, loc int )");
            // size is a string here, while size is double on the photo tables.
            db.execSQL("create table IF NOT EXISTS UP_additionalSignatures (_id INTEGER PRIMARY KEY AUTOINCREMENT, itemid int, person string, signature string, size string, app int )");
            // startdate, projectid, masterid, exported and lastSync reach older files through the
            // 153 and 159 blocks.
            db.execSQL("create table IF NOT EXISTS UP_DSE_Assessment (_id INTEGER PRIMARY KEY AUTOINCREMENT, employeeid int, end long, company int,auditor int,savestep string,hand string,workstation string,keytasks string,comments string,employee_signature string,auditor_signature string,lat string,lon string,submitted int,job_title string,supervisor string,startdate int,projectid int,masterid int,exported int,lastSync long )");
            db.execSQL("create table IF NOT EXISTS UP_DSE_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, do int, included int )");
            // answer is int here, while the other answer tables declare it string.
            db.execSQL("create table IF NOT EXISTS UP_DSE_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, qid int, do int, answer int, comment string, correctiveaction string, wo_owner int, rl int, rc int, rr int, special string, parentid int, hasChildren int, schildTrigger int )");
            // yeasterdayInspection, exported and lastSync reach older files through the 22, 87 and
            // 159 blocks; that is the exact name queries must use. sign is a string here.
            db.execSQL("create table IF NOT EXISTS UP_EQI_inspection (_id INTEGER PRIMARY KEY AUTOINCREMENT, equipmentid int, iid int, mid int, projectid int, date long, company int,inspector int,comments string,odo double,lat string,lon string,signature string,submitted int, status int, super_signature string,super_person string, sign string, yeasterdayInspection int, exported int, lastSync long )");
            db.execSQL("create table IF NOT EXISTS UP_EQI_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, liid int, type int, answer string, status int, comment string, mandatory int )");
            // sign is int here but string on UP_EQI_inspection. exported and lastSync reach older
            // files through the 87 and 159 blocks.
            db.execSQL("create table IF NOT EXISTS UP_EQM_maintenance (_id INTEGER PRIMARY KEY AUTOINCREMENT, equipmentid int, mid int, masterid int, projectid int, date long, company int,operator int,comments string,lat string,lon string,signature string,submitted int, odo double, super_signature string,super_person string,sign int,exported int,lastSync long )");
            // operator and companyid also reach older files through the 38 block; serverid and
            // serverstatus sit beside the local lmid.
            db.execSQL("create table IF NOT EXISTS UP_EQM_action (_id INTEGER PRIMARY KEY AUTOINCREMENT, lmid int, type int, serverid int, answer string, comment string, status int, manual string, date int, hasComments int, questionid int, serverstatus int, operator int, companyid int )");
            db.execSQL("create table IF NOT EXISTS UP_EQM_maintenance_checklist (_id INTEGER PRIMARY KEY AUTOINCREMENT, mainid int, prechecklistId int, result int, resultServer int )");
            // The widest local table. filename, questionid, app, subsourceid, iid, exported, the
            // four lat and lon strings, lastSync and wolink reach older files through the 8, 35,
            // 87, 124, 159 and 175 blocks.
            db.execSQL("create table IF NOT EXISTS UP_WO_workorder (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, locid int, category int, source string, sourceid string, name string, description string, startdate long, duedate long, creator int, companyid int,owner int, priority int, status int, completedate long, suibmitted int, confidential int, iconId int, map_x string, map_y string, mapId int, data string, filename string, questionid int, app int, subsourceid int, iid int, exported int, create_lat string, create_lon string, close_lat string, close_lon string, lastSync long, wolink int )");
            db.execSQL("create table IF NOT EXISTS UP_WO_comment (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, comment string, employee int, company int, date long, suibmitted int )");
            // size, originalfilename, submited, exported and lastSync reach older files through
            // the 40, 42, 87 and 159 blocks.
            db.execSQL("create table IF NOT EXISTS UP_WO_photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, fileid int, filedata string, thumbnail string, employee int, company int, date long, filetype string, mediaType int, filename string, size double, originalfilename string, submited int, exported int, lastSync long )");
            // close_lat, close_lon and wolink also reach older files through the 125 and 176
            // blocks.
            db.execSQL("create table IF NOT EXISTS UP_WO_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, locid int, employee int, company int, date long, close_lat string, close_lon string, wolink int )");
            db.execSQL("create table IF NOT EXISTS UP_WO_read (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, employee int, company int )");
            db.execSQL("create table IF NOT EXISTS UP_WO_element (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, name string, description string, completedate long, status int )");
            db.execSQL("create table IF NOT EXISTS UP_WO_cc (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, company string, eid int )");
            db.execSQL("create table IF NOT EXISTS UP_WO_signature (_id INTEGER PRIMARY KEY AUTOINCREMENT, woid int, lwoid int, type int, signature int, time long )");
            // categoryid also reaches older files through the 182 block; start_gps and end_gps are
            // strings.
            db.execSQL("create table IF NOT EXISTS UP_TER_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, source string, sourceid int, companyid int, employeeid int, start_time long, end_time long, start_gps string, end_gps string, submit int, categoryid int )");
            db.execSQL("create table IF NOT EXISTS UP_FLRA_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, date long, number int, employees int,owner int,submitted int,companyid int )");
            // number is an int here, as on UP_FLRA_record above.
            db.execSQL("create table IF NOT EXISTS UP_SO_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, date long, number int, owner int, submitted int )");
            db.execSQL("create table IF NOT EXISTS SYS_overlay (_id INTEGER PRIMARY KEY AUTOINCREMENT, screen string, employee int, company int, date long)");
            db.execSQL("create table IF NOT EXISTS STD_SEC_checkpoint (_id int primary key, category int, name string, projectid int, catname string, displayorder int, active int ,background string ,font string )");
            // time is a string here, while time is int on UP_SEC_checkpoint below.
            db.execSQL("create table IF NOT EXISTS STD_SEC_patrolcp (_id int primary key, patrolid int, cpid int, time string, displayorder int, active int )");
            db.execSQL("create table IF NOT EXISTS STD_SEC_questions (_id int primary key, category int, question string, type int, defaultanswer string, displayorder int, active int )");
            db.execSQL("create table IF NOT EXISTS STD_SEC_patrol (_id int primary key, projectid int, name string, start string, end string, displayorder int, lone int, active int )");
            // answer is int, and checkid sits beside serverid.
            db.execSQL("create table IF NOT EXISTS UP_SEC_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, patrolid int, serverid int, qid int, do int, answer int,checkid int)");
            // ex_time and time are ints, and lat and lon varchar (TEXT affinity).
            db.execSQL("create table IF NOT EXISTS UP_SEC_checkpoint (_id INTEGER PRIMARY KEY AUTOINCREMENT, patrolid int, cpid int, ex_time int, time int, lat varchar, lon varchar, serverid int )");
            // ex_start and ex_end are longs beside start and end.
            db.execSQL("create table IF NOT EXISTS UP_SEC_patrol (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, typeid int, start long, end long, ex_start long, ex_end long, company int,employeeid int,savestep string,comments string,signature string,submitted int )");
            // ERROR NOTIFIER CRASH REPORT
            db.execSQL("create table IF NOT EXISTS UP_ErrorNotifier (_id INTEGER PRIMARY KEY AUTOINCREMENT, customerCode string, activeUser string, activeProject string, versionName string, packageName string, phoneModel string, androidVersion string, productName string, stacktrace string, connectVersion string, time long)");

            // ************* EXTENDED INCIDENT MODULES
            db.execSQL("create table IF NOT EXISTS STD_EIR_type_section (_id int primary key, typeid int, sectionid int, active int )");
            // Same columns as STD_IR_types plus module.
            db.execSQL("create table IF NOT EXISTS STD_EIR_types (_id int primary key, reportname string, colour string, font string, module string, namerequired int, multiemployee int, displayorder int, active int )");
            // Same columns as DATA_IR_sub_classification.
            db.execSQL("create table IF NOT EXISTS DATA_EIR_sub_classification (_id int primary key, name string, displayorder int, active int, extraOption int, incidentType int )");
            db.execSQL("create table IF NOT EXISTS STD_EIR_PPE (_id int primary key, name string, module string, image string, displayorder int, active int, fileData string )");
            db.execSQL("create table IF NOT EXISTS DATA_EIR_listCustomJoined (_id int primary key, masterlist string, name string, module string, displayorder int, active int, extraOption int )");
            db.execSQL("create table IF NOT EXISTS STD_EIR_costtypes (_id int primary key, name string, module string, displayorder int, active int )");
            // Same columns as STD_IR_Section plus module and icon.
            db.execSQL("create table IF NOT EXISTS STD_EIR_Section (_id int primary key, name string, module string, uniques string, icon string, displayorder int, manditory string, mobile int, active int )");
            db.execSQL("create table IF NOT EXISTS DATA_EIR_SetupConfirmation (_id int primary key, name string, module string, displayorder int, active int, extraOption int )");
            db.execSQL("create table IF NOT EXISTS DATA_EIR_SetupCorrectiveActions (_id int primary key, name string, module string, displayorder int, active int, extraOption int )");
            // Like UP_IR_incident plus module and riskrational, but without sex, the supervisor
            // columns, employeetype and the per-factor comment columns other than cacomments.
            db.execSQL("create table IF NOT EXISTS UP_EIR_incident (_id INTEGER PRIMARY KEY AUTOINCREMENT, typeid int, module string, rr int, rc int, rl int, projectid int, locid int, datereported int, incidentdate int, company int, employeeid int, worklocation string, cacomments string, weather string, description string, equipdamage int, equipdamagedescription string, exequipdamage int, exequipdamagedescription string, comments string, status int, owner int, completedby int, completeddate int, investigatedby int, investigateddate int, medicalid int, incidetntypeid int, externalid int, submitted int, riskrational string, exported int, lastSync long )");
            // Repeats the UP_IR_section statement from the IR group; IF NOT EXISTS makes this one
            // do nothing whenever the earlier one has already run in the same pass.
            db.execSQL("create table IF NOT EXISTS UP_IR_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, sid int, displayorder int, included int )");
            // Same columns as UP_IR_witness.
            db.execSQL("create table IF NOT EXISTS UP_EIR_witness (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, employeeid int, title string, firstname string, surname string, telephone string, email string, companyid int )");
            db.execSQL("create table IF NOT EXISTS UP_EIR_cost (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, costid int, type int, value float )");
            db.execSQL("create table IF NOT EXISTS UP_EIR_confirmation (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, masterid int, result int, extra string )");
            db.execSQL("create table IF NOT EXISTS UP_EIR_sub_classification (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, typeid int, extra string, included int )");
            db.execSQL("create table IF NOT EXISTS UP_EIR_irequipment (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, equipmentid int )");
            db.execSQL("create table IF NOT EXISTS UP_EIR_customlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, irlistId int, included int, extra string, type string )");
            db.execSQL("create table IF NOT EXISTS UP_EIR_ppe (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, ppeid int, included int )");
            db.execSQL("create table IF NOT EXISTS UP_EIR_CorrectiveActions (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, caid int, extra string, included int )");
            // owner is an int and module a string here. The tab before the closing parenthesis is
            // plain whitespace to SQLite.
            db.execSQL("create table IF NOT EXISTS DATA_EIR_summary (_id int primary key, projectid int, date long, type string, description string, status int, typeid int, textStatus string, number string, owner int, module string\t)");
            // ********** EPA
            db.execSQL("create table IF NOT EXISTS UP_EPA_audit (_id INTEGER PRIMARY KEY AUTOINCREMENT, projectid int, start long, end long, company int,auditor int,employeeid int,savestep string,comments string,objective string,supervisor string,signature string,lat string,lon string,submitted int,locid int,masterid int,signatureSize double,exported int,module string,lastSync long )");
            db.execSQL("create table IF NOT EXISTS UP_EPA_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, do int, included int )");
            // Same column list as UP_IA_answer and UP_EA_answer.
            db.execSQL("create table IF NOT EXISTS UP_EPA_answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid int, sid int, qid int, do int, answer string, comment string, correctiveaction string, wo_owner int, rl int, rc int, rr int, special string, parentid int, hasChildren int, schildTrigger int, _na int, mandatory int, movId int )");
            // employeeid takes the place that auditor holds in DATA_IA_audit; the rest of the
            // columns match.
            db.execSQL("create table IF NOT EXISTS  DATA_EPA_audit (_id int primary key, projectid int, typeid int, employeeid int, owner int, completedate int, compliant int, warning int, noncompliant int, na int, totalitems int, score int, status int, locid int, started int, scheduled int, sectionsJSON string, startdate int, duedate int, sectiondetails string, reportpdf string, comments string, number string, read_assigned_date long, companyid int, module string)");
            db.execSQL("create table IF NOT EXISTS DATA_EPA_CustomAnswer (_id int primary key, qid int, name string, displayorder int, active int )");
            // Same columns as DATA_IA_move.
            db.execSQL("create table IF NOT EXISTS  DATA_EPA_move (_id int primary key, name string, displayorder int, active int, module string)");
            db.execSQL("create table IF NOT EXISTS DATA_EPA_PrePopulateObservation (_id int primary key, questionid int, name string, displayorder int, active int )");
            db.execSQL("create table IF NOT EXISTS  STD_EPA_question (_id int primary key, sectionid int, reference varchar, question string, special int, do int, active int,parentid int,hasChildren int,childTrigger int,process string,qtype int,defultValue string)");
            // Has no typeid column, unlike STD_EA_section and STD_IA_section.
            db.execSQL("create table IF NOT EXISTS  STD_EPA_section (_id int primary key, name string, man string, do int, active int, defaultOn int)");
            // ************* END FOR EXTENDED MOD
            // ****** END CREATE DATABASE
        } catch (Exception e) {
            // Catching Exception means onCreate returns normally even after a failed statement,
            // and only the message is logged, not the stack. The statements after the failure run
            // again only when onUpgrade next replays this method.
            Log.e("DataBaseHelperLocal", "Exception" + e.getMessage());
        }

    }

    /**
     * SQLiteOpenHelper calls this when the stored version is lower than the requested one, so
     * oldVersion < newVersion here, and it records newVersion after this method returns. Each
     * block below is guarded by oldVersion <= N && newVersion >= N, so it runs when N lies in the
     * closed range from old to new. Example: old 163, new 170 runs blocks 163, 167, 168, 169 and
     * 170.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // make sure all tables exist before altering them
        onCreate(db);

        // Because onCreate is replayed first, a table that was missing from the old file is
        // created with its full current column list. Any ALTER below that adds one of those
        // columns then throws a duplicate-column error and is caught. The blocks therefore do real
        // work only on tables that already existed with fewer columns. The range also includes
        // oldVersion: old 190 to any higher version reruns the 190 block.
        if (oldVersion <= 3 && newVersion >= 3) {

            // Both ALTERs share one try, so if startdate already exists the first statement throws
            // and duedate is not attempted. The 148 block and the blocks from 163 on give each
            // statement its own try, so one existing column does not block the next.
            try {
                // DEFAULT 0 fills every existing row with 0. An ADD without DEFAULT, as in many
                // blocks below, leaves existing rows NULL in the new column.
                db.execSQL("ALTER TABLE DATA_IA_audit ADD COLUMN startdate INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE DATA_IA_audit ADD COLUMN duedate INTEGER DEFAULT 0");
            } catch (SQLException e) {

                // The trace is only printed. The method carries on with the next block, and
                // SQLiteOpenHelper still records newVersion.
                e.printStackTrace();
            }

        }

        if (oldVersion <= 4 && newVersion >= 4) {

            try {
                // ADD without the COLUMN keyword is the same statement to SQLite; both spellings
                // occur in this method.
                db.execSQL("ALTER TABLE STD_UM_usergroups ADD wocreate int ");
                db.execSQL("ALTER TABLE STD_UM_usergroups ADD rr int ");
            } catch (SQLException e) {

                e.printStackTrace();
            }

        }
        if (oldVersion <= 5 && newVersion >= 5) {

            try {
                // If UP_TTX_toolbox was created by the replayed onCreate, company is already there
                // and this ALTER throws; the catch turns that into a printed trace.
                db.execSQL("ALTER TABLE UP_TTX_toolbox ADD company int ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 6 && newVersion >= 6) {

            try {
                // presenter_subid goes to both the local and the synced toolbox table in one try;
                // if the first ALTER throws, the DATA_TTX_toolboxtalks column is not added here.
                db.execSQL("ALTER TABLE UP_TTX_toolbox ADD presenter_subid int ");
                db.execSQL("ALTER TABLE DATA_TTX_toolboxtalks ADD presenter_subid int ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 7 && newVersion >= 7) {

            try {
                // Same pairing as the 6 block, for presenter_other.
                db.execSQL("ALTER TABLE UP_TTX_toolbox ADD presenter_other string ");
                db.execSQL("ALTER TABLE DATA_TTX_toolboxtalks ADD presenter_other string ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 8 && newVersion >= 8) {

            try {
                // filename on UP_WO_workorder; the table's later columns come from the 35, 87,
                // 124, 159 and 175 blocks.
                db.execSQL("ALTER TABLE UP_WO_workorder ADD filename string ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        // Dropping SYS_syncitems and recreating it empties the table, losing every sync item row
        // with its lastsync and nextsync values. The same drop-and-create pair recurs in the 38,
        // 43, 46, 48, 49, 74, 77, 102, 138, 150 and 183 blocks, so an upgrade that spans any of
        // them ends with an empty SYS_syncitems.
        if (oldVersion <= 13 && newVersion >= 13) {

            try {
                // The drop must come first: onCreate has already made the table, so create IF NOT
                // EXISTS on its own would keep the old rows and columns.
                db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
                db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 15 && newVersion >= 15) {

            try {
                // Empties DATA_SNG_WO_stage by rebuilding it. If the drop or create throws, the
                // two sngstageId ALTERs after them in the same try are skipped as well.
                db.execSQL("DROP TABLE IF EXISTS DATA_SNG_WO_stage");
                db.execSQL("create table IF NOT EXISTS DATA_SNG_WO_stage (_id int primary key, name string, displayorder int, active int)");
                db.execSQL("ALTER TABLE DATA_SNG_WO_workorder ADD sngstageId int ");
                db.execSQL("ALTER TABLE UP_SNG_WO_workorder ADD sngstageId int ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 16 && newVersion >= 16) {
			
			try {

                // orginalMapId is the exact column name the create statement also uses.
                db.execSQL("ALTER TABLE UP_SNG_WO_workorder ADD orginalMapId int ");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 17 && newVersion >= 17) {
			
			try {

                // signatureSize double gives the column REAL affinity.
                db.execSQL("ALTER TABLE UP_IA_audit ADD signatureSize double ");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 22 && newVersion >= 22) {

            try {

                // On an upgrade that also crosses the 13 block, SYS_syncitems is empty by now.
                db.execSQL("ALTER TABLE DATA_EQ_inspection_answer ADD comment string ");
                // These UPDATEs set the markers on the row named eqi_inspectionanswers: lastsync
                // to 1 and nextsync to 0. The quoted '1' and '0' go into long columns with NUMERIC
                // affinity and are stored as integers. An UPDATE that matches no row, for instance
                // after SYS_syncitems was emptied earlier in the same upgrade (old 10, new 30 runs
                // the 13 block first), changes nothing and does not throw.
                db.execSQL("UPDATE SYS_syncitems SET lastsync ='1' WHERE name='eqi_inspectionanswers'");
                db.execSQL("UPDATE SYS_syncitems SET nextsync ='0' WHERE name='eqi_inspectionanswers'");
				// yeasterdayInspection is the exact name the create statement uses for
				// UP_EQI_inspection.
				db.execSQL("ALTER TABLE UP_EQI_inspection ADD yeasterdayInspection int ");


			} catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 23 && newVersion >= 23) {

            try {

                db.execSQL("ALTER TABLE STD_EQI_masterinspections ADD verifyNFC int ");
                db.execSQL("ALTER TABLE STD_EQI_masterinspections ADD enableYesterday int ");
                // Same marker reset as the 22 block, for the row named eqi_masterinspections.
                db.execSQL("UPDATE SYS_syncitems SET lastsync ='1' WHERE name='eqi_masterinspections'");
                db.execSQL("UPDATE SYS_syncitems SET nextsync ='0' WHERE name='eqi_masterinspections'");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 25 && newVersion >= 25) {

            try {

                // SYSTEM and CUSTOMER_SU are added without defaults, so existing connection-state
                // rows read NULL in both until written.
                db.execSQL("ALTER TABLE SESS_connectionState ADD SYSTEM int ");
                db.execSQL("ALTER TABLE SESS_connectionState ADD CUSTOMER_SU string ");
                // Sets the markers on the row named customer_details.
                db.execSQL("UPDATE SYS_syncitems SET lastsync ='1' WHERE name='customer_details'");
                db.execSQL("UPDATE SYS_syncitems SET nextsync ='0' WHERE name='customer_details'");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 26 && newVersion >= 26) {

            try {

                // signatureSize on UP_SI_weeklyinspection; the table's exported and lastSync come
                // from the 87 and 159 blocks.
                db.execSQL("ALTER TABLE UP_SI_weeklyinspection ADD signatureSize double ");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 28 && newVersion >= 28) {

            try {

                // Drops APP_LauchIcon with its rows; the create after it rebuilds it empty with
                // the full current column list, hideIcon included.
                db.execSQL("DROP TABLE IF EXISTS APP_LauchIcon");

                // Because the rebuilt table already has hideIcon, the 115 block's ALTER on this
                // table throws and is caught when both blocks run in one upgrade.
                db.execSQL("create table IF NOT EXISTS APP_LauchIcon (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename string, iconPosition int, code string, permission int, icon string, company int, hideIcon int )");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 29 && newVersion >= 29) {

            try {

                // failComment and appSigOverride share one try, so an existing failComment also
                // stops appSigOverride and the two marker UPDATEs below.
                db.execSQL("ALTER TABLE STD_EQI_masterinspections ADD failComment int ");
                db.execSQL("ALTER TABLE STD_EQI_masterinspections ADD appSigOverride int ");
                // Resets the same eqi_masterinspections row as the 23 block.
                db.execSQL("UPDATE SYS_syncitems SET lastsync ='1' WHERE name='eqi_masterinspections'");
                db.execSQL("UPDATE SYS_syncitems SET nextsync ='0' WHERE name='eqi_masterinspections'");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 30 && newVersion >= 30) {

            try {

                // coursestart and courseend are ints on UP_TTX_toolbox.
                db.execSQL("ALTER TABLE UP_TTX_toolbox ADD coursestart int ");
                db.execSQL("ALTER TABLE UP_TTX_toolbox ADD courseend int ");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 31 && newVersion >= 31) {

            try {

                // verifyNFC and appSigOverride on STD_EQM_mastermaintenance mirror the columns the
                // 23 and 29 blocks gave STD_EQI_masterinspections.
                db.execSQL("ALTER TABLE STD_EQM_mastermaintenance ADD verifyNFC int ");
                db.execSQL("ALTER TABLE STD_EQM_mastermaintenance ADD appSigOverride int ");
                // Sets the markers on the row named eqm_mastermaintenance.
                db.execSQL("UPDATE SYS_syncitems SET lastsync ='1' WHERE name='eqm_mastermaintenance'");
                db.execSQL("UPDATE SYS_syncitems SET nextsync ='0' WHERE name='eqm_mastermaintenance'");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 35 && newVersion >= 35) {

            try {

                // Four ALTERs in one try: the first that throws ends the block, so an existing
                // questionid also keeps app, subsourceid and iid from being added here.
                db.execSQL("ALTER TABLE UP_WO_workorder ADD questionid int ");
                db.execSQL("ALTER TABLE UP_WO_workorder ADD app int ");
                db.execSQL("ALTER TABLE UP_WO_workorder ADD subsourceid int ");
                db.execSQL("ALTER TABLE UP_WO_workorder ADD iid int ");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 36 && newVersion >= 36) {

            try {

                // apitype is int on UP_employeediscipline.
                db.execSQL("ALTER TABLE UP_employeediscipline ADD apitype int ");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 37 && newVersion >= 37) {

            try {

                // projectid is int on UP_employeediscipline.
                db.execSQL("ALTER TABLE UP_employeediscipline ADD projectid int ");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 38 && newVersion >= 38) {

            try {
                // Rebuilds SYS_syncitems, then adds four columns, all in one try. If UP_EQM_action
                // already has operator, the ALTERs after that one, for companyid and the two
                // DATA_EQ_maintenance_details columns, are skipped.
                db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
                db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");
                db.execSQL("ALTER TABLE UP_EQM_action ADD operator int ");
                db.execSQL("ALTER TABLE UP_EQM_action ADD companyid int ");
                db.execSQL("ALTER TABLE DATA_EQ_maintenance_details ADD operator int ");
                db.execSQL("ALTER TABLE DATA_EQ_maintenance_details ADD companyid int ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 39 && newVersion >= 39) {

            try {

                // close_company and close_by on DATA_WO_workorder; the marker resets below target
                // the row named workorders.
                db.execSQL("ALTER TABLE DATA_WO_workorder ADD close_company int ");
                db.execSQL("ALTER TABLE DATA_WO_workorder ADD close_by int ");
                db.execSQL("UPDATE SYS_syncitems SET lastsync ='1' WHERE name='workorders'");
                db.execSQL("UPDATE SYS_syncitems SET nextsync ='0' WHERE name='workorders'");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 40 && newVersion >= 40) {

            try {

                // size double and originalfilename string on UP_WO_photo.
                db.execSQL("ALTER TABLE UP_WO_photo ADD size double ");
                db.execSQL("ALTER TABLE UP_WO_photo ADD originalfilename string ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 41 && newVersion >= 41) {

            try {

                // Four DATA_IA_audit columns in one try; an existing sectiondetails stops the
                // other three.
                db.execSQL("ALTER TABLE DATA_IA_audit ADD COLUMN sectiondetails string");
                db.execSQL("ALTER TABLE DATA_IA_audit ADD COLUMN reportpdf string");
                db.execSQL("ALTER TABLE DATA_IA_audit ADD COLUMN comments string");
                db.execSQL("ALTER TABLE DATA_IA_audit ADD COLUMN number string");


            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 42 && newVersion >= 42) {

            try {

                // submited on UP_WO_photo matches the create statement's name.
                db.execSQL("ALTER TABLE UP_WO_photo ADD submited int ");
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 43 && newVersion >= 43) {

            try {
                // Another rebuild of SYS_syncitems with all rows dropped.
                db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
                db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");


            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 45 && newVersion >= 45) {

            try {

                // size double on DOC_files_saved.
                db.execSQL("ALTER TABLE DOC_files_saved ADD size double ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 46 && newVersion >= 46) {

            try {
                // Another rebuild of SYS_syncitems.
                db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
                db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 47 && newVersion >= 47) {

            try {

                // UP__photo has two underscores, the same name the create statement uses.
                db.execSQL("ALTER TABLE UP__photo ADD originalfilename string ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 48 && newVersion >= 48) {

            try {
                // Another rebuild of SYS_syncitems.
                db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
                db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 49 && newVersion >= 49) {

            try {
                // Rebuilds SYS_syncitems, then drops STD_IA_special in the same try.
                db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
                db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");
                // STD_IA_special is dropped here and not recreated in this block; it returns only
                // when onCreate next runs at the start of a later upgrade.
                db.execSQL("DROP TABLE IF EXISTS STD_IA_special");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 53 && newVersion >= 53) {

            try {
                // Drops DATA_SBO_Audit with its rows and rebuilds it with the current definition,
                // so score comes back as double and companyid as string.
                db.execSQL("DROP TABLE IF EXISTS DATA_SBO_Audit");
                db.execSQL("create table IF NOT EXISTS  DATA_SBO_Audit (_id int primary key, projectid int, companyid string, auditor int, owner int, number string, noemployees string, completedate int, compliant int, warning int, noncompliant int, na int, unassessed int, totalitems int, score double, status int)");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        if (oldVersion <= 54 && newVersion >= 54) {

            try {

                // Three UP_SNG_WO_photo columns in one try, the same trio UP_WO_photo gained in
                // the 40 and 42 blocks.
                db.execSQL("ALTER TABLE UP_SNG_WO_photo ADD size double ");
                db.execSQL("ALTER TABLE UP_SNG_WO_photo ADD originalfilename string ");
                db.execSQL("ALTER TABLE UP_SNG_WO_photo ADD submited int ");

            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
        // From this block through the 91 block the catches are empty, so a failed ALTER there
        // leaves nothing in the log or on standard error.
        if (oldVersion <= 61 && newVersion >= 61) {

            try {

                // altsupervisor is an int on UP_IR_incident.
                db.execSQL("ALTER TABLE UP_IR_incident ADD altsupervisor int ");

            } catch (SQLException e) {
            }
        }
        if (oldVersion <= 69 && newVersion >= 69) {

            try {

                // submitted is an int flag on UP_employeediscipline.
                db.execSQL("ALTER TABLE UP_employeediscipline ADD submitted int ");

            } catch (SQLException e) {
            }
        }

        if (oldVersion <= 70 && newVersion >= 70) {

            try {
                // enableSupervisor on STD_IA_types.
                db.execSQL("ALTER TABLE STD_IA_types ADD COLUMN enableSupervisor int");

            } catch (SQLException e) {
            }
        }
        if (oldVersion <= 74 && newVersion >= 74) {

            try {
                // Another rebuild of SYS_syncitems, emptying it.
                db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
                db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");
            } catch (SQLException e) {
            }
        }
        if (oldVersion <= 75 && newVersion >= 75) {

            try {
                // Adds displayorder as int; the create statement declares it string, so the
                // affinity differs between upgraded and fresh files.
                db.execSQL("ALTER TABLE DATA_SUB_safetydetails ADD displayorder int ");

            } catch (SQLException e) {
            }
        }
        if (oldVersion <= 76 && newVersion >= 76) {

            try {
                // tagid goes to two tables in one try; an existing tagid on
                // STD_PP_projectlocations keeps STD_STK_items from getting one here.
                db.execSQL("ALTER TABLE STD_PP_projectlocations ADD tagid string ");
                db.execSQL("ALTER TABLE STD_STK_items ADD tagid string ");

            } catch (SQLException e) {
            }
        }
		 if (oldVersion <= 77 && newVersion >= 77) {

            try {
                // Another rebuild of SYS_syncitems.
                db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");

                db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");

            } catch (SQLException e) {
            }
        }
		
		if (oldVersion <= 79 && newVersion >= 79) {

            try {

                // typeid DEFAULT 0 on DATA_IR_summary, so older summary rows read 0.
                db.execSQL("ALTER TABLE DATA_IR_summary ADD COLUMN typeid INTEGER DEFAULT 0");
            } catch (SQLException e) {
            }
        }
		if (oldVersion <= 80 && newVersion >= 80) {

            try {



                // presenter uses ADD COLUMN and signature below uses plain ADD; SQLite treats both
                // the same.
                db.execSQL("ALTER TABLE UP_TM_attendance ADD COLUMN presenter string ");


                db.execSQL("ALTER TABLE UP_TM_attendance ADD signature string ");

            } catch (SQLException e) {
            }
        }

		
		if (oldVersion <= 81 && newVersion >= 81) {

            try {
                // Drops STD_STK_items with its rows and rebuilds it. Example: old 70, new 90 runs
                // the 76 block, which adds tagid to the old table, and then this block discards
                // that table, so the new one gets tagid from the create statement instead.
                db.execSQL("DROP TABLE IF EXISTS STD_STK_items");
                db.execSQL("create table IF NOT EXISTS STD_STK_items (_id int primary key, name string, partno text, groupid int, restock int, unitprice string, leadtime string, supplier int, eqcats string, notes string, displayorder int, active int, photo string, barcode text, location string, tagid string, baseurl string, altunit string  )");

            } catch (SQLException e) {
            }
        }
		if (oldVersion <= 82 && newVersion >= 82) {

            try {
                // textStatus on DATA_IR_summary.
                db.execSQL("ALTER TABLE DATA_IR_summary ADD COLUMN textStatus string ");
            } catch (SQLException e) {
            }
        }		
		if (oldVersion <= 83 && newVersion >= 83) {

            try {
                // The doubled space before string is plain whitespace to SQLite.
                db.execSQL("ALTER TABLE DATA_IR_summary ADD COLUMN multiDetails  string ");
            } catch (SQLException e) {
            }
        }
		if (oldVersion <= 84 && newVersion >= 84) {

            try {
                // dir and sort on DOC_folders, in one try.
                db.execSQL("ALTER TABLE DOC_folders ADD COLUMN dir string ");
				db.execSQL("ALTER TABLE DOC_folders ADD COLUMN sort string ");

            } catch (SQLException e) {
            }
        }
		if (oldVersion <= 85 && newVersion >= 85) {

            try {
                // companyid DEFAULT 0 on UP_IR_witness, so older witness rows read 0.
                db.execSQL("ALTER TABLE UP_IR_witness ADD COLUMN companyid INTEGER DEFAULT 0");
            } catch (SQLException e) {
            }
        }	
		if (oldVersion <= 87 && newVersion >= 87) {

            try {
                // Fourteen ALTERs share one try and run in this order. The first that throws ends
                // the block, so on a file where UP_IA_audit already has exported, none of the
                // other thirteen tables gains it here.
                db.execSQL("ALTER TABLE UP_IA_audit ADD exported int ");
                db.execSQL("ALTER TABLE UP_EQI_inspection ADD exported int ");
                db.execSQL("ALTER TABLE UP_EQM_maintenance ADD exported int ");
                db.execSQL("ALTER TABLE UP_IR_incident ADD exported int ");
                db.execSQL("ALTER TABLE UP_SBO_audit ADD exported int ");
                db.execSQL("ALTER TABLE UP_TTX_toolbox ADD exported int ");
                db.execSQL("ALTER TABLE UP_SI_weeklyinspection ADD exported int ");
                db.execSQL("ALTER TABLE UP_WI_Inspection ADD exported int ");
                db.execSQL("ALTER TABLE UP_TM_attendance ADD exported int ");
                db.execSQL("ALTER TABLE UP_WO_workorder ADD exported int ");
                db.execSQL("ALTER TABLE UP_SNG_WO_workorder ADD exported int ");
                db.execSQL("ALTER TABLE UP_WO_photo ADD exported int ");
                db.execSQL("ALTER TABLE UP_SNG_WO_photo ADD exported int ");
                db.execSQL("ALTER TABLE UP_employeediscipline ADD exported int ");
            } catch (SQLException e) {
            }
        }	

		if (oldVersion <= 88 && newVersion >= 88) {

            try {


                // purchaseValue and currentValue are double, giving REAL affinity.
                db.execSQL("ALTER TABLE DATA_EQ_list ADD COLUMN purchaseValue double ");

                db.execSQL("ALTER TABLE DATA_EQ_list ADD COLUMN currentValue double ");
            } catch (SQLException e) {
            }
        }

		if (oldVersion <= 90 && newVersion >= 90) {

            try {

                // date on UP_Attendance.
                db.execSQL("ALTER TABLE UP_Attendance ADD date long ");
            } catch (SQLException e) {
            }
        }
		if (oldVersion <= 91 && newVersion >= 91) {

            try {

                // signatureSize on UP_Attendance.
                db.execSQL("ALTER TABLE UP_Attendance ADD signatureSize double ");
            } catch (SQLException e) {
            }
        }
		if (oldVersion <= 95 && newVersion >= 95) {

			try {
				// From this block on the catches print traces again. fileurl and title are added
				// in one try.
				db.execSQL("ALTER TABLE DATA_JRM_files ADD COLUMN fileurl string");
				db.execSQL("ALTER TABLE UP_JRM_job_risk ADD COLUMN title string");

			} catch (SQLException e) {

				e.printStackTrace();
			}

		}
		if (oldVersion <= 97 && newVersion >= 97) {

			try {

				// depRate double on STD_EQ_category.
				db.execSQL("ALTER TABLE STD_EQ_category ADD COLUMN depRate double ");

			} catch (SQLException e) {

				e.printStackTrace();
			}

		}
		if (oldVersion <= 99 && newVersion >= 99) {

			try {

				// number string on DATA_IR_summary.
				db.execSQL("ALTER TABLE DATA_IR_summary ADD COLUMN number string ");

			} catch (SQLException e) {

				e.printStackTrace();
			}

		}
		if (oldVersion <= 101 && newVersion >= 101) {

			try {

				// ea on STD_UM_usergroups, without a default.
				db.execSQL("ALTER TABLE STD_UM_usergroups ADD ea int ");

			} catch (SQLException e) {

				e.printStackTrace();
			}

		}
		if (oldVersion <= 102 && newVersion >= 102) {

			try {
				// Another rebuild of SYS_syncitems.
				db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
				db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");


			} catch (SQLException e) {

				e.printStackTrace();
			}

		}
		if (oldVersion <= 105 && newVersion >= 105) {

			try {

				// background and font on STD_STK_Groups, in one try.
				db.execSQL("ALTER TABLE STD_STK_Groups ADD COLUMN background string");
				db.execSQL("ALTER TABLE STD_STK_Groups ADD COLUMN font string");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 106 && newVersion >= 106) {

			try {
				// active is added without DEFAULT, so existing permission rows read NULL in active
				// rather than 1, and a filter such as active = 1 skips them.
				db.execSQL("ALTER TABLE STD_PP_projectpermissions ADD COLUMN active int ");

			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 109 && newVersion >= 109) {

			try {
				// DATA_WO_files gains filename and download in the same try as the flag below.
				db.execSQL("ALTER TABLE DATA_WO_files ADD filename string ");
				db.execSQL("ALTER TABLE DATA_WO_files ADD download string ");

				// The flag is written only if both ALTERs succeed, because it follows them in the
				// same try. On a file where DATA_WO_files already had filename, the flag stays
				// unset. MODE_PRIVATE keeps the preferences file private to this app.
				SharedPreferences sharedPref = context.getSharedPreferences(
						"Upgrade162", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("upgrade", true);
				// apply() updates the in-memory preferences at once and writes to disk in the
				// background; no code in this class reads the flag.
				editor.apply();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 110 && newVersion >= 110) {

			try {
				// Seven ALTERs over four tables in one try; an existing read_assigned_date on
				// DATA_WO_workorder stops all the rest.
				db.execSQL("ALTER TABLE DATA_WO_workorder ADD read_assigned_date long ");
				db.execSQL("ALTER TABLE DATA_TTX_toolboxtalks ADD read_assigned_date long ");
				db.execSQL("ALTER TABLE SESS_session ADD note_toolbox int ");
				db.execSQL("ALTER TABLE SESS_session ADD note_audit int ");
				db.execSQL("ALTER TABLE SESS_session ADD note_eaudit int ");
				db.execSQL("ALTER TABLE DATA_IA_audit ADD read_assigned_date long ");
				db.execSQL("ALTER TABLE DATA_EA_audit ADD read_assigned_date long ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 114 && newVersion >= 114) {

			try {
				// baseurl goes to five tables in one try, in this order.
				db.execSQL("ALTER TABLE STD_PP_project ADD baseurl string ");
				db.execSQL("ALTER TABLE DATA_EQ_list ADD baseurl string ");
				db.execSQL("ALTER TABLE STD_SUB_subcontractor ADD baseurl string ");
				db.execSQL("ALTER TABLE STD_STK_items ADD baseurl string ");
				db.execSQL("ALTER TABLE STD_EQ_category ADD baseurl string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		if (oldVersion <= 115 && newVersion >= 115) {

			try {
				// hideIcon DEFAULT 0 on APP_LauchIcon.
				db.execSQL("ALTER TABLE APP_LauchIcon ADD COLUMN hideIcon INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 120 && newVersion >= 120) {

			try {
				// DEFAULT 0 without the COLUMN keyword, so existing connection-state rows read 0
				// in updatedate.
				db.execSQL("ALTER TABLE SESS_connectionState ADD updatedate long DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		if (oldVersion <= 122 && newVersion >= 122) {

			try {
				// enddate and createdate on UP_JRM_job_risk, in one try.
				db.execSQL("ALTER TABLE UP_JRM_job_risk ADD COLUMN enddate long");
				db.execSQL("ALTER TABLE UP_JRM_job_risk ADD COLUMN createdate long");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 123 && newVersion >= 123) {

			try {
				// DEFAULT 1 marks every existing row in these five tables with active = 1 rather
				// than NULL, so a filter such as active = 1 still matches rows stored before the
				// column existed.
				db.execSQL("ALTER TABLE DATA_TOR_visitor ADD COLUMN active INTEGER DEFAULT 1");
				db.execSQL("ALTER TABLE DATA_TTX_attendance ADD COLUMN active INTEGER DEFAULT 1");
				db.execSQL("ALTER TABLE DATA_TOR_attendance ADD COLUMN active INTEGER DEFAULT 1");
				db.execSQL("ALTER TABLE DATA_SUB_toolboxtalks ADD COLUMN active INTEGER DEFAULT 1");
				db.execSQL("ALTER TABLE DATA_SUB_orientation ADD COLUMN active INTEGER DEFAULT 1");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 124 && newVersion >= 124) {

			try {
				// Four lat and lon strings on UP_WO_workorder, in one try.
				db.execSQL("ALTER TABLE UP_WO_workorder ADD create_lat string ");
				db.execSQL("ALTER TABLE UP_WO_workorder ADD create_lon string ");

				db.execSQL("ALTER TABLE UP_WO_workorder ADD close_lat string ");
				db.execSQL("ALTER TABLE UP_WO_workorder ADD close_lon string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 125 && newVersion >= 125) {

			try {
				// close_lat and close_lon on UP_WO_status.
				db.execSQL("ALTER TABLE UP_WO_status ADD close_lat string ");
				db.execSQL("ALTER TABLE UP_WO_status ADD close_lon string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		if (oldVersion <= 126 && newVersion >= 126) {

			try {
				// companyid DEFAULT 0 on UP_employeediscipline.
				db.execSQL("ALTER TABLE UP_employeediscipline ADD companyid INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 127 && newVersion >= 127) {

			try {
				// companyid DEFAULT 0 on DATA_HDP_record.
				db.execSQL("ALTER TABLE DATA_HDP_record ADD companyid INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 128 && newVersion >= 128) {

			try {
				// na DEFAULT 0 on UP_JRM_section.
				db.execSQL("ALTER TABLE UP_JRM_section ADD na INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 129 && newVersion >= 129) {

			try {
				// Four ALTERs over two tables in one try; if DATA_SNG_WO_files already has
				// filename, UP_phototag gains neither lqid nor loc here.
				db.execSQL("ALTER TABLE DATA_SNG_WO_files ADD filename string ");
				db.execSQL("ALTER TABLE DATA_SNG_WO_files ADD download string ");
				db.execSQL("ALTER TABLE UP_phototag ADD lqid int ");
				db.execSQL("ALTER TABLE UP_phototag ADD loc int ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 130 && newVersion >= 130) {

			try {
				// companyid DEFAULT 0 on DATA_IR_summary.
				db.execSQL("ALTER TABLE DATA_IR_summary ADD COLUMN companyid INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 131 && newVersion >= 131) {

			try {
				// includeNA DEFAULT 1, so existing master inspections read 1; description on
				// STD_EQI_masterquestions follows in the same try.
				db.execSQL("ALTER TABLE STD_EQI_masterinspections ADD includeNA INTEGER DEFAULT 1 ");
				db.execSQL("ALTER TABLE STD_EQI_masterquestions ADD description string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 133 && newVersion >= 133) {

			try {


				// movId on UP_IA_answer.
				db.execSQL("ALTER TABLE UP_IA_answer ADD movId int ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 134 && newVersion >= 134) {

			try {
				// companyid DEFAULT 0 on DATA_IA_audit.
				db.execSQL("ALTER TABLE DATA_IA_audit ADD COLUMN companyid INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 135 && newVersion >= 135) {

			try {
				// ir DEFAULT 0 on STD_UM_usergroups.
				db.execSQL("ALTER TABLE STD_UM_usergroups ADD ir INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 136 && newVersion >= 136) {

			try {
				// active DEFAULT 1 on DATA_JRM_crew.
				db.execSQL("ALTER TABLE DATA_JRM_crew ADD active INTEGER DEFAULT 1");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 138 && newVersion >= 138) {

			try {

				// The flag is written before any SQL in this block, so it is set even if the
				// statements below throw.
				SharedPreferences sharedPref = context.getSharedPreferences(
						"Upgrade207", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("upgrade", true);
				editor.apply();

				// Rebuilds SYS_syncitems before the drops that follow.
				db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
				db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");

				// DATA_WO_workorder, DATA_EQ_list and DATA_EQ_maintenance_history are dropped with
				// their rows and not recreated in this block; they return only when onCreate next
				// runs.
				db.execSQL("DROP TABLE IF EXISTS DATA_WO_workorder");
				db.execSQL("DROP TABLE IF EXISTS DATA_EQ_list");
				db.execSQL("DROP TABLE IF EXISTS DATA_EQ_maintenance_history");



			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 139 && newVersion >= 139) {

			try {
				// filename on STD_PP_project_extra and DATA_EQ_extra, in one try.
				db.execSQL("ALTER TABLE STD_PP_project_extra ADD COLUMN filename string");
				db.execSQL("ALTER TABLE DATA_EQ_extra ADD COLUMN filename string");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 140 && newVersion >= 140) {

			try {
				// completedate on DATA_JRM_items.
				db.execSQL("ALTER TABLE DATA_JRM_items ADD completedate long ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 141 && newVersion >= 141) {

			try {
				// movId on UP_EA_answer, matching the 133 block for UP_IA_answer.
				db.execSQL("ALTER TABLE UP_EA_answer ADD movId int ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 142 && newVersion >= 142) {

			try {


				// projects on COM_alert.
				db.execSQL("ALTER TABLE COM_alert ADD projects string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 143 && newVersion >= 143) {

			try {


				// maintenancedocument on STD_EQM_mastermaintenance.
				db.execSQL("ALTER TABLE STD_EQM_mastermaintenance ADD maintenancedocument string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 144 && newVersion >= 144) {

			try {


				// colour on SYS_modules.
				db.execSQL("ALTER TABLE SYS_modules ADD COLUMN colour string");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 145 && newVersion >= 145) {

			try {


				// introduction on STD_JRM_MasterSections.
				db.execSQL("ALTER TABLE STD_JRM_MasterSections ADD COLUMN introduction string");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 146 && newVersion >= 146) {

			try {
				// fileurl goes to three tables in one try; STD_EP_employee_extra is last, so any
				// earlier failure skips it.
				db.execSQL("ALTER TABLE STD_PP_project_extra ADD COLUMN fileurl string");
				db.execSQL("ALTER TABLE DATA_EQ_extra ADD COLUMN fileurl string");


				db.execSQL("ALTER TABLE STD_EP_employee_extra ADD fileurl string ");

			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 147 && newVersion >= 147) {

			try {
				// disclaimer on STD_JRM_Type.
				db.execSQL("ALTER TABLE STD_JRM_Type ADD disclaimer string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 148 && newVersion >= 148) {

			try {


				// The first block to give each statement its own try: each of the four module
				// columns is attempted even if another already exists.
				db.execSQL("ALTER TABLE DATA_IA_audit ADD COLUMN module string");
			} catch (SQLException e) {

				e.printStackTrace();
			}

			try {

				// module on STD_IA_types.
				db.execSQL("ALTER TABLE STD_IA_types ADD COLUMN module string");
			} catch (SQLException e) {

				e.printStackTrace();
			}

			try {
				// module on DATA_IA_move.
				db.execSQL("ALTER TABLE DATA_IA_move ADD module string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}

			try {
				// module on UP_IA_audit.
				db.execSQL("ALTER TABLE UP_IA_audit ADD module string");
			} catch (SQLException e) {

				e.printStackTrace();
			}

		}
		if (oldVersion <= 149 && newVersion >= 149) {

			try {
				// qa DEFAULT 0 on STD_UM_usergroups.
				db.execSQL("ALTER TABLE STD_UM_usergroups ADD qa INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 150 && newVersion >= 150) {

			try {
				// Another rebuild of SYS_syncitems.
				db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
				db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");

			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 151 && newVersion >= 151) {

			try {
				// extra2 on SYS_permissions.
				db.execSQL("ALTER TABLE SYS_permissions ADD extra2 string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 152 && newVersion >= 152) {

			try {
				// Five DATA_DSE_assessment columns in one try.
				db.execSQL("ALTER TABLE DATA_DSE_assessment ADD startdate int ");
				db.execSQL("ALTER TABLE DATA_DSE_assessment ADD duedate int ");
				db.execSQL("ALTER TABLE DATA_DSE_assessment ADD masterid int ");
				db.execSQL("ALTER TABLE DATA_DSE_assessment ADD sections string ");
				db.execSQL("ALTER TABLE DATA_DSE_assessment ADD started int ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 153 && newVersion >= 153) {

			try {
				// Four UP_DSE_Assessment columns in one try.
				db.execSQL("ALTER TABLE UP_DSE_Assessment ADD startdate int ");
				db.execSQL("ALTER TABLE UP_DSE_Assessment ADD projectid int ");
				db.execSQL("ALTER TABLE UP_DSE_Assessment ADD masterid int ");
				db.execSQL("ALTER TABLE UP_DSE_Assessment ADD exported int ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 154 && newVersion >= 154) {

			try {
				// note_qaudit on SESS_session.
				db.execSQL("ALTER TABLE SESS_session ADD note_qaudit int ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 155 && newVersion >= 155) {

			try {
				// altunit on STD_STK_items.
				db.execSQL("ALTER TABLE STD_STK_items ADD altunit string ");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 156 && newVersion >= 156) {

			try {

				// alt_unit goes to four stock line tables in one try.
				db.execSQL("ALTER TABLE UP_STK_additem ADD COLUMN alt_unit string");
				db.execSQL("ALTER TABLE UP_STK_assignitem ADD COLUMN alt_unit string");
				db.execSQL("ALTER TABLE UP_STK_takeitem ADD COLUMN alt_unit string");
				db.execSQL("ALTER TABLE UP_STK_transferitem ADD COLUMN alt_unit string");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 157 && newVersion >= 157) {

			try {

				// The flag below is written only if this ALTER succeeds. When UP_STK_order was
				// missing from the old file, the replayed onCreate already gave it alt_unit, this
				// ALTER throws, and the flag stays unset.
				db.execSQL("ALTER TABLE UP_STK_order ADD COLUMN alt_unit string");



				// Writes the Upgrade238 flag; no code in this class reads it.
				SharedPreferences sharedPref = context.getSharedPreferences(
						"Upgrade238", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("upgrade", true);
				editor.apply();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 158 && newVersion >= 158) {

			try {

				// lastSync on UP_IA_audit.
				db.execSQL("ALTER TABLE UP_IA_audit ADD lastSync long");

			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 159 && newVersion >= 159) {

			try {
				// Fourteen lastSync ALTERs in one try; the first that throws ends the block, as
				// with the 87 block.
				db.execSQL("ALTER TABLE UP_employeediscipline ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_DSE_Assessment ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_EQI_inspection ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_EQM_maintenance ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_FLRA_2 ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_IR_incident ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_JRM_job_risk ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_SBO_audit ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_SI_weeklyinspection ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_TM_attendance ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_TTX_toolbox ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_WI_Inspection ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_WO_workorder ADD COLUMN lastSync long");
				db.execSQL("ALTER TABLE UP_WO_photo ADD COLUMN lastSync long");

			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 161 && newVersion >= 161) {

			try {
				// eir and qir DEFAULT 0, in one try.
				db.execSQL("ALTER TABLE STD_UM_usergroups ADD eir INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE STD_UM_usergroups ADD qir INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		if (oldVersion <= 163 && newVersion >= 163) {

			try {
				// Repeats the qa, eir and qir additions of the 149 and 161 blocks, one try per
				// column, so any of them still missing is added, while existing ones only print
				// and log.
				db.execSQL("ALTER TABLE STD_UM_usergroups ADD qa INTEGER DEFAULT 0");
			} catch (SQLException e) {

				e.printStackTrace();
                // Logs a fixed text after the trace, not the exception message.
                Log.i("DataBaseHelperLocal","UPGRADE 163 Usergroup TABLE_UPGRADE_149");
			}

			try {
				// eir on its own try.
				db.execSQL("ALTER TABLE STD_UM_usergroups ADD eir INTEGER DEFAULT 0");
                Log.i("DataBaseHelperLocal","UPGRADE 163 Usergroup 161_0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 163" + e.getMessage());
				e.printStackTrace();
			}

			try {
				// qir on its own try.
				db.execSQL("ALTER TABLE STD_UM_usergroups ADD qir INTEGER DEFAULT 0");
                Log.i("DataBaseHelperLocal","UPGRADE 163 Usergroup 161_1");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 163 161_1" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 167 && newVersion >= 167) {

			try {
				// The drop and the create have separate tries. If the drop fails, the create still
				// runs but IF NOT EXISTS keeps the old table. If the drop succeeds, the table is
				// rebuilt empty with all eighteen columns.
				db.execSQL("DROP TABLE IF EXISTS STD_UM_usergroups");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 164" + e.getMessage());
				e.printStackTrace();
			}


			try {
				// Because the rebuilt table already has subtype, the 173 block's ALTER throws and
				// is logged when both blocks run, for example old 160, new 180.
				db.execSQL("create table IF NOT EXISTS STD_UM_usergroups (_id int primary key, name string, selectprojects int, userprojectid int, eqall int, type int, wofilter int, displayorder int, active int, ia int, wocreate int, rr int, ea int, ir int, qa int, eir int, qir int, subtype int)");

				// The flag follows the create in the same try, so it is set only if the create
				// succeeded.
				SharedPreferences sharedPref = context.getSharedPreferences(
						"Upgrade266", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("upgrade", true);
				editor.apply();
                Log.i("DataBaseHelperLocal","UPGRADE 163 Usergroup 164_0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 164" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 168 && newVersion >= 168) {

			try {

				// This try holds no SQL; it only sets the move flag in the MoveFiles preferences.
				SharedPreferences sharedPref = context.getSharedPreferences(
						"MoveFiles", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("move", true);
				editor.apply();
                Log.i("DataBaseHelperLocal","UPGRADE 163 Usergroup 164_0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 164" + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion <= 169 && newVersion >= 169) {
			try {
                // Logs before the ALTER, so the message appears whether or not the column is
                // added.
                Log.i("DataBaseHelperLocal","UPGRADE 169 master inspection");
				db.execSQL("ALTER TABLE STD_EQI_masterinspections ADD woCategory INTEGER DEFAULT 0 ");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 169" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 170 && newVersion >= 170) {
			try {
                Log.i("DataBaseHelperLocal","UPGRADE 170 Push_STK_Assign");
				// companyid DEFAULT 0 on UP_STK_assign.
				db.execSQL("ALTER TABLE UP_STK_assign ADD COLUMN companyid INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 170" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 171 && newVersion >= 171) {
			
			try {

                // Sets resetIcons in the Upgrade171 preferences; the try holds no SQL.
                SharedPreferences sharedPref = context.getSharedPreferences(
						"Upgrade171", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("resetIcons", true);
				editor.apply();
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 171" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 173 && newVersion >= 173) {
			try {
				// subtype DEFAULT 0 on STD_UM_usergroups.
				db.execSQL("ALTER TABLE STD_UM_usergroups ADD subtype INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 173" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 174 && newVersion >= 174) {
			try {
				// link DEFAULT 0 on STD_WO_category.
				db.execSQL("ALTER TABLE STD_WO_category ADD COLUMN link INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 173" + e.getMessage());
				e.printStackTrace();
			}
		}
		
		if (oldVersion <= 175 && newVersion >= 175) {
			try {
				// wolink DEFAULT 0 on UP_WO_workorder.
				db.execSQL("ALTER TABLE UP_WO_workorder ADD wolink INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 175" + e.getMessage());
				e.printStackTrace();
			}
		}
		
		if (oldVersion <= 176 && newVersion >= 176) {
			try {
				// wolink DEFAULT 0 on UP_WO_status.
				db.execSQL("ALTER TABLE UP_WO_status ADD wolink INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 176" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 178 && newVersion >= 178) {
			try {
				// rr DEFAULT 0 on UP_JRM_hazard.
				db.execSQL("ALTER TABLE UP_JRM_hazard ADD rr INTEGER DEFAULT 0 ");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 178" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 179 && newVersion >= 179) {
			try {
				// masterid and app each have their own try, so one existing column does not stop
				// the other.
				db.execSQL("ALTER TABLE UP_employeediscipline ADD masterid INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 179" + e.getMessage());
				e.printStackTrace();
			}

			try {
				// app DEFAULT 0 on UP_employeediscipline.
				db.execSQL("ALTER TABLE UP_employeediscipline ADD app INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 179_2" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 180 && newVersion >= 180) {
			try {
				// rr DEFAULT 0 on DATA_JRM_hazard, on its own try.
				db.execSQL("ALTER TABLE DATA_JRM_hazard ADD COLUMN rr INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 180" + e.getMessage());
				e.printStackTrace();
			}
			try {
				// source on DATA_HDP_record.
				db.execSQL("ALTER TABLE DATA_HDP_record ADD source string ");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 180" + e.getMessage());
				e.printStackTrace();
			}
			try {
				// sourceid DEFAULT 0 on DATA_HDP_record.
				db.execSQL("ALTER TABLE DATA_HDP_record ADD sourceid INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 180" + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion <= 182 && newVersion >= 182) {
			try {
				// categoryid on UP_TER_item.
				db.execSQL("ALTER TABLE UP_TER_item ADD categoryid int ");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 180" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 183 && newVersion >= 183) {
			try {
				// Every statement in this block has its own try, so each column is attempted
				// independently.
				db.execSQL("ALTER TABLE STD_SUB_subcontractor ADD code string ");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}
			try {
				// companyid DEFAULT 0 on DATA_TOR_attendance.
				db.execSQL("ALTER TABLE DATA_TOR_attendance ADD COLUMN companyid INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}
			try {
				// typeid DEFAULT 0 on DATA_TOR_attendance.
				db.execSQL("ALTER TABLE DATA_TOR_attendance ADD COLUMN typeid INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}

			try {
				// type on DATA_TOR_attendance.
				db.execSQL("ALTER TABLE DATA_TOR_attendance ADD COLUMN type string ");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}

			try {
				// expiry on DATA_TOR_attendance.
				db.execSQL("ALTER TABLE DATA_TOR_attendance ADD COLUMN expiry long ");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}

			try {
				// companyid DEFAULT 0 on DATA_TTX_attendance.
				db.execSQL("ALTER TABLE DATA_TTX_attendance ADD COLUMN companyid INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}

			try {
				// Rebuilds SYS_syncitems, emptying it, in its own try.
				db.execSQL("DROP TABLE IF EXISTS SYS_syncitems");
				db.execSQL("create table IF NOT EXISTS SYS_syncitems (_id INTEGER PRIMARY KEY AUTOINCREMENT  , name TEXT unique, displayname string, searchname string, dir int, reset int, helper string, frequency long, lastsync long, nextsync long, active int, api string, warning int, forceClean int )");
			} catch (SQLException e) {

				e.printStackTrace();
			}
			try {
				// The cleanSync flag has its own try, so it is set regardless of whether the SQL
				// steps before it succeeded.
				SharedPreferences sharedPref = context.getSharedPreferences(
						"Upgrade183", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("cleanSync", true);
				editor.apply();
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 171" + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion <= 186 && newVersion >= 186) {
			try {
				// url on DATA_TOR_attendance.
				db.execSQL("ALTER TABLE DATA_TOR_attendance ADD COLUMN url string ");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}
		}
		if (oldVersion <= 187 && newVersion >= 187) {
			try {
				// locked DEFAULT 0 on DATA_JRM_items.
				db.execSQL("ALTER TABLE DATA_JRM_items ADD locked INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion <= 189 && newVersion >= 189) {
			try {
				// pdf on DATA_TTX_attendance.
				db.execSQL("ALTER TABLE DATA_TTX_attendance ADD COLUMN pdf string ");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}
		}

		if (oldVersion <= 190 && newVersion >= 190) {
			try {
				// companyid DEFAULT 0 on DATA_JRM_review. The create statement already has this
				// column, so on a file whose DATA_JRM_review came from onCreate this ALTER throws
				// and is logged. A new column needs both an entry in its onCreate statement and a
				// guarded block here, since the onCreate replay never alters an existing table.
				db.execSQL("ALTER TABLE DATA_JRM_review ADD COLUMN companyid INTEGER DEFAULT 0");
			} catch (SQLException e) {
                Log.i("DataBaseHelperLocal","UPGRADE 183" + e.getMessage());
				e.printStackTrace();
			}
		}
    }
}
