package com.tormevel.flexsummary.flexlibrary.ui.kotlin

const val MAX = "max"
/**
 * This is top-level mutable state, shared by all callers in the process.
 */
var MAX_PICTURES: Int = 0
private const val PIC_PARAMETER = "picList"
private const val REQUEST_CODE_PERMISSIONS = 10
private const val THUMB_PARAMETER = "thumbList"
internal var _TIMESTAMP: Int = 0
internal var __FULLPATH: String? = ""
internal var reqwidth: Int = 0
internal var reqHeight: Int = 0
