// Stand-in for the HS player SDK's TDownFrame (com.Player.Source, not served): a frame of a
// recording download. The app only holds a reference to it, so it has no members here.
package com.Player.Source;

public class TDownFrame {
}
