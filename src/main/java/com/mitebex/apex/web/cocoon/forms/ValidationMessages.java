package com.mitebex.apex.web.cocoon.forms;

import org.apache.cocoon.forms.formmodel.Widget;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.cocoon.forms.validation.ValidationErrorAware;
import org.apache.excalibur.xml.sax.XMLizable;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The validation message of a form widget, for edit pages rendered by plain JX templates: the template streams
 * it, and the i18n transformer of the view pipeline translates the keys it holds from the forms catalogue.
 */
public class ValidationMessages {

    /**
     * @return the widget's validation error as SAX, or nothing when it has none
     */
    public XMLizable of(Widget widget) {
        final ValidationError error = widget instanceof ValidationErrorAware
                ? ((ValidationErrorAware) widget).getValidationError() : null;
        return new XMLizable() {
            public void toSAX(ContentHandler handler) throws SAXException {
                if (error != null) {
                    error.generateSaxFragment(handler);
                }
            }
        };
    }
}
