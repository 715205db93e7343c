/*
 * Builds an integer convertor for a form definition element and attaches the compiled content of
 * any failmessage child as its error text; a null element or a missing child leaves the convertor
 * without a message.
 */
package com.mitebex.apex.web.cocoon.datatype.convertor;

import org.apache.cocoon.forms.datatype.convertor.Convertor;
import org.apache.excalibur.xml.sax.XMLizable;
import org.w3c.dom.Element;

public class PlainIntegerConvertorBuilder extends AbstractCustomConvertorBuilder {
    public Convertor build(Element element) throws Exception {
        PlainIntegerCustomConvertor convertor = new PlainIntegerCustomConvertor();
        if (element != null) {
            XMLizable xmLizable = buildFailMessage(element);
            convertor.setFailMessage(xmLizable);
        }
        return convertor;
    }
}
