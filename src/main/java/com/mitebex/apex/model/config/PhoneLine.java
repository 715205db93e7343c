/*
 * Holds a phone line as a JDOM element, built either empty or by parsing stored XML, and writes it
 * back as compact XML without a declaration through getValueXML. All setters go through setChild,
 * which replaces one named child element, so the element is the only state and each change shows
 * in the next getValueXML call. Parse failures surface as IllegalArgumentException carrying the
 * input text.
 */
package com.mitebex.apex.model.config;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A phone line of a phone engine, stored as an XML description.
 */
public class PhoneLine {

    private final Element element;

    public PhoneLine() {
        element = new Element("phoneLine");
    }

    /**
     * @param xml the stored XML description
     * @throws IllegalArgumentException if the XML cannot be parsed
     */
    public PhoneLine(String xml) {
        try {
            // Detaching the root frees it from the parsed document so it can stand alone as this
            // line's element.
            element = (Element) new SAXBuilder().build(new StringReader(xml)).getRootElement().detach();
        } catch (JDOMException e) {
            throw new IllegalArgumentException("Invalid PhoneLine XML: " + xml, e);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid PhoneLine XML: " + xml, e);
        }
    }

    public void setLineNumber(int lineNumber) {
        // Stored as decimal text, so 7 becomes a lineNumber child with text "7".
        setChild("lineNumber", Integer.toString(lineNumber));
    }

    public void setInitialLanguage(String initialLanguage) {
        setChild("initialLanguage", initialLanguage);
    }

    public void setInitialCountry(String initialCountry) {
        setChild("initialCountry", initialCountry);
    }

    public void setCallinContactScript(String callinContactScript) {
        setChild("callinContactScript", callinContactScript);
    }

    public void setCallinScriptPackage(String callinScriptPackage) {
        setChild("callinScriptPackage", callinScriptPackage);
    }

    /**
     * @return the name of the phone class of this line
     */
    public String getPhoneLineClass() {
        return element.getChildText("phoneLineClass");
    }

    public void setPhoneLineClass(String phoneLineClass) {
        setChild("phoneLineClass", phoneLineClass);
    }

    /**
     * @return the XML description to store
     */
    public String getValueXML() {
        return new XMLOutputter(Format.getCompactFormat().setOmitDeclaration(true)).outputString(element);
    }

    private void setChild(String name, String value) {
        // Removing first keeps at most one child per name; the new child is appended at the end,
        // so child order follows the order of setting.
        element.removeChild(name);
        // A null value leaves the child removed, so setting null clears it and getChildText then
        // returns null.
        if (value != null) {
            element.addContent(new Element(name).setText(value));
        }
    }
}
