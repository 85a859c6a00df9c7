// Stand-in for the HS player SDK's LogOut (com.Player.Source, not served): its log switch.
package com.Player.Source;

public class LogOut {
    /** Whether the SDK writes its log. */
    public static boolean isShow;
}
