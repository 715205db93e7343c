/*
 * Checks that a global constant name is unique across all global constants, with the same two-step
 * lookup used for event domain constants but without a domain. The constant id comes from an
 * expression evaluated against the form; the upper-cased name is checked first together with that
 * id, then on its own.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.GlobalConstantsService;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class GlobalConstantNameValidationRule extends AbstractValidationRule {
    private Context context;
    private Expression constantIdExpr;

    /**
     * Ensures that the new constant added is unique
     *
     */
    public GlobalConstantNameValidationRule(Context context, Expression constantIdExpr){
        this.context = context;
        this.constantIdExpr = constantIdExpr;
    }

    public ValidationError validate(Object obj, ExpressionContext expressionContext) {
        try{
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            // Upper-casing means names that differ only by case are looked up identically.
            String name = ((String) obj).toUpperCase();
            GlobalConstantsService globalConstantService = validationService.getGlobalConstantService();

            /* A non-zero id means an existing constant is being updated,
               which may keep its own name */
            long globalConstantId =
                Long.parseLong(constantIdExpr.evaluate(expressionContext).toString());

            boolean constantExist = globalConstantService.checkIfConstantNameExists(name, globalConstantId);

            // For a new constant (id 0) only the unscoped lookup in the else branch counts; a hit
            // returns the configured fail message or the key "admin.global.constant.nonunique".
            if (globalConstantId != 0 && constantExist)
                return null;
            else{
                if(globalConstantService.checkIfConstantNameExists(name)){
                    return hasFailMessage() ? getFailMessage() : new ValidationError("admin.global.constant.nonunique");
                }
                else
                    return null;
            }
        } catch (Exception ex) {
            // Failures starting with "Unknown variable" accept the value; other exceptions, such
            // as an unparsable id, turn into a literal error text from the message or toString.
            if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
        }
        return null;
    }

    public boolean supportsType(Class clazz, boolean isArrayType) {
        return clazz.isAssignableFrom(String.class) && !isArrayType;
    }
}
