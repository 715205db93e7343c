/*
 * Validation rule that accepts every value: validate always returns null, and supportsType admits
 * only single String values, refusing arrays.
 */
package com.mitebex.apex.web.cocoon.validation;

import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class TelviRoValidationRule extends AbstractValidationRule{

   /**
    * No check is made on the value or on the expression context.
    */
   public ValidationError validate(Object o, ExpressionContext expressionContext) {
        return null;
   }

   public boolean supportsType(Class clazz, boolean arrayType) {
      return clazz.isAssignableFrom(String.class) && !arrayType;
   }

}
