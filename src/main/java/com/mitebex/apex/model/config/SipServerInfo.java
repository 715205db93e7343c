package com.mitebex.apex.model.config;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A SIP server a SIP engine registers with, stored as an XML description.
 */
public class SipServerInfo {

    private final Element element;

    /**
     * @param xml the stored XML description
     * @throws IllegalArgumentException if the XML cannot be parsed
     */
    public SipServerInfo(String xml) {
        try {
            element = (Element) new SAXBuilder().build(new StringReader(xml)).getRootElement().detach();
        } catch (JDOMException e) {
            throw new IllegalArgumentException("Invalid SipServerInfo XML: " + xml, e);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid SipServerInfo XML: " + xml, e);
        }
    }

    /**
     * @return the XML description to store
     */
    public String getValueXML() {
        return new XMLOutputter(Format.getCompactFormat().setOmitDeclaration(true)).outputString(element);
    }
}
