/*
 * Upgrades the stored Realm schema to the current layout when Realm opens a file whose schema
 * version is lower than the configured one. migrate walks a chain of if-blocks in ascending
 * version order. Each block edits the dynamic schema by class name, adding fields to existing
 * classes or creating new ones, then increments its local oldVersion so the following block
 * matches in the same call. A file stored at version 5, for example, passes through the 5, 6, 7
 * and later blocks in one pass. Every table lookup and create is guarded by a presence check on
 * schema.get.
 */
package com.tormevel.flexsummary.home;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Registered as the migration of the default Realm configuration; it holds no state, so any
 * instance behaves the same.
 */
public class Migration implements RealmMigration {

    /**
     * Realm calls this in a write transaction while opening the file; newVersion is only logged,
     * so the steps applied depend on oldVersion alone. A stored version of 0, or 19 and above,
     * matches no block and leaves the schema unchanged.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Classes are addressed by name strings and schema.get returns null for a name it does not
        // know, which the presence checks below rely on; a misspelt name therefore makes a block
        // skip its change.
        RealmSchema schema = realm.getSchema();
        // Both versions are logged under the SCHEMA tag before any change, so the log shows the
        // starting point even if a later step throws.
        Log.i("SCHEMA", " oldversion"+oldVersion);
        Log.i("SCHEMA", " newVersion"+newVersion);
        /************************************************
         // 1 to 2 (+tagid on DATA_EP_employee and DATA_SUB_employee)
         *************************************************/
        if (oldVersion == 1) {
            // Every block advances the version only inside its null check, so if the schema were
            // null oldVersion would stay put and no later block would match.
            if(schema != null) {
                // The class is looked up before adding to it, so a file without this class does
                // not fail; addField itself is unguarded, so tagid must not already exist in the
                // class.
                if(schema.get("DATA_EP_employee") != null) {
                    // A String field added to an existing class is nullable, so rows already
                    // stored read null for tagid until rewritten.
                    schema.get("DATA_EP_employee").addField("tagid", String.class);
                }
                if(schema.get("DATA_SUB_employee") != null) {
                    schema.get("DATA_SUB_employee").addField("tagid", String.class);
                }
                // Moving to 2 lets the next block run in this same call; a file stored at version
                // 1 goes on to 2, then 3, and through each later block.
                oldVersion++;
            }
        }

        /************************************************
         // 2 to 3 (+DATA_EventHandler table)
         *************************************************/
        if (oldVersion == 2) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                // create is reached only when the class is absent; a file that already has
                // DATA_EventHandler keeps it with whatever fields it has, and the version still
                // advances.
                if(schema.get("DATA_EventHandler") == null){
                    // localId is an int primary key, so its values must be unique across rows;
                    // primitive int and long fields such as projectid, date and by are required
                    // and cannot hold null.
                    schema.create("DATA_EventHandler")
                            .addField("localId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("source", String.class)
                            .addField("sourceid", String.class)
                            .addField("extra", String.class)
                            .addField("projectid", int.class)
                            .addField("date", long.class)
                            .addField("by", int.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 3 to 4 +baseurl employee tables +DATA_Images table
         *************************************************/
        if (oldVersion == 3) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                // In steps 1, 3 and 5 both employee classes receive the same field, while steps 10
                // and 14 change only DATA_SUB_employee.
                if(schema.get("DATA_EP_employee") != null) {
                    schema.get("DATA_EP_employee").addField("baseurl", String.class);
                }
                if(schema.get("DATA_SUB_employee") != null) {
                    schema.get("DATA_SUB_employee").addField("baseurl", String.class);
                }
                // The employee fields and the DATA_Images table are separate checks in one block,
                // so a file lacking either employee class still gets the images table.
                if(schema.get("DATA_Images") == null){
                    // Unlike DATA_EventHandler, DATA_Images keys rows on a String localId; id is
                    // an ordinary int field, not the key.
                    schema.create("DATA_Images")
                            .addField("localId", String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("type", String.class)
                            .addField("id", int.class)
                            .addField("filename", String.class)
                            .addField("lastupdate", long.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 4 to 5 + DATA_EventHandler companyid
         *************************************************/
        if (oldVersion == 4) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                if(schema.get("DATA_EventHandler") != null){
                    // An int field added to an existing class is required, so every stored event
                    // reads companyid 0 rather than null.
                    schema.get("DATA_EventHandler").addField("companyid",int.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 5 to 6 +ptype employee tables
         *************************************************/
        if (oldVersion == 5) {
            if(schema != null) {
                if(schema.get("DATA_EP_employee") != null) {
                    // ptype is a primitive int, so existing employees in both classes read 0 after
                    // the upgrade.
                    schema.get("DATA_EP_employee").addField("ptype", int.class);
                }
                if(schema.get("DATA_SUB_employee") != null) {
                    schema.get("DATA_SUB_employee").addField("ptype", int.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 6 to 7  + DATA_WO_workorder table
         *************************************************/
        if (oldVersion == 6) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                if(schema.get("DATA_WO_workorder") == null){
                    // The date fields here use boxed Long.class, which makes startdate, duedate
                    // and completedate nullable, while the int fields are required; the Java model
                    // for this class must declare the same types and nullability, or Realm rejects
                    // the schema when it opens the file.
                    schema.create("DATA_WO_workorder")
                            .addField("workorderId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("projectid", int.class)
                            .addField("locid", int.class)
                            .addField("category", int.class)
                            .addField("source", String.class)
                            .addField("eqcat", int.class)
                            .addField("sourceid", String.class)
                            .addField("subsourceid", int.class)
                            .addField("number", String.class)
                            .addField("name", String.class)
                            .addField("description", String.class)
                            .addField("startdate", Long.class)
                            .addField("duedate", Long.class)
                            .addField("completedate", Long.class)
                            .addField("creator", int.class)
                            .addField("companyid", int.class)
                            .addField("owner", int.class)
                            .addField("priority", int.class)
                            .addField("status", int.class)
                            .addField("read_assigned", int.class)
                            .addField("read_workfor", int.class)
                            .addField("signature_requestor", String.class)
                            .addField("signature_owner", String.class)
                            .addField("confidential", int.class)
                            .addField("close_company", int.class)
                            .addField("close_by", int.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 7 to 8  + DATA_EQ_maintenance_history table
         *************************************************/
        if (oldVersion == 7) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                if(schema.get("DATA_EQ_maintenance_history") == null){
                    // Here startdate, enddate and read use primitive long.class and are required,
                    // unlike the nullable Long dates of DATA_WO_workorder; read is a long in this
                    // class but a String or int in other classes, so field types cannot be copied
                    // between tables by name.
                    schema.create("DATA_EQ_maintenance_history")
                            .addField("equipmentmaintenancerecordId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("equipmentid", int.class)
                            .addField("maintenanceid", int.class)
                            .addField("operation_number", String.class)
                            .addField("inspectionid", int.class)
                            .addField("startdate", long.class)
                            .addField("enddate", long.class)
                            .addField("typeid", int.class)
                            .addField("companyid", int.class)
                            .addField("operator", int.class)
                            .addField("external", String.class)
                            .addField("projectid", int.class)
                            .addField("details", String.class)
                            .addField("complete", int.class)
                            .addField("pdf", String.class)
                            .addField("status", int.class)
                            .addField("read", long.class)
                            .addField("odo", String.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 8 to 9 + DATA_EQ_list table
         *************************************************/
        if (oldVersion == 8) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                if(schema.get("DATA_EQ_list") == null){
                    // DATA_EQ_list mixes nullable Long dates such as commissiondate, lastupdated
                    // and endoflife with required doubles lat, lon, purchaseValue and
                    // currentValue; as a newly created class it holds no rows, so no defaults are
                    // filled in.
                    schema.create("DATA_EQ_list")
                            .addField("equipmentlistId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("name", String.class)
                            .addField("category", int.class)
                            .addField("serialno", String.class)
                            .addField("description", String.class)
                            .addField("location", int.class)
                            .addField("projectid", int.class)
                            .addField("assignedto", int.class)
                            .addField("owner", int.class)
                            .addField("actualowner", int.class)
                            .addField("commissiondate", Long.class)
                            .addField("decommissiondate", Long.class)
                            .addField("tagid", String.class)
                            .addField("picture", String.class)
                            .addField("operatormanual", String.class)
                            .addField("sladoc", String.class)
                            .addField("lastupdated", Long.class)
                            .addField("endoflife", Long.class)
                            .addField("make", String.class)
                            .addField("model", String.class)
                            .addField("odo", String.class)
                            .addField("notes", String.class)
                            .addField("active", int.class)
                            .addField("assetno", String.class)
                            .addField("lat", double.class)
                            .addField("lon", double.class)
                            .addField("collection", int.class)
                            .addField("child", int.class)
                            .addField("parentid", int.class)
                            .addField("manufacturedate", Long.class)
                            .addField("vendor", int.class)
                            .addField("barcode", String.class)
                            .addField("purchaseValue", double.class)
                            .addField("currentValue", double.class)
                            .addField("baseurl", String.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 9 to 10 + new table for DATA_PP_filesystem, DATA_PP_docs
         *************************************************/
        if (oldVersion == 9) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                // DATA_PP_docs and DATA_PP_filesystem are checked and created separately, so a
                // file that already has one still gets the other before the version moves to 10.
                if(schema.get("DATA_PP_docs") == null){
                    schema.create("DATA_PP_docs")
                            .addField("projdocsId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("projectid", int.class)
                            .addField("name", String.class)
                            .addField("filename", String.class)
                            .addField("filelink", String.class)
                            .addField("directory", int.class)
                            .addField("active", int.class);
                }
                if(schema.get("DATA_PP_filesystem") == null){
                    // In DATA_PP_filesystem, read and write are String fields, while displayorder
                    // and active are required ints.
                    schema.create("DATA_PP_filesystem")
                            .addField("projfilesId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("projectid", int.class)
                            .addField("parent", int.class)
                            .addField("name", String.class)
                            .addField("displayorder", int.class)
                            .addField("read", String.class)
                            .addField("write", String.class)
                            .addField("active", int.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 10 to 11 + DATA_SUB_employee companyid (string)
         *************************************************/
        if (oldVersion == 10) {
            if(schema != null) {
                if(schema.get("DATA_SUB_employee") != null){
                    // companyid is added here as a String, while DATA_EventHandler and later
                    // tables use int for a field with the same name; the model for
                    // DATA_SUB_employee has to declare it as String.
                    schema.get("DATA_SUB_employee").addField("companyid",String.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 11 to 12 + STD_WLOG_category & UP_WLOG_item create tables
         *************************************************/
        if (oldVersion == 11) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                if(schema.get("STD_WLOG_category") == null){
                    // categoryId is the int primary key; the other fields are required ints or
                    // nullable Strings.
                    schema.create("STD_WLOG_category")
                            .addField("categoryId", int.class,FieldAttribute.PRIMARY_KEY)
                            .addField("name", String.class)
                            .addField("uom", String.class)
                            .addField("background", String.class)
                            .addField("font", String.class)
                            .addField("displayorder", int.class)
                            .addField("active", int.class);
                }
                //Entries
                if(schema.get("UP_WLOG_item") == null){
                    // UP_WLOG_item stores date as an int rather than the long used for dates
                    // elsewhere, and value as a float; a date above 2,147,483,647 does not fit in
                    // this field.
                    schema.create("UP_WLOG_item")
                            .addField("localId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("companyid", int.class)
                            .addField("employeeid", int.class)
                            .addField("projectid", int.class)
                            .addField("typeid", int.class)
                            .addField("date", int.class)
                            .addField("value", float.class)
                            .addField("submit", int.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 12 to 13 - table DATA_WO_source
         *************************************************/
        if (oldVersion == 12) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                if(schema.get("DATA_WO_source") == null){
                    // DATA_WO_source is keyed by a String field named key, so each key text can
                    // occur in only one row.
                    schema.create("DATA_WO_source")
                            .addField("key", String.class,FieldAttribute.PRIMARY_KEY)
                            .addField("label", String.class)
                            .addField("element_add", int.class)
                            .addField("disable_close", int.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 13 to 14 - SESS_connectionState table - includes initial url
         *************************************************/
        if (oldVersion == 13) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            if(schema != null) {
                if(schema.get("SESS_connectionState") == null){
                    // SESS_connectionState is keyed by an int localId and holds String settings
                    // plus two nullable Boolean flags, setupComplete and personalDevice; field
                    // names are matched exactly, including upper-case SYSTEM and CUSTOMER_SU and
                    // the mixed-case baseURL.
                    schema.create("SESS_connectionState")
                            .addField("localId", int.class,FieldAttribute.PRIMARY_KEY)
                            .addField("customerid", String.class)
                            .addField("customerName", String.class)
                            .addField("projectid", int.class)
                            .addField("passcode",String.class)
                            .addField("baseURL", String.class)
                            .addField("connectionCode", String.class)
                            .addField("encryptionKey", String.class)
                            .addField("setupComplete", Boolean.class)
                            .addField("errorMsg", String.class)
                            .addField("projectText", String.class)
                            .addField("projectTextMulti", String.class)
                            .addField("cname", String.class)
                            .addField("cnameshort", String.class)
                            .addField("colour_dark",String.class)
                            .addField("colour_light", String.class)
                            .addField("colour_light_fade", String.class)
                            .addField("woLabel", String.class)
                            .addField("personalDevice", Boolean.class)
                            .addField("clogo",String.class)
                            .addField("deviceId", String.class)
                            .addField("employeeid",int.class)
                            .addField("initUrl", String.class)
                            .addField("overlay", int.class)
                            .addField("SYSTEM", int.class)
                            .addField("CUSTOMER_SU", String.class)
                            .addField("customerCode", int.class)
                            .addField("updatedate", long.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 14 to 15  + DATA_SUB_employee poc
         *************************************************/
        if (oldVersion == 14) {
            if(schema != null) {
                if(schema.get("DATA_SUB_employee") != null){
                    // poc is added only to DATA_SUB_employee, not to DATA_EP_employee; as a
                    // required int it reads 0 on existing rows.
                    schema.get("DATA_SUB_employee").addField("poc",int.class);
                }
                oldVersion++;
            }
        }

        /************************************************
         // 15 to 16  + PC tables
         *************************************************/
        if (oldVersion == 15) {
            // Each of the four PC classes below is created only when absent; all have an int
            // primary key and an int active field.
            if(schema != null) {
                //pc
                if(schema.get("STD_PCD_document") == null){
                    // STD_PCD_document stores version as a String, the same type DATA_PCD_read and
                    // UP_PCD_Read use for their version fields.
                    schema.create("STD_PCD_document")
                            .addField("pcdocumentId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("name", String.class)
                            .addField("description", String.class)
                            .addField("displayorder", int.class)
                            .addField("version", String.class)
                            .addField("renewal", int.class)
                            .addField("document", String.class)
                            .addField("active", int.class)
                            .addField("documentUrl", String.class);
                }
                //pcgroup table
                if(schema.get("STD_PCD_group") == null){
                    // STD_PCD_group and STD_PCD_subgroup have the same fields apart from their key
                    // names, pcgroupId and pcsubtypeId.
                    schema.create("STD_PCD_group")
                            .addField("pcgroupId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("docid", int.class)
                            .addField("groupid", int.class)
                            .addField("active", int.class);
                }
                //pcsubgroup table
                if(schema.get("STD_PCD_subgroup") == null){
                    schema.create("STD_PCD_subgroup")
                            .addField("pcsubtypeId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("docid", int.class)
                            .addField("groupid", int.class)
                            .addField("active", int.class);
                }
                //read
                if(schema.get("DATA_PCD_read") == null){
                    schema.create("DATA_PCD_read")
                            .addField("pcreadId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("companyid", int.class)
                            .addField("employeeid", int.class)
                            .addField("docid", int.class)
                            .addField("version", String.class)
                            .addField("date", long.class)
                            .addField("active", int.class);
                }
                oldVersion++;
            }
        }

        /************************************************
         // 16 to 17  + UP_PCD_Read table
         *************************************************/
        if (oldVersion == 16) {
            if(schema != null) {
                if(schema.get("UP_PCD_Read") == null){
                    // The name UP_PCD_Read differs from DATA_PCD_read by letter case as well as
                    // prefix and is looked up by that exact string; this class is keyed by localId
                    // and adds signature, submitted and read.
                    schema.create("UP_PCD_Read")
                            .addField("localId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("companyid", int.class)
                            .addField("employeeid", int.class)
                            .addField("docid", int.class)
                            .addField("version", String.class)
                            .addField("date", long.class)
                            .addField("signature", String.class)
                            .addField("submitted", int.class)
                            .addField("read", int.class);
                }
                oldVersion++;
            }
        }
        /************************************************
         // 17 to 18  + PC tables - new projectid table
         *************************************************/
        if (oldVersion == 17) {
            if(schema != null) {
                if(schema.get("STD_PCD_project") == null){
                    // STD_PCD_project has the same shape as STD_PCD_group, with projectid in place
                    // of groupid.
                    schema.create("STD_PCD_project")
                            .addField("pcprojectId", int.class, FieldAttribute.PRIMARY_KEY)
                            .addField("docid", int.class)
                            .addField("projectid", int.class)
                            .addField("active", int.class);
                }
                oldVersion++;
            }
        }

        /************************************************
         // 18 to 19  + subcon tables
         *************************************************/
        if (oldVersion == 18) {
            Log.i("SCHEMA", " NOT NULL"+oldVersion);
            // This is the last block in the chain: it creates the subcon tables when they are
            // absent and, unlike each earlier block, leaves oldVersion unchanged.
            if(schema != null) {
                if(schema.get("DATA_SUB_docs") == null){
                    // DATA_SUB_docs mirrors DATA_PP_docs from step 9, with subid in place of
                    // projectid and pisubfileId as its key.
                    schema.create("DATA_SUB_docs")
                            .addField("pisubfileId", int.class,FieldAttribute.PRIMARY_KEY)
                            .addField("subid", int.class)
                            .addField("name", String.class)
                            .addField("filename", String.class)
                            .addField("filelink", String.class)
                            .addField("directory", int.class)
                            .addField("active", int.class);
                }
                //subfilesystem
                if(schema.get("DATA_SUB_filesystem") == null){
                    // DATA_SUB_filesystem follows DATA_PP_filesystem with subid in place of
                    // projectid, but has no read or write fields.
                    schema.create("DATA_SUB_filesystem")
                            .addField("subfilesId", int.class,FieldAttribute.PRIMARY_KEY)
                            .addField("subid", int.class)
                            .addField("parent", int.class)
                            .addField("name", String.class)
                            .addField("displayorder", int.class)
                            .addField("active", int.class);
                }
            }
        }


    }
}
