/*
 * Holds one audit type: its id, projectid, name, display order, background and font strings, a
 * module string, and a set of int switches such as the enable flags, allowUnfinished, enabled and
 * active. It extends Model_Base and adds no logic. Every setter stores its argument with no check,
 * so nothing here limits a switch to particular values.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.audits;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class IA_Types extends Model_Base{
	/**
	 * The enable flags have no initializer and start at 0, and their setters accept any int.
	 */
	int enablePre;

	int enablePost;

	int enableReview;

	int enableSpecial;

	int enableLocation;

	int enableMOV;

	int enableRR;

	int enableCAP;

	int enableMinor;

	int enableObservation;

	int enableSignature;

	int iatypeId;

	int projectid;

	/**
	 * name, background, font and module start as "", so their getters return an empty string
	 * rather than null until a setter stores another value.
	 */
	String name = "";

	String background = "";

	String font = "";

	int displayorder;

	int enableSupervisor;

	/**
	 * The explicit 0 matches the default an int field would take anyway.
	 */
	int allowUnfinished = 0;

	/**
	 * enabled and active are separate fields with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	int enabled;

	String module = "";








	public int getEnablePre() {
		return enablePre;
	}

	public void setEnablePre(int enablePre) {
		this.enablePre = enablePre;
	}

	public int getEnablePost() {
		return enablePost;
	}

	public void setEnablePost(int enablePost) {
		this.enablePost = enablePost;
	}

	public int getEnableReview() {
		return enableReview;
	}

	public void setEnableReview(int enableReview) {
		this.enableReview = enableReview;
	}

	public int getEnableSpecial() {
		return enableSpecial;
	}

	public void setEnableSpecial(int enableSpecial) {
		this.enableSpecial = enableSpecial;
	}

	public int getEnableLocation() {
		return enableLocation;
	}

	public void setEnableLocation(int enableLocation) {
		this.enableLocation = enableLocation;
	}

	public int getEnableMOV() {
		return enableMOV;
	}

	public void setEnableMOV(int enableMOV) {
		this.enableMOV = enableMOV;
	}

	public int getEnableRR() {
		return enableRR;
	}

	public void setEnableRR(int enableRR) {
		this.enableRR = enableRR;
	}

	public int getEnableCAP() {
		return enableCAP;
	}

	public void setEnableCAP(int enableCAP) {
		this.enableCAP = enableCAP;
	}

	public int getEnableMinor() {
		return enableMinor;
	}

	public void setEnableMinor(int enableMinor) {
		this.enableMinor = enableMinor;
	}

	public int getEnableObservation() {
		return enableObservation;
	}

	public void setEnableObservation(int enableObservation) {
		this.enableObservation = enableObservation;
	}

	public int getEnableSignature() {
		return enableSignature;
	}

	public void setEnableSignature(int enableSignature) {
		this.enableSignature = enableSignature;
	}

	public int getIatypeId() {
		return iatypeId;
	}

	public void setIatypeId(int iatypeId) {
		this.iatypeId = iatypeId;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	/**
	 * Returns the active field declared just below; Java resolves a field regardless of where it
	 * sits in the class body.
	 */
	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	/**
	 * Has no initializer and starts at 0.
	 */
	int active;

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getAllowUnfinished() {
		return allowUnfinished;
	}

	public void setAllowUnfinished(int allowUnfinished) {
		this.allowUnfinished = allowUnfinished;
	}

	public int getEnableSupervisor() {
		return enableSupervisor;
	}

	public void setEnableSupervisor(int enableSupervisor) {
		this.enableSupervisor = enableSupervisor;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
}
