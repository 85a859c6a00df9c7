/*
 * Reads one page of face entries as inline <face> elements, along with the result code and the
 * total number of matches.
 */
package com.taltalia.qvweb.device.bean.respond;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of face entries of a face database; total counts all matches.
 */
@Root(name = "response", strict = false)
public class FaceInfoListResp {
    @Element(name = "result", required = false)
    private int result;
    @Element(name = "total", required = false)
    private int total;
    @ElementList(entry = "face", inline = true, required = false)
    private List<FaceInfoBean> faceList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public List<FaceInfoBean> getFaceList() {
        return faceList;
    }
}
