// Stand-in for the HS player SDK's Date_Time (com.Player.Source, not served): a date and time as
// the SDK passes it (month 1-12).
package com.Player.Source;

public class Date_Time {
    public short year;
    public short month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;
    public byte minsecond;
}
