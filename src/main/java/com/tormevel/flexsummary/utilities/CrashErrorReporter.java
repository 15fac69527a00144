/*
 * Builds a plain-text crash report when a thread dies from an uncaught exception, stores it
 * through the error-notifier helper, records the crash time, opens the crash dialog activity and
 * kills the process. The handler reads the persisted connection state and session first, because
 * CollectPackageInformation uses the session to fill the employee and project names that the
 * summary prints. That same collection step also fills the package and build fields, so
 * SendCrashErrorToDatabase has to run after the report text is built. The context is held in a
 * static field that each constructor call overwrites, so the most recently created instance
 * decides the context every instance uses.
 */
package com.tormevel.flexsummary.utilities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_ErrorNotifier;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_ErrorNotifier;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.CrashReportDialog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public class CrashErrorReporter implements Thread.UncaughtExceptionHandler
{
    private static final String LOG_TAG = "CrashErrorReporter";

	private Thread.UncaughtExceptionHandler mDfltExceptionHandler;
	private static CrashErrorReporter S_mInstance = null;
	private static Context mContext;

	String mPkg_PackageName;
	String mPkg_VersionName;
	String mCtx_FilePath;

	String mPkg_OSBld_PhoneModel;
	String mPkg_OSBld_AndroidVersion;
	String mPkg_OSBld_Board;
	String mPkg_OSBld_Brand;
	String mPkg_OSBld_Device;
	String mPkg_OSBld_Display;
	String mPkg_OSBld_FingerPrint;
	String mPkg_OSBld_Host;
	String mPkg_OSBld_ID;
	String mPkg_OSBld_Model;
	String mPkg_OSBld_Product;
	String mPkg_OSBld_Tags;
	long   mPkg_OSBld_Time;
	String mPkg_OSBld_Type;
	String mPkg_OSBld_User;

	ConnectionState cState;
	Session sess;
	/**
	 * Both names start empty and stay empty when there is no session, no matching employee or
	 * project, or a lookup throws; the summary then prints a blank name.
	 */
	String employeeName = "";
	String projectName = "";

	public CrashErrorReporter(Context ctx)
	{
		mContext = ctx;
	};

	/**
	 * The thread argument is not read. The report is assembled as one string in this order:
	 * header, environment, stack, causes, summary.
	 */
	public void uncaughtException(Thread t, Throwable e)
	{
		cState = util_Persist.retrieveConnectionState(mContext);
		sess   = util_Persist.retrieveSession(mContext);

		// Date.toString gives local time in the default format and is used only in the report
		// header; the APP_CRASH value stored later is epoch milliseconds.
		String timestamp = new Date().toString();
		String stacktrace = "";

		stacktrace += "Error Report collected on : " + timestamp + "\n\n";
		stacktrace += "Environment Details : " + "\n";
		stacktrace += "===================== " + "\n";
		stacktrace += CreateInformationString();
		stacktrace += "Stack : " + "\n";
		stacktrace += "======= " + "\n";

		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// printStackTrace writes the exception class, message and frames into the StringWriter,
		// and that buffer is then appended as text.
		e.printStackTrace(printWriter);
		stacktrace += result.toString()+ "\n";

		// Append the stack trace of each chained cause
		Throwable cause = e.getCause();
		while (cause != null)
		{
			stacktrace += "Cause : " + "\n";
			stacktrace += "======= " + "\n";
			cause.printStackTrace(printWriter);
			stacktrace += result.toString();
			cause = cause.getCause();
		}
		printWriter.close();

		stacktrace += "\n";
		stacktrace += "Summary : " + "\n";
		stacktrace += "======= " + "\n";
		stacktrace += "Reported by " + employeeName +"\n";
		stacktrace += "Project - " + projectName +"\n";
		stacktrace += "======= " + "\n";
		stacktrace += "**** End of current Report ***";

		// Send Notification to Database!!
		SendCrashErrorToDatabase(mContext, stacktrace);
		// Stores the crash moment in milliseconds since the epoch under the APP_CRASH key.
		util_Persist.storeLong(mContext, "APP_CRASH", System.currentTimeMillis());

		popDialog();

		// Kills the Application!!!
        android.os.Process.killProcess(android.os.Process.myPid());
        // System.exit runs only if killProcess has returned without ending the process.
        System.exit(10);
	}

	public void popDialog() {
        Intent intent = new Intent(mContext, CrashReportDialog.class);
        // The intent is started from a plain Context rather than an activity, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void showAlertDialog() {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage("Messag...")
                .setTitle("Title")
                .setPositiveButton("OK", onClickListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();

    }

	/**
	 * Gives free bytes on the data partition as the available block count times the block size,
	 * both as long, so large partitions do not overflow int. For example, 250,000 blocks of 4,096
	 * bytes give 1,024,000,000 bytes, which the report shows as 1000000k.
	 */
	public long getAvailableInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Uses the same calculation with the total block count, so the result is the partition size
	 * rather than its free space.
	 */
	public long getTotalInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Relies on sess having been set by uncaughtException; without it, the names stay empty. Any
	 * exception is logged and swallowed, which leaves the fields after the failing step unset, and
	 * those print as null in the report.
	 */
	void CollectPackageInformation(Context ctx) {
		L.i(LOG_TAG, "@CollectPackageInformation");
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);

			mPkg_VersionName	= info.versionName;
			mPkg_PackageName	= info.packageName;
			mCtx_FilePath		= ctx.getFilesDir().getAbsolutePath();

			mPkg_OSBld_PhoneModel = android.os.Build.MODEL;
			mPkg_OSBld_AndroidVersion = android.os.Build.VERSION.RELEASE;
			mPkg_OSBld_Board = android.os.Build.BOARD;
			mPkg_OSBld_Brand = android.os.Build.BRAND;
			mPkg_OSBld_Device = android.os.Build.DEVICE;
			mPkg_OSBld_Display = android.os.Build.DISPLAY;
			mPkg_OSBld_FingerPrint = android.os.Build.FINGERPRINT;
			mPkg_OSBld_Host = android.os.Build.HOST;
			mPkg_OSBld_ID = android.os.Build.ID;
			// PhoneModel also holds Build.MODEL, so the report shows the same value twice.
			mPkg_OSBld_Model = android.os.Build.MODEL;
			mPkg_OSBld_Product = android.os.Build.PRODUCT;
			mPkg_OSBld_Tags = android.os.Build.TAGS;
			mPkg_OSBld_Time = android.os.Build.TIME;
			mPkg_OSBld_Type = android.os.Build.TYPE;
			mPkg_OSBld_User = android.os.Build.USER;

			//Get most of the session related info here
			if (sess != null) {
				// A positive company value sends the session employee id to the
				// subcontractor-employee lookup; otherwise the id is looked up as a regular
				// employee.
				if (sess.getCompany() > 0) {

					if (sess.getSession_eid() > 0) {
						SubEmployee_m emp = Helper_SubEmployee.getSubemployee(mContext, sess.getSession_eid());
						if (emp != null) {
							employeeName = emp.getFirstname() + " " + emp.getSurname();
						}

						if (emp != null && emp.getSubid() > 0) {
							Subcontractor sub = Helper_Subcontractor.getSubcontractor(ctx, emp.getSubid());
							if (sub != null) {
								// The subcontractor's company is appended in brackets. For
								// example, first name A, surname B and company C give "A B [ C] ".
								employeeName += " [ " + sub.getCompanyname() + "] ";
							}
						}

					}
				} else {
					if (sess.getSession_eid() > 0) {
						Employee_m emp = Helper_Employee.getEmployee(mContext, sess.getSession_eid());
						if (emp != null) {
							employeeName = emp.getFirstname() + " " + emp.getSurname();
						}
					}
				}
				// The project lookup runs for both kinds of employee; a non-positive project id or
				// a missing project leaves projectName empty.
				if (sess.getSession_pid() > 0) {
					Project p = Helper_Project.getProject(mContext, sess.getSession_pid());
					if (p != null)
						projectName = p.getSitename();
				}
			}
		} catch(Exception E) {
			L.i(LOG_TAG, "!Error CollectPackageInformation: "+E.getMessage());
		}
	}

	/**
	 * Calls CollectPackageInformation first so that the fields it prints are filled. The memory
	 * sizes use integer division by 1024 and are labelled k.
	 */
	private String CreateInformationString()
	{
		CollectPackageInformation(mContext);

		String information = "";

		information += "  Version  : " + mPkg_VersionName + "\n";
		information += "  Package  : " + mPkg_PackageName + "\n";
		information += "  FilePath : " + mCtx_FilePath + "\n\n";
		information += "  Package Data " + "\n";
		information += "      Phone Model : " + mPkg_OSBld_PhoneModel + "\n";
		information += "      Android Ver : " + mPkg_OSBld_AndroidVersion + "\n";
		information += "      Board       : " + mPkg_OSBld_Board + "\n";
		information += "      Brand       : " + mPkg_OSBld_Brand + "\n";
		information += "      Device      : " + mPkg_OSBld_Device + "\n";
		information += "      Display     : " + mPkg_OSBld_Display + "\n";
		information += "      Finger Print: " + mPkg_OSBld_FingerPrint + "\n";
		information += "      Host        : " + mPkg_OSBld_Host + "\n";
		information += "      ID          : " + mPkg_OSBld_ID + "\n";
		information += "      Model       : " + mPkg_OSBld_Model + "\n";
		information += "      Product     : " + mPkg_OSBld_Product + "\n";
		information += "      Tags        : " + mPkg_OSBld_Tags + "\n";
		information += "      Time        : " + mPkg_OSBld_Time + "\n";
		information += "      Type        : " + mPkg_OSBld_Type + "\n";
		information += "      User        : " + mPkg_OSBld_User + "\n";

		information += "  Internal Memory" + "\n";
		information += "      Total    : " + (getTotalInternalMemorySize() / 1024) + "k" + "\n";
		information += "      Available: " + (getAvailableInternalMemorySize() / 1024) + "k" + "\n\n";

		return information;
	}

	/**
	 * Stack is the full report text. The package name, already set by CollectPackageInformation,
	 * keys both the lookup and the new record. If the helper returns a stored notifier for the
	 * package, nothing is saved; otherwise a long toast is shown and a new UP_ErrorNotifier is
	 * built and saved.
	 */
	public void SendCrashErrorToDatabase(Context ctx, String Stack) {

		UP_ErrorNotifier article = Helper_ErrorNotifier.getLast(ctx, mPkg_PackageName);

		L.i("TAG","SendCrashErrorToDatabase");

		// This runs before the stored-notifier check. Any report containing "widget" therefore
		// asks the system to kill this package's background processes, even when nothing is saved,
		// and failures here are only logged.
		if(Stack.contains("widget")) {
			try {
				ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
				activityManager.killBackgroundProcesses(mPkg_PackageName);
			}catch (Exception E) {
				L.i("TAG","SendCrashErrorToDatabase catch ");
                E.printStackTrace();
			}
		}

		if (article != null) {
			return;
		} else {
			L.i(LOG_TAG, "SendCrashErrorToDatabase: " + ctx.getString(R.string.PX_your_application_has_stopped_working_please_check_for_app_updates_in_the_google_play_store_and_try_again_report_the_fault_by_selecting_oK));
			try {
				Toast.makeText(ctx, ctx.getString(R.string.PX_your_application_has_stopped_working_please_check_for_app_updates_in_the_google_play_store_and_try_again_report_the_fault_by_selecting_oK), Toast.LENGTH_LONG).show();
			} catch (Exception E) {
				L.i(LOG_TAG, "SendCrashErrorToDatabase toast: " + E.getMessage());
			}
			// The connection state is read again from the passed context instead of the field; its
			// customer id becomes the customer code.
			ConnectionState cState = util_Persist.retrieveConnectionState(ctx);
			UP_ErrorNotifier errNot = new UP_ErrorNotifier();
			Session sess = this.sess;
			errNot.setCustomerCode(cState.getCustomerid());
			errNot.setVersionName(mPkg_VersionName);
			errNot.setPackageName(mPkg_PackageName);
			errNot.setAndroidVersion(mPkg_OSBld_AndroidVersion);
			// The phone model is filled from Build.DEVICE and the product name from Build.BRAND,
			// not from the model and product fields.
			errNot.setPhoneModel(mPkg_OSBld_Device);
			errNot.setProductName(mPkg_OSBld_Brand);
			// The time is stored in whole seconds since the epoch, unlike the APP_CRASH value,
			// which is in milliseconds.
			errNot.setTime(System.currentTimeMillis() / 1000L);
			errNot.setStacktrace(Stack);

			PackageManager pM = mContext.getPackageManager();
			List<PackageInfo> list = pM.getInstalledPackages(0);
			// Every installed package whose name contains the connector prefix sets the connect
			// version. With several matches the last one listed wins; with none, the field is left
			// unset.
			for (PackageInfo pInfo : list) {
				if(pInfo.packageName.contains("com.tormevel.flexconnector")) {
					String number = pInfo.versionName;
					errNot.setConnectVersion(number);
				}
			}

			Helper_ErrorNotifier.Save(ctx, errNot);
		}
	}
}
