/*
 * Checks that a target name typed into a form field is not already taken within a company, as a
 * Cocoon forms validation rule. Each validate call builds a WebFormValidatorUtility from the
 * stored Avalon context to reach the session, request and services, then resolves the company. It
 * then asks AccessService whether the name is used by a group target, or by a device, team or
 * other recipient, depending on targetType. setTargetIdType must be called before validate: an
 * unset type ends in the outer catch as a plain-text error. setLabel supplies the field name put
 * into the error message, and a request attribute can switch the whole check off.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.exceptions.TelviRoInvalidDataException;
import com.mitebex.apex.exceptions.TelviRoNotFoundException;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.hibernate.ObjectNotFoundException;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class TargetNameValidationRule extends AbstractValidationRule 
{
    private Context context;
    /**
     * Selects the lookup: "GROUP", "DEVICE" or "TEAM", compared case-sensitively; any other value,
     * including an empty string, uses the plain recipient lookup.
     */
    private String targetType;
    private String label;
    /**
     * Gives the id of the recipient being edited and must be set, unlike the company and group
     * expressions, which may be null.
     */
    private Expression recipientIdExpr;
    private Expression companyIdExpr;
    private Expression groupTargetNameExpr; 

    
    public TargetNameValidationRule(Context context, Expression recipientIdExpr, Expression companyIdExpr, Expression groupTargetNameExpr)
    {
        this.context = context;
        this.recipientIdExpr = recipientIdExpr;
        this.companyIdExpr = companyIdExpr;
        this.groupTargetNameExpr = groupTargetNameExpr;
    }
    
    /**
     * Inject the targetIdType 
     *
     */
    public void setTargetIdType(String targetType)
    {
        this.targetType = targetType;
    }
 
    
    //TODO: need to eliminate this by injecting I18n object instead of hard-coded field label
    //pass in the label/caption for the field so that the message can 
    //use the field name for substitution.
    public void setLabel(String label)
    {
        this.label = label;
    }
    
    public ValidationError validate(Object value, ExpressionContext expressionContext) 
    {
        try
        {
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();
            // Built from the session "locale" attribute, a language string, and used for the
            // wording of every localized message this rule returns.
            Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));  
            String input = (String)value;
            String companyIdStr = "";
            Organization company = null;
            OrganizationService orgService = validationService.getOrganizationService();
            
            if(this.companyIdExpr != null)
            {
                // When present, this expression names the company to check against; its result is
                // kept as a string, so an empty result falls back to the session company below.
                companyIdStr = this.companyIdExpr.evaluate(expressionContext).toString();
            }
            
            // When the request turns validation off, every company and recipient lookup is skipped
            // and the method returns null.
            if (doValidation(validationService))
            {
                if(!StringUtility.isEmptyString(companyIdStr))
                {
                    company = orgService.getOrganization(Long.valueOf(companyIdStr)); 
                }
                else
                {
                    company = validationService.getCompany();
                }
                
                if(company == null)
                {
                    String companyId = (String) validationService.getSession().getAttribute("companyId");
                    // With company null this call always throws Hibernate's
                    // ObjectNotFoundException, which the outer catch turns into a plain-text error
                    // carrying that exception's message.
                    ObjectNotFoundException.throwIfNull(company, Long.valueOf(companyId), Organization.class.toString());
                }
                
                
                AccessService accessService = validationService.getAccessService();
                // The recipient id is passed on as a string for groups but parsed to a long for
                // every other target type.
                String recipientIdStr = this.recipientIdExpr.evaluate(expressionContext).toString();
                String groupName = "";
                
                if(this.groupTargetNameExpr != null)
                {
                    groupName = this.groupTargetNameExpr.evaluate(expressionContext).toString();
                }
            
                // Group names are checked in one service call that also receives the recipient id
                // string, and its boolean alone decides the outcome.
                if (this.targetType.equals("GROUP"))
                {
                    boolean nameInUse = accessService.isGroupTargetNameInUse(company, input, recipientIdStr);
    
                    if (nameInUse)
                    {
                        // A fail message configured in the form definition takes precedence over
                        // the localized FUNCTION_FIELD_NAME message built with the label.
                        return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                                locale, ErrorMessageType.FUNCTION_FIELD_NAME, this.label));
                    }
                    else
                    {
                        return null;
                    }
                }
                else 
                {   
                    // A non-numeric id throws NumberFormatException here, which the outer catch
                    // reports as a plain-text error.
                    Long recipientId = Long.parseLong(recipientIdStr);
                    Recipient currentRecipient = null;
                    if(recipientId == 0)
                    {
                        //a recipient id of 0 means a new recipient, so there is no existing
                        //recipient object associated with it.
                        currentRecipient = null;
                    }
                    else
                    {
                        currentRecipient = accessService.getRecipient(recipientId);
                    }
                
                    Recipient recipient = null;	
                    try
                    {
                        if (this.targetType.equals("DEVICE"))
                        {
                            recipient = accessService.getRecipientDeviceByTargetName(company, input);
                        }
                        else if (this.targetType.equals("TEAM"))
                        {
                            // Team names are looked up qualified by their group: group "Ops" with
                            // team "Night" gives "Ops|Night".
                            String targetName = getTargetTeamName(groupName, input);
                            recipient = accessService.getGroupTeamRecipientByTargetName(company, targetName);
                        }
                        else
                        {
                            recipient = accessService.getRecipientByTargetName(company, input);
                        }
                    }
                    catch(TelviRoInvalidDataException ex)
                    {
                        //report the target name as in use rather than passing the exception on.
                        return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                                locale, ErrorMessageType.FUNCTION_FIELD_NAME, this.label));
                        
                    }
                    catch(TelviRoNotFoundException ex)
                    {
                        //no recipient with this target name, so the name is free
                        return null;
                    }
    
                
                    if (!StringUtility.isEmptyString(this.targetType) && recipient != null) 
                    {
                        // A match is allowed only when it is the recipient being edited, so
                        // keeping one's own name passes. Editing recipient 42 whose name is
                        // already "jdoe" finds recipient 42 and falls through to null. A new
                        // recipient (id 0) entering "jdoe" has no current recipient and fails.
                        if (currentRecipient == null || !currentRecipient.equals(recipient))
                        { 
                            //another recipient with the same target name found, so error.
                            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                                    locale, ErrorMessageType.FUNCTION_FIELD_NAME, this.label));
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            //an unresolved variable means there is not enough information to validate yet
            if(ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
            {
                // The false flag marks the text as ready to show rather than an i18n key; an
                // exception without a message falls back to its toString.
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
            }
        }
        
    	// Reached when validation is switched off, the name is free, or the name belongs to the
    	// recipient being edited.
    	return null;
    }

    /**
     * Builds the key used for team lookups: the team name alone when no group name is given,
     * otherwise the group and team joined by a vertical bar.
     */
    private String getTargetTeamName(String groupName, String teamName)
    {
        if(!StringUtility.isEmptyString(groupName))
        {
            return groupName + "|"+ teamName;
        }
        else
        {
            return teamName;
        }
    }
    
    /**
     * Returns false when the request attribute "validateTargetName" is set to
     * false; otherwise returns true.
     */
    @SuppressWarnings("unchecked")
    public boolean doValidation(WebFormValidatorUtility validationService)
    {
        // Only an explicit Boolean.FALSE disables the check; a missing attribute means validate.
        Boolean doValidation = (Boolean) validationService.getRequest().getAttribute("validateTargetName");
        if (doValidation != null && !doValidation.booleanValue())
        {
            return false;
        }
        
        return true;
    }
    
    @SuppressWarnings("unchecked")
    public boolean supportsType(Class clazz, boolean array) 
    {
        // isAssignableFrom is called on the requested class, so String and its supertypes such as
        // Object or CharSequence are accepted; array forms never are.
        boolean isString = clazz.isAssignableFrom(String.class);
        return(isString && !array);
    }
}
