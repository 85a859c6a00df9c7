/*
 * Base class of every user-auth reply. It binds only the header element, and subclasses add their
 * own content field. strict = false lets it parse any reply while skipping the content it does not
 * map.
 */
package com.taltalia.qvweb.userauth.bean.response;

import com.taltalia.qvweb.publico.entity.QvRespHeader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A reply of the user-auth server as the down channel brings it, XML
 * (&lt;envelope&gt;&lt;header&gt;...&lt;/header&gt;&lt;content&gt;...&lt;/content&gt;&lt;/envelope&gt;) or JSON
 * ({"header":{...},"content":...}). Replies that carry only a result are read as this class.
 */
@Root(name = "envelope", strict = false)
public class UserAuthComResp {
    @Element(required = false)
    private QvRespHeader header;

    public QvRespHeader getHeader() {
        return header;
    }

    /**
     * Prints the runtime subclass name with the header only, so the content never appears in this
     * string.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{header=" + header + '}';
    }
}
