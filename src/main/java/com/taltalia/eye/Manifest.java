/*
 * Holds the app's custom Android permission name as a string constant.
 */
package com.taltalia.eye;

public final class Manifest {
  public static final class permission {
    public static final String eyepro = "getui.permission.GetuiService.com.dvx.eyepro";
  }
}
