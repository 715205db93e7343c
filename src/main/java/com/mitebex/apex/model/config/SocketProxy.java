package com.mitebex.apex.model.config;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Collections;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A socket proxy a node connects through, stored as an XML description.
 */
public class SocketProxy {

    private final Element element;

    /**
     * @param xml the stored XML description
     * @throws IllegalArgumentException if the XML cannot be parsed
     */
    public SocketProxy(String xml) {
        try {
            element = (Element) new SAXBuilder().build(new StringReader(xml)).getRootElement().detach();
        } catch (JDOMException e) {
            throw new IllegalArgumentException("Invalid SocketProxy XML: " + xml, e);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid SocketProxy XML: " + xml, e);
        }
    }

    /**
     * @return the configuration parameters that hold socket proxy descriptions
     */
    public static Collection<ConfigurationParameterKey> getKeys() {
        return Collections.singletonList(ConfigurationParameterKey.SOCKET_PROXY_XML_DESCRIPTION);
    }

    /**
     * @return the configuration parameter this proxy is stored under
     */
    public ConfigurationParameterKey getKey() {
        return ConfigurationParameterKey.SOCKET_PROXY_XML_DESCRIPTION;
    }

    /**
     * @return the XML description to store
     */
    public String getValueXML() {
        return new XMLOutputter(Format.getCompactFormat().setOmitDeclaration(true)).outputString(element);
    }
}
