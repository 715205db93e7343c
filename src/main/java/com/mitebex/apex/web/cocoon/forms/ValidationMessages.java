package com.mitebex.apex.web.cocoon.forms;

import org.apache.cocoon.forms.formmodel.Widget;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.cocoon.forms.validation.ValidationErrorAware;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The validation message of a form widget as text, for edit pages rendered by plain JX templates.
 */
public class ValidationMessages {

    /**
     * @return the text of the widget's validation error, or an empty text when it has none
     */
    public String of(Widget widget) throws Exception {
        ValidationError error = widget instanceof ValidationErrorAware
                ? ((ValidationErrorAware) widget).getValidationError() : null;
        final StringBuilder text = new StringBuilder();
        if (error != null) {
            error.generateSaxFragment(new DefaultHandler() {
                @Override
                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }
            });
        }
        return text.toString();
    }
}
