/*
 * Declares a helper contract for inserting a list of items.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.Context;

import java.util.ArrayList;

public interface Helper_Base {



	boolean insertList(Context context, ArrayList contents);

}
