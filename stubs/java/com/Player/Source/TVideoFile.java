// Stand-in for the HS player SDK's TVideoFile (com.Player.Source, not served): one recording found
// by a search.
package com.Player.Source;

public class TVideoFile {
    public Date_Time startTime;
    public Date_Time endTime;
    /** 0 timer, 1 manual, 2 alarm */
    public int recordType;
}
