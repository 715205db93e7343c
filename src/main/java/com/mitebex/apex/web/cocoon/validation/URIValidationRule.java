package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class URIValidationRule extends AbstractValidationRule
{

    private Context context;
    private String label;

    public URIValidationRule(Context context)
    {
        this.context = context;
    }

    /**
     * Pass in the label/caption for the field so that the message can use the
     * field name for substitution.
     * 
     * TODO: need to eliminate this by injecting I18n object instead of
     * hard-coded field label
     * 
     * @param label
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
        String uri = null;
        String inputURI = (String) value;
    
        if (!StringUtility.isEmptyString(inputURI))
        {
            // check if an initial slash or backslash is present
            if (inputURI.startsWith("/") || inputURI.startsWith("\\"))
            {
                return new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.URI_INVALID, this.label));
            }
            
            try
            {
                // replace any backslashes with front slashes
                uri = new String(inputURI);
                uri = uri.replaceAll("\\\\", "/");
                
                new URI(uri);
            }
            catch (URISyntaxException use)
            {
                return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                        locale, ErrorMessageType.URI_INVALID, this.label));
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public boolean supportsType(Class clazz, boolean array)
    {
        boolean isString = clazz.isAssignableFrom(String.class);
        return (isString && !array);
    }
}
