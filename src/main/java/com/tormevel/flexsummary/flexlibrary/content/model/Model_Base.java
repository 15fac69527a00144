package com.tormevel.flexsummary.flexlibrary.content.model;

import com.google.gson.Gson;

/**
 * Subclasses inherit this toString, so all their fields appear in the JSON, keyed by field name.
 */
public class Model_Base
{

	/**
	 * Prints the current object as a json string.
	 * @return String
	 */
	@Override
	public String toString()
	{
	     Gson gson = new Gson();
	     return gson.toJson(this);
	}
	
}
