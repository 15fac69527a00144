/*
 * Builds a scrollable risk matrix for one incident, with consequence levels as rows and likelihood
 * levels as columns. A tap on a coded cell stores that cell as the incident's risk rating.
 * onCreateView reads the incident and section from the arguments, sets the host title, loads both
 * level lists and wraps the table from createTableLayout in horizontal and vertical scroll views.
 * Each cell carries a tag of the form id_consequenceLevelId_likelihoodLevelId, and the incident's
 * stored rating fields are matched against these tags to highlight the current choice. A tap saves
 * the incident, notifies the host through doUpdateIncident and replaces this fragment with a fresh
 * one, so the whole grid is redrawn.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskCoding;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.riskassesment.Helper_RiskLevels;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Coding;
import com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment.RR_Levels;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 * The host activity must implement both nested interfaces; onAttach checks this before
 * onCreateView uses tCallback.
 */
public class RiskMatrix extends BaseFragment {
    /**
     * aRow holds consequence levels and aColumn holds likelihood levels; their lengths set the row
     * and column counts, and index 0 of each is the header slot.
     */
    RR_Levels[] aColumn, aRow;
    UP_IR_Incident aIncident;
    private Activity mContext;
    doUpdateIncident aCallback;
    int sectionName;
    /**
     * ll, row and tv are reassigned while createTableLayout runs; row and tv refer only to the row
     * and cell currently being built.
     */
    TableLayout ll;
    TableRow row;
    TextView tv;
    /**
     * Holds the coding colour parsed for the latest body cell that had a valid background; the
     * selected cell reuses it at full opacity.
     */
    int colour;
    ConnectionState cState;
    updateTitle tCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.incident_matrix, container, false);
        mContext = getActivity();
        cState = util_Persist.retrieveConnectionState(mContext);
        Bundle bundle = this.getArguments();
        // "iid" is the incident's local id; with 0 or less no incident is loaded and aIncident
        // stays null.
        int myInt = bundle.getInt("iid", 0);
        sectionName = bundle.getInt("section_name", 0);
        if (myInt > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(mContext, myInt);
        }
        // The title is cleared first, so a section id with no match leaves no earlier title
        // showing.
        tCallback.doTitle("");
        IR_Section ss = Helper_IR_Section.getId(mContext, this.sectionName);
        if (ss != null)
            tCallback.doTitle(ss.getName());
        // Index 0 of each list is the header slot, so the labels at rowLevels[0] and
        // columnLevels[0] are never shown.
        aRow = Helper_RiskLevels.getList(mContext, "consequence");
        aColumn = Helper_RiskLevels.getList(mContext, "likelihood");

        int aLength = aRow.length;
        int bLength = aColumn.length;
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout_matrix);
        TextView title_view = (TextView) rootView.findViewById(R.id.title_a);
        title_view.setMovementMethod(new ScrollingMovementMethod());
        // The table sits in a HorizontalScrollView inside a ScrollView, so a grid larger than the
        // screen can be panned both ways.
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setBackgroundColor(Color.WHITE);
        TableLayout table = createTableLayout(aRow, aColumn, aLength, bLength);
        HorizontalScrollView hv3 = new HorizontalScrollView(mContext);
        // The intro comes from a stored option; when none exists, the layout's own text stays.
        String text = Helper_FlexOption.getID(mContext, "IR_intro_RiskMatrix");
        if (text != null)
            title_view.setText(text);
        hv3.addView(table);
        scrollView.addView(hv3);
        layout.addView(scrollView);
        return rootView;
    }

    /**
     * Paints one cell with the dark theme colour; both positions must exist, and the children must
     * be a TableRow holding TextViews, or the lookup or cast fails.
     */
    public void makeCellEmpty(TableLayout tableLayout, int row_position, int col_position) {
        TableRow row = (TableRow) tableLayout.getChildAt(row_position);
        TextView cell = (TextView) row.getChildAt(col_position);
        cell.setBackgroundColor(Color.parseColor(cState.getColour_dark()));

    }

    public void setHeaderTitle(TableLayout tableLayout, int row_position, int col_position) {
        TableRow row = (TableRow) tableLayout.getChildAt(row_position);
        TextView cell = (TextView) row.getChildAt(col_position);
    }

    /**
     * Builds rows x col cells, with row i from rowLevels[i] and column j from columnLevels[j], so
     * the counts must not exceed the arrays. Cell (0,0) is blank, row 0 shows likelihood labels,
     * column 0 shows consequence labels, and the rest are coloured from risk coding.
     */
    private TableLayout createTableLayout(RR_Levels[] rowLevels, RR_Levels[] columnLevels, int rows, int col) {
        TableLayout.LayoutParams tableLayoutParamsRow = new TableLayout.LayoutParams();
        tableLayoutParamsRow.setMargins(1, 10, 1, 10);
        ll = new TableLayout(mContext);
        ll.setBackgroundColor(Color.WHITE);
        TableRow.LayoutParams tableLayoutParamsColumn = new TableRow.LayoutParams();
        tableLayoutParamsColumn.setMargins(5, 5, 5, 5);
        tableLayoutParamsColumn.weight = 1;

        for (int i = 0; i < rows; i++) {
            row = new TableRow(mContext);
            row.setBackgroundColor(Color.WHITE);
            row.setPadding(2, 2, 2, 2);
            ll.setStretchAllColumns(true);
            for (int j = 0; j < col; j++) {
                tv = new TextView(mContext);
                tv.setMinWidth(200);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                // Cell ids double as risk coding keys. For i>0 the id is i*j, e.g. row 2, column 3
                // gives 6; row 0 gives j+1000, e.g. column 3 gives 1003; i>0 with j 0 gives 0, so
                // every consequence header shares id 0.
                int id = 0;
                if (i > 0 && i > 0)
                    id = i * j;
                else {
                    id = i + j;
                    id = id + 1000;
                }
                row.setId(id);
                tv.setId(id);
                // The tag joins the cell id, the consequence level id and the likelihood level id
                // with "_", e.g. "6_4_7"; the click handler splits it back into these three parts.
                tv.setTag(id + "_" + rowLevels[i].getRrlevelsId() + "_" + columnLevels[j].getRrlevelsId());
                final String STR = tv.getTag().toString();
                String tag = STR;
                String[] separated = tag.split("_");
                int consequenceId = Integer.parseInt(separated[1]);
                int likelihoodId = Integer.parseInt(separated[2]);
                if (i == 0 && j == 0) {
                    tv.setBackgroundColor(Color.WHITE);
                } else if (i == 0) {
                    tv.setText(columnLevels[j].getLabel());
                    tv.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                    // Only when a consequence is stored do likelihood headers change: the one
                    // whose tag equals id_0_storedLikelihood turns yellow and the others turn
                    // white; otherwise they keep the light theme colour.
                    if (aIncident.getRc() > 0) {
                        String locationTag = id + "_" + "0" + "_" + aIncident.getRl();
                        if (tv.getTag().equals(locationTag)) {
                            tv.setBackgroundColor(Color.YELLOW);
                        } else
                            tv.setBackgroundColor(Color.WHITE);
                    }
                } else if (j == 0) {
                    tv.setText(rowLevels[i].getLabel());
                    tv.setBackgroundColor(Color.parseColor(cState.getColour_light()));

                    // The same rule applies to consequence headers, gated on a stored likelihood
                    // and matched against id_storedConsequence_0.
                    if (aIncident.getRl() > 0) {
                        String locationTag = id + "_" + aIncident.getRc() + "_" + "0";
                        if (tv.getTag().equals(locationTag)) {
                            tv.setBackgroundColor(Color.YELLOW);
                        } else
                            tv.setBackgroundColor(Color.WHITE);
                    }
                } else {
                    // A body cell looks up its coding by cell id, and only a 7-character
                    // background string is parsed. The colour is drawn at half alpha, so an opaque
                    // alpha of 255 becomes round(127.5) = 128.
                    RR_Coding li = Helper_RiskCoding.getCoding(mContext, id);
                    if (li != null) {
                        String str = li.getBackground();
                        if (!str.equalsIgnoreCase("") && str.length() == 7) {
                            try {
                                colour = Color.parseColor(li.getBackground());
                                int midColor = adjustAlpha(colour, 0.5f);
                                tv.setBackgroundColor(midColor);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // When a rating is stored, the cell whose tag matches
                    // id_storedConsequence_storedLikelihood shows its id in white on colour at
                    // full opacity.
                    if (aIncident.getRr() > 0) {
                        String locationTag = id + "_" + aIncident.getRc() + "_" + aIncident.getRl();
                        if (tv.getTag().equals(locationTag)) {
                            tv.setTextColor(Color.WHITE);
                            tv.setText(id + " ");
                            try {
                                tv.setBackgroundColor(colour);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Neither index is ever negative, so every cell, headers included, gets a
                // listener; only a cell whose id has a coding with a 7-character background acts
                // on a tap.
                if (i >= 0 && j >= 0) {
                    final TextView finalBtn = tv;
                    finalBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int k = v.getId();
                            String str = finalBtn.getTag().toString();
                            String tag = str;
                            String[] separated = tag.split("_");
                            int consequenceId = Integer.parseInt(separated[1]);
                            int likelihoodId = Integer.parseInt(separated[2]);
                            RR_Coding li = Helper_RiskCoding.getCoding(mContext, v.getId());
                            if (li != null) {
                                str = li.getBackground();
                                if (!str.equalsIgnoreCase("") && str.length() == 7) {
                                    try {
                                        finalBtn.setBackgroundColor(Color.parseColor(li.getBackground()));
                                        finalBtn.setTextColor(Color.WHITE);
                                        finalBtn.setText(k + " ");
                                        // The rating takes the tapped cell's id, and likelihood
                                        // and consequence come from its tag; the incident is saved
                                        // locally before the host is told and the fragment is
                                        // rebuilt.
                                        aIncident.setRr(k);
                                        aIncident.setRl(likelihoodId);
                                        aIncident.setRc(consequenceId);
                                        Helper_UP_IR_Incident.Update(mContext, aIncident);
                                        aCallback.updateIncident(aIncident);
                                        refreshFragment();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        }
                    });
                }
                row.addView(tv, tableLayoutParamsColumn);

            }

            ll.addView(row, tableLayoutParamsRow);
        }
        return ll;
    }

    /**
     * Replaces the content frame with a new RiskMatrix for the same incident and section, so the
     * grid is rebuilt from saved data with the new highlight. Any failure is printed and the
     * current view stays.
     */
    public void refreshFragment() {
        FragmentTransaction ft;
        try {
            ft = getFragmentManager().beginTransaction();
            Bundle args;
            args = new Bundle();
            args.putInt("iid", aIncident.getLocalId());
            args.putInt("section_name", sectionName);
            Fragment frag = new RiskMatrix();
            frag.setArguments(args);
            ft.replace(R.id.content_frame, frag);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity lacks either interface, a ClassCastException is rethrown with the
            // activity's name in the message.
            tCallback = (updateTitle) activity;
            aCallback = (doUpdateIncident) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Scales only the alpha channel and keeps red, green and blue, e.g. factor 0.5 on alpha 200
     * gives 100.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * The host receives the incident after a tapped rating has been saved.
     */
    public interface doUpdateIncident {
        void updateIncident(UP_IR_Incident aIncident);
    }

    /**
     * The host gets the screen title, first "" and then the section name if one is found.
     */
    public interface updateTitle {
        void doTitle(String title);
    }
}
