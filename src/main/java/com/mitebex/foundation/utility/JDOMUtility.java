package com.mitebex.foundation.utility;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * JDOM output helpers.
 */
public final class JDOMUtility {

    private JDOMUtility() {
    }

    /**
     * @param prettyPrint true for indented output, false for the document's text as it is
     * @return a new outputter with that format
     */
    public static XMLOutputter getXMLOutputter(boolean prettyPrint) {
        return new XMLOutputter(prettyPrint ? Format.getPrettyFormat() : Format.getRawFormat());
    }
}
