/*
 * Builds the XML <request> for a face-capture search; every value is given once to the
 * constructor, and there are no setters.
 */
package com.taltalia.qvweb.device.bean.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Search of face captures by sample pictures (base64) on channels in a time window.
 */
@Root(name = "request", strict = false)
public class FaceCaptureSearchReq {
    /**
     * Inline, so each channel number is written as its own <ch> element directly under <request>.
     */
    @ElementList(entry = "ch", inline = true, required = false)
    private List<Integer> channelList;
    @Element(name = "similarity", required = false)
    private int similarity;
    @Element(name = "maxcount", required = false)
    private int maxCount;
    @Element(name = "begin", required = false)
    private String begin;
    @Element(name = "end", required = false)
    private String end;
    /**
     * Also inline: one <picture> element per base64 sample, in list order.
     */
    @ElementList(entry = "picture", inline = true, required = false)
    private List<String> pictureList;

    /**
     * Keeps the given lists themselves, not copies, so later changes to them show up when the
     * request is written.
     */
    public FaceCaptureSearchReq(List<Integer> channelList, int similarity, int maxCount, String begin, String end, List<String> pictureList) {
        this.channelList = channelList;
        this.similarity = similarity;
        this.maxCount = maxCount;
        this.begin = begin;
        this.end = end;
        this.pictureList = pictureList;
    }
}
