/*
 * Pairs a section name with a score as plain fields.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.enviromentalaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EA_SectionDetails extends Model_Base{
    String sectionname = "";
    double score = 0;

    public String getSectionname() {
        return sectionname;
    }

    public void setSectionname(String sectionname) {
        this.sectionname = sectionname;
    }

    public double getScore() {
        return score;
    }

    /**
     * Takes an int, which Java widens to the double field. After setScore(7), for example,
     * getScore returns 7.0.
     */
    public void setScore(int score) {
        this.score = score;
    }
}
