package com.mitebex.apex.web.cocoon.datatype.convertor;

import org.apache.cocoon.forms.datatype.convertor.Convertor;
import org.apache.cocoon.forms.datatype.convertor.ConvertorBuilder;
import org.apache.cocoon.forms.util.DomHelper;
import org.apache.excalibur.xml.sax.XMLizable;
import org.w3c.dom.Element;

public abstract class AbstractCustomConvertorBuilder implements ConvertorBuilder {
    public abstract Convertor build(Element element) throws Exception;

    protected XMLizable buildFailMessage(Element element) {
        // look for the "failmessage" child element, if such is present
        Element validation = DomHelper.getChildElement(element,
                "http://apache.org/cocoon/forms/1.0#definition",
                "failmessage");
        // convert it to XMLizable if the element is found
        return validation != null
                ? DomHelper.compileElementContent(validation)
                : null;
    }
}
