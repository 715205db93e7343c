/*
 * Applies the same pattern to long values: the inherited plain long convertor parses the string,
 * and an unsuccessful result is swapped for one whose validation error is the configured fail
 * message, if any. Successful results, and any result when no message was set, are returned
 * exactly as the superclass produced them.
 */
package com.mitebex.apex.web.cocoon.datatype.convertor;

import java.util.Locale;

import org.apache.cocoon.forms.datatype.convertor.ConversionResult;
import org.apache.cocoon.forms.datatype.convertor.Convertor;
import org.apache.cocoon.forms.datatype.convertor.PlainLongConvertor;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.excalibur.xml.sax.XMLizable;

public class PlainLongCustomConvertor extends PlainLongConvertor {
    private XMLizable failMessage;

    public void setFailMessage(XMLizable failMessage) {
        this.failMessage = failMessage;
    }

    public ValidationError getFailMessage() {
        return new ValidationError(this.failMessage);
    }

    public boolean hasFailMessage() {
        return this.failMessage != null;
    }

    public ConversionResult convertFromString(String strValue,
                                              Locale locale,
                                              Convertor.FormatCache formatCache) {
        ConversionResult result = super.convertFromString(strValue, locale, formatCache);
        return setValidationError(result);
    }

    /**
     * The nested checks keep the superclass error whenever no fail message exists, since
     * getFailMessage would otherwise wrap a null message.
     */
    private ConversionResult setValidationError
            (ConversionResult result) {

        if (!result.isSuccessful()) {
            if (hasFailMessage()) {
                result = new ConversionResult(getFailMessage());
            }
        }
        return result;
    }
}
