/*
 * Turns picture data kept on six kinds of records into JPEG files on disk while a progress screen
 * is shown. The six kinds are employees, sub-employees, equipment categories, projects,
 * subcontractors and stock items. onCreate starts a CopyImages task that handles one kind after
 * another, writing each picture to that kind's photo directory as "<id>.jpg" and then clearing the
 * record's picture field and saving the record. While a kind is processed, the background thread
 * stores its label in newTitle and posts changeMessage to the UI thread to show it. When the task
 * ends, a sync broadcast is sent, the splash activity is started and this activity finishes,
 * whatever the task returned.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UpgradeActivityCopyImages extends Activity {
	Context appContext;
    ConnectionState cState;
    ViewFlipper flipper;
    TextView syncText;
    /**
     * Written on the background thread just before changeMessage is posted, and read on the UI
     * thread when that runnable runs.
     */
    String newTitle;
	
	private Runnable changeMessage = new Runnable() { 
        public void run() { 
            syncText.setText(newTitle); 
        } 
    }; 
	
    @Override
    public void onCreate(Bundle toSaveState) {
        super.onCreate(toSaveState);
        setContentView(R.layout.connection_setup);
       
        appContext = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(appContext);
        
        // Locks the screen to the sensor-driven variant of the current orientation, so a flip
        // between portrait and landscape does not recreate the activity. A recreation would run
        // onCreate again and start a second CopyImages task over the same records.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        flipper.setDisplayedChild(0);
        syncText = (TextView) findViewById(R.id.syncingText);       
        // The task gets the application context, so file and database work does not go through
        // this activity's context.
        new CopyImages(appContext, cState).execute();
  
    }
    
    /**
     * Background worker: doInBackground does the file conversion off the UI thread, and
     * onPostExecute then runs on the UI thread to hand over to sync and the splash screen.
     */
    private class CopyImages extends AsyncTask<Void, Void, String> {
		 Context context;
	     ConnectionState cState;
		private static final String TAG = "Upgrade";

		    CopyImages(Context appContext, ConnectionState cState) {
		         this.context = appContext;
		         this.cState = cState;
		    }
		    @Override
		    public String doInBackground(Void... Parameters) {
		         try {
		        	//Employees
			        String photos = util_FileSystem.getPhotoPath(context, 2);    		
					File photoFile = new File(photos);  
					if (!photoFile.exists()) 
					{
						photoFile.mkdirs();
					}
		        	ArrayList<Employee_m> employees = Helper_Employee.getAllWithPicture(context);
		        	// A null or empty list skips the whole block, including the progress label.
		        	if(employees != null && employees.size() > 0) {
		        		// Set a message on the Activity to tell the user we are saving
						newTitle = context.getResources().getString(R.string.PX_saving) + "employee pictures ";							
						runOnUiThread(changeMessage);  
						for(Employee_m employee : employees) {
		        			// Records with a null or empty picture string are left untouched and
		        			// are not saved again.
		        			if(employee.getProfilepicture() != null && !employee.getProfilepicture().equalsIgnoreCase("")) {
								FileOutputStream out = null;		
								// Decoding happens outside the inner try, so anything decodeImage
								// throws reaches the outer catch and ends the whole run.
								Bitmap result = util_Photo.decodeImage(employee.getProfilepicture());
								if(result != null){
									try
									{
										// Example: employee id 17 gives "17.jpg" in the employee
										// photo directory. Any existing file of that name is
										// deleted first, so the new image replaces it.
										File output = new File(photoFile, employee.getEmployeeId()+".jpg");		   					
										if (output.exists()) {
					                   		output.delete();
					                 	}
										out = new FileOutputStream(output);									
										// JPEG quality 90 out of 100.
										result.compress(Bitmap.CompressFormat.JPEG, 90, out);
										out.flush();
										out.close();
										if(result != null){ 
								    		result.recycle();
								    	}
									}
									catch (IOException ex) {
										Log.i(TAG, "IOException");
										ex.printStackTrace();
										// Skips the clear and save below, so after a write failure
										// the record keeps its picture string and the loop moves
										// on to the next employee.
										continue;
									}					
								}
								// Runs whether or not a file was written, so the field is emptied
								// even when decoding returned null; a failed write keeps it.
								employee.setProfilepicture("");
				        		Helper_Employee.Save(context, employee);       			
			        		}
			        	}
			        }
		        	//Sub Employees
		        	String subPhotos = util_FileSystem.getPhotoPath(context, 3);    		
					File subPhotoFile = new File(subPhotos);  
					if (!subPhotoFile.exists()) 
					{
						subPhotoFile.mkdirs();
					}
		        	ArrayList<SubEmployee_m> subEmployees = Helper_SubEmployee.getAllWithPicture(context);
		        	if(subEmployees != null && subEmployees.size() > 0) {
		        		// Set a message on the Activity to tell the user we are saving
						newTitle = context.getResources().getString(R.string.PX_saving) + "sub-employee pictures ";							
						runOnUiThread(changeMessage);  
						for(SubEmployee_m subEmployee : subEmployees) {
		        			if(subEmployee.getProfilepic() != null && !subEmployee.getProfilepic().equalsIgnoreCase("")) {
								FileOutputStream out = null;		
								try
								{
									// Unlike the employee loop, decoding sits inside the try.
									// IOException handling is the same: on failure the
									// sub-employee is skipped and keeps its picture.
									Bitmap result = util_Photo.decodeImage(subEmployee.getProfilepic());
									if(result != null){
										File output = new File(subPhotoFile, subEmployee.getSubemployeeId()+".jpg");		   					
										if (output.exists()) {
					                   		output.delete();
					                 	}
										out = new FileOutputStream(output);									
										result.compress(Bitmap.CompressFormat.JPEG, 90, out);
										out.flush();
										out.close();
										if(result != null){ 
								    		result.recycle();
								    	}
									}
								}
								catch (IOException ex) {
									Log.i(TAG, "IOException");
									ex.printStackTrace();
									continue;
								}								
				        		// Reached when the file was written or when decoding returned
				        		// null, so an undecodable picture is dropped from the record.
				        		subEmployee.setProfilepic("");
				        		Helper_SubEmployee.Save(context, subEmployee);  		
							}	
				        }
			        }
		        	//Equipment Categories
		        	String equipmentPhotos = util_FileSystem.getPhotoPath(context, 7);    		
					File equipmentPhotoFile = new File(equipmentPhotos);  
					if (!equipmentPhotoFile.exists()) 
					{
						equipmentPhotoFile.mkdirs();
					}
		        	ArrayList<EquipmentCategory> equipmentCategories = Helper_EquipmentCategory.getAllWithPictures(context);
		        	if(equipmentCategories != null && equipmentCategories.size() > 0) {
			            // This try wraps the whole loop. One IOException stops all remaining
			            // equipment categories, but categories already handled stay updated, and
			            // processing continues with projects.
			            try {
		        			// Set a message on the Activity to tell the user we are saving
							newTitle = context.getResources().getString(R.string.PX_saving) + "equipment categories pictures ";							
							runOnUiThread(changeMessage);  
							for(EquipmentCategory equipment : equipmentCategories) {
			        			if(equipment.getIcon() != null && !equipment.getIcon().equalsIgnoreCase("")) {
									FileOutputStream out = null;		
									Bitmap result = util_Photo.decodeImage(equipment.getIcon());
									if(result != null){
										File output = new File(equipmentPhotoFile, equipment.getEquipmentcategoryId()+".jpg");		   					
										if (output.exists()) {
					                   		output.delete();
					                 	}
										out = new FileOutputStream(output);									
										result.compress(Bitmap.CompressFormat.JPEG, 90, out);
										out.flush();
										out.close();
										if(result != null){ 
								    		result.recycle();
								    	}
									}
									// Cleared even when decoding returned null, so the icon is
									// removed whether or not a file was produced.
									equipment.setIcon("");
									// Equipment categories, projects, subcontractors and stock
									// items are stored with Update, while the two employee kinds
									// use Save.
									Helper_EquipmentCategory.Update(context, equipment);
									
			        			}			        		
					        }
	 		            } catch (IOException ex) {
							Log.i(TAG, "IOException");
							ex.printStackTrace();
						}
		        	}
		        	//Projects
		        	String projectPhotos = util_FileSystem.getPhotoPath(context, 4);    		
					File projectPhotoFile = new File(projectPhotos);  
					if (!projectPhotoFile.exists()) 
					{
						projectPhotoFile.mkdirs();
					}
		        	// Projects come back as an array rather than a list. A null or zero-length
		        	// array skips the block.
		        	Project[] projects = Helper_Project.getAllWithPictures(context);
		        	if(projects != null && projects.length > 0) {
		        		// Set a message on the Activity to tell the user we are saving
						newTitle = context.getResources().getString(R.string.PX_saving) + "project pictures ";							
						runOnUiThread(changeMessage); 
						// Same rule as for equipment categories: the first IOException ends the
						// project loop, and later projects keep their logos.
						try {
							for(Project project : projects) {
			        			if(project.getLogo() != null && !project.getLogo().equalsIgnoreCase("")) {
									FileOutputStream out = null;		
									Bitmap result = util_Photo.decodeImage(project.getLogo());									
									if(result != null){
										File output = new File(projectPhotoFile, project.getProjectid()+".jpg");		   					
										if (output.exists()) {
					                   		output.delete();
					                 	}
										out = new FileOutputStream(output);									
										result.compress(Bitmap.CompressFormat.JPEG, 90, out);
										out.flush();
										out.close();
										if(result != null){ 
								    		result.recycle();
								    	}
									}

									// The logo is emptied after a successful write or a failed
									// decode, then the project is stored.
									project.setLogo("");
									Helper_Project.Update(context, project);
			        			}			        						        		
					        }
	 		            } catch (IOException ex) {
							Log.i(TAG, "IOException");
							ex.printStackTrace();
						}
		        	}		        	

		        	//Subcontractors
		        	String subcontractorPhotos = util_FileSystem.getPhotoPath(context, 6);    		
					File subcontractorPhotoFile = new File(subcontractorPhotos);  
					if (!subcontractorPhotoFile.exists()) 
					{
						subcontractorPhotoFile.mkdirs();
					}
		        	ArrayList<Subcontractor> subcontractors = Helper_Subcontractor.getAllWithPictures(context);
		        	if(subcontractors != null && subcontractors.size() > 0) {
		        		// One IOException abandons the remaining subcontractors, and the run then
		        		// moves on to stock items.
		        		try {
		        			// Set a message on the Activity to tell the user we are saving
							newTitle = context.getResources().getString(R.string.PX_saving) + "subcontractor pictures ";							
							runOnUiThread(changeMessage); 
							for(Subcontractor subcontractor : subcontractors) {
			        			if(subcontractor.getLogo() != null && !subcontractor.getLogo().equalsIgnoreCase("")) {
			        				FileOutputStream out = null;		
									Bitmap result = util_Photo.decodeImage(subcontractor.getLogo());									
									if(result != null){
										File output = new File(subcontractorPhotoFile, subcontractor.getSubcontractorId()+".jpg");		   					
										if (output.exists()) {
					                   		output.delete();
					                 	}
										out = new FileOutputStream(output);									
										result.compress(Bitmap.CompressFormat.JPEG, 90, out);
										out.flush();
										out.close();
										if(result != null){ 
								    		result.recycle();
								    	}
									}
			        				// Cleared and stored whenever the logo string was non-empty
			        				// and no exception occurred.
			        				subcontractor.setLogo("");
									Helper_Subcontractor.Update(context, subcontractor);
			        			}			        						        		
					        }
	 		            } catch (IOException ex) {
							Log.i(TAG, "IOException");
							ex.printStackTrace();
						}
		        	}		        	
		        	
		        	//Stock Items
		        	String stockPhotos = util_FileSystem.getPhotoPath(context, 5);    		
					File stockPhotoFile = new File(stockPhotos);  
					if (!stockPhotoFile.exists()) 
					{
						stockPhotoFile.mkdirs();
					}
		        	ArrayList<Stock_Items> stockItems = Helper_StockItems.getAllWithPictures(context);
		        	if(stockItems != null && stockItems.size() > 0) {
		        		// One IOException abandons the remaining stock items. Because this is the
		        		// last kind, the method then returns "SUCCESS".
		        		try {
		        			// Set a message on the Activity to tell the user we are saving
							newTitle = context.getResources().getString(R.string.PX_saving) + "stock pictures ";							
							runOnUiThread(changeMessage); 
							for(Stock_Items stockItem : stockItems) {
			        			if(stockItem.getPhoto() != null && !stockItem.getPhoto().equalsIgnoreCase("")) {
			        				FileOutputStream out = null;		
									Bitmap result = util_Photo.decodeImage(stockItem.getPhoto());
									if(result != null){
										// The file name comes from getStockcategoryId, not from an
										// id of the item itself.
										File output = new File(stockPhotoFile, stockItem.getStockcategoryId()+".jpg");		   					
										if (output.exists()) {
					                   		output.delete();
					                 	}
										out = new FileOutputStream(output);									
										result.compress(Bitmap.CompressFormat.JPEG, 90, out);
										out.flush();
										out.close();
										if(result != null){ 
								    		result.recycle();
								    	}
									}
									// The photo field is emptied after the write, or right away
									// when decoding returned null, before the item is updated.
									stockItem.setPhoto("");
									Helper_StockItems.Update(context, stockItem);
			        			}			        						        		
					        }
	 		            } catch (IOException ex) {
							Log.i(TAG, "IOException");
							ex.printStackTrace();
						}
		        	}		        	
		            // Reached even if IOExceptions were caught above, so this value does not mean
		            // every picture was written.
		            return "SUCCESS";
		         } catch (Exception Exception) {
		        	 return Exception.getMessage();
		         } 
		    }
		 
		    @Override
		   public void onPostExecute(String resultString) {
				// Explicit broadcast aimed at RequestSync with the sync action. It is sent
				// whatever doInBackground returned.
				Intent sync = new Intent(new Intent(context, RequestSync.class));
			    sync.setAction("com.tormevel.flexconnect.doSync");
			    context.sendBroadcast(sync);
			    
		    	// Runs on the UI thread and uses the enclosing activity's startActivity and
		    	// finish, so the upgrade screen closes once the splash screen has been launched.
		    	Intent toSync = new Intent(context, ConnectSplashActivity.class);
		    	startActivity(toSync);
				finish();
	        }
	     
	    }
  
}
