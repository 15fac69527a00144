/*
 * Passes every message unchanged to L.i under the one fixed tag LW.
 */
package com.tormevel.flexsummary.flexlw.background.util

import com.tormevel.flexsummary.utilities.L

/**
 * Debug log of the lone worker monitor service (Java calls it as UtilsKt.log).
 */
fun log(msg: String) {
    L.i("LW", msg)
}
