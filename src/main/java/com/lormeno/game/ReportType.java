/*
 * Integer codes 101 to 104 for report events: update check, SDK login and two server modes.
 */
package com.lormeno.game;

public class ReportType {
    public static final int CHECK_UPDATE = 101;
    public static final int SDK_LOGIN = 102;
    public static final int SERVER_MODE_1 = 103;
    public static final int SERVER_MODE_2 = 104;

    public ReportType() {
    }
}
