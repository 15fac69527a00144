/*
 * Library-side copy of one subcontractor document entry, filled all at once from a DATA_SUB_docs
 * object by init, or field by field through the accessors. directory is an int kept alongside the
 * name, filename and filelink strings.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_docs;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SUB_ProjectFiles_m extends Model_Base {
	int subdocsId=0;
	int subid=0;
	String name="";
	String filename="";
	String filelink="";
	int directory=0;
	int active=0;

	public int getSubid() {
		return subid;
	}
	public void setSubid(int subid) {
		this.subid = subid;
	}

	public int getSubdocsId() {
		return subdocsId;
	}
	public void setSubdocsId(int subdocsId) {
		this.subdocsId = subdocsId;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getFilelink() {
		return filelink;
	}
	public void setFilelink(String filelink) {
		this.filelink = filelink;
	}
	public int getDirectory() {
		return directory;
	}
	public void setDirectory(int directory) {
		this.directory = directory;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}

	/**
	 * Overwrites all seven fields from the given object, one setter per field; folder must be
	 * non-null, or the first getter call throws NullPointerException. The id is read from
	 * getPisubfileId() and stored in subdocsId, so this object's id comes from that getter.
	 */
	public void init(DATA_SUB_docs folder) {
		this.setSubdocsId(folder.getPisubfileId());
		this.setSubid(folder.getSubid());
		this.setName(folder.getName());
		this.setFilename(folder.getFilename());
		this.setFilelink(folder.getFilelink());
		this.setDirectory(folder.getDirectory());
		this.setActive(folder.getActive());
	}

}
