package com.tormevel.flexsummary.flexflra.utils;

/**
 * Constants used in Audit Module
 */

public class AuditConstants {

  // Photo sizes
  public final static int FULL_SIZE = 1280;
  public final static int THUMBNAIL_SIZE = 250;

  // Item Answers
  public final static int IA_ANSWER_FAIL = 1;
  public final static int IA_ANSWER_WARN = 2;
  public final static int IA_ANSWER_POSITIVE = 3;
  /**
   * Not-applicable is 10, kept outside the 1 to 3 range of fail, warn and positive answers.
   */
  public final static int IA_ANSWER_NA = 10;

}
