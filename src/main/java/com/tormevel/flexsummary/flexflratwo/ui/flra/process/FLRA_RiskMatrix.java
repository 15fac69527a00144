/*
 * Builds a risk matrix screen as a table of tappable cells, with consequence levels as rows and
 * likelihood levels as columns, for the audit whose local id arrives in the "aid" argument.
 * onCreateView loads the audit and the two level lists, then createTableLayout colours each cell
 * from stored risk codings and highlights the audit's current rating. Tapping a cell writes its
 * rating, row id and column id back to the audit, persists it, tells the host activity and calls
 * refreshFragment. That swaps in a fresh instance of this fragment, so the table is rebuilt with
 * the new highlight.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra.process;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class FLRA_RiskMatrix extends BaseFragment {


    /**
     * Audit loaded in onCreateView; createTableLayout reads it for every header and data cell and
     * the click handler changes it, so it must be loaded before the table is built.
     */
    UP_FLRA2 aAudit;

    /**
     * Host-activity callbacks, both cast from the activity in onAttach.
     */
    updateTitle tCallback;
    doUpdateFLRA aCallback;

    Session sess;
    /**
     * Supplies the light and dark theme colours used for header cells and by makeCellEmpty.
     */
    ConnectionState cState;

    private Activity mContext;
    /**
     * Consequence levels; index 0 becomes the header row, so only entries from index 1 up form
     * data rows.
     */
    RR_Levels[] row;
    /**
     * Likelihood levels; index 0 becomes the header column.
     */
    RR_Levels[] column;
    /**
     * Last colour parsed from a cell's coding, shared across cells; the selected-cell branch
     * reuses it, so it holds that cell's own colour only when that cell's coding parsed just
     * before.
     */
    int color;
    int sectionName;
    TableLayout tableLayout;
    TableRow tableRow;
    TextView textViewItem;

    public interface updateTitle {
		public void doTitle(String title);
	}
    public interface doUpdateFLRA {
        public void updateFLRA(UP_FLRA2 audit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = getActivity();
        cState = util_Persist.retrieveConnectionState(mContext);
        Bundle arguments = getArguments();
        // A missing or non-positive "aid" leaves aAudit unset, yet createTableLayout reads it for
        // every cell.
        int _key = arguments.getInt("aid", 0);
        if (_key > 0) {
            aAudit = Helper_UP_FLRA_2.getAudit(mContext,_key);
        }
        tCallback.doTitle(getResources().getString(R.string.PX_risk_ratings));
        row = Helper_RiskLevels.getList(mContext, "consequence");
        column = Helper_RiskLevels.getList(mContext, "likelihood");
        int rowCount = row.length;
        int columnCount = column.length;
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setBackgroundColor(Color.WHITE);
        TableLayout tableLayout = createTableLayout(row,column,rowCount, columnCount);
        // The table sits in a HorizontalScrollView inside a ScrollView so a matrix wider and
        // taller than the screen scrolls both ways; each cell is at least 200 wide.
        HorizontalScrollView hs = new HorizontalScrollView(mContext);
        hs.addView(tableLayout);
        scrollView.addView(hs);
        return scrollView;
    }
    /**
     * Repaints one existing cell in the dark theme colour; rowIndex picks the TableRow child and
     * colIndex the TextView inside it, so both must fall within the built table.
     */
    public void makeCellEmpty(TableLayout tableLayout, int rowIndex, int colIndex){
        TextView tv = (TextView) ((TableRow) tableLayout.getChildAt(rowIndex)).getChildAt(colIndex);
        tv.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
    }
    public void setHeaderTitle(TableLayout tableLayout, int rowIndex, int colIndex){
        TextView tv = (TextView) ((TableRow) tableLayout.getChildAt(rowIndex)).getChildAt(colIndex);
    }
    /**
     * Builds rowCount by columnCount cells where cell (i, j) reads row[i] and column[j], so the
     * counts must not exceed the array lengths.
     */
    private TableLayout createTableLayout(RR_Levels[] row, RR_Levels[] column, int rowCount, int columnCount) {
        // 1) Create a tableLayout and its params
        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams();
        tableParams.setMargins(1,10,1,10);
        tableLayout = new TableLayout(mContext);
        tableLayout.setBackgroundColor(Color.WHITE);


        // 2) create tableRow params
        TableRow.LayoutParams trParams = new TableRow.LayoutParams();
        trParams.setMargins(5, 5, 5, 5);
        // Weight 1 lets the cells share spare row width equally.
        trParams.weight = 1;
        // 3) create tableRow
        for (int i = 0; i < rowCount; i++) {
            tableRow= new TableRow(mContext);
            tableRow.setBackgroundColor(Color.WHITE);
            tableRow.setPadding(2,2,2,2);
            tableLayout.setStretchAllColumns(true);
            // 4) create textView
            for (int j = 0; j < columnCount; j++) {
                textViewItem = new TextView(mContext);
                textViewItem.setMinWidth(200);
                textViewItem.setGravity(Gravity.CENTER);
                textViewItem.setTextSize(12.0f);
                int id;
                // The test only checks i: cells below the header row get id i*j and header-row
                // cells 1000+j. For example, row 2 column 3 gives 6, row 0 column 3 gives 1003,
                // and first-column cells below the header give 0. The id keys the coding lookup
                // and becomes the rating stored on tap.
                if (i > 0 && i > 0) {
                    id = (i*j);
                } else {
                    id = 1000+i + j;
                }
                tableRow.setId(id);
                textViewItem.setId(id);
                // The tag is cellId_rowLevelId_columnLevelId, e.g. "6_4_7". Highlight checks
                // compare it with a string built from the audit, and the click handler splits it
                // to recover the two level ids.
                textViewItem.setTag(id+"_"+row[i].getRrlevelsId()+"_"+column[j].getRrlevelsId());
                Log.d("TAG","-___>"+id);
                String[] _tags = textViewItem.getTag().toString().split("_");
                int parentId = Integer.parseInt(_tags[1]);
                int labelId = Integer.parseInt(_tags[2]);
                // The top-left corner stays a blank white cell.
                if (i == 0 && j == 0) {
                    textViewItem.setBackgroundColor(Color.WHITE);
                } else if (i == 0) {
                    textViewItem.setText(column[j].getLabel());
                    textViewItem.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                    // When a consequence is stored, a column header turns yellow only if its tag
                    // equals id_0_likelihood. That needs the first row's level id to be 0 and the
                    // column's level id to equal the audit's Rl; every other header in the row
                    // turns white.
                    if (aAudit.getRc() > 0) {
                        if (textViewItem.getTag().equals(id+"_"+0+"_"+aAudit.getRl())) {
                            textViewItem.setBackgroundColor(Color.YELLOW);
                        } else {
                            textViewItem.setBackgroundColor(Color.WHITE);
                        }
                    }

                } else if (j == 0) {
                    textViewItem.setText(row[i].getLabel());
                    textViewItem.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                    // Row headers follow the same rule, matching id_consequence_0 against the
                    // audit's Rc when a likelihood is stored.
                    if (aAudit.getRl() > 0) {
                        if (textViewItem.getTag().equals(id+"_"+aAudit.getRc()+"_"+0)) {
                            textViewItem.setBackgroundColor(Color.YELLOW);
                        } else {
                            textViewItem.setBackgroundColor(Color.WHITE);
                        }
                    }
                } else {
                    // Coding is looked up by cell id, and a background is applied only when it is
                    // seven characters long, the length of a #RRGGBB string. Parse failures are
                    // printed and the cell keeps its default background.
                    RR_Coding coding = Helper_RiskCoding.getCoding(mContext,id);
                    if (coding != null) {
                        if (!coding.getBackground().equalsIgnoreCase("") && coding.getBackground().length() == 7) {
                            try {
                                color =  Color.parseColor(coding.getBackground());
                                // Unselected cells show the coding colour at half its alpha.
                                int lightColor = adjustAlpha(color, 0.5f);
                                textViewItem.setBackgroundColor(lightColor);
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // The cell whose tag matches the audit's stored rating, consequence and
                    // likelihood shows its id in white on the full-opacity colour.
                    if (aAudit.getRr() > 0) {
                        if (textViewItem.getTag().equals(id+"_"+aAudit.getRc()+"_"+aAudit.getRl())) {
                            textViewItem.setTextColor(Color.WHITE);
                            textViewItem.setText(id+" ");
                            try {
                                textViewItem.setBackgroundColor(color);
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (!(i < 0 || j < 0)) {
                    final TextView finalBtn = textViewItem;
                    // The listener captures this cell; a tap only updates the audit when the
                    // coding for the cell id exists and has a seven-character background.
                    textViewItem.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int _id = v.getId();
                            String[] _tags = finalBtn.getTag().toString().split("_");
                            int parentId = Integer.parseInt(_tags[1]);
                            int labelId = Integer.parseInt(_tags[2]);

                            RR_Coding coding = Helper_RiskCoding.getCoding(mContext,v.getId());
                            if (coding != null) {
                                if (!coding.getBackground().equalsIgnoreCase("") && coding.getBackground().length() == 7) {
                                    try {
                                        finalBtn.setBackgroundColor(Color.parseColor(coding.getBackground()));
                                        finalBtn.setTextColor(Color.WHITE);
                                        finalBtn.setText(_id + " ");
                                        // The rating is the cell id, the likelihood is the column
                                        // level id and the consequence is the row level id, all
                                        // taken from the tag.
                                        aAudit.setRr(_id);
                                        aAudit.setRl(labelId);
                                        aAudit.setRc(parentId);

                                        Helper_UP_FLRA_2.Update(mContext,aAudit);
                                        aCallback.updateFLRA(aAudit);
                                        // Replacing the fragment rebuilds the table from the saved
                                        // audit, so the highlight moves to the tapped cell.
                                        refreshFragment();
                                    } catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
                tableRow.addView(textViewItem, trParams);
            }
            // 5) add tableRow to tableLayout
            tableLayout.addView(tableRow, tableParams);
        }
        return tableLayout;
    }
    /**
     * Puts a new FLRA_RiskMatrix carrying the same "aid" into R.id.content_frame; any failure is
     * printed and the current view stays.
     */
    public void refreshFragment(){
        try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("aid", aAudit.getLocalId());
            BaseFragment mFragment = new FLRA_RiskMatrix();
            mFragment.setArguments(bundle);
            ft.replace(R.id.content_frame, mFragment);
            ft.commit();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement both updateTitle and doUpdateFLRA, or attaching
            // fails with a ClassCastException.
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateFLRA) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
    /**
     * Keeps the RGB channels and scales alpha by factor, rounded; an opaque colour at 0.5 goes
     * from alpha 255 to 128, since 127.5 rounds up.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }
}
