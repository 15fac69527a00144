/*
 * Runs the reading of one procedure document, whose id comes from the docid intent extra. On start
 * it reloads a saved read record or, when createNewRecord finds no current read by this company
 * and employee, creates and stores a new one; otherwise the screen is view-only. processAction
 * switches the content area between the description, procedure view and signature fragments by
 * number, or submits. The fragments call back through updateItem, doSignature and downloadFile,
 * and each change is written at once with Helper_UP_PCD_read.Update. Submitting marks the record,
 * asks Receiver_SyncItem to push it and closes; pressing back offers to delete it.
 */
package com.tormevel.flexsummary.flexpcd.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Document;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.pcd.Helper_UP_PCD_read;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_document_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_read_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.pcd.UP_PCD_read_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadFiles;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.github.barteksc.pdfviewer.PDFView;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

public class PcdMain extends BaseActivity implements ProcedureDescriptionFragment.processAction, ViewProcedureFragment.processAction, SignatureFragment.processAction,
											SignatureFragment.updateSignature, ViewProcedureFragment.updateItem, util_Dialog.onDialogSelected, DownloadFiles.onFileDownloaded, ViewProcedureFragment.downloadFile{

	Context context;
	Session sess;
	/**
	 * Restored from saved state, then set to true when the PCD_signature option is "1". It decides
	 * whether a signature menu item exists and whether submitting needs a signature.
	 */
	boolean signatureRequired = false;
	/**
	 * Reset to true on each submit and cleared while a required signature is still missing.
	 */
	boolean submitPcd = true;
	
    ResideMenuItem itemViewDoc;
    ResideMenuItem itemDescription;
    ResideMenuItem itemSignature;
    ResideMenuItem itemFinish;
	/**
	 * Local id of the read record, saved as activeID so that a recreated activity reloads the same
	 * record instead of creating another.
	 */
	int _activeTransaction = 0;
	/**
	 * Stays true unless onCreate reloads a saved record; it gates creating a new one.
	 */
	boolean __CREATENEW = true;
    TextView tv_title;
	/**
	 * Stays null when onCreate neither reloads nor creates a record, which turns off the
	 * back-press dialog and submitting.
	 */
	UP_PCD_read_m activeItem;
	int docid = 0;
	/**
	 * Set by createNewRecord when no new read is needed; it hides the signature and finish menu
	 * items and is passed to each fragment.
	 */
	boolean viewProcedure = false;
	/**
	 * Seconds per day (86,400); record dates are kept in epoch seconds.
	 */
	long EPOCH_DAY = 60*60*24;
	
    private ResideMenu resideMenu;
    /**
     * Static, so the last action code is shared by every instance of this activity; it is also
     * saved and restored with the instance state.
     */
    private static long ActiveFragment;
   	
    Button title_bar_left_menu;
	
	/**
	 * Registers the signature panel, or else the PDF view, as a view ResideMenu ignores, so
	 * drawing or scrolling in it is not taken as a menu swipe, then lets the menu route the event.
	 * With neither view on screen the normal dispatch runs. An IllegalArgumentException during
	 * dispatch is logged and the event is reported as unhandled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
	        LinearLayout signaturePanel = (LinearLayout) findViewById(R.id.signaturePanel);
			if (resideMenu!=null && signaturePanel!=null){
				resideMenu.addIgnoredView(signaturePanel);
				return resideMenu.dispatchTouchEvent(ev);
			} else {
				PDFView v = (PDFView) findViewById(R.id.activityMainPdfView);
				if(resideMenu != null && v != null){
					resideMenu.addIgnoredView(v);
					return resideMenu.dispatchTouchEvent(ev);
				}
			}
			return super.dispatchTouchEvent(ev);
			
		} catch (IllegalArgumentException e){
			L.i("TAG", "dispatch key event exception");
			return false;
		}
	}

    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }
		@Override
		public void closeMenu() {
		}
    };

	/**
	 * Order matters: the saved record is reloaded before deciding whether to create one, and the
	 * record is created before the layout is set. The signature option and viewProcedure are
	 * settled before setUpMenu builds items from them, and the procedure view (code 2) opens last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		sess = util_Persist.retrieveSession(context);
        this.docid  =  getIntent().getExtras().getInt("docid", docid);
		
		if (savedInstanceState != null) {
			ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
			this._activeTransaction = savedInstanceState.getInt("activeID", 0);
			this.viewProcedure = savedInstanceState.getBoolean("viewRecord", viewProcedure);
			this.signatureRequired = savedInstanceState.getBoolean("signatureRequired", signatureRequired);
			// A saved id whose record still loads clears __CREATENEW, so rotating the screen does
			// not add a second record.
			if (_activeTransaction!=0){
				this.activeItem = Helper_UP_PCD_read.getProcedure(context, _activeTransaction);
				if (this.activeItem!=null){
					__CREATENEW = false;
				}
			}
		}
		
		// createNewRecord also sets viewProcedure whenever it returns false.
		if (__CREATENEW && docid!=0){
			if (createNewRecord()){
				PCD_document_m p = Helper_PCD_Document.getDoc(context, docid);
				if (p!=null){
					createReadProcedure(p);
				}
			}
		}
		
		setContentView(R.layout.main_layout_left);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        tv_title = (TextView) findViewById(R.id.title_bar_text);

        String psignature = Helper_FlexOption.getID(context, "PCD_signature");
        // Only ever sets the flag to true, so a restored true survives an option that is not "1".
        if (psignature!= null && psignature.equalsIgnoreCase("1")){
        	this.signatureRequired = true;
        }
		setUpMenu();
		processAction((long) 2);
	}
	
	/**
	 * Builds a read record for the session's company and employee and for the document's id and
	 * version, dated now in epoch seconds. Save returns the new row id, which becomes the local
	 * id. The following Update writes that id into the stored row, and _activeTransaction keeps it
	 * for saving the instance state.
	 */
	public void createReadProcedure(PCD_document_m p){
		this.activeItem = new UP_PCD_read_m();
		activeItem.setCompanyid(sess.getCompany());
		activeItem.setEmployeeid(sess.getSession_eid());
		activeItem.setDocid(p.getPcdocumentId());
		activeItem.setVersion(""+p.getVersion());
		Long date = (System.currentTimeMillis()/1000);
		activeItem.setDate(date);
		long id = Helper_UP_PCD_read.Save(context, activeItem);
		activeItem.setLocalId((int)id);
		_activeTransaction = activeItem.getLocalId();
		Helper_UP_PCD_read.Update(context, activeItem);
	}

	/**
	 * Keys match those read back in onCreate; docid is stored too, though onCreate takes it from
	 * the intent extras.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putLong("activeFragment", ActiveFragment);
		outState.putInt("docid", docid);
		outState.putInt("activeID", _activeTransaction);
		outState.putBoolean("viewRecord", viewProcedure);
		outState.putBoolean("signatureRequired", signatureRequired);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Maps an action code to a screen: 1 description, 2 procedure view, 4 signature, 5 submit. Any
	 * other code only updates ActiveFragment. Each fragment gets docid and viewProcedure, plus
	 * activeID and read when a record exists. For example, code 4 with a record whose read is 1
	 * gives a SignatureFragment with read=true.
	 */
	@Override
	public void processAction(long action) {
		int viewID = (int) action;
		Bundle b = null;
        b = new Bundle();
        if (activeItem!=null){
            b.putInt("activeID", activeItem.getLocalId());
            if (activeItem.getRead()==1){
                b.putBoolean("read", true);
            } else {
                b.putBoolean("read", false);
            }
        }
        b.putBoolean("viewProcedure", viewProcedure);
        b.putInt("docid", this.docid);
		// Stored before the switch, so code 5 is also remembered as the active code.
		ActiveFragment = viewID;
		Fragment f = null;
		switch (viewID) {
		case 1:
			if (tv_title!= null)
				tv_title.setText(context.getResources().getString(R.string.PX_description));
			f = new ProcedureDescriptionFragment();
	        f.setArguments(b);
	        switchContent(f);
			break;
		case 2:
			if (tv_title!= null)
				tv_title.setText(context.getResources().getString(R.string.PX_policy));
			f = new ViewProcedureFragment();
	        f.setArguments(b);
	        switchContent(f);
			break;
		case 4:
			if (tv_title!= null)
				tv_title.setText(context.getResources().getString(R.string.PX_signature));
			f = new SignatureFragment();
			f.setArguments(b);
            switchContent(f);
			break;
		case 5:
			submitProcedure();
			break;
		default:

			break;
		}
	}

	/**
	 * Returns true when this company and employee have no read of the document's current version,
	 * or when their read has expired under the renewal period. Otherwise, including when the
	 * document or session is missing, it sets viewProcedure and returns false.
	 */
	public boolean createNewRecord(){
		PCD_document_m d = Helper_PCD_Document.getDoc(context, this.docid);
		if (d!=null){
			if (sess!=null){
				PCD_read_m r = Helper_PCD_read.isRead(context, d.getPcdocumentId(), sess.getCompany(),
						sess.getSession_eid(), d.getVersion());
				if (r==null){
					return true;
				} else {
					if (d.getRenewal() > 0){
						// renewal is greater than 0
						// this means the user read a file
						// that had a renewal, lets check it
						long timeDifference = EPOCH_DAY*d.getRenewal();
						timeDifference = timeDifference + r.getDate();
						long currentTime = System.currentTimeMillis() / 1000;
						if (timeDifference < currentTime){
							return true;
						}
					}
				}
				this.viewProcedure = true;
				return false;
			}
		}
		this.viewProcedure = true;
		return false;
	}
		
	/**
	 * Replaces whatever is in content_frame. A failed transaction, such as a commit after the
	 * state was saved, is printed and the screen stays as it was.
	 */
	public void switchContent(Fragment fragment) {
		try {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		} catch (Exception e){
            e.printStackTrace();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// On the first back press while a record exists, it asks whether to delete the record and
    	// exit, and onDialogSelected acts on the answer. Skipping super keeps the activity open.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
    		if (activeItem!=null){
				util_Dialog.onKeyDownDialogDelete(this, context.getResources().getString(R.string.PX_pressing_back_will_delete_and_exit_this_procedure_proceed), this);
    			return false;
    		}
    	}
    	
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Layout click handler. The section_wrapper inside the clicked view must carry a numeric tag,
     * which becomes the action code.
     */
    public void finishClick(View view){
		final long key = Long.valueOf(((LinearLayout) view.findViewById(R.id.section_wrapper)).getTag().toString());
		processAction(key);
	}

    /**
     * Must run after setContentView, because it looks up title_bar_left_menu. View-only mode gets
     * just the policy and description items; the finish item, and the signature item when one is
     * required, are added only for a new read.
     */
    private void setUpMenu() {
        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);
        // left menu takes 80% of the screen width
        View leftMenuView = resideMenu.getLeftMenuView();
        int screenWidth = resideMenu.getScreenWidth();
        // A width of 0 or less keeps the library's default menu size.
        if (screenWidth > 0){
            leftMenuView.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
		itemViewDoc = new ResideMenuItem(context, R.drawable.icon_book_closed_white, getResources().getString(R.string.PX_policy));
		resideMenu.addMenuItem(itemViewDoc, ResideMenu.DIRECTION_LEFT);
        itemViewDoc.setOnClickListener(onClickMenu);
		itemDescription = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, getResources().getString(R.string.PX_description));
		resideMenu.addMenuItem(itemDescription, ResideMenu.DIRECTION_LEFT);
        itemDescription.setOnClickListener(onClickMenu);
        if (!viewProcedure){
            if (signatureRequired){
                itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
                resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
                itemSignature.setOnClickListener(onClickMenu);
            }
            itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
            resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
            itemFinish.setOnClickListener(onClickMenu);
        }
        // Only the left menu has items, so the right-side swipe is turned off.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        title_bar_left_menu = (Button)findViewById(R.id.title_bar_left_menu);
        title_bar_left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }
    
    /**
     * With no record nothing happens. A required signature that is null or empty opens the
     * signature screen instead. Otherwise the record is marked submitted and saved, a broadcast
     * asks Receiver_SyncItem to push up_pcd_read items, and the activity closes.
     */
    public void submitProcedure(){
        this.submitPcd = true;

    	if (activeItem!=null){
    		if (signatureRequired){
    			if (activeItem.getSignature()==null){
                    this.submitPcd = false;
                    processAction((long) 4);
                }
    			else if (activeItem.getSignature()!=null && activeItem.getSignature().equalsIgnoreCase("")){
                    this.submitPcd = false;
                    processAction((long) 4);
                }
    		}
            if (this.submitPcd){
                activeItem.setSubmitted(1);
                Helper_UP_PCD_read.Update(context, activeItem);
                Intent intent = new Intent(new Intent(this, Receiver_SyncItem.class));
                intent.setAction("com.tormevel.flexmanager.pushItem");
                intent.putExtra("syncTYPE", "up_pcd_read");
                sendBroadcast(intent);
                this.finish();
            }
    		
    	}
    }
    
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuClicked(v);
        }
    };
    
    /**
     * Maps a menu item to an action code. Finish first checks what is still needed. An unread
     * record (read 0) goes back to the procedure view. An empty-string signature goes to the
     * signature screen when one is required, else to the view. Anything else gets code 5. A null
     * signature also reaches code 5, where submitProcedure redirects when a signature is required.
     */
    private void menuClicked(View view) {

        if (view == itemSignature) {
            ActiveFragment = 4;
        } else if (view == itemViewDoc){
            ActiveFragment = 2;
        } else if (view == itemDescription){
            ActiveFragment = 1;
        } else if (view == itemFinish){
			if (activeItem!=null && activeItem.getRead()==0){
				processAction((long) 2);
			} else if (activeItem!=null && activeItem.getSignature()!=null && activeItem.getSignature().equalsIgnoreCase("")){
                if (signatureRequired)
				    processAction((long) 4);
                else
                    processAction((long) 2);
			} else {
                ActiveFragment = 5;
            }
        }
        // Closes the menu, then shows the screen for ActiveFragment; after a Finish redirect,
        // processAction has already set ActiveFragment to 2 or 4.
        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

	/**
	 * Called by SignatureFragment with the encoded signature; it stores the signature on this
	 * record, which submitProcedure checks later.
	 */
	@Override
	public void doSignature(String content) {
		if (activeItem!=null){
			activeItem.setSignature(content);
			Helper_UP_PCD_read.Update(context, activeItem);
		}
		
	}
	
	/**
	 * Called by ViewProcedureFragment with the read flag, which processAction and menuClicked
	 * compare with 1 and 0; it is saved at once.
	 */
	@Override
	public void updateItem(int read){
		if (activeItem!=null){
			activeItem.setRead(read);
			Helper_UP_PCD_read.Update(context, activeItem);
		}
		
	}

	/**
	 * A positive answer to the back-press dialog deletes the local record and closes the activity.
	 * Any other answer leaves everything as it is.
	 */
	@Override
	public void onDialogSelected(int result) {
		if (result == util_Dialog.APP_BUTTON_POSITIVE){
			if (activeItem!=null){
				Helper_UP_PCD_read.deleteID(context, activeItem.getLocalId());
				this.finish();
			}
		}
	}

	/**
	 * Reopens the procedure view so the downloaded file is shown.
	 */
	@Override
	public void onFileDownloadedSuccess(String file) {
		processAction((long)2);
	}

	@Override
	public void onFileDownloadedFailed(String file) {

	}

	/**
	 * Requested by ViewProcedureFragment. A null or empty document URL only shows a toast.
	 * Otherwise the PDF is downloaded into a folder named after the document id under
	 * util_FileSystem's path, named from the document field plus .pdf, and onFileDownloadedSuccess
	 * then reopens the view.
	 */
	@Override
	public void downloadFile(){
		PCD_document_m d = Helper_PCD_Document.getDoc(context, this.docid);
		if (d != null){
			if (d.getDocumentUrl() == null || d.getDocumentUrl().equalsIgnoreCase("")){
				Toast.makeText(context, context.getResources().getString(R.string.PX_invalid_url), Toast.LENGTH_SHORT).show();
			} else if (d != null){
				DownloadFiles downloadTask = new DownloadFiles(this, d.getDocumentUrl(),
						util_FileSystem.getPhotoPath(context, 32) + d.getPcdocumentId()+"/",
						d.getDocument()+".pdf", getString(R.string.PX_saving_file), this);
				downloadTask.execute(d.getDocumentUrl());
			}
		}
		
	}
}
