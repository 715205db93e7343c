/*
 * Wraps a ValidationRule as a widget validator and stores any error the rule returns on the
 * widget.
 */
package com.mitebex.apex.web.cocoon.validation;

import org.apache.cocoon.forms.datatype.ValidationRule;
import org.apache.cocoon.forms.formmodel.ExpressionContextImpl;
import org.apache.cocoon.forms.formmodel.Form;
import org.apache.cocoon.forms.formmodel.Upload;
import org.apache.cocoon.forms.formmodel.Widget;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.cocoon.forms.validation.ValidationErrorAware;
import org.apache.cocoon.forms.validation.WidgetValidator;

/**
 * Validator implementation that uses a ValidationRule
 *
 */
public class TelviRoValidationRuleValidator implements WidgetValidator {
   private ValidationRule rule;

   public TelviRoValidationRuleValidator(ValidationRule rule) {
      this.rule = rule;
   }

   public boolean validate(Widget widget) {
      if (!(widget instanceof ValidationErrorAware)) {
         throw new IllegalArgumentException("Widget '" + widget.getRequestParameterName() + "' is not ValidationErrorAware");
      }
      Object value = null;
      // Form and upload widgets are passed to the rule themselves, so rules such as the audio
      // check can reach the upload; other widgets pass their value.
      if ((widget instanceof Form) || (widget instanceof Upload)) {
         value = widget;
      } else {
         value = widget.getValue();
         // An empty value counts as valid, and the rule is never called.
         if (value == null && value == null)
            return true;
      }

      // The expression context is built around the widget, so rule expressions resolve against it.
      ValidationError error  = rule.validate(value, new ExpressionContextImpl(widget, widget instanceof Form));
      if (error != null) {
         ((ValidationErrorAware)widget).setValidationError(error);
         // Returning false marks the widget invalid after the error has been set on it.
         return false;
      }
      return true;
   }
}
