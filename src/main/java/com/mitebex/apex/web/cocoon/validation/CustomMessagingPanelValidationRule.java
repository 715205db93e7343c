/*
 * Rejects a custom messaging panel name that the custom service reports as already used in the
 * current company, with the panel id taken from a form expression. The localized
 * MSG_CUSTOM_MESSAGING_PANEL_FIELD_NAME text is fetched only when a duplicate is found, and a
 * configured fail message replaces it. An exception whose message starts with Unknown variable
 * lets the value pass, and any other exception returns a literal error.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.CustomService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class CustomMessagingPanelValidationRule extends AbstractValidationRule {
  private Context context;
  /**
   * Evaluated on each validation, against the expression context, to the id of the panel being
   * edited.
   */
  private Expression customMessaginPanelIdExpression;

  public CustomMessagingPanelValidationRule(Context context, Expression customMessaginPanelIdExpression) {
    this.context = context;
    this.customMessaginPanelIdExpression = customMessaginPanelIdExpression;
  }

  public ValidationError validate(Object value, ExpressionContext expressionContext) {
    try {
      // Get a handle on the Validation Utility class
      WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
      ErrorMessageService errorMsgService = validationService.getErrorMessageService();
      CustomService customService = validationService.getCustomService();
      Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));

      String name = (String)value;
      String customMessagingPanelIdString = customMessaginPanelIdExpression.evaluate(expressionContext).toString();
      // A result that is not a decimal long, such as an empty string, throws a
      // NumberFormatException that is reported as an error below.
      Long customMessagingPanelId = Long.parseLong(customMessagingPanelIdString);
      Organization company = validationService.getCompany();

      boolean nameExists = customService.checkIfCustomMessagingPanelNameExists(name, customMessagingPanelId, company);

      // The early return skips the message lookup when the name is unique.
      if (!nameExists) {
         return null;
      }
      String msg = errorMsgService.getMessage(locale, ErrorMessageType.MSG_CUSTOM_MESSAGING_PANEL_FIELD_NAME);
      return hasFailMessage() ? getFailMessage() : new ValidationError(msg);
    }  catch (Exception ex) {
      if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable")) {
        // The exception was for something other than an unknown variable;
        // this means that it's a real error which should be reported:
        return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
      }
    }
    return null;
  }

  @Override
  public boolean supportsType(Class clazz, boolean arrayType) {
    return clazz.isAssignableFrom(String.class) && !arrayType;
  }
}
