package com.tormevel.flexsummary.flexlibrary.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Element type of SyncWoSource.Request.apps; nothing sets or reads its contents.
 */
public class SyncApp extends Model_Base {
}
