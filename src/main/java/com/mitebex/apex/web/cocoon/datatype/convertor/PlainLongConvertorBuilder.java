/*
 * Builds a long convertor for a form definition element; when the element has a failmessage child
 * its compiled content becomes the convertor's error text, otherwise, or for a null element, the
 * message stays null.
 */
package com.mitebex.apex.web.cocoon.datatype.convertor;

import org.apache.cocoon.forms.datatype.convertor.Convertor;
import org.apache.excalibur.xml.sax.XMLizable;
import org.w3c.dom.Element;

public class PlainLongConvertorBuilder extends AbstractCustomConvertorBuilder {
    public Convertor build(Element element) throws Exception {
        PlainLongCustomConvertor convertor = new PlainLongCustomConvertor();
        if (element != null) {
            XMLizable xmLizable = buildFailMessage(element);
            convertor.setFailMessage(xmLizable);
        }
        return convertor;
    }
}
