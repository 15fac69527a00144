/*
 * Mutable holder extending Model_Base with four ints and a String. It is laid out like
 * UP_EIR_incidenttype without the childSelected and parent fields, and its accessors store and
 * return values as given.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EIR_sub_classification extends Model_Base
{
	// Variables
		int localId,incidentid,id,included;
		/**
		 * extra begins as "" instead of null, so reading it before setExtra never gives null
		 * unless null is set explicitly.
		 */
		String extra ="" ;

		
		// Getters and Setters
		public int getLocalId()
		{
			return localId;
		}

		public void setLocalId(int localId)
		{
			this.localId = localId;
		}

		public int getIncidentid()
		{
			return incidentid;
		}

		public void setIncidentid(int incidentid)
		{
			this.incidentid = incidentid;
		}

		public String getExtra()
		{
			return extra;
		}

		public void setExtra(String extra)
		{
			this.extra = extra;
		}

		/**
		 * getTypeid and setTypeid work on the field id; no separate type field exists.
		 */
		public int getTypeid()
		{
			return id;
		}

		public void setTypeid(int id)
		{
			this.id = id;
		}

		public int getIncluded()
		{
			return included;
		}

		public void setIncluded(int included)
		{
			this.included = included;
		}
		
		
}
