/*
 * Registers this app's account with the Android sync framework and builds the table of sync jobs
 * that the rest of the app reads. CreateSyncAccount adds the account if it is missing, marks it
 * syncable for CONTENT_AUTHORITY and registers a periodic sync every 1,200 seconds. On a new
 * account, or when the setup flag is missing from SharedPreferences, it can also request an
 * immediate sync through TriggerRefresh. InitSyncMaster does not touch the account: it builds one
 * SyncMaster per job key that Helper_Sync.checkEnabled does not already report, then passes the
 * whole list to Helper_Sync.insertSyncList2 in a single call. The state shared between calls is
 * the preference flag, the system account returned by SyncAccount.GetAccount, and whatever those
 * Helper_Sync calls read and write.
 */
package com.tormevel.flexsummary.flexconnector.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.helper.Helper_CustomerDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_AWS_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_AWS_Level;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Alert;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Cards;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Country;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeExtra;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_PP_folders;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectExtra;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocationCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectPermissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectSuperpositions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectSupers;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Region;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_SubProjectPermissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_TER_Type;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOCC;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOComment;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOsource;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ZipStatusCheck;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAMove;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IARegion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IA_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IA_PrePopulateObservation;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSProject;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSStep;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.cleaning.Helper_CLSTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_DocFolders;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.docs.Helper_Documents;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEAssessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSESection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAMove;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPA_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPA_PrePopulateObservation;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_CostType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eir_qir.Helper_EIR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentAssignmentHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCollectionHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCostType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCosts;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentFrequency;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspection_Custom;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentMaintenance_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentPriority;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentProjectHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentTrainingRequirement;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_DecomCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Extra;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_InspectionAnswers;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_InspectionSchedule;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_MaintenanceSchedule;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance_CheckList;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance_PreCheckAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.flra.Helper_FLRA_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_Department;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_Discipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_DisciplineType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EP_membergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EmployeeGroup;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EmployeeProjectHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EmployeeTA;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EmployeeType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_TOFCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_WorkShift;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_CostType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupBodypart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupConfirmation;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCorrectiveActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupEnviromentalType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupExtraInfo;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupIncidentType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupInjuryType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupPersonalFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupRoads;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupStandardActions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSubClassification;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSubstandardConditions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupSystemFactors;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupVehicleImpact;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_TypeSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterCA;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MasterSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterHazard;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterPPE;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterPreStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReview;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterReviewQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MaterControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.lw.Helper_LW_ProjectSettings;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Document;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Group;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_SubGroup;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_IncidentSummary;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_MonthlyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyGroup;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_AuditHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Documents;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Projects;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Checkpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_PatrolCheckpoint;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.security.Helper_SEC_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_STK_quickitems;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_STK_quicklist;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_STK_stocksupplier;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockGroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_TA;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SUB_folders;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubSafetyDetails;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubWarning;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SupplierTypes;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ManditoryTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_list;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_OrientationsTOR_type;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_AppQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_CustomAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TTX_Checks;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TTX_Library;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxAttendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.wlog.Helper_Wlog_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WI_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeTOF;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeTermination;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ErrorNotifier;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ProfilePicture;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SUB_Diary;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SUB_Warning;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_TA_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.cleaning.Helper_UP_CLS_Task;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_EIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eir_qir.Helper_UP_QIR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.enviromentalaudit.Helper_EA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckIn;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Cost;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Decommission;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_LocationTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_Recommission;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EquipmentTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQ_Inventory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_review;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.pcd.Helper_UP_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.qualityaudit.Helper_QA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.security.Helper_UP_SEC_Patrol;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKAssign;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AddStock;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_Order;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Manual;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wlog.Helper_UP_Wlog;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_CC;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Comment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Element;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Read;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Status;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;

import java.util.ArrayList;

/**
 * Holds only static members and no instance fields. Every call works on state outside the class:
 * default SharedPreferences, the AccountManager account list, the ContentResolver sync settings,
 * and the Helper_Sync calls in InitSyncMaster.
 */
public class SyncUtils {
    // Constants
    // The authority for the sync adapter's content provider
    private static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.syncmaster";
    /**
     * Key of a boolean in the default SharedPreferences. A missing value reads as false, so after
     * the app's data is cleared the next CreateSyncAccount call treats the device as not set up.
     * It then requests an initial sync, if allowed, and writes the flag again.
     */
    private static final String PREF_SETUP_COMPLETE = "setup_complete";
    /**
     * 60 * 20 = 1,200. ContentResolver.addPeriodicSync takes its period in seconds, so this is a
     * 20-minute poll. InitSyncMaster's intervals are built from a 60,000 unit instead, so values
     * must not be copied between the two places without converting.
     */
    private static final long SYNC_FREQUENCY = 60 * 20;  // 20 minutes (in seconds)

    /**
     * Create an entry for this application in the system account list, if it isn't already there.
     *
     * @param context - Context
     */
    public static void CreateSyncAccount(Context context, boolean sync) {
        // Create account, if it's missing. (Either first run, or user has deleted account.)
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read before the account is touched, so the decision below depends on the flag as it
        // stood when the call began. A device whose data was cleared but whose account survived
        // still gets its initial sync.
        boolean isSetup = prefs.getBoolean(PREF_SETUP_COMPLETE, false);
        // Stays false unless addAccountExplicitly reports that it really added the account. A
        // second call on a device that already has the account leaves it false.
        boolean newAccount = false;
        // CreateSyncAccount, enableSyncAccount and TriggerRefresh each call SyncAccount.GetAccount
        // separately. They all act on the same system account only as long as that call returns an
        // Account with the same name and type each time.
        Account account = SyncAccount.GetAccount();
        // Obtains the AccountManager system service. The account is added directly with no
        // authenticator UI.
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        // addAccountExplicitly returns true only when it adds the account, and false when an
        // account with the same name and type already exists or cannot be added. The sync settings
        // inside this block are therefore applied once per account creation: on first run, or
        // after the user removes the account.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            // Account was created
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
            // The caller's sync flag only controls automatic syncs. With false, the account is
            // still syncable, the periodic sync below is still registered, and explicit manual
            // requests can still run.
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, sync);
            {
                // The extras Bundle is empty. The framework identifies a periodic sync by account,
                // authority and extras, so a later addPeriodicSync with the same empty Bundle
                // updates the period instead of adding a second schedule.
                Bundle data = new Bundle();
                // Registers the 1,200-second period from SYNC_FREQUENCY for this account and
                // authority.
                ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY, data, SYNC_FREQUENCY);
                // Lets the initial-sync check below run even when the preference flag was already
                // true, for example when the account was deleted and then recreated while app data
                // remained.
                newAccount = true;
            }
        }

        // Schedule an initial sync if we detect problems with either our account or our local
        // data has been deleted. (Note that it's possible to clear app data WITHOUT affecting
        // the account list.)
        if (newAccount || !isSetup) {
            // The three cases are: new account (always enters), existing account with the flag
            // missing (enters), and existing account with the flag set (skips). With sync false no
            // refresh is requested here, yet the flag below is still written, so a later call with
            // sync true on the same account will not request one from this branch.
            if (sync)
                TriggerRefresh();
            // commit() writes the flag synchronously before returning; its boolean result is not
            // checked. Because the flag is written only inside this branch, an existing account
            // with the flag already set never rewrites it.
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(PREF_SETUP_COMPLETE, true)
                    .commit();
        }
    }

    /**
     * Only switches automatic sync on for the account and authority. It does not add the account,
     * mark it syncable, or register the periodic sync, so those still depend on CreateSyncAccount
     * having run.
     */
    public static void enableSyncAccount(Context context) {
        Account account = SyncAccount.GetAccount();
        ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true);
    }

    /**
     * Requests one immediate sync of CONTENT_AUTHORITY for the account. The two extras below
     * change how the framework schedules this single request; they do not affect the periodic
     * sync.
     */
    public static void TriggerRefresh() {
        Bundle b = new Bundle();
        // A manual request runs even when automatic sync is off and ignores any backoff from
        // earlier failed syncs. That is how CreateSyncAccount's initial sync can run after
        // setSyncAutomatically was given false.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // An expedited request is placed ahead of other queued sync requests instead of waiting
        // its turn.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        // requestSync only queues the request and returns at once. The sync itself runs later in
        // the sync adapter, so callers cannot rely on any data being present when TriggerRefresh
        // returns.
        ContentResolver.requestSync(
                SyncAccount.GetAccount(),
                CONTENT_AUTHORITY,
                b);
    }


    /**
     * Builds a fresh SyncMaster list each time it is called and hands it to
     * Helper_Sync.insertSyncList2 once at the end. Each job is guarded by Helper_Sync.checkEnabled
     * on its key: a true result skips the job, and a false result builds and queues it. If every
     * key returns true, an empty list is passed.
     */
    public static void InitSyncMaster(Context context) {
        // Logs under the tag "DB" so each call shows up in logcat. It does not affect the list
        // that is built.
        Log.i("DB", "InitSyncMaster");

        // One minute expressed in milliseconds: 60 * 1000 = 60,000. Every interval below is a
        // product of this value.
        Long Min = 60 * 1000L;
        // 60,000 * 60 = 3,600,000, one hour in milliseconds.
        Long Hour = Min * 60;
        // 3,600,000 * 24 = 86,400,000, one day in milliseconds.
        Long Day = Hour * 24;
        // 86,400,000 * 7 = 604,800,000, one week in milliseconds. The arithmetic is done on
        // unboxed long values, so nothing near this size overflows.
        Long Week = Day * 7;

        // The label fragment for external companies comes from a stored option. It is read once
        // here and reused in every label built from sub_company further down.
        String sub_company = Helper_FlexOption.getID(context, "SUBCOMPANYLABEL");
        // The null test comes first so that equalsIgnoreCase is never called on null. An empty
        // option string is treated like a missing one.
        if (sub_company == null || sub_company.equalsIgnoreCase("")) {
            // Fallback text for sub_company. For example, with no option stored,
            // supplierTAstatus's label becomes the PX_supplier string, a space, then the
            // PX_ta_status string.
            sub_company = context.getResources().getString(R.string.PX_supplier);
        }

        // Entries are appended in the order of the blocks below, and insertSyncList2 receives them
        // in that order. Moving a block changes its position in the list without changing its
        // arguments.
        ArrayList<SyncMaster> list = new ArrayList<SyncMaster>();

        // Each block below repeats the same pattern: ask checkEnabled about one key and, only on
        // false, build a SyncMaster for that key and append it. This one queues "alerts" with the
        // Helper_Alert class.
        if (!Helper_Sync.checkEnabled(context, "alerts")) {
            // Each block declares its own syncMaster in its own if scope, so the repeated name
            // never clashes. Each list element is a separate object.
            SyncMaster syncMaster = new SyncMaster();
            // Argument layout used by every call in this method: key, label, a kind value, 0, the
            // helper's class name, an interval, 0L, 0L, a 0/1 value, and a final string. The kind
            // value is 1 for helpers imported from the data packages, 2 for those from the upload
            // packages, and 3 only for zipStatus. Here the interval is Min * 30L = 1,800,000.
            syncMaster.setMaster(
                    "alerts",
                    context.getResources().getString(R.string.PX_urgent_alerts),
                    1,
                    0,
                    Helper_Alert.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "alerts"
            );
            // Appended first, so "alerts" heads the list whenever checkEnabled returns false for
            // it.
            list.add(syncMaster);
        }

        // Queues "options" backed by Helper_FlexOption, the same class whose getID supplied
        // sub_company above.
        if (!Helper_Sync.checkEnabled(context, "options")) {
            SyncMaster syncMaster = new SyncMaster();
            // The interval is Week, 604,800,000 ms. The final string "std_options" differs from
            // the key "options", so code matching entries must use the right one of the two.
            syncMaster.setMaster(
                    "options",
                    context.getResources().getString(R.string.PX_system_options),
                    1,
                    0,
                    Helper_FlexOption.class.getName(),
                    Week,
                    0L,
                    0L,
                    1,
                    "std_options"
            );
            list.add(syncMaster);
        }

        // Queues "employee" with Helper_Employee.
        if (!Helper_Sync.checkEnabled(context, "employee")) {
            SyncMaster syncMaster = new SyncMaster();
            // Hour * 3L = 10,800,000 ms, three hours. Only this entry uses a three-hour interval.
            syncMaster.setMaster(
                    "employee",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_data),
                    1,
                    0,
                    Helper_Employee.class.getName(),
                    Hour * 3L,
                    0L,
                    0L,
                    1,
                    "employee"
            );
            list.add(syncMaster);
        }

        // Queues "projects". Its label begins with the literal token %PROJECT%, which is stored
        // as-is rather than resolved here.
        if (!Helper_Sync.checkEnabled(context, "projects")) {
            SyncMaster syncMaster = new SyncMaster();
            // Day * 3L = 259,200,000 ms. The final string is the singular "project", while the key
            // is plural "projects".
            syncMaster.setMaster(
                    "projects",
                    "%PROJECT% " + context.getResources().getString(R.string.PX_information),
                    1,
                    0,
                    Helper_Project.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "project"
            );
            list.add(syncMaster);
        }

        // Queues "projectExtras" with Helper_ProjectExtra; the label is %PROJECT% followed by the
        // PX_extra text.
        if (!Helper_Sync.checkEnabled(context, "projectExtras")) {
            SyncMaster syncMaster = new SyncMaster();
            // Same three-day interval, 259,200,000 ms, and the same 1 in the ninth position as the
            // project entries before it.
            syncMaster.setMaster(
                    "projectExtras",
                    "%PROJECT% " + context.getResources().getString(R.string.PX_extra),
                    1,
                    0,
                    Helper_ProjectExtra.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "projectExtras"
            );
            list.add(syncMaster);
        }

        // Queues "PP_folders" backed by Helper_PP_folders, labelled with %PROJECT% and the
        // PX_documents text.
        if (!Helper_Sync.checkEnabled(context, "PP_folders")) {
            SyncMaster syncMaster = new SyncMaster();
            // Interval Day * 3L = 259,200,000 ms. The ninth argument is 0 here, whereas the
            // preceding project entries pass 1.
            syncMaster.setMaster(
                    "PP_folders",
                    "%PROJECT% " + context.getResources().getString(R.string.PX_documents),
                    1,
                    0,
                    Helper_PP_folders.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    0,
                    "PP_folders"
            );
            list.add(syncMaster);
        }

        // Queues "PP_files" with Helper_PP_files; the label uses PX_files after the %PROJECT%
        // token.
        if (!Helper_Sync.checkEnabled(context, "PP_files")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three-day interval, 259,200,000 ms, with 0 in the ninth position like PP_folders.
            syncMaster.setMaster(
                    "PP_files",
                    "%PROJECT% " + context.getResources().getString(R.string.PX_files),
                    1,
                    0,
                    Helper_PP_files.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    0,
                    "PP_files"
            );
            list.add(syncMaster);
        }

        // Queues "PP_superpositions" with Helper_ProjectSuperpositions.
        if (!Helper_Sync.checkEnabled(context, "PP_superpositions")) {
            SyncMaster syncMaster = new SyncMaster();
            // Interval is Day alone, 86,400,000 ms. That is a third of the three-day value used by
            // the neighbouring project entries.
            syncMaster.setMaster(
                    "PP_superpositions",
                    "%PROJECT% " + context.getResources().getString(R.string.PX_super_positions),
                    1,
                    0,
                    Helper_ProjectSuperpositions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "PP_superpositions"
            );
            list.add(syncMaster);
        }

        // Queues "project_category"; the final string is spelled "projectCategory", so key and
        // final string differ in form.
        if (!Helper_Sync.checkEnabled(context, "project_category")) {
            SyncMaster syncMaster = new SyncMaster();
            // Day * 3L = 259,200,000 ms for Helper_ProjectCategory.
            syncMaster.setMaster(
                    "project_category",
                    "%PROJECT% " + context.getResources().getString(R.string.PX_categories),
                    1,
                    0,
                    Helper_ProjectCategory.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "projectCategory"
            );
            list.add(syncMaster);
        }

        // Queues "projectLocationCategory"; here the key and final string are identical.
        if (!Helper_Sync.checkEnabled(context, "projectLocationCategory")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms, for Helper_ProjectLocationCategory.
            syncMaster.setMaster(
                    "projectLocationCategory",
                    "%PROJECT% " + context.getResources().getString(R.string.PX_location_categories),
                    1,
                    0,
                    Helper_ProjectLocationCategory.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "projectLocationCategory"
            );
            list.add(syncMaster);
        }

        // Queues "project_supers"; its final string is "projectSupers".
        if (!Helper_Sync.checkEnabled(context, "project_supers")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, for Helper_ProjectSupers.
            syncMaster.setMaster(
                    "project_supers",
                    "%PROJECT% " + context.getResources().getString(R.string.PX_supervisors),
                    1,
                    0,
                    Helper_ProjectSupers.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "projectSupers"
            );
            list.add(syncMaster);
        }

        // Queues "usergroups" with Helper_Usergroups and a label from PX_usergroups only, with no
        // placeholder token.
        if (!Helper_Sync.checkEnabled(context, "usergroups")) {
            SyncMaster syncMaster = new SyncMaster();
            // Interval Day, 86,400,000 ms.
            syncMaster.setMaster(
                    "usergroups",
                    context.getResources().getString(R.string.PX_usergroups),
                    1,
                    0,
                    Helper_Usergroups.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "usergroups"
            );
            list.add(syncMaster);
        }

        // Queues "employeetypes" with Helper_EmployeeType; the label comes from
        // PX_EMPLOYEETITLE_types.
        if (!Helper_Sync.checkEnabled(context, "employeetypes")) {
            SyncMaster syncMaster = new SyncMaster();
            // Day * 3L = 259,200,000 ms.
            syncMaster.setMaster(
                    "employeetypes",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_types),
                    1,
                    0,
                    Helper_EmployeeType.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "employeetypes"
            );
            list.add(syncMaster);
        }

        // Queues "modules" with Helper_Modules.
        if (!Helper_Sync.checkEnabled(context, "modules")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three-day interval, 259,200,000 ms; key and final string are both "modules".
            syncMaster.setMaster(
                    "modules",
                    context.getResources().getString(R.string.PX_modules),
                    1,
                    0,
                    Helper_Modules.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "modules"
            );
            list.add(syncMaster);
        }

        // Queues "SYS_region" with Helper_Region.
        if (!Helper_Sync.checkEnabled(context, "SYS_region")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms.
            syncMaster.setMaster(
                    "SYS_region",
                    context.getResources().getString(R.string.PX_region),
                    1,
                    0,
                    Helper_Region.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "SYS_region"
            );
            list.add(syncMaster);
        }

        // Queues "SYS_country" with Helper_Country.
        if (!Helper_Sync.checkEnabled(context, "SYS_country")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms, matching SYS_region.
            syncMaster.setMaster(
                    "SYS_country",
                    context.getResources().getString(R.string.PX_country),
                    1,
                    0,
                    Helper_Country.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "SYS_country"
            );
            list.add(syncMaster);
        }

        // Queues "permissions" with Helper_Permissions; the label is PX_permissions alone.
        if (!Helper_Sync.checkEnabled(context, "permissions")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms.
            syncMaster.setMaster(
                    "permissions",
                    context.getResources().getString(R.string.PX_permissions),
                    1,
                    0,
                    Helper_Permissions.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "permissions"
            );
            list.add(syncMaster);
        }

        // Queues "projectpermissions". Its label reuses PX_permissions but prefixes it with
        // %PROJECT% to tell it apart from the plain permissions label.
        if (!Helper_Sync.checkEnabled(context, "projectpermissions")) {
            SyncMaster syncMaster = new SyncMaster();
            // Hour * 4L = 14,400,000 ms, much shorter than the three days used for "permissions".
            syncMaster.setMaster(
                    "projectpermissions",
                    "%PROJECT% " + context.getResources().getString(R.string.PX_permissions),
                    1,
                    0,
                    Helper_ProjectPermissions.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    1,
                    "projectpermissions"
            );
            list.add(syncMaster);
        }

        // Queues "subprojectpermissions". The label joins %PROJECT%, sub_company and
        // PX_permissions with single spaces; with the fallback, that is %PROJECT%, then the
        // PX_supplier text, then the PX_permissions text.
        if (!Helper_Sync.checkEnabled(context, "subprojectpermissions")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms. The final string "sub_projectpermissions" has an
            // underscore that the key lacks.
            syncMaster.setMaster(
                    "subprojectpermissions",
                    "%PROJECT% " + sub_company + " " + context.getResources().getString(R.string.PX_permissions),
                    1,
                    0,
                    Helper_SubProjectPermissions.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    1,
                    "sub_projectpermissions"
            );
            list.add(syncMaster);
        }

        // Queues "employeegroup"; the final string is the plural "employeegroups".
        if (!Helper_Sync.checkEnabled(context, "employeegroup")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, for Helper_EmployeeGroup.
            syncMaster.setMaster(
                    "employeegroup",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_groups),
                    1,
                    0,
                    Helper_EmployeeGroup.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "employeegroups"
            );
            list.add(syncMaster);
        }

        // Queues "EP_membergroups" with Helper_EP_membergroups.
        if (!Helper_Sync.checkEnabled(context, "EP_membergroups")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EP_membergroups",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_member_groups),
                    1,
                    0,
                    Helper_EP_membergroups.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "EP_membergroups"
            );
            list.add(syncMaster);
        }

        // Queues "employeetrainingrecord"; the final string adds an s, "employeetrainingrecords".
        if (!Helper_Sync.checkEnabled(context, "employeetrainingrecord")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, for Helper_EmployeeTraining.
            syncMaster.setMaster(
                    "employeetrainingrecord",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_training_records),
                    1,
                    0,
                    Helper_EmployeeTraining.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "employeetrainingrecords"
            );
            list.add(syncMaster);
        }

        // Queues "employeeprojecthistory". Its label puts %PROJECT% in the middle: the
        // PX_EMPLOYEETITLE text, " %PROJECT% ", then the PX_history text.
        if (!Helper_Sync.checkEnabled(context, "employeeprojecthistory")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, for Helper_EmployeeProjectHistory.
            syncMaster.setMaster(
                    "employeeprojecthistory",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE) + " %PROJECT% " + context.getResources().getString(R.string.PX_history),
                    1,
                    0,
                    Helper_EmployeeProjectHistory.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "employeeprojecthistory"
            );
            list.add(syncMaster);
        }

        // Queues "workorders". Its label is only the literal token %WOLABEL%, with no resource
        // text.
        if (!Helper_Sync.checkEnabled(context, "workorders")) {
            SyncMaster syncMaster = new SyncMaster();
            // Min * 30L = 1,800,000 ms, the same half-hour value as alerts.
            syncMaster.setMaster(
                    "workorders",
                    "%WOLABEL%",
                    1,
                    0,
                    Helper_WorkOrder.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "workorders"
            );
            list.add(syncMaster);
        }

        // Queues "WO_source" with Helper_WOsource; the final string is lowercase "wosource".
        if (!Helper_Sync.checkEnabled(context, "WO_source")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms.
            syncMaster.setMaster(
                    "WO_source",
                    "%WOLABEL%" + context.getResources().getString(R.string.PX_source),
                    1,
                    0,
                    Helper_WOsource.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "wosource"
            );
            list.add(syncMaster);
        }

        // Queues "workordercategory" with Helper_WorkorderCategory; its final string is
        // "workordercategories".
        if (!Helper_Sync.checkEnabled(context, "workordercategory")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "workordercategory",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_categories),
                    1,
                    0,
                    Helper_WorkorderCategory.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "workordercategories"
            );
            list.add(syncMaster);
        }

        // Queues "workordercategorylinks"; its final string uses a different form,
        // "WO_categoryLinks".
        if (!Helper_Sync.checkEnabled(context, "workordercategorylinks")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, for Helper_WorkorderCategoryLink.
            syncMaster.setMaster(
                    "workordercategorylinks",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_category_links),
                    1,
                    0,
                    Helper_WorkorderCategoryLink.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "WO_categoryLinks"
            );
            list.add(syncMaster);
        }

        // Queues "workorderelement", backed by Helper_WOItem, with the final string "workitems".
        // The key, the helper name and the final string all differ in form.
        if (!Helper_Sync.checkEnabled(context, "workorderelement")) {
            SyncMaster syncMaster = new SyncMaster();
            // 1,800,000 ms, half an hour. The ninth argument is 0, unlike the 1 on the work-order
            // entries above.
            syncMaster.setMaster(
                    "workorderelement",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_elements),
                    1,
                    0,
                    Helper_WOItem.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    0,
                    "workitems"
            );
            list.add(syncMaster);
        }

        // Queues "workordercomment" with Helper_WOComment and final string "wocomment".
        if (!Helper_Sync.checkEnabled(context, "workordercomment")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms, with 0 in the ninth position.
            syncMaster.setMaster(
                    "workordercomment",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_comments),
                    1,
                    0,
                    Helper_WOComment.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    0,
                    "wocomment"
            );
            list.add(syncMaster);
        }

        // Queues "wo_cc" with Helper_WOCC and final string "wocc".
        if (!Helper_Sync.checkEnabled(context, "wo_cc")) {
            SyncMaster syncMaster = new SyncMaster();
            // 1,800,000 ms, matching the other work-order detail entries.
            syncMaster.setMaster(
                    "wo_cc",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_interested_parties),
                    1,
                    0,
                    Helper_WOCC.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    0,
                    "wocc"
            );
            list.add(syncMaster);
        }

        // Queues "wo_files" with Helper_WOFiles. Its final string "wofiles" is not the "WO_Files"
        // string used by the photo entry much further down.
        if (!Helper_Sync.checkEnabled(context, "wo_files")) {
            SyncMaster syncMaster = new SyncMaster();
            // Min * 60L = 3,600,000 ms, numerically equal to Hour. It is written with Min here but
            // gives the same value.
            syncMaster.setMaster(
                    "wo_files",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_files),
                    1,
                    0,
                    Helper_WOFiles.class.getName(),
                    Min * 60L,
                    0L,
                    0L,
                    0,
                    "wofiles"
            );
            list.add(syncMaster);
        }

        // Queues "employeeTAstatus" with Helper_EmployeeTA and final string "employeetastatus".
        if (!Helper_Sync.checkEnabled(context, "employeeTAstatus")) {
            SyncMaster syncMaster = new SyncMaster();
            // Min * 5L = 300,000 ms, five minutes. That is the smallest interval used anywhere in
            // this list.
            syncMaster.setMaster(
                    "employeeTAstatus",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_ta_status),
                    1,
                    0,
                    Helper_EmployeeTA.class.getName(),
                    Min * 5L,
                    0L,
                    0L,
                    0,
                    "employeetastatus"
            );
            list.add(syncMaster);
        }

        // Queues "supplierTAstatus" with Helper_SUB_TA. Its label starts with sub_company rather
        // than a resource string.
        if (!Helper_Sync.checkEnabled(context, "supplierTAstatus")) {
            SyncMaster syncMaster = new SyncMaster();
            // Five minutes, 300,000 ms, matching employeeTAstatus. The final string is
            // "SUB_TA_status".
            syncMaster.setMaster(
                    "supplierTAstatus",
                    sub_company + " " + context.getResources().getString(R.string.PX_ta_status),
                    1,
                    0,
                    Helper_SUB_TA.class.getName(),
                    Min * 5L,
                    0L,
                    0L,
                    0,
                    "SUB_TA_status"
            );
            list.add(syncMaster);
        }

        // Queues "subcontractors" with Helper_Subcontractor; the label is the fixed
        // PX_external_companies text, not sub_company.
        if (!Helper_Sync.checkEnabled(context, "subcontractors")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "subcontractors",
                    context.getResources().getString(R.string.PX_external_companies),
                    1,
                    0,
                    Helper_Subcontractor.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "subcontractors"
            );
            list.add(syncMaster);
        }

        // Queues "subemployees" with Helper_SubEmployee.
        if (!Helper_Sync.checkEnabled(context, "subemployees")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "subemployees",
                    context.getResources().getString(R.string.PX_external_EMPLOYEETITLEPLURAL),
                    1,
                    0,
                    Helper_SubEmployee.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "subemployees"
            );
            list.add(syncMaster);
        }

        // Queues "subprojects". Here %PROJECT% comes last, after PX_external and a space.
        if (!Helper_Sync.checkEnabled(context, "subprojects")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, for Helper_SubProjects.
            syncMaster.setMaster(
                    "subprojects",
                    context.getResources().getString(R.string.PX_external) + " %PROJECT%",
                    1,
                    0,
                    Helper_SubProjects.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "subprojects"
            );
            list.add(syncMaster);
        }

        // Queues "equipmentcategory" with Helper_EquipmentCategory; the label comes from
        // PX_ASSETLABEL_categories.
        if (!Helper_Sync.checkEnabled(context, "equipmentcategory")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, with 0 in the ninth position.
            syncMaster.setMaster(
                    "equipmentcategory",
                    context.getResources().getString(R.string.PX_ASSETLABEL_categories),
                    1,
                    0,
                    Helper_EquipmentCategory.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "equipmentcategory"
            );
            list.add(syncMaster);
        }

        // Queues "equipmentlist" backed by Helper_EquipmentListRealm; the label is the bare
        // PX_ASSETLABEL string.
        if (!Helper_Sync.checkEnabled(context, "equipmentlist")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms. The ninth argument is 1, unlike the 0 on equipmentcategory
            // just above.
            syncMaster.setMaster(
                    "equipmentlist",
                    context.getResources().getString(R.string.PX_ASSETLABEL),
                    1,
                    0,
                    Helper_EquipmentListRealm.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "equipmentlist"
            );
            list.add(syncMaster);
        }

        // Queues "eq_extras" with Helper_Equipment_Extra; the final string is the singular
        // "eq_extra".
        if (!Helper_Sync.checkEnabled(context, "eq_extras")) {
            SyncMaster syncMaster = new SyncMaster();
            // Day * 2L = 172,800,000 ms, two days.
            syncMaster.setMaster(
                    "eq_extras",
                    context.getResources().getString(R.string.PX_ASSETLABEL_extras),
                    1,
                    0,
                    Helper_Equipment_Extra.class.getName(),
                    Day * 2L,
                    0L,
                    0L,
                    0,
                    "eq_extra"
            );
            list.add(syncMaster);
        }

        // Queues "ep_extras" with Helper_EmployeeExtra and final string "ep_extra", parallel to
        // eq_extras.
        if (!Helper_Sync.checkEnabled(context, "ep_extras")) {
            SyncMaster syncMaster = new SyncMaster();
            // Two days, 172,800,000 ms.
            syncMaster.setMaster(
                    "ep_extras",
                    context.getResources().getString(R.string.PX_employee_extras),
                    1,
                    0,
                    Helper_EmployeeExtra.class.getName(),
                    Day * 2L,
                    0L,
                    0L,
                    0,
                    "ep_extra"
            );
            list.add(syncMaster);
        }

        // Queues "toolboxtalks" with Helper_ToolboxTalks.
        if (!Helper_Sync.checkEnabled(context, "toolboxtalks")) {
            SyncMaster syncMaster = new SyncMaster();
            // Hour * 4L = 14,400,000 ms.
            syncMaster.setMaster(
                    "toolboxtalks",
                    context.getResources().getString(R.string.PX_toolbox_talks),
                    1,
                    0,
                    Helper_ToolboxTalks.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "toolboxtalks"
            );
            list.add(syncMaster);
        }

        // Queues "toolboxattendance" with Helper_ToolboxAttendance.
        if (!Helper_Sync.checkEnabled(context, "toolboxattendance")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms, same as toolboxtalks.
            syncMaster.setMaster(
                    "toolboxattendance",
                    context.getResources().getString(R.string.PX_toolbox_attendance),
                    1,
                    0,
                    Helper_ToolboxAttendance.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "toolboxattendance"
            );
            list.add(syncMaster);
        }

        // Queues "toolbox_library" with Helper_TTX_Library and final string "TTX_Library".
        if (!Helper_Sync.checkEnabled(context, "toolbox_library")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "toolbox_library",
                    context.getResources().getString(R.string.PX_toolbox_library),
                    1,
                    0,
                    Helper_TTX_Library.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "TTX_Library"
            );
            list.add(syncMaster);
        }

        // Queues "toolbox_checks" with Helper_TTX_Checks and final string "TTX_checks".
        if (!Helper_Sync.checkEnabled(context, "toolbox_checks")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "toolbox_checks",
                    context.getResources().getString(R.string.PX_toolbox_checks),
                    1,
                    0,
                    Helper_TTX_Checks.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "TTX_checks"
            );
            list.add(syncMaster);
        }

        // Queues "orientations" with Helper_Orientations.
        if (!Helper_Sync.checkEnabled(context, "orientations")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "orientations",
                    context.getResources().getString(R.string.PX_orientations),
                    1,
                    0,
                    Helper_Orientations.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "orientations"
            );
            list.add(syncMaster);
        }

        // Queues "TOR_type" with Helper_OrientationsTOR_type.
        if (!Helper_Sync.checkEnabled(context, "TOR_type")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "TOR_type",
                    context.getResources().getString(R.string.PX_orientations_type),
                    1,
                    0,
                    Helper_OrientationsTOR_type.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "TOR_type"
            );
            list.add(syncMaster);
        }

        // Queues "TOR_list" with Helper_OrientationsTOR_list.
        if (!Helper_Sync.checkEnabled(context, "TOR_list")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "TOR_list",
                    context.getResources().getString(R.string.PX_orientations_type_list),
                    1,
                    0,
                    Helper_OrientationsTOR_list.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "TOR_list"
            );
            list.add(syncMaster);
        }

        // Queues "orientationattendance"; its final string follows the TOR prefix instead:
        // "TOR_attendance".
        if (!Helper_Sync.checkEnabled(context, "orientationattendance")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms, for Helper_OrientationAttendance.
            syncMaster.setMaster(
                    "orientationattendance",
                    context.getResources().getString(R.string.PX_orientation_attendance),
                    1,
                    0,
                    Helper_OrientationAttendance.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "TOR_attendance"
            );
            list.add(syncMaster);
        }

        // Queues "departments" with Helper_Department.
        if (!Helper_Sync.checkEnabled(context, "departments")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "departments",
                    context.getResources().getString(R.string.PX_departments),
                    1,
                    0,
                    Helper_Department.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "departments"
            );
            list.add(syncMaster);
        }

        // Queues "projectlocations" with Helper_ProjectLocations; the label is %PROJECT% followed
        // by the PX_locations text.
        if (!Helper_Sync.checkEnabled(context, "projectlocations")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "projectlocations",
                    "%PROJECT% "+ context.getResources().getString(R.string.PX_locations),
                    1,
                    0,
                    Helper_ProjectLocations.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "projectlocations"
            );
            list.add(syncMaster);
        }

        // Queues "shifts" with Helper_WorkShift; the final string is "workshifts".
        if (!Helper_Sync.checkEnabled(context, "shifts")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "shifts",
                    context.getResources().getString(R.string.PX_work_shifts),
                    1,
                    0,
                    Helper_WorkShift.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "workshifts"
            );
            list.add(syncMaster);
        }

        // Queues "trainingmodules" with Helper_TrainingModules.
        if (!Helper_Sync.checkEnabled(context, "trainingmodules")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms.
            syncMaster.setMaster(
                    "trainingmodules",
                    context.getResources().getString(R.string.PX_training_modules),
                    1,
                    0,
                    Helper_TrainingModules.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    1,
                    "trainingmodules"
            );
            list.add(syncMaster);
        }

        // Queues "incidentsummary" with Helper_IncidentSummary.
        if (!Helper_Sync.checkEnabled(context, "incidentsummary")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "incidentsummary",
                    context.getResources().getString(R.string.PX_incident_details),
                    1,
                    0,
                    Helper_IncidentSummary.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "incidentsummary"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_summary" with Helper_EIR_IncidentSummary, the incident-summary entry for the
        // EIR/QIR group.
        if (!Helper_Sync.checkEnabled(context, "EIR_summary")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_summary",
                    context.getResources().getString(R.string.PX_EIR_QIR_incident_details),
                    1,
                    0,
                    Helper_EIR_IncidentSummary.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "EIR_summary"
            );
            list.add(syncMaster);
        }

        //discipline
        if (!Helper_Sync.checkEnabled(context, "disciplinerecord")) {
            // Queues "disciplinerecord" with Helper_Discipline; the final string is the shorter
            // "discipline".
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "disciplinerecord",
                    context.getResources().getString(R.string.PX_discipline_records),
                    1,
                    0,
                    Helper_Discipline.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "discipline"
            );
            list.add(syncMaster);
        }

        if (!Helper_Sync.checkEnabled(context, "disciplinecategory")) {
            // Queues "disciplinecategory" with Helper_DisciplineCategory and final string
            // "disciplineCategory".
            SyncMaster syncMaster = new SyncMaster();
            // Week, 604,800,000 ms.
            syncMaster.setMaster(
                    "disciplinecategory",
                    context.getResources().getString(R.string.PX_discipline_categories),
                    1,
                    0,
                    Helper_DisciplineCategory.class.getName(),
                    Week,
                    0L,
                    0L,
                    1,
                    "disciplineCategory"
            );
            list.add(syncMaster);
        }

        if (!Helper_Sync.checkEnabled(context, "disciplinetype")) {
            // Queues "disciplinetype" with Helper_DisciplineType and final string
            // "disciplineType".
            SyncMaster syncMaster = new SyncMaster();
            // Week, 604,800,000 ms, like disciplinecategory.
            syncMaster.setMaster(
                    "disciplinetype",
                    context.getResources().getString(R.string.PX_discipline_types),
                    1,
                    0,
                    Helper_DisciplineType.class.getName(),
                    Week,
                    0L,
                    0L,
                    1,
                    "disciplineType"
            );
            list.add(syncMaster);
        }
        //TOF
        if (!Helper_Sync.checkEnabled(context, "tofcategory")) {
            // Queues "tofcategory" with Helper_TOFCategory.
            SyncMaster syncMaster = new SyncMaster();
            // Week, 604,800,000 ms.
            syncMaster.setMaster(
                    "tofcategory",
                    context.getResources().getString(R.string.PX_time_off_categories),
                    1,
                    0,
                    Helper_TOFCategory.class.getName(),
                    Week,
                    0L,
                    0L,
                    1,
                    "tofcategory"
            );
            list.add(syncMaster);
        }
        //Weekly Inspection
        if (!Helper_Sync.checkEnabled(context, "weeklyinspections")) {
            // Queues "weeklyinspections" with Helper_WeeklyInspection; the final string is the
            // singular "weeklyinspection".
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "weeklyinspections",
                    context.getResources().getString(R.string.PX_weekly_inspections),
                    1,
                    0,
                    Helper_WeeklyInspection.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "weeklyinspection"
            );
            list.add(syncMaster);
        }

        if (!Helper_Sync.checkEnabled(context, "weeklygroups")) {
            // Queues "weeklygroups" with Helper_WeeklyGroup. Its final string is "weeklytrade",
            // not a form of the key.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "weeklygroups",
                    context.getResources().getString(R.string.PX_weekly_groups),
                    1,
                    0,
                    Helper_WeeklyGroup.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "weeklytrade"
            );
            list.add(syncMaster);
        }

        if (!Helper_Sync.checkEnabled(context, "weeklyquestions")) {
            // Queues "weeklyquestions" with Helper_WeeklyQuestions and final string
            // "SI_weeklyQuestions".
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms. The ninth argument is 0, while the other weekly entries pass
            // 1.
            syncMaster.setMaster(
                    "weeklyquestions",
                    context.getResources().getString(R.string.PX_weekly_questions),
                    1,
                    0,
                    Helper_WeeklyQuestions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "SI_weeklyQuestions"
            );
            list.add(syncMaster);
        }
        //Monthly Inspection
        if (!Helper_Sync.checkEnabled(context, "monthlyinspections")) {
            // Queues "monthlyinspections" with Helper_MonthlyInspection and final string
            // "monthlyinspection".
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "monthlyinspections",
                    context.getResources().getString(R.string.PX_monthly_inspections),
                    1,
                    0,
                    Helper_MonthlyInspection.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "monthlyinspection"
            );
            list.add(syncMaster);
        }
        //Equipment additions
        if (!Helper_Sync.checkEnabled(context, "equipment_projecthistory")) {
            // Queues "equipment_projecthistory". The label is the PX_ASSETLABEL text, " %PROJECT%
            // ", then the PX_history text.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, for Helper_EquipmentProjectHistory; the final string is
            // "eqprojecthistory".
            syncMaster.setMaster(
                    "equipment_projecthistory",
                    context.getResources().getString(R.string.PX_ASSETLABEL) + " %PROJECT% " + context.getResources().getString(R.string.PX_history),
                    1,
                    0,
                    Helper_EquipmentProjectHistory.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqprojecthistory"
            );
            list.add(syncMaster);
        }

        if (!Helper_Sync.checkEnabled(context, "equipment_collectionhistory")) {
            // Queues "equipment_collectionhistory" with Helper_EquipmentCollectionHistory.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "eqcollectionhistory".
            syncMaster.setMaster(
                    "equipment_collectionhistory",
                    context.getResources().getString(R.string.PX_ASSETLABEL_collection_history),
                    1,
                    0,
                    Helper_EquipmentCollectionHistory.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqcollectionhistory"
            );
            list.add(syncMaster);
        }

        if (!Helper_Sync.checkEnabled(context, "equipment_assigmenthistory")) {
            // Queues "equipment_assigmenthistory" with Helper_EquipmentAssignmentHistory. The key
            // is checked exactly as spelled here.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "eqassignmenthistory".
            syncMaster.setMaster(
                    "equipment_assigmenthistory",
                    context.getResources().getString(R.string.PX_ASSETLABEL_assignment_history),
                    1,
                    0,
                    Helper_EquipmentAssignmentHistory.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqassignmenthistory"
            );
            list.add(syncMaster);
        }

        if (!Helper_Sync.checkEnabled(context, "equipment_training_requirements")) {
            // Queues "equipment_training_requirements" with Helper_EquipmentTrainingRequirement.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "equipmenttraining".
            syncMaster.setMaster(
                    "equipment_training_requirements",
                    context.getResources().getString(R.string.PX_ASSETLABEL_training_requirements),
                    1,
                    0,
                    Helper_EquipmentTrainingRequirement.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "equipmenttraining"
            );
            list.add(syncMaster);
        }

        //Inspection questions
        if (!Helper_Sync.checkEnabled(context, "equipment_inspection_master_questions")) {
            // Queues "equipment_inspection_master_questions" with
            // Helper_EquipmentInspectionQuestions.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "eqi_masterinspectionsquestions".
            syncMaster.setMaster(
                    "equipment_inspection_master_questions",
                    context.getResources().getString(R.string.PX_ASSETLABEL_inspection_questions),
                    1,
                    0,
                    Helper_EquipmentInspectionQuestions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqi_masterinspectionsquestions"
            );
            list.add(syncMaster);
        }
        //Priority
        if (!Helper_Sync.checkEnabled(context, "equipment_master_priority")) {
            // Queues "equipment_master_priority" with Helper_EquipmentPriority.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "equipmentpriority".
            syncMaster.setMaster(
                    "equipment_master_priority",
                    context.getResources().getString(R.string.PX_ASSETLABEL_priority),
                    1,
                    0,
                    Helper_EquipmentPriority.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "equipmentpriority"
            );
            list.add(syncMaster);
        }
        //inspections
        if (!Helper_Sync.checkEnabled(context, "equipment_inspection_master_inspections")) {
            // Queues "equipment_inspection_master_inspections" with
            // Helper_EquipmentInspections_Master.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "eqi_masterinspections".
            syncMaster.setMaster(
                    "equipment_inspection_master_inspections",
                    context.getResources().getString(R.string.PX_ASSETLABEL_inspection_types),
                    1,
                    0,
                    Helper_EquipmentInspections_Master.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqi_masterinspections"
            );
            list.add(syncMaster);
        }
        //Inspection custom answers
        if (!Helper_Sync.checkEnabled(context, "equipment_inspection_master_customanswers")) {
            // Queues "equipment_inspection_master_customanswers" with
            // Helper_EquipmentInspection_Custom.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "eqi_masterinspectionscustom".
            syncMaster.setMaster(
                    "equipment_inspection_master_customanswers",
                    context.getResources().getString(R.string.PX_ASSETLABEL_inspection_answers),
                    1,
                    0,
                    Helper_EquipmentInspection_Custom.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqi_masterinspectionscustom"
            );
            list.add(syncMaster);
        }
        //Inspection frequency
        if (!Helper_Sync.checkEnabled(context, "equipment_master_frequency")) {
            // Queues "equipment_master_frequency" with Helper_EquipmentFrequency.
            SyncMaster syncMaster = new SyncMaster();
            // Week, 604,800,000 ms, the longest interval among the equipment entries apart from
            // the decommission categories.
            syncMaster.setMaster(
                    "equipment_master_frequency",
                    context.getResources().getString(R.string.PX_ASSETLABEL_inspection_frequency),
                    1,
                    0,
                    Helper_EquipmentFrequency.class.getName(),
                    Week,
                    0L,
                    0L,
                    0,
                    "eqi_frequency"
            );
            list.add(syncMaster);
        }

        //Maintenance Questions
        if (!Helper_Sync.checkEnabled(context, "equipment_maintenance_master_questions")) {
            // Queues "equipment_maintenance_master_questions" with
            // Helper_EquipmentMaintenance_Questions.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "eqm_mastermaintenancequestions".
            syncMaster.setMaster(
                    "equipment_maintenance_master_questions",
                    context.getResources().getString(R.string.PX_ASSETLABEL_maintenance_actions),
                    1,
                    0,
                    Helper_EquipmentMaintenance_Questions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqm_mastermaintenancequestions"
            );
            list.add(syncMaster);
        }
        //maintenance master
        if (!Helper_Sync.checkEnabled(context, "equipment_master_maintenance")) {
            // Queues "equipment_master_maintenance" with Helper_EquipmentMaintenance_Master.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "eqm_mastermaintenance".
            syncMaster.setMaster(
                    "equipment_master_maintenance",
                    context.getResources().getString(R.string.PX_ASSETLABEL_maintenance_types),
                    1,
                    0,
                    Helper_EquipmentMaintenance_Master.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqm_mastermaintenance"
            );
            list.add(syncMaster);
        }

        //Equipment Schedules
        //inspection schedule
        if (!Helper_Sync.checkEnabled(context, "equipment_inspection_schedule")) {
            // Queues "equipment_inspection_schedule" with Helper_Equipment_InspectionSchedule.
            SyncMaster syncMaster = new SyncMaster();
            // Min * 60L = 3,600,000 ms, one hour; the final string is "eqi_dates".
            syncMaster.setMaster(
                    "equipment_inspection_schedule",
                    context.getResources().getString(R.string.PX_ASSETLABEL_inspection_schedule),
                    1,
                    0,
                    Helper_Equipment_InspectionSchedule.class.getName(),
                    Min * 60L,
                    0L,
                    0L,
                    0,
                    "eqi_dates"
            );
            list.add(syncMaster);
        }

        //maintenance schedule
        if (!Helper_Sync.checkEnabled(context, "equipment_maintenance_schedule")) {
            // Queues "equipment_maintenance_schedule" with Helper_Equipment_MaintenanceSchedule.
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms, mirroring the inspection schedule; the final string is
            // "eqm_dates".
            syncMaster.setMaster(
                    "equipment_maintenance_schedule",
                    context.getResources().getString(R.string.PX_ASSETLABEL_maintenance_schedule),
                    1,
                    0,
                    Helper_Equipment_MaintenanceSchedule.class.getName(),
                    Min * 60L,
                    0L,
                    0L,
                    0,
                    "eqm_dates"
            );
            list.add(syncMaster);
        }

        //Equipment Costs
        if (!Helper_Sync.checkEnabled(context, "equipment_costs")) {
            // Queues "equipment_costs" with Helper_EquipmentCosts. Its label comes from
            // PX_equipment_cost, not an ASSETLABEL resource.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "eq_costs".
            syncMaster.setMaster(
                    "equipment_costs",
                    context.getResources().getString(R.string.PX_equipment_cost),
                    1,
                    0,
                    Helper_EquipmentCosts.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eq_costs"
            );
            list.add(syncMaster);
        }

        //Equipment Cost types
        if (!Helper_Sync.checkEnabled(context, "equipment_costtypes")) {
            // Queues "equipment_costtypes" with Helper_EquipmentCostType.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "eq_costtypes".
            syncMaster.setMaster(
                    "equipment_costtypes",
                    context.getResources().getString(R.string.PX_ASSETLABEL_cost_type),
                    1,
                    0,
                    Helper_EquipmentCostType.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eq_costtypes"
            );
            list.add(syncMaster);
        }

        //Equipment inspection history
        if (!Helper_Sync.checkEnabled(context, "equipment_inspections")) {
            // Queues "equipment_inspections" with Helper_Equipment_Inspections.
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms; the final string is "eqi_inspectionhistory".
            syncMaster.setMaster(
                    "equipment_inspections",
                    context.getResources().getString(R.string.PX_ASSETLABEL_inspection_history),
                    1,
                    0,
                    Helper_Equipment_Inspections.class.getName(),
                    Min * 60L,
                    0L,
                    0L,
                    0,
                    "eqi_inspectionhistory"
            );
            list.add(syncMaster);
        }

        //Equipment inspection details
        if (!Helper_Sync.checkEnabled(context, "equipment_inspection_details")) {
            // Queues "equipment_inspection_details" with Helper_Equipment_InspectionAnswers.
            SyncMaster syncMaster = new SyncMaster();
            // Hour * 4L = 14,400,000 ms, four times the interval of the inspection history entry
            // above; the final string is "eqi_inspectionanswers".
            syncMaster.setMaster(
                    "equipment_inspection_details",
                    context.getResources().getString(R.string.PX_ASSETLABEL_inspection_details),
                    1,
                    0,
                    Helper_Equipment_InspectionAnswers.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "eqi_inspectionanswers"
            );
            list.add(syncMaster);
        }

        //Equipment maintenance
        if (!Helper_Sync.checkEnabled(context, "equipmennot_maintenance_history")) {
            // Queues "equipmennot_maintenance_history" with Helper_Equipment_Maintenance. The key
            // is passed to checkEnabled exactly as spelled here.
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms; the final string is "eqm_maintenancehistory".
            syncMaster.setMaster(
                    "equipmennot_maintenance_history",
                    context.getResources().getString(R.string.PX_ASSETLABEL_maintenance_history),
                    1,
                    0,
                    Helper_Equipment_Maintenance.class.getName(),
                    Min * 60L,
                    0L,
                    0L,
                    0,
                    "eqm_maintenancehistory"
            );
            list.add(syncMaster);
        }

        //Equipment maintenance details
        if (!Helper_Sync.checkEnabled(context, "equipment_maintenance_details")) {
            // Queues "equipment_maintenance_details" with Helper_Equipment_MaintenanceDetails.
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms; the final string is "eqm_maintenancedetails".
            syncMaster.setMaster(
                    "equipment_maintenance_details",
                    context.getResources().getString(R.string.PX_ASSETLABEL_maintenance_details),
                    1,
                    0,
                    Helper_Equipment_MaintenanceDetails.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "eqm_maintenancedetails"
            );
            list.add(syncMaster);
        }

        //Maintenance check list
        if (!Helper_Sync.checkEnabled(context, "eqm_maintenancechecklist")) {
            // Queues "eqm_maintenancechecklist" with Helper_Equipment_Maintenance_CheckList; here
            // the key and final string match.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "eqm_maintenancechecklist",
                    context.getResources().getString(R.string.PX_ASSETLABEL_maintenance_check_list),
                    1,
                    0,
                    Helper_Equipment_Maintenance_CheckList.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqm_maintenancechecklist"
            );
            list.add(syncMaster);
        }

        //Maintenance pre-check answers
        if (!Helper_Sync.checkEnabled(context, "eqm_maintenanceprecheck")) {
            // Queues "eqm_maintenanceprecheck" with Helper_Equipment_Maintenance_PreCheckAnswer.
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "eqm_maintenanceprecheck",
                    context.getResources().getString(R.string.PX_ASSETLABEL_maintenance_precheckanswer),
                    1,
                    0,
                    Helper_Equipment_Maintenance_PreCheckAnswer.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "eqm_maintenanceprecheck"
            );
            list.add(syncMaster);
        }

        //Decommission categories
        if (!Helper_Sync.checkEnabled(context, "equipment_dcommission_categories")) {
            // Queues "equipment_dcommission_categories" with Helper_Equipment_DecomCategory.
            SyncMaster syncMaster = new SyncMaster();
            // Week, 604,800,000 ms; the final string is "eq_decommissioncategory".
            syncMaster.setMaster(
                    "equipment_dcommission_categories",
                    context.getResources().getString(R.string.PX_ASSETLABEL_decommission_categories),
                    1,
                    0,
                    Helper_Equipment_DecomCategory.class.getName(),
                    Week,
                    0L,
                    0L,
                    0,
                    "eq_decommissioncategory"
            );
            list.add(syncMaster);
        }

        // Queues "rr_levels" with Helper_RiskLevels; the final string uses capitals, "RR_levels".
        if (!Helper_Sync.checkEnabled(context, "rr_levels")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, with 1 in the ninth position.
            syncMaster.setMaster(
                    "rr_levels",
                    context.getResources().getString(R.string.PX_risk_levels),
                    1,
                    0,
                    Helper_RiskLevels.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "RR_levels"
            );
            list.add(syncMaster);
        }

        // Queues "rr_coding" with Helper_RiskCoding and final string "RR_coding".
        if (!Helper_Sync.checkEnabled(context, "rr_coding")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "rr_coding",
                    context.getResources().getString(R.string.PX_risk_ratings),
                    1,
                    0,
                    Helper_RiskCoding.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "RR_coding"
            );
            list.add(syncMaster);
        }

        // Queues "tm_app_customanswers" with Helper_TM_CustomAnswer and final string
        // "TM_questioncustom".
        if (!Helper_Sync.checkEnabled(context, "tm_app_customanswers")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "tm_app_customanswers",
                    context.getResources().getString(R.string.PX_training_assessment_answers),
                    1,
                    0,
                    Helper_TM_CustomAnswer.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "TM_questioncustom"
            );
            list.add(syncMaster);
        }

        // Queues "tm_app_questions" with Helper_TM_AppQuestions and final string
        // "TM_appquestions".
        if (!Helper_Sync.checkEnabled(context, "tm_app_questions")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "tm_app_questions",
                    context.getResources().getString(R.string.PX_training_assessment_questions),
                    1,
                    0,
                    Helper_TM_AppQuestions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "TM_appquestions"
            );
            list.add(syncMaster);
        }

        // Queues "supplier_types" with Helper_SupplierTypes. The label is sub_company, a space,
        // then the PX_type text.
        if (!Helper_Sync.checkEnabled(context, "supplier_types")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "subtypes".
            syncMaster.setMaster(
                    "supplier_types",
                    sub_company + " " + context.getResources().getString(R.string.PX_type),
                    1,
                    0,
                    Helper_SupplierTypes.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "subtypes"
            );
            list.add(syncMaster);
        }

        // Queues "subemployee_training" with Helper_SubEmployeeTraining, again labelled with
        // sub_company first.
        if (!Helper_Sync.checkEnabled(context, "subemployee_training")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "subemployeestraining".
            syncMaster.setMaster(
                    "subemployee_training",
                    sub_company + " " + context.getResources().getString(R.string.PX_EMPLOYEETITLE_training),
                    1,
                    0,
                    Helper_SubEmployeeTraining.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "subemployeestraining"
            );
            list.add(syncMaster);
        }


        // Queues "supplier_warning" with Helper_SubWarning from the data package. The upload-side
        // warning entry further down uses a different class, Helper_SUB_Warning.
        if (!Helper_Sync.checkEnabled(context, "supplier_warning")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "subwarnings".
            syncMaster.setMaster(
                    "supplier_warning",
                    sub_company + " " + context.getResources().getString(R.string.PX_warnings),
                    1,
                    0,
                    Helper_SubWarning.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "subwarnings"
            );
            list.add(syncMaster);
        }

        // Queues "supplier_safety" with Helper_SubSafetyDetails.
        if (!Helper_Sync.checkEnabled(context, "supplier_safety")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "subsafety".
            syncMaster.setMaster(
                    "supplier_safety",
                    sub_company + " " + context.getResources().getString(R.string.PX_safety_details),
                    1,
                    0,
                    Helper_SubSafetyDetails.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "subsafety"
            );
            list.add(syncMaster);
        }

        //Customer Details
        if (!Helper_Sync.checkEnabled(context, "customer_details")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "updateCustomerDetails".
            syncMaster.setMaster(
                    "customer_details",
                    context.getResources().getString(R.string.PX_customer_details),
                    1,
                    0,
                    Helper_CustomerDetails.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "updateCustomerDetails"
            );
            list.add(syncMaster);
        }

        //manditory_training
        if (!Helper_Sync.checkEnabled(context, "manditory_training")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "manditory_training",
                    context.getResources().getString(R.string.PX_mandatory_training_rules),
                    1,
                    0,
                    Helper_ManditoryTraining.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "projectManditoryTraining"
            );
            list.add(syncMaster);
        }

        //stockgroups
        if (!Helper_Sync.checkEnabled(context, "stockgroups")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "stockgroups",
                    context.getResources().getString(R.string.PX_stock_groups),
                    1,
                    0,
                    Helper_StockGroups.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "stockgroups"
            );
            list.add(syncMaster);
        }

        //stockcategory
        if (!Helper_Sync.checkEnabled(context, "stockitem")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "stockitem",
                    context.getResources().getString(R.string.PX_stock_items),
                    1,
                    0,
                    Helper_StockItems.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "stockcategories"
            );
            list.add(syncMaster);
        }

        // Queues "stocklevels" with Helper_StockLevels.
        if (!Helper_Sync.checkEnabled(context, "stocklevels")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms, shorter than the daily stock groups and items.
            syncMaster.setMaster(
                    "stocklevels",
                    context.getResources().getString(R.string.PX_stock_levels),
                    1,
                    0,
                    Helper_StockLevels.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "stocklevels"
            );
            list.add(syncMaster);
        }

        //STK_quickitems
        if (!Helper_Sync.checkEnabled(context, "STK_quickitems")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "STK_quickitems",
                    context.getResources().getString(R.string.PX_stock_quick_items),
                    1,
                    0,
                    Helper_STK_quickitems.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "STK_quickitems"
            );
            list.add(syncMaster);
        }

        //STK_quicklist
        if (!Helper_Sync.checkEnabled(context, "STK_quicklist")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "STK_quicklist",
                    context.getResources().getString(R.string.PX_stock_quick_list),
                    1,
                    0,
                    Helper_STK_quicklist.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "STK_quicklist"
            );
            list.add(syncMaster);
        }

        //SUB_stocksupplier
        if (!Helper_Sync.checkEnabled(context, "SUB_stocksupplier")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms, for Helper_STK_stocksupplier.
            syncMaster.setMaster(
                    "SUB_stocksupplier",
                    context.getResources().getString(R.string.PX_stock) + " " + sub_company + "'s",
                    1,
                    0,
                    Helper_STK_stocksupplier.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "SUB_stocksupplier"
            );
            list.add(syncMaster);
        }

        //DOC_files
        if (!Helper_Sync.checkEnabled(context, "DOC_files")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "DOC_files",
                    context.getResources().getString(R.string.PX_documents),
                    1,
                    0,
                    Helper_Documents.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "DOC_files"
            );
            list.add(syncMaster);
        }

        //DOC_folders
        if (!Helper_Sync.checkEnabled(context, "DOC_folders")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "DOC_folders",
                    context.getResources().getString(R.string.PX_folders),
                    1,
                    0,
                    Helper_DocFolders.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "DOC_folders"
            );
            list.add(syncMaster);
        }

        //SDS_documents
        if (!Helper_Sync.checkEnabled(context, "SDS_documents")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "SDS_documents",
                    context.getResources().getString(R.string.PX_SDS_documents),
                    1,
                    0,
                    Helper_SDS_Documents.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "SDS_documents"
            );
            list.add(syncMaster);
        }

        //SDS_category
        if (!Helper_Sync.checkEnabled(context, "SDS_category")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "SDS_category",
                    context.getResources().getString(R.string.PX_SDS_categories),
                    1,
                    0,
                    Helper_SDS_Category.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "SDS_category"
            );
            list.add(syncMaster);
        }

        //SDS_projects
        if (!Helper_Sync.checkEnabled(context, "SDS_projects")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "SDS_projects",
                    context.getResources().getString(R.string.PX_SDS_PROJECTTEXTPLURAL),
                    1,
                    0,
                    Helper_SDS_Projects.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "SDS_projects"
            );
            list.add(syncMaster);
        }


        //pull cleaning task
        if (!Helper_Sync.checkEnabled(context, "pull_cleaning_task")) {
            SyncMaster syncMaster = new SyncMaster();
            // Min * 10L = 600,000 ms, ten minutes; the final string is "CLS_Tasks".
            syncMaster.setMaster(
                    "pull_cleaning_task",
                    context.getResources().getString(R.string.PX_cleaning_task),
                    1,
                    0,
                    Helper_CLSTask.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "CLS_Tasks"
            );
            list.add(syncMaster);
        }

        //pull cleaning project
        if (!Helper_Sync.checkEnabled(context, "pull_cleaning_project")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms; the final string is "CLS_Projects".
            syncMaster.setMaster(
                    "pull_cleaning_project",
                    context.getResources().getString(R.string.PX_cleaning_rules),
                    1,
                    0,
                    Helper_CLSProject.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    0,
                    "CLS_Projects"
            );
            list.add(syncMaster);
        }

        //pull cleaning step
        if (!Helper_Sync.checkEnabled(context, "pull_cleaning_step")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms; the final string is "CLS_Stepups".
            syncMaster.setMaster(
                    "pull_cleaning_step",
                    context.getResources().getString(R.string.PX_cleaning_step_list),
                    1,
                    0,
                    Helper_CLSStep.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    0,
                    "CLS_Stepups"
            );
            list.add(syncMaster);
        }

        //push cleaning task
        if (!Helper_Sync.checkEnabled(context, "push_cleaning_task")) {
            SyncMaster syncMaster = new SyncMaster();
            // Five minutes, 300,000 ms. Its final string "CLS_Task" is singular, unlike the pull
            // entry's "CLS_Tasks".
            syncMaster.setMaster(
                    "push_cleaning_task",
                    context.getResources().getString(R.string.PX_cleaning_tasks_updated),
                    2,
                    0,
                    Helper_UP_CLS_Task.class.getName(),
                    Min * 5L,
                    0L,
                    0L,
                    0,
                    "CLS_Task"
            );
            list.add(syncMaster);
        }

        //internal auditing
        if (!Helper_Sync.checkEnabled(context, "ia_type")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "IA_Types".
            syncMaster.setMaster(
                    "ia_type",
                    context.getResources().getString(R.string.PX_audit_types),
                    1,
                    0,
                    Helper_IAType.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IA_Types"
            );
            list.add(syncMaster);
        }

        // Queues "IA_Movs" with Helper_IAMove.
        if (!Helper_Sync.checkEnabled(context, "IA_Movs")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IA_Movs",
                    context.getResources().getString(R.string.PX_audit_moves),
                    1,
                    0,
                    Helper_IAMove.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IA_Movs"
            );
            list.add(syncMaster);
        }

        // Queues "ia_section" with Helper_IASection.
        if (!Helper_Sync.checkEnabled(context, "ia_section")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "IA_Section".
            syncMaster.setMaster(
                    "ia_section",
                    context.getResources().getString(R.string.PX_audit_sections),
                    1,
                    0,
                    Helper_IASection.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IA_Section"
            );
            list.add(syncMaster);
        }

        // Queues "ia_question" with Helper_IAQuestion.
        if (!Helper_Sync.checkEnabled(context, "ia_question")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "IA_Question".
            syncMaster.setMaster(
                    "ia_question",
                    context.getResources().getString(R.string.PX_audit_questions),
                    1,
                    0,
                    Helper_IAQuestion.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IA_Question"
            );
            list.add(syncMaster);
        }

        // Queues "ia_regions" with Helper_IARegion; its label is the
        // PX_audit_location_restrictions text.
        if (!Helper_Sync.checkEnabled(context, "ia_regions")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "IA_Region".
            syncMaster.setMaster(
                    "ia_regions",
                    context.getResources().getString(R.string.PX_audit_location_restrictions),
                    1,
                    0,
                    Helper_IARegion.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IA_Region"
            );
            list.add(syncMaster);
        }

        // Queues "ia_audit" with Helper_IAAudit from the data package. Its final string "IA_Audit"
        // is reused by the up_ia_audit entry, so that string alone does not identify one entry;
        // the key and kind value differ.
        if (!Helper_Sync.checkEnabled(context, "ia_audit")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "ia_audit",
                    context.getResources().getString(R.string.PX_audit_history),
                    1,
                    0,
                    Helper_IAAudit.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IA_Audit"
            );
            list.add(syncMaster);
        }

        // Queues "IA_CustomAnswer" with Helper_IA_CustomAnswer.
        if (!Helper_Sync.checkEnabled(context, "IA_CustomAnswer")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IA_CustomAnswer",
                    context.getResources().getString(R.string.PX_audit_custom_answers),
                    1,
                    0,
                    Helper_IA_CustomAnswer.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IA_CustomAnswer"
            );
            list.add(syncMaster);
        }

        // Queues "IA_PrePopulateObservation" with Helper_IA_PrePopulateObservation.
        if (!Helper_Sync.checkEnabled(context, "IA_PrePopulateObservation")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IA_PrePopulateObservation",
                    context.getResources().getString(R.string.PX_audit_pre_populate_observation),
                    1,
                    0,
                    Helper_IA_PrePopulateObservation.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IA_PrePopulateObservation"
            );
            list.add(syncMaster);
        }

        //EPA
        if (!Helper_Sync.checkEnabled(context, "EPA_Movs")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EPA_Movs",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_audit_moves),
                    1,
                    0,
                    Helper_EPAMove.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EPA_Movs"
            );
            list.add(syncMaster);
        }

        // Queues "epa_section" with Helper_EPASection.
        if (!Helper_Sync.checkEnabled(context, "epa_section")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "EPA_Section".
            syncMaster.setMaster(
                    "epa_section",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_audit_sections),
                    1,
                    0,
                    Helper_EPASection.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EPA_Section"
            );
            list.add(syncMaster);
        }

        // Queues "epa_question" with Helper_EPAQuestion.
        if (!Helper_Sync.checkEnabled(context, "epa_question")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "EPA_Question".
            syncMaster.setMaster(
                    "epa_question",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_audit_questions),
                    1,
                    0,
                    Helper_EPAQuestion.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EPA_Question"
            );
            list.add(syncMaster);
        }

        // Queues "epa_audit" with Helper_EPAAudit. Its final string "EPA_Audit" also appears on
        // the up_epa_audit entry.
        if (!Helper_Sync.checkEnabled(context, "epa_audit")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "epa_audit",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_audit_history),
                    1,
                    0,
                    Helper_EPAAudit.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EPA_Audit"
            );
            list.add(syncMaster);
        }

        // Queues "EPA_CustomAnswer" with Helper_EPA_CustomAnswer.
        if (!Helper_Sync.checkEnabled(context, "EPA_CustomAnswer")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EPA_CustomAnswer",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_audit_custom_answers),
                    1,
                    0,
                    Helper_EPA_CustomAnswer.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EPA_CustomAnswer"
            );
            list.add(syncMaster);
        }

        // Queues "EPA_PrePopulateObservation" with Helper_EPA_PrePopulateObservation.
        if (!Helper_Sync.checkEnabled(context, "EPA_PrePopulateObservation")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EPA_PrePopulateObservation",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_audit_pre_populate_observation),
                    1,
                    0,
                    Helper_EPA_PrePopulateObservation.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EPA_PrePopulateObservation"
            );
            list.add(syncMaster);
        }

        //SBO
        if (!Helper_Sync.checkEnabled(context, "SBO_CustomAnswer")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "SBO_CustomAnswer",
                    context.getResources().getString(R.string.PX_sBO_custom_answers),
                    1,
                    0,
                    Helper_SBO_CustomAnswer.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "SBO_CustomAnswer"
            );
            list.add(syncMaster);
        }

        // Queues "SBO_Question" with Helper_SBO_Question.
        if (!Helper_Sync.checkEnabled(context, "SBO_Question")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "SBO_Question",
                    context.getResources().getString(R.string.PX_sBO_questions),
                    1,
                    0,
                    Helper_SBO_Question.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "SBO_Question"
            );
            list.add(syncMaster);
        }

        // Queues "SBO_Section" with Helper_SBO_Section.
        if (!Helper_Sync.checkEnabled(context, "SBO_Section")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "SBO_Section",
                    context.getResources().getString(R.string.PX_sBO_sections),
                    1,
                    0,
                    Helper_SBO_Section.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "SBO_Section"
            );
            list.add(syncMaster);
        }

        // Queues "SBO_Audit" with Helper_SBO_AuditHistory. Unlike the IA and EPA pairs, the
        // matching upload entry uses a different final string, "SBO_Observation".
        if (!Helper_Sync.checkEnabled(context, "SBO_Audit")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "SBO_Audit",
                    context.getResources().getString(R.string.PX_sBO_history_audit),
                    1,
                    0,
                    Helper_SBO_AuditHistory.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "SBO_Audit"
            );
            list.add(syncMaster);
        }

        //WLOG
        if (!Helper_Sync.checkEnabled(context, "WLOG_quickitems")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, with 1 in the ninth position.
            syncMaster.setMaster(
                    "WLOG_quickitems",
                    context.getResources().getString(R.string.PX_wLOG_Quick_items),
                    1,
                    0,
                    Helper_Wlog_Category.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "WLOG_quickitems"
            );
            list.add(syncMaster);
        }

        //IR
        if (!Helper_Sync.checkEnabled(context, "IR_Types")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_Types",
                    context.getResources().getString(R.string.PX_iR_types),
                    1,
                    0,
                    Helper_IR_Types.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_Types"
            );
            list.add(syncMaster);
        }

        // Queues "IR_Section" with Helper_IR_Section.
        if (!Helper_Sync.checkEnabled(context, "IR_Section")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_Section",
                    context.getResources().getString(R.string.PX_iR_section),
                    1,
                    0,
                    Helper_IR_Section.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_Section"
            );
            list.add(syncMaster);
        }

        // Queues "IR_TypeSections" with Helper_IR_TypeSections.
        if (!Helper_Sync.checkEnabled(context, "IR_TypeSections")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_TypeSections",
                    context.getResources().getString(R.string.PX_iR_types_section),
                    1,
                    0,
                    Helper_IR_TypeSections.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_TypeSections"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupVehicleImpact" with Helper_IR_SetupVehicleImpact.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupVehicleImpact")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupVehicleImpact",
                    context.getResources().getString(R.string.PX_iR_vehicle_impact),
                    1,
                    0,
                    Helper_IR_SetupVehicleImpact.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupVehicleImpact"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupSystemFactors" with Helper_IR_SetupSystemFactors.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupSystemFactors")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupSystemFactors",
                    context.getResources().getString(R.string.PX_iR_system_factors),
                    1,
                    0,
                    Helper_IR_SetupSystemFactors.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupSystemFactors"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupPersonalFactors" with Helper_IR_SetupPersonalFactors.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupPersonalFactors")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupPersonalFactors",
                    context.getResources().getString(R.string.PX_iR_personal_factors),
                    1,
                    0,
                    Helper_IR_SetupPersonalFactors.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupPersonalFactors"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupSubClassification" with Helper_IR_SetupSubClassification.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupSubClassification")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupSubClassification",
                    context.getResources().getString(R.string.PX_iR_subclasification),
                    1,
                    0,
                    Helper_IR_SetupSubClassification.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupSubClassification"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupSubstandardActions", backed by Helper_IR_SetupStandardActions. The key
        // and the helper name differ, so searching for one will not find the other.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupSubstandardActions")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupSubstandardActions",
                    context.getResources().getString(R.string.PX_iR_standard_action),
                    1,
                    0,
                    Helper_IR_SetupStandardActions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupSubstandardActions"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupSubstandardConditions" with Helper_IR_SetupSubstandardConditions.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupSubstandardConditions")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupSubstandardConditions",
                    context.getResources().getString(R.string.PX_iR_substandard_condition),
                    1,
                    0,
                    Helper_IR_SetupSubstandardConditions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupSubstandardConditions"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupRoads" with Helper_IR_SetupRoads.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupRoads")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupRoads",
                    context.getResources().getString(R.string.PX_iR_setup_roads),
                    1,
                    0,
                    Helper_IR_SetupRoads.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupRoads"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupPPE" with Helper_IR_SetupPPE.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupPPE")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupPPE",
                    context.getResources().getString(R.string.PX_iR_ppe),
                    1,
                    0,
                    Helper_IR_SetupPPE.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupPPE"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupInjuryType". Its label resource is named Px_iR_injury_type, with a
        // lowercase x, unlike the PX_ resources around it.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupInjuryType")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, for Helper_IR_SetupInjuryType.
            syncMaster.setMaster(
                    "IR_SetupInjuryType",
                    context.getResources().getString(R.string.Px_iR_injury_type),
                    1,
                    0,
                    Helper_IR_SetupInjuryType.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupInjuryType"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupIncidentType"; it also uses a Px_-prefixed resource,
        // Px_iR_incident_type.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupIncidentType")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, for Helper_IR_SetupIncidentType.
            syncMaster.setMaster(
                    "IR_SetupIncidentType",
                    context.getResources().getString(R.string.Px_iR_incident_type),
                    1,
                    0,
                    Helper_IR_SetupIncidentType.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupIncidentType"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupExtraInformation" with Helper_IR_SetupExtraInfo.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupExtraInformation")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupExtraInformation",
                    context.getResources().getString(R.string.PX_iR_extra_info),
                    1,
                    0,
                    Helper_IR_SetupExtraInfo.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupExtraInformation"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupEnviromentalType" with Helper_IR_SetupEnviromentalType; its label comes
        // from PX_iE_enviromental_type.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupEnviromentalType")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupEnviromentalType",
                    context.getResources().getString(R.string.PX_iE_enviromental_type),
                    1,
                    0,
                    Helper_IR_SetupEnviromentalType.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupEnviromentalType"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupCorrectiveActions" with Helper_IR_SetupCorrectiveActions.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupCorrectiveActions")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupCorrectiveActions",
                    context.getResources().getString(R.string.PX_iR_corrective_action),
                    1,
                    0,
                    Helper_IR_SetupCorrectiveActions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupCorrectiveActions"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupConfirmation" with Helper_IR_SetupConfirmation.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupConfirmation")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupConfirmation",
                    context.getResources().getString(R.string.PX_iR_confirmation),
                    1,
                    0,
                    Helper_IR_SetupConfirmation.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupConfirmation"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupBodyPart" with Helper_IR_SetupBodypart.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupBodyPart")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupBodyPart",
                    context.getResources().getString(R.string.PX_iR_body_parts),
                    1,
                    0,
                    Helper_IR_SetupBodypart.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupBodyPart"
            );
            list.add(syncMaster);
        }

        // Queues "IR_SetupCustomListsJoined" with Helper_IR_SetupCustomListJoined.
        if (!Helper_Sync.checkEnabled(context, "IR_SetupCustomListsJoined")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_SetupCustomListsJoined",
                    context.getResources().getString(R.string.PX_iR_custom_list),
                    1,
                    0,
                    Helper_IR_SetupCustomListJoined.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_SetupCustomListsJoined"
            );
            list.add(syncMaster);
        }

        // Queues "IR_CostTypes" with Helper_IR_CostType, the last IR setup entry.
        if (!Helper_Sync.checkEnabled(context, "IR_CostTypes")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "IR_CostTypes",
                    context.getResources().getString(R.string.PX_iR_cost_type),
                    1,
                    0,
                    Helper_IR_CostType.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "IR_CostTypes"
            );
            list.add(syncMaster);
        }

        //EIR AND QIR incident reporting
        if (!Helper_Sync.checkEnabled(context, "EIR_Types")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_Types",
                    context.getResources().getString(R.string.PX_eIR_and_qIR_types),
                    1,
                    0,
                    Helper_EIR_Types.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EIR_Types"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_Section" with Helper_EIR_Section.
        if (!Helper_Sync.checkEnabled(context, "EIR_Section")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_Section",
                    context.getResources().getString(R.string.PX_eIR_and_qIR_section),
                    1,
                    0,
                    Helper_EIR_Section.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EIR_Section"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_TypeSections" with Helper_EIR_TypeSections.
        if (!Helper_Sync.checkEnabled(context, "EIR_TypeSections")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_TypeSections",
                    context.getResources().getString(R.string.PX_eIR_and_qIR_types_section),
                    1,
                    0,
                    Helper_EIR_TypeSections.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EIR_TypeSections"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_SetupSubClassification" with Helper_EIR_SetupSubClassification.
        if (!Helper_Sync.checkEnabled(context, "EIR_SetupSubClassification")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_SetupSubClassification",
                    context.getResources().getString(R.string.PX_eIR_and_qIR_subclasification),
                    1,
                    0,
                    Helper_EIR_SetupSubClassification.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EIR_SetupSubClassification"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_SetupPPE" with Helper_EIR_SetupPPE.
        if (!Helper_Sync.checkEnabled(context, "EIR_SetupPPE")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_SetupPPE",
                    context.getResources().getString(R.string.PX_eIR_and_qIR_ppe),
                    1,
                    0,
                    Helper_EIR_SetupPPE.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EIR_SetupPPE"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_SetupCorrectiveActions" with Helper_EIR_SetupCorrectiveActions.
        if (!Helper_Sync.checkEnabled(context, "EIR_SetupCorrectiveActions")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_SetupCorrectiveActions",
                    context.getResources().getString(R.string.PX_eIR_and_qIR_corrective_action),
                    1,
                    0,
                    Helper_EIR_SetupCorrectiveActions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EIR_SetupCorrectiveActions"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_SetupConfirmation" with Helper_EIR_SetupConfirmation.
        if (!Helper_Sync.checkEnabled(context, "EIR_SetupConfirmation")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_SetupConfirmation",
                    context.getResources().getString(R.string.PX_eIR_and_qIR_confirmation),
                    1,
                    0,
                    Helper_EIR_SetupConfirmation.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EIR_SetupConfirmation"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_SetupCustomListsJoined" with Helper_EIR_SetupCustomListJoined.
        if (!Helper_Sync.checkEnabled(context, "EIR_SetupCustomListsJoined")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_SetupCustomListsJoined",
                    context.getResources().getString(R.string.PX_eIR_and_qIR_custom_list),
                    1,
                    0,
                    Helper_EIR_SetupCustomListJoined.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EIR_SetupCustomListsJoined"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_CostTypes" with Helper_EIR_CostType.
        if (!Helper_Sync.checkEnabled(context, "EIR_CostTypes")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "EIR_CostTypes",
                    context.getResources().getString(R.string.PX_eIR_and_qIR_cost_type),
                    1,
                    0,
                    Helper_EIR_CostType.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "EIR_CostTypes"
            );
            list.add(syncMaster);
        }

        //AWS
        if (!Helper_Sync.checkEnabled(context, "AWS_Category")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, with 1 in the ninth position.
            syncMaster.setMaster(
                    "AWS_Category",
                    context.getResources().getString(R.string.PX_awards_categories),
                    1,
                    0,
                    Helper_AWS_Category.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "AWS_Category"
            );
            list.add(syncMaster);
        }

        // Queues "AWS_Level" with Helper_AWS_Level.
        if (!Helper_Sync.checkEnabled(context, "AWS_Level")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "AWS_Level",
                    context.getResources().getString(R.string.PX_awards_levels),
                    1,
                    0,
                    Helper_AWS_Level.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "AWS_Level"
            );
            list.add(syncMaster);
        }

        // Queues "zipStatus" with Helper_ZipStatusCheck. It is the only entry in this method whose
        // kind value is 3.
        if (!Helper_Sync.checkEnabled(context, "zipStatus")) {
            SyncMaster syncMaster = new SyncMaster();
            // Five minutes, 300,000 ms, with 1 in the ninth position.
            syncMaster.setMaster(
                    "zipStatus",
                    context.getResources().getString(R.string.PX_zip_status),
                    3,
                    0,
                    Helper_ZipStatusCheck.class.getName(),
                    Min * 5L,
                    0L,
                    0L,
                    1,
                    "zipStatus"

            );
            list.add(syncMaster);
        }

        //DSE
        if (!Helper_Sync.checkEnabled(context, "dse_section")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "DSE_Section".
            syncMaster.setMaster(
                    "dse_section",
                    context.getResources().getString(R.string.PX_dSE_sections),
                    1,
                    0,
                    Helper_DSESection.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "DSE_Section"
            );
            list.add(syncMaster);
        }

        // Queues "dse_question" with Helper_DSEQuestion.
        if (!Helper_Sync.checkEnabled(context, "dse_question")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "DSE_Question".
            syncMaster.setMaster(
                    "dse_question",
                    context.getResources().getString(R.string.PX_dSE_assessment_questions),
                    1,
                    0,
                    Helper_DSEQuestion.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "DSE_Question"
            );
            list.add(syncMaster);
        }

        // Queues "dse_assessment" with Helper_DSEAssessment. Its final string "DSE_Assessment"
        // also appears on the up_dse_assessment entry.
        if (!Helper_Sync.checkEnabled(context, "dse_assessment")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "dse_assessment",
                    context.getResources().getString(R.string.PX_dSE_assessment_history),
                    1,
                    0,
                    Helper_DSEAssessment.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "DSE_Assessment"
            );
            list.add(syncMaster);
        }

        //WI
        if (!Helper_Sync.checkEnabled(context, "wi_inspection")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "wi_inspection",
                    context.getResources().getString(R.string.PX_workplace_inspection_history),
                    1,
                    0,
                    Helper_WIInspection.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "WI_Inspection"
            );
            list.add(syncMaster);
        }

        // Queues "wi_type" with Helper_WIType and final string "WI_Types".
        if (!Helper_Sync.checkEnabled(context, "wi_type")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "wi_type",
                    context.getResources().getString(R.string.PX_inspection_types),
                    1,
                    0,
                    Helper_WIType.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "WI_Types"
            );
            list.add(syncMaster);
        }

        // Queues "WI_Questions" with Helper_WI_Questions.
        if (!Helper_Sync.checkEnabled(context, "WI_Questions")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "WI_Questions",
                    context.getResources().getString(R.string.PX_inspection_wI_questions),
                    1,
                    0,
                    Helper_WI_Questions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "WI_Questions"
            );
            list.add(syncMaster);
        }

        //JRM
        if (!Helper_Sync.checkEnabled(context, "JRM_MasterPreStart")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_MasterPreStart",
                    context.getResources().getString(R.string.PX_jRM_prestart),
                    1,
                    0,
                    Helper_JRM_MasterPreStart.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_MasterPreStart"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_MasterHazard" with Helper_JRM_MasterHazard.
        if (!Helper_Sync.checkEnabled(context, "JRM_MasterHazard")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_MasterHazard",
                    context.getResources().getString(R.string.PX_jRM_hazard),
                    1,
                    0,
                    Helper_JRM_MasterHazard.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_MasterHazard"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_MasterType" with Helper_JRM_MasterType.
        if (!Helper_Sync.checkEnabled(context, "JRM_MasterType")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_MasterType",
                    context.getResources().getString(R.string.PX_jRM_type),
                    1,
                    0,
                    Helper_JRM_MasterType.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_MasterType"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_MasterControl", backed by the class spelled Helper_JRM_MaterControl.
        if (!Helper_Sync.checkEnabled(context, "JRM_MasterControl")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_MasterControl",
                    context.getResources().getString(R.string.PX_jRM_control),
                    1,
                    0,
                    Helper_JRM_MaterControl.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_MasterControl"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_Items" with Helper_JRM_Items. It is distinct from the upload key "JRM_Item"
        // further down, which differs by one letter.
        if (!Helper_Sync.checkEnabled(context, "JRM_Items")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_Items",
                    context.getResources().getString(R.string.PX_jRM_items),
                    1,
                    0,
                    Helper_JRM_Items.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_Items"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_MasterSections" with HelperJRM_MasterSections, a class name without the
        // usual underscore after Helper.
        if (!Helper_Sync.checkEnabled(context, "JRM_MasterSections")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_MasterSections",
                    context.getResources().getString(R.string.PX_jRM_master_section),
                    1,
                    0,
                    HelperJRM_MasterSections.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_MasterSections"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_Section" with HelperJRM_MainSections.
        if (!Helper_Sync.checkEnabled(context, "JRM_Section")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_Section",
                    context.getResources().getString(R.string.PX_jRM_main_section),
                    1,
                    0,
                    HelperJRM_MainSections.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_Section"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_MasterQuestions" with Helper_JRM_MasterQuestions.
        if (!Helper_Sync.checkEnabled(context, "JRM_MasterQuestions")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_MasterQuestions",
                    context.getResources().getString(R.string.PX_jRM_master_question),
                    1,
                    0,
                    Helper_JRM_MasterQuestions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_MasterQuestions"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_MasterPPE" with Helper_JRM_MasterPPE.
        if (!Helper_Sync.checkEnabled(context, "JRM_MasterPPE")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_MasterPPE",
                    context.getResources().getString(R.string.PX_jRM_master_ppe),
                    1,
                    0,
                    Helper_JRM_MasterPPE.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_MasterPPE"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_MasterCA" with HelperJRM_MasterCA.
        if (!Helper_Sync.checkEnabled(context, "JRM_MasterCA")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_MasterCA",
                    context.getResources().getString(R.string.PX_jRM_master_custom_answer),
                    1,
                    0,
                    HelperJRM_MasterCA.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_MasterCA"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_MasterTraining" with Helper_JRM_MasterTraining.
        if (!Helper_Sync.checkEnabled(context, "JRM_MasterTraining")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_MasterTraining",
                    context.getResources().getString(R.string.PX_jRM_master_training),
                    1,
                    0,
                    Helper_JRM_MasterTraining.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_MasterTraining"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_ReviewQuestions" with Helper_JRM_MasterReviewQuestion.
        if (!Helper_Sync.checkEnabled(context, "JRM_ReviewQuestions")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_ReviewQuestions",
                    context.getResources().getString(R.string.PX_jrm_master_review_question),
                    1,
                    0,
                    Helper_JRM_MasterReviewQuestion.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_ReviewQuestions"
            );
            list.add(syncMaster);
        }

        // Queues "JRM_Reviews" with Helper_JRM_MasterReview.
        if (!Helper_Sync.checkEnabled(context, "JRM_Reviews")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "JRM_Reviews",
                    context.getResources().getString(R.string.PX_jrm_master_review),
                    1,
                    0,
                    Helper_JRM_MasterReview.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "JRM_Reviews"
            );
            list.add(syncMaster);
        }

        //SUB_Folders
        if (!Helper_Sync.checkEnabled(context, "SUB_Folders")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms, the same as the PP folder and file entries.
            syncMaster.setMaster(
                    "SUB_Folders",
                    context.getResources().getString(R.string.PX_subcontractor_documents),
                    1,
                    0,
                    Helper_SUB_folders.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    0,
                    "SUB_Folders"
            );
            list.add(syncMaster);
        }

        //SUB_Files
        if (!Helper_Sync.checkEnabled(context, "SUB_Files")) {
            SyncMaster syncMaster = new SyncMaster();
            // Three days, 259,200,000 ms.
            syncMaster.setMaster(
                    "SUB_Files",
                    context.getResources().getString(R.string.PX_subcontractor_files),
                    1,
                    0,
                    Helper_SUB_files.class.getName(),
                    Day * 3L,
                    0L,
                    0L,
                    0,
                    "SUB_Files"
            );
            list.add(syncMaster);
        }


        //uploads


        //Employee transfer
        if (!Helper_Sync.checkEnabled(context, "up_employeeTransfer")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms, for Helper_EmployeeTransfer; the final string is
            // "EmployeeTransfer".
            syncMaster.setMaster(
                    "up_employeeTransfer",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_transfers),
                    2,
                    0,
                    Helper_EmployeeTransfer.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "EmployeeTransfer"
            );
            list.add(syncMaster);
        }

        //manual_training
        if (!Helper_Sync.checkEnabled(context, "manual_training")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms; the final string is "TM_manual".
            syncMaster.setMaster(
                    "manual_training",
                    context.getResources().getString(R.string.PX_new_training_records),
                    2,
                    0,
                    Helper_UP_TM_Manual.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "TM_manual"
            );
            list.add(syncMaster);
        }

        //up_tm_assessment
        if (!Helper_Sync.checkEnabled(context, "up_tm_assessment")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms; the final string is "TM_Assessment".
            syncMaster.setMaster(
                    "up_tm_assessment",
                    context.getResources().getString(R.string.PX_training_assessment),
                    2,
                    0,
                    Helper_TM_Assessment.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "TM_Assessment"
            );
            list.add(syncMaster);
        }

        //up_profilePicture
        if (!Helper_Sync.checkEnabled(context, "up_profilePicture")) {
            SyncMaster syncMaster = new SyncMaster();
            // Five minutes, 300,000 ms; the final string is "uploadProfilePicture".
            syncMaster.setMaster(
                    "up_profilePicture",
                    context.getResources().getString(R.string.PX_update_profile_picture),
                    2,
                    0,
                    Helper_ProfilePicture.class.getName(),
                    Min * 5L,
                    0L,
                    0L,
                    1,
                    "uploadProfilePicture"
            );
            list.add(syncMaster);
        }

        //weeklyInspection
        if (!Helper_Sync.checkEnabled(context, "up_si_weeklyInspection")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms, with 0 in the ninth position; the final string is
            // "SI_Weekly".
            syncMaster.setMaster(
                    "up_si_weeklyInspection",
                    context.getResources().getString(R.string.PX_weekly_inspection_push),
                    2,
                    0,
                    Helper_SI_WeeklyInspection.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "SI_Weekly"
            );
            list.add(syncMaster);
        }

        //ep_employeetermination
        if (!Helper_Sync.checkEnabled(context, "up_ep_employeetermination")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms; the final string is "EmployeeTermination".
            syncMaster.setMaster(
                    "up_ep_employeetermination",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_status_change),
                    2,
                    0,
                    Helper_EmployeeTermination.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "EmployeeTermination"
            );
            list.add(syncMaster);
        }

        //employee discipline
        if (!Helper_Sync.checkEnabled(context, "EmployeeDiscipline")) {
            SyncMaster syncMaster = new SyncMaster();
            // Interval is Hour, 3,600,000 ms, for Helper_EmployeeDiscipline.
            syncMaster.setMaster(
                    "EmployeeDiscipline",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_discipline_push),
                    2,
                    0,
                    Helper_EmployeeDiscipline.class.getName(),
                    Hour,
                    0L,
                    0L,
                    1,
                    "EmployeeDiscipline"
            );
            list.add(syncMaster);
        }

        //TOF request
        if (!Helper_Sync.checkEnabled(context, "up_tof_request")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms, with 0 in the ninth position; the final string is
            // "TOF_New".
            syncMaster.setMaster(
                    "up_tof_request",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_time_off_push),
                    2,
                    0,
                    Helper_EmployeeTOF.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    0,
                    "TOF_New"
            );
            list.add(syncMaster);
        }

        //up_sub_warning
        if (!Helper_Sync.checkEnabled(context, "up_sub_warning")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms; the final string is "SupplierWarning".
            syncMaster.setMaster(
                    "up_sub_warning",
                    sub_company + " " + context.getResources().getString(R.string.PX_warning_push),
                    2,
                    0,
                    Helper_SUB_Warning.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    1,
                    "SupplierWarning"
            );
            list.add(syncMaster);
        }

        //up_sub_diary
        if (!Helper_Sync.checkEnabled(context, "up_sub_diary")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms; the final string is "SupplierDiary".
            syncMaster.setMaster(
                    "up_sub_diary",
                    sub_company + " " + context.getResources().getString(R.string.PX_diary_push),
                    2,
                    0,
                    Helper_SUB_Diary.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    1,
                    "SupplierDiary"
            );
            list.add(syncMaster);
        }

        //up_equipmentTransfer
        if (!Helper_Sync.checkEnabled(context, "up_equipmentTransfer")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "up_equipmentTransfer",
                    context.getResources().getString(R.string.PX_ASSETLABEL_transfers),
                    2,
                    0,
                    Helper_EquipmentTransfer.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    1,
                    "EquipmentTransfer"
            );
            list.add(syncMaster);
        }

        //up_EQ_locationTransfer
        if (!Helper_Sync.checkEnabled(context, "up_EQ_locationTransfer")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms; the final string is "EQ_LocTransfer".
            syncMaster.setMaster(
                    "up_EQ_locationTransfer",
                    context.getResources().getString(R.string.PX_ASSETLABEL_moves),
                    2,
                    0,
                    Helper_EQ_LocationTransfer.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    1,
                    "EQ_LocTransfer"
            );
            list.add(syncMaster);
        }

        //equipment_checkout
        if (!Helper_Sync.checkEnabled(context, "up_equipment_checkout")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms; the final string is "EquipmentCheckOut".
            syncMaster.setMaster(
                    "up_equipment_checkout",
                    context.getResources().getString(R.string.PX_ASSETLABEL_check_outs),
                    2,
                    0,
                    Helper_EQ_CheckOut.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "EquipmentCheckOut"
            );
            list.add(syncMaster);
        }

        //equipment_checkin
        if (!Helper_Sync.checkEnabled(context, "up_equipment_checkin")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms, matching check-out.
            syncMaster.setMaster(
                    "up_equipment_checkin",
                    context.getResources().getString(R.string.PX_ASSETLABEL_check_ins),
                    2,
                    0,
                    Helper_EQ_CheckIn.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "EquipmentCheckIn"
            );
            list.add(syncMaster);
        }

        //up_eq_inventory
        if (!Helper_Sync.checkEnabled(context, "up_eq_inventory")) {
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms, with 0 in the ninth position; the final string is
            // "EQ_Inventory".
            syncMaster.setMaster(
                    "up_eq_inventory",
                    context.getResources().getString(R.string.PX_ASSETLABEL_inventory),
                    2,
                    0,
                    Helper_UP_EQ_Inventory.class.getName(),
                    Hour,
                    0L,
                    0L,
                    0,
                    "EQ_Inventory"
            );
            list.add(syncMaster);
        }

        //up_ta_checkin
        if (!Helper_Sync.checkEnabled(context, "up_ta_checkin")) {
            SyncMaster syncMaster = new SyncMaster();
            // Five minutes, 300,000 ms, the same as the TA status entries; the final string is
            // "TA_CheckIn".
            syncMaster.setMaster(
                    "up_ta_checkin",
                    context.getResources().getString(R.string.PX_ta_check_ins),
                    2,
                    0,
                    Helper_TA_CheckIn.class.getName(),
                    Min * 5L,
                    0L,
                    0L,
                    0,
                    "TA_CheckIn"
            );
            list.add(syncMaster);
        }

        //event handler
        if (!Helper_Sync.checkEnabled(context, "up_events")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "EventHandler".
            syncMaster.setMaster(
                    "up_events",
                    context.getResources().getString(R.string.PX_event_handler),
                    2,
                    0,
                    Helper_Events.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "EventHandler"
            );
            list.add(syncMaster);
        }

        //waste log
        if (!Helper_Sync.checkEnabled(context, "up_wlog")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "WLOG_Item".
            syncMaster.setMaster(
                    "up_wlog",
                    context.getResources().getString(R.string.PX_push_local_waste_log),
                    2,
                    0,
                    Helper_UP_Wlog.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "WLOG_Item"
            );
            list.add(syncMaster);
        }

        //toolbox
        if (!Helper_Sync.checkEnabled(context, "up_toolbox")) {
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms. Its final string "ToolboxTalks" differs in case from the
            // kind-1 entry's "toolboxtalks".
            syncMaster.setMaster(
                    "up_toolbox",
                    context.getResources().getString(R.string.PX_toolbox_push),
                    2,
                    0,
                    Helper_UP_Toolbox.class.getName(),
                    Hour,
                    0L,
                    0L,
                    1,
                    "ToolboxTalks"
            );
            list.add(syncMaster);
        }

        //orientation
        if (!Helper_Sync.checkEnabled(context, "up_orientation")) {
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms; the final string is "Orientation".
            syncMaster.setMaster(
                    "up_orientation",
                    context.getResources().getString(R.string.PX_orientation_push),
                    2,
                    0,
                    Helper_UP_Orientation.class.getName(),
                    Hour,
                    0L,
                    0L,
                    1,
                    "Orientation"
            );
            list.add(syncMaster);
        }

        //audits
        if (!Helper_Sync.checkEnabled(context, "up_ia_audit")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms, with kind 2.
            syncMaster.setMaster(
                    "up_ia_audit",
                    context.getResources().getString(R.string.PX_local_audit_push),
                    2,
                    0,
                    Helper_IA_Audit.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "IA_Audit"
            );
            list.add(syncMaster);
        }

        // Queues "up_ea_audit" with Helper_EA_Audit.
        if (!Helper_Sync.checkEnabled(context, "up_ea_audit")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "EA_Audit".
            syncMaster.setMaster(
                    "up_ea_audit",
                    context.getResources().getString(R.string.PX_local_environmental_audit_push),
                    2,
                    0,
                    Helper_EA_Audit.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "EA_Audit"
            );
            list.add(syncMaster);
        }

        // Queues "up_qa_audit" with Helper_QA_Audit.
        if (!Helper_Sync.checkEnabled(context, "up_qa_audit")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "QA_Audit".
            syncMaster.setMaster(
                    "up_qa_audit",
                    context.getResources().getString(R.string.PX_local_quality_audit_push),
                    2,
                    0,
                    Helper_QA_Audit.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "QA_Audit"
            );
            list.add(syncMaster);
        }

        // Queues "up_epa_audit" with Helper_EPA_Audit, sharing "EPA_Audit" with the kind-1
        // epa_audit entry.
        if (!Helper_Sync.checkEnabled(context, "up_epa_audit")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "up_epa_audit",
                    context.getResources().getString(R.string.PX_EMPLOYEETITLE_local_audit_push),
                    2,
                    0,
                    Helper_EPA_Audit.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "EPA_Audit"
            );
            list.add(syncMaster);
        }

        //JRM push
        if (!Helper_Sync.checkEnabled(context, "JRM_Item")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "JRM_Item",
                    context.getResources().getString(R.string.PX_local_jRM_push),
                    2,
                    0,
                    Helper_UP_JRM_JobRisk.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "JRM_Item"
            );
            list.add(syncMaster);
        }

        //JRM push crew
        if (!Helper_Sync.checkEnabled(context, "JRM_CrewCombined")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "JRM_CrewCombined",
                    context.getResources().getString(R.string.PX_local_jrm_push_crew),
                    2,
                    0,
                    Helper_UP_JRM_Crew.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "JRM_CrewCombined"
            );
            list.add(syncMaster);
        }

        //JRM push review
        if (!Helper_Sync.checkEnabled(context, "JRM_review")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "JRM_review",
                    context.getResources().getString(R.string.PX_local_jrm_push_review),
                    2,
                    0,
                    Helper_UP_JRM_review.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "JRM_review"
            );
            list.add(syncMaster);
        }

        //up_wi_inspection
        if (!Helper_Sync.checkEnabled(context, "up_wi_inspection")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "up_wi_inspection",
                    context.getResources().getString(R.string.PX_local_wI_inspection_push),
                    2,
                    0,
                    Helper_WI_Inspection.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "WI_Inspection"
            );
            list.add(syncMaster);
        }

        //up_dse_assessment
        if (!Helper_Sync.checkEnabled(context, "up_dse_assessment")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string "DSE_Assessment" matches the kind-1
            // dse_assessment entry.
            syncMaster.setMaster(
                    "up_dse_assessment",
                    context.getResources().getString(R.string.PX_local_dSE_assessment_push),
                    2,
                    0,
                    Helper__UP_DSE_Assessment.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "DSE_Assessment"
            );
            list.add(syncMaster);
        }

        //stock asignment
        if (!Helper_Sync.checkEnabled(context, "up_stk_assign")) {
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms; the final string is "StockAssignment".
            syncMaster.setMaster(
                    "up_stk_assign",
                    context.getResources().getString(R.string.PX_stock_assignments),
                    2,
                    0,
                    Helper_UP_STKAssign.class.getName(),
                    Hour,
                    0L,
                    0L,
                    0,
                    "StockAssignment"
            );
            list.add(syncMaster);
        }

        //stock order
        if (!Helper_Sync.checkEnabled(context, "up_stk_order")) {
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms; the final string is "StockOrder".
            syncMaster.setMaster(
                    "up_stk_order",
                    context.getResources().getString(R.string.PX_stock_order),
                    2,
                    0,
                    Helper_UP_STK_Order.class.getName(),
                    Hour,
                    0L,
                    0L,
                    0,
                    "StockOrder"
            );
            list.add(syncMaster);
        }

        //stock transfer
        if (!Helper_Sync.checkEnabled(context, "up_stk_transfer")) {
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms; the final string is "STK_Transfer".
            syncMaster.setMaster(
                    "up_stk_transfer",
                    context.getResources().getString(R.string.PX_stock_transfers),
                    2,
                    0,
                    Helper_UP_STKTransfer.class.getName(),
                    Hour,
                    0L,
                    0L,
                    0,
                    "STK_Transfer"
            );
            list.add(syncMaster);
        }

        //stock add
        if (!Helper_Sync.checkEnabled(context, "up_stk_add")) {
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms; the final string is "STK_Add".
            syncMaster.setMaster(
                    "up_stk_add",
                    context.getResources().getString(R.string.PX_add_stock),
                    2,
                    0,
                    Helper_UP_STK_AddStock.class.getName(),
                    Hour,
                    0L,
                    0L,
                    0,
                    "STK_Add"
            );
            list.add(syncMaster);
        }

        //stock takes
        if (!Helper_Sync.checkEnabled(context, "Stock_Takes")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms. The ninth argument is 1 here, while the other stock
            // uploads pass 0.
            syncMaster.setMaster(
                    "Stock_Takes",
                    context.getResources().getString(R.string.PX_stock_take),
                    2,
                    0,
                    Helper_UP_Stock_Takes.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "Stock_Takes"
            );
            list.add(syncMaster);
        }

        //equipment cost
        if (!Helper_Sync.checkEnabled(context, "up_eq_cost")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms; the final string is "EQ_Cost".
            syncMaster.setMaster(
                    "up_eq_cost",
                    context.getResources().getString(R.string.PX_ASSETLABEL_cost_push),
                    2,
                    0,
                    Helper_EQ_Cost.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    1,
                    "EQ_Cost"
            );
            list.add(syncMaster);
        }

        //equipment decom
        if (!Helper_Sync.checkEnabled(context, "up_eq_decom")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "up_eq_decom",
                    context.getResources().getString(R.string.PX_ASSETLABEL_decommissions),
                    2,
                    0,
                    Helper_EQ_Decommission.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    1,
                    "EQ_Decommission"
            );
            list.add(syncMaster);
        }

        //equipment recom
        if (!Helper_Sync.checkEnabled(context, "up_eq_recom")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "up_eq_recom",
                    context.getResources().getString(R.string.PX_ASSETLABEL_re_commissions),
                    2,
                    0,
                    Helper_EQ_Recommission.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    1,
                    "EQ_Recommission"
            );
            list.add(syncMaster);
        }

        //equipment inspection
        if (!Helper_Sync.checkEnabled(context, "up_eqi_inspection")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "up_eqi_inspection",
                    context.getResources().getString(R.string.PX_ASSETLABEL_inspection),
                    2,
                    0,
                    Helper_EQI_Inspection.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "EQI_Inspection"
            );
            list.add(syncMaster);
        }

        //equipment maintenance
        if (!Helper_Sync.checkEnabled(context, "up_eqm_maintenance")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "up_eqm_maintenance",
                    context.getResources().getString(R.string.PX_ASSETLABEL_maintenance),
                    2,
                    0,
                    Helper_EQM_Maintenance.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "EQM_Maintenance"
            );
            list.add(syncMaster);
        }

        //up wo order
        if (!Helper_Sync.checkEnabled(context, "up_wo_order")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "WO_New".
            syncMaster.setMaster(
                    "up_wo_order",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_upload),
                    2,
                    0,
                    Helper_UP_WO_Order.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "WO_New"
            );
            list.add(syncMaster);
        }
        //up wo comment
        if (!Helper_Sync.checkEnabled(context, "up_wo_comment")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "WO_Comment".
            syncMaster.setMaster(
                    "up_wo_comment",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_comments_upload),
                    2,
                    0,
                    Helper_UP_WO_Comment.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "WO_Comment"
            );
            list.add(syncMaster);
        }
        //up wo photo
        if (!Helper_Sync.checkEnabled(context, "up_wo_photo")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms. Its final string "WO_Files" differs from "wofiles" on the
            // kind-1 wo_files entry.
            syncMaster.setMaster(
                    "up_wo_photo",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_photo_upload),
                    2,
                    0,
                    Helper_UP_WO_Photo.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "WO_Files"
            );
            list.add(syncMaster);
        }

        //up wo status
        if (!Helper_Sync.checkEnabled(context, "up_wo_status")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "WO_StatusChange".
            syncMaster.setMaster(
                    "up_wo_status",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_status_change),
                    2,
                    0,
                    Helper_UP_WO_Status.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "WO_StatusChange"
            );
            list.add(syncMaster);
        }

        //up wo read
        if (!Helper_Sync.checkEnabled(context, "up_wo_read")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "WO_Read".
            syncMaster.setMaster(
                    "up_wo_read",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_read_notifications),
                    2,
                    0,
                    Helper_UP_WO_Read.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "WO_Read"
            );
            list.add(syncMaster);
        }

        //up wo element
        if (!Helper_Sync.checkEnabled(context, "up_wo_element")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "WO_Element".
            syncMaster.setMaster(
                    "up_wo_element",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_elements_upload),
                    2,
                    0,
                    Helper_UP_WO_Element.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "WO_Element"
            );
            list.add(syncMaster);
        }

        //up wo cc
        if (!Helper_Sync.checkEnabled(context, "up_wo_cc")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "WO_CC".
            syncMaster.setMaster(
                    "up_wo_cc",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_interested_parties_upload),
                    2,
                    0,
                    Helper_UP_WO_CC.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    1,
                    "WO_CC"
            );
            list.add(syncMaster);
        }

        //up wo time_management
        if (!Helper_Sync.checkEnabled(context, "up_wo_time_management")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms; the final string is "TER_TimeManagement".
            syncMaster.setMaster(
                    "up_wo_time_management",
                    context.getResources().getString(R.string.PX_time_managment_item),
                    2,
                    0,
                    Helper_UP_TER_Time.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "TER_TimeManagement"
            );
            list.add(syncMaster);
        }

        //TER_types
        if (!Helper_Sync.checkEnabled(context, "TER_types")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms.
            syncMaster.setMaster(
                    "TER_types",
                    context.getResources().getString(R.string.PX_time_managment_category),
                    1,
                    0,
                    Helper_TER_Type.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "TER_types"
            );
            list.add(syncMaster);
        }

        //up wo signature
        if (!Helper_Sync.checkEnabled(context, "up_wo_signature")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms, longer than the ten minutes of the other work-order
            // uploads; the final string is "WO_Signature".
            syncMaster.setMaster(
                    "up_wo_signature",
                    "%WOLABEL% " + context.getResources().getString(R.string.PX_signature_upload),
                    2,
                    0,
                    Helper_UP_WO_Signature.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    1,
                    "WO_Signature"
            );
            list.add(syncMaster);
        }


        //flra
        if (!Helper_Sync.checkEnabled(context, "up_flra_record")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms, with 0 in the ninth position; the final string is "FLRA".
            syncMaster.setMaster(
                    "up_flra_record",
                    context.getResources().getString(R.string.PX_fLRA_records),
                    2,
                    0,
                    Helper_FLRA_record.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "FLRA"
            );
            list.add(syncMaster);
        }

        //so push
        if (!Helper_Sync.checkEnabled(context, "up_so_record")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "SafetyObservations".
            syncMaster.setMaster(
                    "up_so_record",
                    context.getResources().getString(R.string.PX_safety_observations),
                    2,
                    0,
                    Helper_SO_record.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "SafetyObservations"
            );
            list.add(syncMaster);
        }

        //security pull checkpoint
        if (!Helper_Sync.checkEnabled(context, "pull_sec_checkpoint")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "SEC_CheckPoint".
            syncMaster.setMaster(
                    "pull_sec_checkpoint",
                    context.getResources().getString(R.string.PX_security_checkpoints),
                    1,
                    0,
                    Helper_SEC_Checkpoint.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "SEC_CheckPoint"
            );
            list.add(syncMaster);
        }

        //security pull patrol checkpoints
        if (!Helper_Sync.checkEnabled(context, "pull_sec_patrolCP")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "SEC_PatrolCheckpoint".
            syncMaster.setMaster(
                    "pull_sec_patrolCP",
                    context.getResources().getString(R.string.PX_patrol_schedule),
                    1,
                    0,
                    Helper_SEC_PatrolCheckpoint.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "SEC_PatrolCheckpoint"
            );
            list.add(syncMaster);
        }

        //security pull patrols
        if (!Helper_Sync.checkEnabled(context, "pull_sec_patrol")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "pull_sec_patrol",
                    context.getResources().getString(R.string.PX_security_patrols),
                    1,
                    0,
                    Helper_SEC_Patrol.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "SEC_Patrol"
            );
            list.add(syncMaster);
        }

        //security pull questions
        if (!Helper_Sync.checkEnabled(context, "pull_sec_question")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms; the final string is "SEC_Questions".
            syncMaster.setMaster(
                    "pull_sec_question",
                    context.getResources().getString(R.string.PX_patrol_checks),
                    1,
                    0,
                    Helper_SEC_Questions.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "SEC_Questions"
            );
            list.add(syncMaster);
        }

        //security completed patrols
        if (!Helper_Sync.checkEnabled(context, "up_sec_patrol")) {
            SyncMaster syncMaster = new SyncMaster();
            // One hour, 3,600,000 ms, with the same final string as the kind-1 pull_sec_patrol.
            syncMaster.setMaster(
                    "up_sec_patrol",
                    context.getResources().getString(R.string.PX_completed_patrols),
                    2,
                    0,
                    Helper_UP_SEC_Patrol.class.getName(),
                    Hour,
                    0L,
                    0L,
                    0,
                    "SEC_Patrol"
            );
            list.add(syncMaster);
        }

        //lone worker
        if (!Helper_Sync.checkEnabled(context, "UP_LoneWorker")) {
            SyncMaster syncMaster = new SyncMaster();
            // Five minutes, 300,000 ms.
            syncMaster.setMaster(
                    "UP_LoneWorker",
                    context.getResources().getString(R.string.PX_lone_worker),
                    2,
                    0,
                    Helper_LW.class.getName(),
                    Min * 5L,
                    0L,
                    0L,
                    0,
                    "UP_LoneWorker"
            );
            list.add(syncMaster);
        }

        //error notifier
        if (!Helper_Sync.checkEnabled(context, "up_error_notifier")) {
            SyncMaster syncMaster = new SyncMaster();
            // Five minutes, 300,000 ms, with 1 in the ninth position; the final string is
            // "ErrorNotifier".
            syncMaster.setMaster(
                    "up_error_notifier",
                    context.getResources().getString(R.string.PX_error_notifier),
                    2,
                    0,
                    Helper_ErrorNotifier.class.getName(),
                    Min * 5L,
                    0L,
                    0L,
                    1,
                    "ErrorNotifier"
            );
            list.add(syncMaster);
        }

        // Queues "LW_ProjectSettings" with Helper_LW_ProjectSettings, a kind-1 data-package entry.
        if (!Helper_Sync.checkEnabled(context, "LW_ProjectSettings")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "LW_ProjectSettings",
                    context.getResources().getString(R.string.PX_lone_worker_settings),
                    1,
                    0,
                    Helper_LW_ProjectSettings.class.getName(),
                    Day,
                    0L,
                    0L,
                    0,
                    "LW_ProjectSettings"
            );
            list.add(syncMaster);
        }

        //ID_Write
        if (!Helper_Sync.checkEnabled(context, "ID_Write")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms, with 1 in the ninth position.
            syncMaster.setMaster(
                    "ID_Write",
                    context.getResources().getString(R.string.PX_id_cards),
                    1,
                    0,
                    Helper_Cards.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "ID_Write"
            );
            list.add(syncMaster);
        }

        //TM_trainingDays
        if (!Helper_Sync.checkEnabled(context, "TM_trainingDays")) {
            SyncMaster syncMaster = new SyncMaster();
            // Four hours, 14,400,000 ms.
            syncMaster.setMaster(
                    "TM_trainingDays",
                    context.getResources().getString(R.string.PX_tM_training_days),
                    1,
                    0,
                    Helper_TM_trainingDays.class.getName(),
                    Hour * 4L,
                    0L,
                    0L,
                    0,
                    "TM_trainingDays"
            );
            list.add(syncMaster);
        }

        //TM_attendance
        if (!Helper_Sync.checkEnabled(context, "TM_attendance")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "TM_attendance",
                    context.getResources().getString(R.string.PX_tM_training_days_push),
                    2,
                    0,
                    Helper_UP_TM_Attendance.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "TM_attendance"
            );
            list.add(syncMaster);
        }

        //FLRA categories
        if (!Helper_Sync.checkEnabled(context, "FLRA_Category")) {
            SyncMaster syncMaster = new SyncMaster();
            // One day, 86,400,000 ms.
            syncMaster.setMaster(
                    "FLRA_Category",
                    context.getResources().getString(R.string.PX_fLRA_category),
                    1,
                    0,
                    Helper_FLRA_Category.class.getName(),
                    Day,
                    0L,
                    0L,
                    1,
                    "FLRA_Category"
            );
            list.add(syncMaster);
        }

        //fLRAv2
        if (!Helper_Sync.checkEnabled(context, "FLRAV2")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "FLRAV2",
                    context.getResources().getString(R.string.PX_fLRAv2_push),
                    2,
                    0,
                    Helper_UP_FLRA_2.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "FLRAV2"
            );
            list.add(syncMaster);
        }

        // Queues "cleaningup_sbo_audit" with Helper_SBO_Audit from the upload package.
        if (!Helper_Sync.checkEnabled(context, "cleaningup_sbo_audit")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms; the final string is "SBO_Observation".
            syncMaster.setMaster(
                    "cleaningup_sbo_audit",
                    context.getResources().getString(R.string.PX_local_sBO_push),
                    2,
                    0,
                    Helper_SBO_Audit.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "SBO_Observation"
            );
            list.add(syncMaster);
        }

        // Queues "IR_Incident" with Helper_UP_IR_Incident.
        if (!Helper_Sync.checkEnabled(context, "IR_Incident")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "IR_Incident",
                    context.getResources().getString(R.string.PX_local_incident_push),
                    2,
                    0,
                    Helper_UP_IR_Incident.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "IR_Incident"
            );
            list.add(syncMaster);
        }

        // Queues "EIR_Incident" with Helper_UP_EIR_Incident.
        if (!Helper_Sync.checkEnabled(context, "EIR_Incident")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "EIR_Incident",
                    context.getResources().getString(R.string.PX_local_enviromental_incident_push),
                    2,
                    0,
                    Helper_UP_EIR_Incident.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "EIR_Incident"
            );
            list.add(syncMaster);
        }

        // Queues "QIR_Incident" with Helper_UP_QIR_Incident, the quality counterpart to
        // EIR_Incident.
        if (!Helper_Sync.checkEnabled(context, "QIR_Incident")) {
            SyncMaster syncMaster = new SyncMaster();
            // Ten minutes, 600,000 ms.
            syncMaster.setMaster(
                    "QIR_Incident",
                    context.getResources().getString(R.string.PX_local_quality_incident_push),
                    2,
                    0,
                    Helper_UP_QIR_Incident.class.getName(),
                    Min * 10L,
                    0L,
                    0L,
                    0,
                    "QIR_Incident"
            );
            list.add(syncMaster);
        }

        //imageMonitor
        if (!Helper_Sync.checkEnabled(context, "imageMonitor")) {
            SyncMaster syncMaster = new SyncMaster();
            // One hour, written as Min * 60L, 3,600,000 ms.
            syncMaster.setMaster(
                    "imageMonitor",
                    context.getResources().getString(R.string.PX_images_update),
                    1,
                    0,
                    Helper_Images.class.getName(),
                    Min * 60L,
                    0L,
                    0L,
                    1,
                    "imageMonitor"
            );
            list.add(syncMaster);
        }

        //PCD_group
        if (!Helper_Sync.checkEnabled(context, "PCD_group")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms.
            syncMaster.setMaster(
                    "PCD_group",
                    context.getResources().getString(R.string.PX_pcd_group),
                    1,
                    0,
                    Helper_PCD_Group.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    0,
                    "PCD_group"
            );
            list.add(syncMaster);
        }

        //PCD_subgroup
        if (!Helper_Sync.checkEnabled(context, "PCD_subgroup")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms.
            syncMaster.setMaster(
                    "PCD_subgroup",
                    context.getResources().getString(R.string.PX_pcd_subgroup),
                    1,
                    0,
                    Helper_PCD_SubGroup.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    0,
                    "PCD_subgroup"
            );
            list.add(syncMaster);
        }

        //PCD_document
        if (!Helper_Sync.checkEnabled(context, "PCD_document")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms.
            syncMaster.setMaster(
                    "PCD_document",
                    context.getResources().getString(R.string.PX_pcd_documents),
                    1,
                    0,
                    Helper_PCD_Document.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    0,
                    "PCD_document"
            );
            list.add(syncMaster);
        }

        //PCD_read
        if (!Helper_Sync.checkEnabled(context, "PCD_read")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms, kind 1.
            syncMaster.setMaster(
                    "PCD_read",
                    context.getResources().getString(R.string.PX_pcd_read),
                    1,
                    0,
                    Helper_PCD_read.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    0,
                    "PCD_read"
            );
            list.add(syncMaster);
        }

        //PCD_project
        if (!Helper_Sync.checkEnabled(context, "PCD_project")) {
            SyncMaster syncMaster = new SyncMaster();
            // Half an hour, 1,800,000 ms.
            syncMaster.setMaster(
                    "PCD_project",
                    context.getResources().getString(R.string.PX_pcd_projects),
                    1,
                    0,
                    Helper_PCD_Project.class.getName(),
                    Min * 30L,
                    0L,
                    0L,
                    0,
                    "PCD_project"
            );
            list.add(syncMaster);
        }

        //up_pcd_read
        if (!Helper_Sync.checkEnabled(context, "up_pcd_read")) {
            SyncMaster syncMaster = new SyncMaster();
            // Five minutes, 300,000 ms, six times more often than the kind-1 PCD_read entry.
            syncMaster.setMaster(
                    "up_pcd_read",
                    context.getResources().getString(R.string.PX_push_pcd_read),
                    2,
                    0,
                    Helper_UP_PCD_read.class.getName(),
                    Min * 5L,
                    0L,
                    0L,
                    1,
                    "PCD_read"
            );
            list.add(syncMaster);
        }

        // The only point where the built list leaves this method: one call with every queued
        // entry, in block order. Nothing is written per block, so entries built before this call
        // exist only in the local list until it runs.
        Helper_Sync.insertSyncList2(context, list);
    }


}
