/*
 * Pairs a section name with a score, and extends Model_Base.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.audits;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class IA_SectionDetails extends Model_Base{

	String sectionname = "";
	double score=0;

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
	 * The int argument is widened to double on assignment, so scores stored through this setter
	 * have no fractional part.
	 */
	public void setScore(int score) {
		this.score = score;
	}
	
}
