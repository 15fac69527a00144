/*
 * An empty class with no fields, methods or behaviour.
 */
package com.tormevel.flexsummary.utils;

public class ScreenShots {
}
