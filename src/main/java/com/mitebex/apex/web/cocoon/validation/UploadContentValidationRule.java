package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.apex.web.xml.data.Spreadsheet;

import java.io.UTFDataFormatException;
import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.formmodel.Upload;
import org.apache.cocoon.forms.formmodel.Widget;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.cocoon.servlet.multipart.Part;
import org.jdom.input.JDOMParseException;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;
import org.xml.sax.SAXParseException;

/**
 * Validates that the given upload widget has data of type com.mitebex.apex.web.xml.data.Spreadsheet.
 */
public class UploadContentValidationRule extends AbstractValidationRule {

    private Expression validateXMLExpression;
    private Context context;

    public UploadContentValidationRule(Context context, Expression validateXMLExpression) {
        this.context = context;
        this.validateXMLExpression = validateXMLExpression;
    }

    @Override
    public ValidationError validate(Object value, ExpressionContext expressionContext) {
        try {
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();
            String localeString = (String) validationService.getSession().getAttribute("locale");
            Locale locale = new Locale(localeString);
            Upload widget = (Upload) value;

            if (widget.isValid() || widget.getValidationError() == null) {
                boolean validateXML = (Boolean) validateXMLExpression.evaluate(expressionContext);

                // The upload part could be contained either directly within the widget, or it could be contained
                // within the request map (the widget has been traversed, but the value field hasn't been set yet).
                Part part = getPart(widget, validationService.getRequest());

                ErrorMessageType errorType = validatePart(part, validateXML);
                if (errorType != null) {
                    // For failures that could not be classified, a resource key is given directly instead of a
                    // message from the error message service.
                    if (errorType == ErrorMessageType.UNKNOWN_PROCESSING_ERROR) {
                        String errorText = "upload.content.unknown";
                        return new ValidationError(errorText, true);
                    } else {
                        return hasFailMessage() ? getFailMessage()
                                : new ValidationError(errorMsgService.getMessage(locale, errorType));
                    }
                }
            }
        } catch (ExpressionException ex) {
            if (ex.getMessage().startsWith("Unknown variable")) {
                // ignore, we ignore the case where a dynamic value for a field can't be retrieved since this is part
                // of the normal dynamic operation of validation messages.
                return null;
            } else {
                return new ValidationError(ex.getMessage(), false);
            }
        }

        // if we get to this point, then there's nothing to report
        return null;
    }

    private Part getPart(Widget widget, Request request) {
        // if the listener has already parsed the request and the value is set
        if (widget.getValue() != null) {
            return (Part) widget.getValue();
        } else {
            // or if we haven't traversed the value yet, check the request map.
            Object part = request.get(widget.getId());

            if ((part != null) && (part instanceof Part)) {
                return (Part) part;
            } else {
                return null;
            }
        }
    }

    // Returns the error type for the uploaded part, or null if it is acceptable.
    private ErrorMessageType validatePart(Part part, boolean validateXML) {
        if ((part != null) && (part.getSize() != 0)) {
            try {
                if (validateXML) {
                    // parsing the content is the validation itself
                    new Spreadsheet(part.getInputStream());
                }

                return null;
            } catch (UTFDataFormatException e) {
                return ErrorMessageType.INVALID_XML_DATA_FORMAT;
            } catch (JDOMParseException e) {
                // Occurs when the parser is unable to detect what is being uploaded.
                return ErrorMessageType.INVALID_XML_DATA_FORMAT;

            } catch (SAXParseException e) {
                return ErrorMessageType.INVALID_XML_DATA_FORMAT;
            } catch (Exception e) {
                // Encountered unknown case where trying to create a spreadsheet instance, or when attempting to get
                // the input stream from the part.
                return ErrorMessageType.UNKNOWN_PROCESSING_ERROR;
            }
        } else {
            return ErrorMessageType.IMPORT_DATA_URL_INVALID;
        }
    }

    public boolean supportsType(Class clazz, boolean arrayType) {
        return clazz.isAssignableFrom(String.class) && !(arrayType);
    }
}
