/*
 * Accepts a string only when every character lies in the printable ASCII range, codes 32 through
 * 126, so an empty string passes.
 */
package com.mitebex.apex.web.cocoon.validation;

import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

/**
 * Class that validates that the constant value contains only printable
 * ASCII characters.
 */
public class ConstantValueValidationRule extends AbstractValidationRule {
   
   public ValidationError validate(Object value, ExpressionContext expressionContext) {
      
      String input = (String)value;
      int numOfChar = input.length();
      
      for (int i =0; i < numOfChar; i++) {
         char c = input.charAt(i);
         int asciiCode = (int) c;
         // The loop stops at the first bad character: a tab (9) or é (233) fails, while a space
         // (32) or a tilde (126) passes.
         if (asciiCode < 32 || asciiCode > 126) {
            return hasFailMessage() ? getFailMessage() :
               new ValidationError("admin.constant.invalidvalue");
         }
      }
      return null;
   }

   @Override
   public boolean supportsType(Class clazz, boolean arrayType) {
      return clazz.isAssignableFrom(String.class) && !arrayType;
   }
}
