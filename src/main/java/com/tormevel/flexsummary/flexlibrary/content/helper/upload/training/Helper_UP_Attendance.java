/*
 * Reads, writes and deletes rows of the SQLite table UP_Attendance, turning each row into an
 * UP_Attendance through getFromCursor and each object back into columns through getContentValue.
 * Every method that reads through sqlBuilder first constructs an instance with a Context, which
 * replaces the static builder with a fresh one bound to the table, and then queries the database
 * returned by CGAApp.getInstance().getConnect(). Deletes, insert and update call that database
 * directly. Filters are built as strings that quote each int, e.g. courseId 7 and action 3 give
 * lcid='7' AND app='3'. Exceptions are caught and logged, and the method then returns 0, false,
 * null or the list built so far, depending on its return type.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_Attendance implements Helper_Base{
	
	public static String TAG = Helper_UP_Attendance.class.getSimpleName();
	/**
	 * Shared by every static reader and reassigned by each Context constructor call, so a static
	 * method must construct an instance before it touches this field or it uses the last builder
	 * set, or null if none was ever made.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
	
	/**
	 * Leaves sqlBuilder as it is; an instance made here only serves insertList.
	 */
	public Helper_UP_Attendance(){
		
	}
	
	/**
	 * The context is not used; the only effect is to replace the static builder with one that
	 * targets UP_Attendance.
	 */
	public Helper_UP_Attendance(Context context){
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP_Attendance");
	}
	
	/**
	 * Runs count(*) with no selection, so it counts the whole table, and reads the one result row
	 * at column 0. A result of 0 can mean an empty table or a caught failure.
	 */
	public static int totalCount(Context context) {
		int count = 0;
		try { new Helper_UP_Attendance(context);
				Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
						new String[] { "count(*) AS count" },
						null,null, null, null, null);
				mCursor.moveToFirst();
				count = mCursor.getInt(0);
				mCursor.close();
		}catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return count ;
	}
	
	/**
	 * Returns every row with the given lcid and app, in an array sized by getCount. On an empty
	 * cursor moveToFirst leaves it after the last row, so the loop is skipped and an empty array
	 * is returned, not null; null comes only from a caught exception.
	 */
	public static UP_Attendance[] getLocalPush(Context context, int courseId,int actionCode){
		String query = "lcid='"  + courseId + "' AND app='" + actionCode + "'";
		try { new Helper_UP_Attendance (context);
			Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
						null, query,null, null, null, null);
			if(mCursor !=null){
				// iCount indexes the array and rises once per row, so it never passes getCount.
				UP_Attendance[]CoursePush = new UP_Attendance[mCursor.getCount()];
				int iCount = 0;
			    mCursor.moveToFirst();
			    while (!mCursor.isAfterLast()){
			    	 CoursePush[iCount] = getFromCursor(mCursor);
			    	 iCount++;
					 mCursor.moveToNext();
			    }
	    	 	mCursor.close();
	    	 	return CoursePush;
			}
		}catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());
		}
	   return null;
	}
	
	/**
	 * Same lcid and app filter as getLocalPush, but the rows are collected into an ArrayList; no
	 * match gives an empty list and a caught exception gives null.
	 */
	public static ArrayList<UP_Attendance> getLocalAttendece(Context context,int courseID, int actionid){
		String query = "lcid='"  + courseID + "' AND app='" + actionid + "'";
		Cursor mCursor;
		try {
			new Helper_UP_Attendance (context);
			mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
					null,query,null,null,null, null);
			if(mCursor!=null){
			     ArrayList<UP_Attendance> listMember = new ArrayList<UP_Attendance>();
		    	 mCursor.moveToFirst();
			     while (!mCursor.isAfterLast()){
			    	 UP_Attendance member = getFromCursor(mCursor);
			    	         listMember.add(member);
					    	 mCursor.moveToNext();
				   }
				mCursor.close();
				return listMember;
			  }
		  	}catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());
		  	}
	  return null;
   }


	/**
	 * True when at least one row for this lcid and app has a signature that is NULL or the empty
	 * string; both cases are tested because an unsigned row may hold either.
	 */
	public static boolean isAttendeceWithoutSignature(Context context,int courseID, int actionid){
		String query = "lcid='"  + courseID + "' AND app='" + actionid + "' AND ( signature IS NULL OR  signature='' ) ";
		Cursor mCursor;
		try {
			new Helper_UP_Attendance (context);
			mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, query,null, null, null, null);
				if(mCursor != null){
					// Only the row count is needed, so the cursor is closed before the decision.
					int count = mCursor.getCount();
					mCursor.close();
					if(count > 0){
							Log.i(TAG,"COUNT 1");
							return true;
						}else{
							Log.i(TAG,"COUNT 2");
							return false;
						}
			    }
			}catch(Exception e){Log.i(TAG,"EXCEPTION" + e.toString());
			}
		return false;
	}
	
	/**
	 * Filters on courseid, whereas deleteLocalPush filters on lcid. Returns the number of rows
	 * deleted, or 0 after a caught exception.
	 */
	public static int deleteCoursePush (Context context,int courseID,int action) {
		String query = "courseid='"  +courseID +"'"+" AND "+"app='"+ action +"'" ;	
	try {return CGAApp.getInstance().getConnect().delete("UP_Attendance", query, null);
	    } catch (Exception e){Log.i(TAG,"EXCEPTION" + e.toString());}
	return 0;
	}
	
	/**
	 * Deletes rows by lcid and app and returns how many went, or 0 after a caught exception.
	 */
	public static int deleteLocalPush (Context context,int LcId,int action) {
		String query = "lcid='"  +LcId +"'"+" AND "+"app='"+ action +"'" ;	
		try {return CGAApp.getInstance().getConnect().delete("UP_Attendance", query, null);
			 } catch (Exception e){Log.i(TAG,"EXCEPTION" + e.toString());}
		return 0;
	    }
	
	/**
	 * Same reading loop as getLocalPush, but rows are matched by courseid instead of lcid; an
	 * empty match gives an empty array.
	 */
	public static UP_Attendance[] getCoursePush (Context context,int courseId,int actionCode){
		   String query ="courseid='" + courseId + "' AND app='" + actionCode + "'";
		   L.i("UP_ORIENTATION", "set"+query);
		   try { new Helper_UP_Attendance (context);
		    Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
		             null, query,null, null, null, null);
		     if(mCursor !=null){
		    	 UP_Attendance[]CoursePush = new UP_Attendance[mCursor.getCount()];
		    	 int iCount = 0;
		    	 mCursor.moveToFirst();
		    	 while (!mCursor.isAfterLast()){
		    		 CoursePush[iCount] = getFromCursor(mCursor);
					 iCount++;
					 mCursor.moveToNext();
				}
				mCursor.close();
				return CoursePush;
		     }
		   }catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());}
		   return null;
	}
	  
	/**
	 * Maps the row the cursor is on at the moment. It returns null only when the cursor holds no
	 * rows at all, so callers that call moveToFirst on an empty result get null instead of an
	 * exception from reading a column. A missing column makes getColumnIndex return -1, the
	 * following get call throws, and the caller's catch handles it.
	 */
	private static UP_Attendance getFromCursor(Cursor mCursor){
		UP_Attendance UpCourse = null;
		if(mCursor.getCount() == 0){
			UpCourse = null;
		}else{
			UpCourse = new UP_Attendance();
				UpCourse.setLocalId(mCursor.getInt(mCursor.getColumnIndex("_id")));
				UpCourse.setcId(mCursor.getInt(mCursor.getColumnIndex("courseid")));
				UpCourse.setEid(mCursor.getInt(mCursor.getColumnIndex("eid")));
				// employeeid is copied from eid, so the two always carry the same value after a
				// read.
				UpCourse.setEmployeeid(UpCourse.getEid());
				UpCourse.setProjectid(mCursor.getInt(mCursor.getColumnIndex("projectid")));
				UpCourse.setCompleted(mCursor.getInt(mCursor.getColumnIndex("completed")));
				UpCourse.setNfc(mCursor.getInt(mCursor.getColumnIndex("nfc")));
				UpCourse.setSignature(mCursor.getString(mCursor.getColumnIndex("signature")));
				UpCourse.setPmi(mCursor.getString(mCursor.getColumnIndex("pmi")));
				UpCourse.setCompany(mCursor.getInt(mCursor.getColumnIndex("company")));
				// companyid is likewise copied from company, not read from a column of its own.
				UpCourse.setCompanyid(UpCourse.getCompany());
				UpCourse.setCompanyother(mCursor.getString(mCursor.getColumnIndex("companyother")));
				UpCourse.setFirstname (mCursor.getString(mCursor.getColumnIndex("firstname")));
				UpCourse.setSurname(mCursor.getString(mCursor.getColumnIndex("surname")));
				UpCourse.setLcId(mCursor.getInt(mCursor.getColumnIndex("lcid")));
				UpCourse.setSubmitted(mCursor.getInt(mCursor.getColumnIndex("submitted")));
				UpCourse.setApp(mCursor.getInt(mCursor.getColumnIndex("app")));
				UpCourse.setDate(mCursor.getLong(mCursor.getColumnIndex("date")));
				UpCourse.setSignatureSize(mCursor.getDouble(mCursor.getColumnIndex("signatureSize")));
		}
    return UpCourse;
	}
	
	/**
	 * With addLocalId false, _id is left out so that insert lets SQLite assign the key and update
	 * does not rewrite it; both callers in this class pass false. The Boolean is unboxed, so
	 * passing null throws.
	 */
	private static ContentValues getContentValue(UP_Attendance UpCourse,Boolean addLocalId){
		ContentValues values = new ContentValues();
		  if (addLocalId) values.put("_id", UpCourse.getLocalId());
		   	values.put("courseid",UpCourse.getcId());
		   	values.put("eid",UpCourse.getEid());
			values.put("projectid", UpCourse.getProjectid());
			values.put("completed", UpCourse.getCompleted());
			values.put("nfc",UpCourse.getNfc());
			values.put("signature", UpCourse.getSignature());
			values.put("pmi",UpCourse.getPmi());
			values.put("company",UpCourse.getCompany());
			values.put("companyother", UpCourse.getCompanyother());
			values.put("firstname", UpCourse.getFirstname());
			values.put("surname", UpCourse.getSurname());
			values.put("lcid",UpCourse.getLcId());
			values.put("submitted",UpCourse.getSubmitted());
			values.put("app",UpCourse.getApp());
			values.put("date",UpCourse.getDate());
			values.put("signatureSize",UpCourse.getSignatureSize());
		return values;
	}
	
	/**
	 * A null where clause makes delete remove every row; the return value is the number removed.
	 */
	public static int deleteAllRows(Context context) {
		try {return CGAApp.getInstance().getConnect().delete("UP_Attendance",null,null);
		} catch (Exception e){Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return 0;  
	}
	
	/**
	 * The id is compared unquoted here, unlike the quoted _id test in Update and getID.
	 */
	public static int deleteID (Context context,int Id) {
		String query = "_id=" + Id;
		try {return CGAApp.getInstance().getConnect().delete("UP_Attendance", query, null);
		} catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	public static int deleteIDs (Context context,String Ids) {
		// Each id of the comma-separated list is bound as an argument inside IN and compared
		// with _id.
		try {String[] args = Ids.trim().split("\\s*,\\s*");
			return CGAApp.getInstance().getConnect().delete("UP_Attendance", "_id IN (" + util_String.implode(",", util_String.repeat("?", args.length)) + ")", args);
		} catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	public static int deleteCourse (Context context,int courseId,int app) {
		String query = "courseid='" + courseId + "' AND app='"+app + "' " ;
		try {return CGAApp.getInstance().getConnect().delete("UP_Attendance", query, null);
		} catch (Exception e) {Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return 0;
	}
	
	/**
	 * Returns the rows whose _id is in the given list and whose courseid matches. No match gives
	 * an empty list, and an exception part way through returns the rows already added.
	 */
	public static ArrayList<UP_Attendance> getIDS(Context context, ArrayList<Integer> IDS,int courseId) {
		ArrayList<UP_Attendance> listMember = new ArrayList<UP_Attendance>();
		String[] arrIDS = new String[IDS.size()];
		int iCount = 0;
		// The ints are turned into strings only so they can be joined into the IN list.
		for(int id : IDS) { arrIDS[iCount] = String.valueOf(id);iCount++; }
		String IN = util_String.implode(", ", arrIDS);
		String query = "_id IN (" + IN + ")"+ " AND "+"courseid='" + courseId + "' ";
		try { new Helper_UP_Attendance(context);
				Cursor mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),
							null, query,null, null, null, null);
				// moveToFirst is false on an empty cursor, which skips the do-while, whose body
				// would otherwise run once before any check.
				if(mCursor!=null && mCursor.moveToFirst()) {
					   if(mCursor!=null){
					    	 do{ listMember.add(getFromCursor(mCursor));
						     }while(mCursor.moveToNext());
					   }
				 }
				mCursor.close();
		 	}catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());
		 	}
		    return listMember;
	}

	/**
	 * Implements Helper_Base but inserts nothing and always returns false.
	 */
	@Override
	public  boolean insertList(Context context, ArrayList list) {
		    return false;
	}

	/**
	 * True only when a row matches lcid, company, app and eid and the first such row has an _id
	 * above 0; no match makes getFromCursor return null, so the result stays false. Only the first
	 * row is looked at.
	 */
	public static boolean checkEmployeeCourse(Context context,int localId, int cId,  int eId,int actioncode) {
		boolean b = false;
		Cursor mCursor;
		String query = "lcid='"+localId+"'"+ " AND "+"company='"+cId+"'"+ " AND "+"app='"+actioncode+"'"+ " AND "+"eid='"+eId+"' ";
		try { new Helper_UP_Attendance(context);
			 mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
			    		    query, null, null,
			                null, null);
			 if(mCursor!=null){
				mCursor.moveToFirst();
				UP_Attendance UPAttendance = getFromCursor(mCursor);
			    if(UPAttendance!=null)
			    	 if(UPAttendance.getLocalId()>0)		    		 
			             b = true;
			 }
		}catch (Exception e) {Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return b;
	}
	
	/**
	 * Same test as checkEmployeeCourse, with courseid in place of lcid.
	 */
	public static boolean checkEmployeeCourseServer(Context context,int cid, int companyid,  int eId,int actioncode) {
		boolean b = false;
		Cursor mCursor;
		String query = "courseid='"+cid+"'"+ " AND "+"company='"+companyid+"'"+ " AND "+"app='"+actioncode+"'"+ " AND "+"eid='"+eId+"' ";
		try { new Helper_UP_Attendance (context);
			 mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,query, null, null,null, null);
			 if(mCursor!=null){
				mCursor.moveToFirst();
				UP_Attendance UPAttendance = getFromCursor(mCursor);
			    if(UPAttendance!=null)
			    	 if(UPAttendance.getLocalId()>0)		    		 
			             b = true;
			 }
		}catch (Exception e) {Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return b;
	}


	/**
	 * Returns only the first row matching courseid, app, company and eid, or null when none
	 * matches or an exception is caught.
	 */
	public static UP_Attendance getAllCourseAttendance(Context context, int courseId, int eId,int actionCode, int companyiD) {
		Cursor mCursor;
		UP_Attendance UPAttendance = null;
		String query = "courseid='"+courseId+"'"+ " AND "+"app='"+actionCode+"'"+ " AND "+"company='"+companyiD+"'"+ " AND "+"eid='"+eId+"'";
		try { new Helper_UP_Attendance(context);
			  mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
			    		    query, null, null,
			                null, null);
			  if(mCursor!=null){
				    mCursor.moveToFirst();
				    UPAttendance = getFromCursor(mCursor);
				    mCursor.close();
			  }
		} catch (Exception e) {Log.i(TAG,"EXCEPTION" + e.toString());
		}
		return UPAttendance;
	   }

	/**
	 * The courseId argument is compared with lcid here, and cid with company.
	 */
	public static UP_Attendance getLocalEmployeeCourse(Context context, int courseId, int cid, int eId,int actionCode) {
		Cursor mCursor;
		UP_Attendance UPAttendance = null;
		String query = "lcid='"+courseId+"'"+ " AND "+"company='"+cid+"'"+ " AND "+"app='"+actionCode+"'"+ " AND "+"eid='"+eId+"' ";
		try {new Helper_UP_Attendance(context);
			 mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,query, null, null, null, null);
			 if(mCursor!=null){
				    mCursor.moveToFirst();
				    UPAttendance = getFromCursor(mCursor);
				    mCursor.close();
			  	}
			} catch (Exception e) {Log.i(TAG,"EXCEPTION" + e.toString());}
		return UPAttendance;
	}

	/**
	 * Returns the row id that insert assigns, -1 if insert reports a failure, or 0 after a caught
	 * exception.
	 */
	public static long Save(Context context,UP_Attendance UpCourse) {
		  long ID = 0;
		  try { ContentValues values = getContentValue(UpCourse,false);
		  	         ID = CGAApp.getInstance().getConnect().insert("UP_Attendance",null,values);
		  	    } catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());}  
		  return ID;
	  }
	

	  /**
	   * The row is found by the object's local id; the result is the number of rows changed, not
	   * an id, and is 0 when no row has that _id.
	   */
	  public static int Update (Context context,UP_Attendance UpCourse) {
		  int newID = 0;
		  ContentValues values = getContentValue (UpCourse,false);
		  try { newID = CGAApp.getInstance().getConnect().update("UP_Attendance", values,
 				   "_id='" + UpCourse.getLocalId() +"'",null);
		  } catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());}
		  return  newID;
	  }
   
	  /**
	   * Returns the row with this _id, or null when there is none.
	   */
	  public static UP_Attendance getID (Context context,int Id) {
    	  Cursor mCursor;
    	  UP_Attendance UpCourse = null;
    	  String query = "_id='" + Id + "'";
    	  try { new Helper_UP_Attendance(context);
    		  mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null, null);
    		  if(mCursor!=null){ 
    			  	mCursor.moveToFirst();
    			  	UpCourse = getFromCursor(mCursor);
    			  	mCursor.close();
    			  }
    	  	}catch (Exception e) { Log.i(TAG,"EXCEPTION" + e.toString());}
    	  return UpCourse;  
	  }
	  
	  /**
	   * Returns the first row matching courseid, eid, app and company, or null when there is no
	   * match.
	   */
	  public static UP_Attendance getEmployeeCourse(Context context, int courseId, int cId, int eId,boolean upload,int actionCode) {
		  Cursor mCursor;
		  UP_Attendance UpCourse = null;
		  String query = "";
		  if (upload){ 
			 query = "courseid='"+courseId+"'"+ " AND "+"eid='"+eId+"' AND app='"+actionCode+"'"+ " AND "+"company='"+cId+"'" ;
		  }else{
		      query = "courseid='"+courseId+"'"+ " AND "+"eid='"+eId+"' AND app='"+actionCode+"'"+ " AND "+"company='"+cId+"'" ;  
		  }
		   try { new Helper_UP_Attendance(context);
					mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, query,null, null,null, null);
					if(mCursor!=null){
							L.i("TTX", ""+ mCursor.getCount());
							mCursor.moveToFirst();
							UpCourse = getFromCursor(mCursor);
							mCursor.close();
					}
			 } catch (Exception e) { Log.i(TAG, "EXCEPTION" + e.toString());}
		    return UpCourse;
	  }
	  
	  /**
	   * With upload true the courseId argument is matched against lcid, otherwise against
	   * courseid; e.g. courseId 12 and upload true give lcid='12' AND eid=... Only the first
	   * matching row is returned.
	   */
	  public static UP_Attendance getEmployeeCourseToolbox(Context context, int courseId, int cId, int eId, boolean upload, int actionCode) {
		    Cursor mCursor;
		    UP_Attendance UpCourse = null;
		    String query = "";
		    if (upload) query = "lcid='"+courseId+"'"+ " AND "+"eid='"+eId+"' AND app='"+actionCode+"'"+ " AND "+"company='"+cId+"'" ;
				else query = "courseid='"+courseId+"'"+ " AND "+"eid='"+eId+"' AND app='"+actionCode+"'"+ " AND "+"company='"+cId+"'" ;
				 try {new Helper_UP_Attendance(context);
					    mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(),null, query,null, null,null, null);
					    if(mCursor!=null){
								    Log.i("TTX", "" + mCursor.getCount());
								    mCursor.moveToFirst();
								    UpCourse = getFromCursor(mCursor);
								    mCursor.close();
			  			}
					} catch (Exception e) { Log.i(TAG, "EXCEPTION" + e.toString());}
				return UpCourse;
	  }
	  
	  /**
	   * Collects each distinct non-empty companyother for the course, in cursor order. Rows whose
	   * companyother is NULL are left out by SQL, because NULL != '' is not true.
	   */
	  public static ArrayList<String> getNewCompanies (Context context,int courseId) {
		    Cursor mCursor;
		    String query = "companyother != ''  AND courseid='"+courseId+"' ";
		    try {
		    	new Helper_UP_Attendance(context);
				mCursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,query, null, null, null, null);
				if(mCursor!=null){
					ArrayList<String>COMPANYNEW = new ArrayList<String>();
					mCursor.moveToFirst();
					 while (!mCursor.isAfterLast()){
					    	 String COMPANY =  ""+mCursor.getString(mCursor.getColumnIndex("companyother"));
					    	 // contains keeps the first occurrence of each name and drops the
					    	 // duplicates that follow.
					    	 if(!COMPANYNEW.contains(COMPANY)){
					    		 COMPANYNEW.add(COMPANY);
					    	 }
								mCursor.moveToNext();
					}
					mCursor.close();
					return COMPANYNEW;
				}
		    } catch (Exception e){
			 Log.i(TAG,"EXCEPTION" + e.toString());	
		        }
		    return null;
     }
	
	  /**
	   * Runs a caller-supplied selection and order on the table and returns the cursor still open,
	   * so the caller must close it; null comes back after a caught exception.
	   */
	  public static Cursor _executeCursor(Context context,String query, String orderBy) {
			new Helper_UP_Attendance(context);
			try { return sqlBuilder.query(CGAApp.getInstance().getConnect(), null, query, null, null, null, orderBy );
			} catch (Exception e) { Log.i(TAG, "EXCEPTION" + e.toString()); return null;}
		}

}
