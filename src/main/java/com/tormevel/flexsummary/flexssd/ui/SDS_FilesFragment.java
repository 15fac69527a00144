/*
 * Builds a list screen of SDS documents for one project, filtered by text, barcode or category as
 * given in the fragment arguments, and hands the id of a tapped row to the host activity. onAttach
 * stores the host as the processAction callback before onCreateView runs. onCreateView then loads
 * the connection state and session, gets the project's document ids, queries the matching
 * documents and binds them to a SDS_FilesAdapter. The header, with the document count and theme
 * colours, is only styled when at least one document is found.
 */
package com.tormevel.flexsummary.flexssd.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Documents;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Projects;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_documents;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexssd.adapter.SDS_FilesAdapter;
import com.tormevel.flexsummary.flexssd.utils.SDS_Constants;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SDS_FilesFragment extends BaseFragment {
    private Activity context;
    /**
     * Host activity, cast in onAttach; the row click listener calls it, so a host that is not a
     * processAction fails at attach time rather than on the first tap.
     */
    processAction gCallback;
    /**
     * These defaults apply only when there is no arguments bundle; with a bundle, a missing
     * FILTER_TYPE falls back to 0 (FILTER_CATEGORY) rather than the field's 1.
     */
    int projectid = 0;
    int FILTER_TYPE = 1;
    String FILTER_TEXT = "";
    SDS_documents[] filesList;
    ConnectionState cState = null;
    Session sess;


    // Container Activity must implement this interface
    public interface processAction {
        /**
         * Called with FRAGMENT_DETAILS and the tapped document's id to switch the host to another
         * fragment.
         */
        void setFragment(int nextfragment, int id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            projectid = bundle.getInt("projectid", projectid);
            FILTER_TYPE = bundle.getInt("FILTER_TYPE", 0);
            FILTER_TEXT = bundle.getString("FILTER_TEXT", "");
        }

        // The project's document ids bound every query below; the chosen filter only narrows
        // within them.
        ArrayList<String> documentsIds = Helper_SDS_Projects.getProjectDocumentsIds(context, projectid);
        switch (FILTER_TYPE) {
            case SDS_Constants.FILTER_BARCODE:
                filesList = Helper_SDS_Documents.getProjectDocumentsByBarcode(context, FILTER_TEXT, documentsIds,0);
                break;
            // The category filter carries its id as text: FILTER_TEXT "12" queries category 12
            // with an empty search text, while non-numeric text is logged and leaves categoryid at
            // 0.
            case SDS_Constants.FILTER_CATEGORY:
                int categoryid = 0;
                try {
                    categoryid = Integer.parseInt(FILTER_TEXT);
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
                filesList = Helper_SDS_Documents.getProjectDocuments(context, "", documentsIds, categoryid);
                break;
            // FILTER_STANDARD and any unknown filter type search FILTER_TEXT across the project's
            // documents with category 0.
            default:
                filesList = Helper_SDS_Documents.getProjectDocuments(context, FILTER_TEXT, documentsIds,0);
                break;
        }

        View rootView = inflater.inflate(R.layout.sds_file_wrapper, container, false);
        ListView lv = rootView.findViewById(R.id.elementlistView);
        // A null or empty result leaves the inflated layout untouched, with no adapter, click
        // listener or header styling.
        if (filesList != null && filesList.length > 0) {
            SDS_FilesAdapter treeView_Adapter = new SDS_FilesAdapter(context, R.layout.sds_files_item, filesList);
            lv.setAdapter(treeView_Adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The id comes from the tag on the row's main_layout view; a tag that is not a
                    // number is logged and the tap does nothing.
                    LinearLayout ll = view.findViewById(R.id.main_layout);
                    if (ll != null) {
                        try {
                            int item_id = Integer.parseInt(ll.getTag().toString());
                            gCallback.setFragment(SDS_Constants.FRAGMENT_DETAILS, item_id);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            LinearLayout headerBackground = rootView.findViewById(R.id.title_header);
            TextView title = rootView.findViewById(R.id.header_title);
            // With 4 documents the header reads the PX_files string followed by " [ 4 ]".
            title.setText(getString(R.string.PX_files) + " [ " + filesList.length + " ]");

            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(12);
            // Theme colours are stored as strings, and Color.parseColor throws
            // IllegalArgumentException for a value it cannot read.
            int colour = Color.parseColor(cState.getColour_light());
            gd.setColor(colour);
            headerBackground.setBackground(gd);
            title.setTextColor(Color.parseColor(cState.getColour_dark()));
            rootView.setEnabled(true);

        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreateView, so the callback is in place before any row can be
        // tapped.
        try {
            gCallback = (processAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Process Action ");
        }
    }

}
