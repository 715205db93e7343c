package com.mitebex.apex.model.config;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A serial port device of a node, stored as an XML description.
 */
public class SerialDevice {

    private final Element element;

    /**
     * @param xml the stored XML description
     * @throws IllegalArgumentException if the XML cannot be parsed
     */
    public SerialDevice(String xml) {
        try {
            element = (Element) new SAXBuilder().build(new StringReader(xml)).getRootElement().detach();
        } catch (JDOMException e) {
            throw new IllegalArgumentException("Invalid SerialDevice XML: " + xml, e);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid SerialDevice XML: " + xml, e);
        }
    }

    public String getSerialDeviceName() {
        return element.getChildText("name");
    }

    /**
     * @return the XML description to store
     */
    public String getValueXML() {
        return new XMLOutputter(Format.getCompactFormat().setOmitDeclaration(true)).outputString(element);
    }
}
