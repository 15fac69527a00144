/*
 * Shows one procedure PDF from local storage and lets the user confirm that they have read it.
 * onCreateView turns the docid argument into a file path. onViewCreated then either loads that
 * file into the PDF viewer or asks the host activity to download it. Page-change callbacks set
 * allRead once the last page is reached, and only after that does the read button open a
 * confirmation dialog. The dialog's Yes button reports back through the host's updateItem and
 * processAction callbacks. The host activity must implement all three nested interfaces, because
 * onAttach casts it to each of them.
 */
package com.tormevel.flexsummary.flexpcd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.pcd.Helper_PCD_Document;
import com.tormevel.flexsummary.flexlibrary.content.model.data.pcd.PCD_document_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.NextSectionProcessDialog;
import com.tormevel.flexsummary.flexpcd.ui.util.PdfScrollHAndler;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

public class ViewProcedureFragment extends Fragment implements OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener {
    PDFView pdfView;
    /**
     * Page the viewer opens at; onPageChanged keeps it current, so a reload within the same
     * fragment instance resumes on the last page shown.
     */
    Integer pageNumber = 0;
    /**
     * Zero-based index of the final page, derived from the page count in onPageChanged.
     */
    Integer lastPage = 0;
    /**
     * Set to true once the last page has been shown and never set back to false, so scrolling back
     * up keeps confirmation available.
     */
    boolean allRead = false;

    NextSectionProcessDialog mProgressNextSectionDialog;

    TextView txView;
    TextView txDisable;
    /**
     * Stays empty when there are no arguments or the document is not found; File("") does not
     * exist, so onViewCreated then takes the download branch.
     */
    String docPath = "";
    updateItem updateItemCallback;
    processAction nCallback;
    downloadFile dCallback;
    Boolean viewDoc = false;
    int docid = 0;
    boolean read = false;
    boolean viewProcedure = false;
    ConnectionState cState;
    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The defaults are the current field values, so any missing key leaves its field as
            // initialised (docid 0, both flags false).
            docid = bundle.getInt("docid", docid);
            read = bundle.getBoolean("read", read);
            viewProcedure = bundle.getBoolean("viewProcedure", viewProcedure);
            PCD_document_m document = Helper_PCD_Document.getDoc(context, docid);
            if (document != null) {
                // 32: procedure document download folder
                docPath = util_FileSystem.getPhotoPath(context, 32) + "" + document.getPcdocumentId() +
                        "/" + document.getDocument() + ".pdf";
            }
        }
        return inflater.inflate(R.layout.fragment_portal_procedures_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pdfView = (PDFView) view.findViewById(R.id.activityMainPdfView);

        // docPath was filled in onCreateView, which the fragment lifecycle runs before this
        // method.
        File file = new File(docPath);

        ImageView bRead = view.findViewById(R.id.button2);
        ImageView bDownload = view.findViewById(R.id.button_download);
        TextView tStatus = view.findViewById(R.id.textView13);
        bDownload.setColorFilter(ContextCompat.getColor(getContext(), R.color.md_grey_700));
        if (file.exists()) {

            bDownload.setVisibility(View.INVISIBLE);
            // In view-only mode the status text and the read button are hidden, so the user cannot
            // confirm reading and only the PDF is shown.
            if (viewProcedure) {
                tStatus.setVisibility(View.INVISIBLE);
                bRead.setVisibility(View.INVISIBLE);
            } else {
                tStatus.setVisibility(View.VISIBLE);
                bRead.setVisibility(View.VISIBLE);

                // The tint only reflects the stored read flag; whether a click does anything still
                // depends on allRead.
                if (read)
                    bRead.setColorFilter(ContextCompat.getColor(getContext(), R.color.class_good));
                else
                    bRead.setColorFilter(ContextCompat.getColor(getContext(), R.color.md_grey_700));

                bRead.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // allRead is only set by onPageChanged, so the user must have paged to the
                        // end in this viewer session before the dialog can open.
                        if (allRead)
                            showConfirmationMessage();
                        else
                            Toast.makeText(context, "Please read the whole procedure", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // This fragment receives the viewer's page-change, load and page-error callbacks; the
            // load and error callbacks have empty bodies, so only page changes affect state.
            pdfView.fromFile(file)
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new PdfScrollHAndler(context))
                    .spacing(10) // in dp
                    .onPageError(this)
                    .load();
        } else {
            // dCallback was assigned in onAttach, which runs before the view exists, so it is set
            // by this point; the read button and status stay hidden until the file is present.
            dCallback.downloadFile();
            bRead.setVisibility(View.INVISIBLE);
            tStatus.setVisibility(View.INVISIBLE);
        }

        // The download button is hidden when the file already exists; when it is visible, every
        // tap requests the download again.
        bDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dCallback.downloadFile();
            }
        });
    }

    /**
     * Builds a non-cancelable Yes/No dialog on the host activity; Yes records the read and moves
     * on to a follow-up action, and No only closes the dialog.
     */
    public void showConfirmationMessage() {
        mProgressNextSectionDialog = new NextSectionProcessDialog(context, context.getString(R.string.PX_confirmation_required),
                context.getString(R.string.PX_confirmation_text), 0);
        mProgressNextSectionDialog.setCancelable(false);

        //"Next"
        txView = mProgressNextSectionDialog.findViewById(R.id.nextButton);
        txView.setText("Yes");

        txView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard skips the work if the activity is finishing or the dialog is already
                // closed, so a second tap after dismissal does not report the read twice.
                if (!context.isFinishing() && mProgressNextSectionDialog != null && mProgressNextSectionDialog.isShowing()) {
                    updateItemCallback.updateItem(1);
                    mProgressNextSectionDialog.dismiss();

                    // Only an option value of "1" (case ignored) selects action 4; a missing
                    // option or any other value selects action 2.
                    String pcdSignature = Helper_FlexOption.getID(context, "PCD_signature");
                    if(pcdSignature != null && pcdSignature.equalsIgnoreCase("1"))
                        nCallback.processAction(4);
                    else
                        nCallback.processAction(2);

                }
            }
        });

        //"Disable"
        txDisable = mProgressNextSectionDialog.findViewById(R.id.disableButton);
        txDisable.setText("No");
        txView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_green_buttons, 0);

        txDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!context.isFinishing() && mProgressNextSectionDialog != null && mProgressNextSectionDialog.isShowing()) {
                    mProgressNextSectionDialog.dismiss();
                }
            }
        });
        // Shows the dialog only while the activity is alive and the dialog is not already visible.
        if (!context.isFinishing() && mProgressNextSectionDialog != null && !mProgressNextSectionDialog.isShowing())
            mProgressNextSectionDialog.show();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // For example, 5 pages give lastPage 4, so reaching page index 4 sets allRead; a count of
        // 0 leaves lastPage unchanged.
        if (pageCount > 0)
            lastPage = pageCount - 1;
        if (pageNumber.intValue() == lastPage)
            allRead = true;
    }

    @Override
    public void loadComplete(int nbPages) {

    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        try {
            // All three casts must succeed; if any interface is missing, the ClassCastException is
            // rethrown with the activity's name in the message.
            nCallback = (processAction) context;
            updateItemCallback = (updateItem) context;
            dCallback = (downloadFile) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SetTitle");
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {

    }

    public interface updateItem {
        void updateItem(int pos);
    }

    public interface processAction {
        void processAction(long nextAction);
    }

    public interface downloadFile {
        void downloadFile();
    }
}
