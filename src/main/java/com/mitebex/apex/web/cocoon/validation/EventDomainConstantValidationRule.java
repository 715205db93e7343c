/*
 * Checks that a constant name typed into a form is not already taken within an event domain, as a
 * Cocoon forms validation rule that returns null to accept a value or a ValidationError to reject
 * it. Each call builds a WebFormValidatorUtility from the stored context, evaluates the constant
 * id and domain id expressions, and asks EventDomainConstantService for up to two lookups.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.EventDomainConstantService;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class EventDomainConstantValidationRule extends AbstractValidationRule {
    private Context context;
    /**
     * Evaluated on every call; its value goes through toString and is parsed as a long, so it must
     * render as digits.
     */
    private Expression constantIdExpr;
    private Expression domainIdExpr;

    /**
     * Ensures that the new constant added is unique
     *
     */
    public EventDomainConstantValidationRule(Context context, Expression constantIdExpr, Expression domainIdExpr){
        this.context = context;
        this.constantIdExpr = constantIdExpr;
        this.domainIdExpr = domainIdExpr;        
    }

    public ValidationError validate(Object obj, ExpressionContext expressionContext) {
        try{
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            // The typed value is upper-cased before both lookups, so "abc" and "ABC" are both
            // looked up as "ABC".
            String name = ((String) obj).toUpperCase();
            EventDomainConstantService eventDomainConstantService = validationService.getEventDomainConstantService();           
            
            long eventDomainId = Long.valueOf(domainIdExpr.evaluate(expressionContext).toString());

            /* A non-zero id means an existing constant is being updated,
               which may keep its own name */
            long eventDomainConstantId =
                Long.parseLong(constantIdExpr.evaluate(expressionContext).toString());            
  
            // This runs before the id test, so the scoped lookup is made even when the id is 0.
            boolean constantExist = eventDomainConstantService.checkIfConstantExist(name, eventDomainConstantId, eventDomainId);

            if (eventDomainConstantId != 0 && constantExist)
                return null;
            else{
                // A new constant (id 0) always reaches this domain-wide lookup; if it finds the
                // name, the configured fail message or the key
                // "admin.eventdomain.constant.nonunique" is returned.
                if(eventDomainConstantService.checkIfConstantExist(name, eventDomainId)){
                    return hasFailMessage() ? getFailMessage() : new ValidationError("admin.eventdomain.constant.nonunique");
                }
                else
                    return null;
            }               
        } catch (Exception ex) {
            // Exceptions whose message starts with "Unknown variable" are swallowed and the value
            // accepted; any other, such as a NumberFormatException from a non-numeric id, becomes
            // a literal, non-i18n error built from the message or, when that is null, from
            // toString.
            if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
        }       
        return null;
    }
    
    @Override
    public boolean supportsType(Class clazz, boolean isArrayType) {
        // Accepts String or any supertype of it, such as Object; array fields are refused.
        return clazz.isAssignableFrom(String.class) && !isArrayType;
    }	  
}
