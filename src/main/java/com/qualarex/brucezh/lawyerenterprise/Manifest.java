/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.qualarex.brucezh.lawyerenterprise;

public final class Manifest {
   public static final class permission {
      public static final String JPUSH_MESSAGE = "com.qualarex.brucezh.lawyerenterprise.permission.JPUSH_MESSAGE";
   }
}
