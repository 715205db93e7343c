/*
 * Parses integers like the inherited plain integer convertor. When parsing fails and a fail
 * message has been set, the failed result is replaced with one carrying that message as its
 * validation error. Successful results, and failures with no message configured, pass through
 * unchanged.
 */
package com.mitebex.apex.web.cocoon.datatype.convertor;

import java.util.Locale;

import org.apache.cocoon.forms.datatype.convertor.ConversionResult;
import org.apache.cocoon.forms.datatype.convertor.Convertor;
import org.apache.cocoon.forms.datatype.convertor.PlainIntegerConvertor;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.excalibur.xml.sax.XMLizable;

public class PlainIntegerCustomConvertor extends PlainIntegerConvertor {
    private XMLizable failMessage;

    public void setFailMessage(XMLizable fail) {
        this.failMessage = fail;
    }

    /**
     * Wraps the stored message in a new ValidationError on each call, so it is only meaningful
     * when hasFailMessage is true.
     */
    public ValidationError getFailMessage() {
        return new ValidationError(this.failMessage);
    }

    public boolean hasFailMessage() {
        return this.failMessage != null;
    }

    public ConversionResult convertFromString(String strValue,
                                              Locale locale,
                                              Convertor.FormatCache formatCache) {
        ConversionResult result = super.convertFromString(strValue,
                                                          locale,
                                                          formatCache);
        return setValidationError(result);
    }

    private ConversionResult setValidationError
            (ConversionResult result) {
        // Both conditions are needed: without a message the superclass's own error is kept rather
        // than replaced by an empty one.
        if (!result.isSuccessful() &&
            hasFailMessage()) {
            result = new ConversionResult (getFailMessage());
        }
        return result;
    }
}
