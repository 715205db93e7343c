/*
 * Turns one validation-rule element of a Cocoon forms definition into a rule object, chosen by the
 * element's validation-type attribute. The build method copies the validation-type, field-type,
 * label and widget-specific attributes into instance fields. It then runs a chain of string tests
 * and hands off to one private factory method per type. Each factory reads any extra attributes it
 * needs, parses them with the inherited parseExpression, checks their declared result types, and
 * passes them with the stored Avalon context to the rule's constructor; many also attach the
 * element's fail message through the inherited buildFailMessage. The factories read the fields
 * that the current build call has just set, so they give correct results only when reached through
 * build, and contextualize must run before build for the rules to receive a context.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.foundation.utility.StringUtility;

import org.apache.avalon.framework.context.Context;
import org.apache.avalon.framework.context.ContextException;
import org.apache.avalon.framework.context.Contextualizable;
import org.apache.cocoon.forms.datatype.ValidationRule;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRuleBuilder;
import org.apache.cocoon.forms.util.DomHelper;
import org.outerj.expression.Expression;
import org.outerj.expression.NotFunction;
import org.outerj.expression.TrueFunction;
import org.w3c.dom.Element;

/**
 * Validation rule builder. This validation builder is designed to create all validation rules specific to Apex.
 * By using {label, field-type, validation-type} (The rest are optional and depends on different validation-type), 
 * it is able to return a ValidationRule class to its calling builder.
 *
 */
public class TelviRoValidationRuleBuilder
    extends AbstractValidationRuleBuilder
    implements Contextualizable {

	/**
	 * Context supplied by the container through contextualize. Every rule this class returns,
	 * except ConstantValueValidationRule, gets this reference in its constructor. It stays null
	 * until contextualize runs, so a rule built before that point would receive null instead of a
	 * context.
	 */
	private Context avalonContext;
    /**
     * Holds the validation-type attribute of the element passed to the latest build call. Like the
     * three fields below, it is overwritten at the start of every call, so its value always
     * belongs to the element built last. The build method uses it only to pick the factory method.
     */
    private String validationType;
    /**
     * Holds the field-type attribute of the current element. The factories use it in different
     * ways: as the widget type (device, LDAP, protocol provider, device timeframe), as the format
     * type (time, date), or as the target id type (target name). The scenario factory only checks
     * that it is not empty, and most factories ignore it.
     */
    private String fieldType;
    /**
     * Holds the label attribute of the current element. The integer, web login, custom field, org
     * device name, custom attribute and device timeframe factories throw when it is empty. The
     * target name, URI, device, time and date factories copy it onto the rule even when it is
     * empty.
     */
    private String label;
    /**
     * Holds the widget-specific attribute of the current element. Only the date and start/end date
     * factories read it, and they pass it to the rule only when it is non-empty.
     */
    private String widgetSpecific;

    /**
     * Avalon lifecycle callback. The container calls it before the component is put to use. The
     * context is stored by reference and not inspected; the factories later pass it to the rules
     * they create.
     */
    public void contextualize(Context context) throws ContextException {
        avalonContext = context;
    }

    /**
     * Builds Apex specific validation rule.
     * 
     * @return the validation rule or null if the validation type is not recognized.
     */
    public ValidationRule build(Element validationRuleElement) throws Exception {
    	// Extracting attributes.   
    	validationType = validationRuleElement.getAttribute("validation-type"); 
        // DOM getAttribute returns an empty string rather than null when an attribute is absent.
        // So none of these fields is ever null after this step, and the factories only have to
        // test them for emptiness.
        fieldType = validationRuleElement.getAttribute("field-type");
        label = validationRuleElement.getAttribute("label");
        widgetSpecific = validationRuleElement.getAttribute("widget-specific");

        // validation-type is the only attribute that build itself requires. A missing value fails
        // while the form definition loads, and the message carries the element's source location
        // from DomHelper.getLocation. The four fields above have already been overwritten even
        // when this throws.
        if (StringUtility.isEmptyString(validationType)) {
            throw new Exception("alarm point validation requires proper validation attribute at " +
                DomHelper.getLocation(validationRuleElement));
        }
        
        
        // Branches are tested top to bottom and the first match wins, and all comparisons are
        // case-sensitive. Most branches use equals, but five use endsWith and so accept any
        // prefix. For example, both TEAM_ROTATION_NEXT_ROTATION_DATE and
        // X_TEAM_ROTATION_NEXT_ROTATION_DATE reach the team rotation factory. A new suffix test
        // placed above an equals test could capture values meant for that equals test, so check
        // existing names before adding one.
        if (validationType.equals("TARGET_NAME")) { return createTargetNameValidationRule(validationRuleElement); } 
        else if (validationType.endsWith("TEAM_ROTATION_NEXT_ROTATION_DATE")) { return createTeamRotationNextRotationDateValidationRule(validationRuleElement); }
        else if (validationType.equals("FUNCTION_NAME")) { return createFunctionNameValidationRule(validationRuleElement); } 
        else if (validationType.equals("ROLE_NAME")) { return createRoleNameValidationRule(validationRuleElement); }
        else if (validationType.equals("DEVICE")) { return createDeviceValidationRule(validationRuleElement); }
        else if (validationType.equals("TIME")) { return createTimeValidationRule(validationRuleElement); }
        else if (validationType.equals("IMPORT_DATA")) { return createUploadContentValidationRule(validationRuleElement); }
        else if (validationType.equals("AUDIO_UPLOAD")) { return createAudioContentValidationRule(validationRuleElement); }
        else if (validationType.equals("PHONE_LOGIN")) { return createPhoneLoginValidationRule(validationRuleElement); }
        else if (validationType.equals("NODE")) { return createNodeValidationRule(validationRuleElement); }
        else if (validationType.equals("SCHEDULE")) { return createScheduleValidationRule(validationRuleElement); }
        else if (validationType.equals("DATE")) { return createDateValidationRule(validationRuleElement); }
        else if (validationType.equals("CUSTOM_HOLIDAY")) { return createCustomHolidayValidationRule(validationRuleElement); }
        else if (validationType.equals("COMPANY")) { return createCompanyValidationRule(validationRuleElement); }
        else if (validationType.equals("SITE")) { return createSiteValidationRule(validationRuleElement); }
        else if (validationType.equals("CUSTOM_FIELD")) { return createCustomFieldValidationRule(validationRuleElement); }
        else if (validationType.equals("CUSTOM_ATTRIBUTE")) { return createCustomAttributeValidationRule(validationRuleElement); }
        else if (validationType.equals("ORG_DEVICE_NAME")) { return createOrgDeviceNameValidationRule(validationRuleElement); }
        else if (validationType.equals("USER_LEVEL_PROVIDER")) { return createUserLevelProviderValidationRule(validationRuleElement); }
        else if (validationType.equals("PROTOCOL_PROVIDER")) { return createProtocolProviderValidationRule(validationRuleElement); }
        else if (validationType.equals("LDAP")) { return createLDAPValidationRule(validationRuleElement); }
        else if (validationType.equals("LDAP_NAME")) { return createLDAPNameValidationRule(validationRuleElement); }
        else if (validationType.equals("LDAP_LOGIN_TEST")) { return createLDAPLoginTestValidationRule(validationRuleElement); }
        else if (validationType.equals("DELETE_LDAP")) { return createDeleteLDAPValidationRule(validationRuleElement); }
        else if (validationType.equals("CLUSTER")) { return createClusterValidationRule(validationRuleElement); }
        else if (validationType.equals("WEB_LOGIN")) { return createWebLoginValidationRule(validationRuleElement); }
        else if (validationType.equals("INTEGER")) { return createIntegerValidationRule(validationRuleElement); }
        else if (validationType.equals("DEVICE_TIMEFRAME_DURATION")) { return createDeviceTimeframeDurationValidationRule(validationRuleElement); }
        else if (validationType.equals("SCENARIO")) { return createScenarioValidationRule(validationRuleElement); } 
        else if (validationType.equals("URI")) { return createURIValidationRule(validationRuleElement); }
        else if (validationType.equals("SUBSCRIPTION_DOMAIN")) { return createSubscriptionDomainValidationRule(validationRuleElement); }
        else if (validationType.equals("SUBSCRIPTION_NAME")) { return createSubscriptionNameValidationRule(validationRuleElement); }
        else if (validationType.equals("SINGLE_SELECT_MULTIVALUE")) { return createSingleSelectMultivalueValidationRule(validationRuleElement); }
        else if (validationType.equals("MESSAGE_DOMAIN_NAME")) { return createMessageDomainNameValidationRule(validationRuleElement); }
        else if (validationType.equals("ACTIVE_COMPANY_ADMIN")) { return createActiveCompanyAdminValidationRule(validationRuleElement); }
        else if (validationType.equals("GROUP_SITE_HOLIDAY")) { return createGroupSiteHolidayValidationRule(validationRuleElement); }
        else if (validationType.equals("DATE_TIME")) { return createDateTimeValidationRule(validationRuleElement); }
        else if (validationType.equals("START_END_DATE")) { return createStartEndDateValidationRule(validationRuleElement); }
        else if (validationType.equals("INTEGRATION_SERVICE")) { return createIntegrationServiceValidationRule(validationRuleElement); }
        else if (validationType.equals("SCHEDULED_MESSAGE_NAME")) { return createScheduledMessageNameValidationRule(validationRuleElement); }
        else if (validationType.equals("MOBILE_GATEWAY_USER")) { return createMobileGatewayUserValidationRule(validationRuleElement); }        
        else if (validationType.equals("CUSTOM_MESSAGING_PANEL")) { return createCustomMessagingPanelValidationRule(validationRuleElement); }
        else if (validationType.equals("DATE_RANGE_ONE_MONTH_SPAN")) { return createDateRangeOneMonthSpanValidationRule(validationRuleElement); }
        else if (validationType.equals("TEAM_TEMPLATE_NAME")) { return createTeamTemplateNameValidationRule(validationRuleElement); }
        else if (validationType.equals("SMPP_DEVICE_ENGINE")) { return createSmppDeviceEngineValidationRule(validationRuleElement); }
        else if (validationType.equals("GSM_DEVICE_ENGINE_PORT")) { return createGsmDeviceEngineValidationRule(validationRuleElement); }
        else if (validationType.equals("NODE_SERIAL_PORT")) { return createNodeSerialPortValidationRule(validationRuleElement); }
        else if (validationType.equals("SMS_VALIDATION")) { return createSMSValidationValidationRule(validationRuleElement); }
        else if (validationType.equals("SMS_VALIDATION_PATTERN")) { return createSMSValidationPatternValidationRule(validationRuleElement); }
        else if (validationType.equals("SMS_SIMPLE_RESPONSE")) { return createSMSSimpleResponseValidationRule(validationRuleElement); }
        else if (validationType.equals("SERVICE_PROVIDER_SMPP_SIMPLE_RESPONSE")) { return createUSPSMSSimpleResponseValidationRule(validationRuleElement); }
        else if (validationType.equals("EVENT_DOMAIN_NAME")) { return createEventDomainNameValidationRule(validationRuleElement); }
        else if (validationType.equals("RESOURCE_PHRASE")) { return createResourcePhraseValidationRule(validationRuleElement); }
        else if (validationType.equals("LICENSE_VALUE")) { return createLicenseValueValidationRule(validationRuleElement); }
        else if (validationType.equals("LICENSE_VALUE_UPLOAD")) { return createLicenseValueUploadValidationRule(validationRuleElement); }
        else if (validationType.equals("EMAIL_VALIDATION")) { return createEmailSenderValidationRule(validationRuleElement); }
        else if (validationType.equals("DEVICE_NAME_DOMAINS")) { return createDeviceNameDomainsValidationRule(validationRuleElement); }
        else if (validationType.equals("GLOB_CONST_NAME")) { return createGlobalConstantNameValidationRule(validationRuleElement); }
        else if (validationType.equals("CONSTANT_VALUE")) { return createConstantValueValidationRule(validationRuleElement); }
        else if (validationType.endsWith("COMP_CONST_NAME")) { return createCompConstNameValidationRule(validationRuleElement); }
        else if (validationType.endsWith("DOMAIN_CONST_NAME")) { return createDomainConstNameValidationRule(validationRuleElement); }        
        else if (validationType.endsWith("NODE_NETWORK_STATISTICS_REPORT_START")) { return createNodeNetworkStatisticsReportValidationStartTimeRule(validationRuleElement); }
        else if (validationType.endsWith("NODE_NETWORK_STATISTICS_REPORT_END")) { return createNodeNetworkStatisticsReportValidationEndTimeRule(validationRuleElement); }

        else {
            /*
             * Unrecognized validation type: a generic rule gets its fail message built, but no rule is returned.
             */
            TelviRoValidationRule rule = new TelviRoValidationRule();
            buildFailMessage(validationRuleElement, rule);
            return null;
        }
    }

    /**
     * Reads nothing from the element and attaches no fail message here. The rule is built from the
     * Avalon context alone.
     */
    private ValidationRule createEventDomainNameValidationRule(Element validationRuleElement) {
        EventDomainNameValidationRule rule = new EventDomainNameValidationRule(avalonContext);
        return rule;
    }
    
    /**
     * Same shape as the event domain name factory: no attributes are read and buildFailMessage is
     * not called, so the element contributes only its validation-type.
     */
    private ValidationRule createResourcePhraseValidationRule(Element validationRuleElement) {
        ResourcePhraseValidationRule rule = new ResourcePhraseValidationRule(avalonContext);
        return rule;
    }
    
    /**
     * Requires templateId. Its expression must declare a String result or no result type at all; a
     * null result type means the type is not known when the expression is parsed, and the check
     * lets it through. Unlike the other id-carrying factories near it, this one also attaches the
     * element's fail message.
     */
    private ValidationRule createTeamTemplateNameValidationRule(Element validationRuleElement) throws Exception {
        String templateIdExprString = validationRuleElement.getAttribute("templateId");
        // Starts as null only so that the variable is definitely assigned. The empty case throws,
        // so null never reaches the constructor.
        Expression templateIdExpression = null;
        if (StringUtility.isEmptyString(templateIdExprString)) {
            throw new Exception("TargetName validation rule requires a \"templateId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } else {
            // parseExpression is inherited from AbstractValidationRuleBuilder. The third argument
            // names the attribute being parsed, so that a syntax error can be reported against
            // that attribute and the element's location.
            templateIdExpression = parseExpression(templateIdExprString, validationRuleElement, "templateId");
            // A declared result type that is not String, for example Long, is rejected here while
            // the definition loads. An expression typed as String passes, and so does an
            // expression whose type is unknown (null), because its type cannot be checked until it
            // is evaluated.
            if (templateIdExpression.getResultType() != null && !String.class.isAssignableFrom(templateIdExpression.getResultType())) {
                throw new Exception("Expression should evaluate to a string on TargetName validation rule at "
                    + DomHelper.getLocation(validationRuleElement));
            }
        }
        TeamTemplateNameValidationRule rule = new TeamTemplateNameValidationRule(avalonContext,
            templateIdExpression);
        // buildFailMessage is inherited and attaches the fail message configured on the element to
        // this rule instance. It runs only after the rule exists, because it needs the rule to
        // write to.
        buildFailMessage(validationRuleElement, rule);
        return rule;
    }
    
    /**
     * recipientId is required, while companyId and groupTargetName are optional. Each supplied
     * expression must declare a String result or no result type. field-type is required as well,
     * but it is checked only after the rule has been constructed.
     */
    private ValidationRule createTargetNameValidationRule(Element validationRuleElement) throws Exception {
        String recipientIdExprString = validationRuleElement.getAttribute("recipientId");
        String companyIdExprString = validationRuleElement.getAttribute("companyId");
        String groupTargetNameExprString = validationRuleElement.getAttribute("groupTargetName");
        // This test runs before any expression is parsed. A missing recipientId is therefore
        // reported even if companyId or groupTargetName hold expressions that would not parse.
        if (StringUtility.isEmptyString(recipientIdExprString)) {
            throw new Exception("TargetName validation rule requires a \"recipientId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression recipientIdExpression = parseExpression(recipientIdExprString, validationRuleElement, "recipientId");
        if (recipientIdExpression.getResultType() != null && !String.class.isAssignableFrom(recipientIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on TargetName validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        // Stays null when the companyId attribute is absent, and the rule constructor then
        // receives null for it.
        Expression companyIdExpression = null;
        if (!StringUtility.isEmptyString(companyIdExprString)) {
            companyIdExpression = parseExpression(companyIdExprString, validationRuleElement, "companyId");
            if (companyIdExpression.getResultType() != null && !String.class.isAssignableFrom(companyIdExpression.getResultType())) {
                throw new Exception("Expression should evaluate to a string on TargetName validation rule at "
                    + DomHelper.getLocation(validationRuleElement));
            }
        } 
        // Stays null when groupTargetName is absent, with the same effect on the constructor as
        // companyId above.
        Expression groupTargetNameExpression = null;
        if (!StringUtility.isEmptyString(groupTargetNameExprString)) {
            groupTargetNameExpression = parseExpression(groupTargetNameExprString, validationRuleElement, "groupTargetName");
            if (groupTargetNameExpression.getResultType() != null && !String.class.isAssignableFrom(groupTargetNameExpression.getResultType())) {
                throw new Exception("Expression should evaluate to a string on TargetName validation rule at "
                    + DomHelper.getLocation(validationRuleElement));
            }
        } 
        // The rule is created before field-type is tested. When field-type is empty, the exception
        // below is thrown and this instance is never returned.
        TargetNameValidationRule rule = new TargetNameValidationRule(avalonContext, 
        	recipientIdExpression, companyIdExpression, groupTargetNameExpression);
        if (!StringUtility.isEmptyString(fieldType))
        {
        	// Here field-type is stored as the target's id type through setTargetIdType, not as a
        	// widget or format type as in the other factories.
        	rule.setTargetIdType(fieldType);
        }
        else
        {
            throw new Exception("target name validation rule requires proper field-type attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        // The label is copied even when it is empty. The integer and custom field factories reject
        // an empty label instead.
        rule.setLabel(label);
        // The fail message is attached last, after the id type and label have been set on the
        // rule.
        buildFailMessage(validationRuleElement, rule);
        return rule;
    }
    
    /**
     * Gets the function name validation rule.
     * 
     * @return the function name validation rule
     */
    private ValidationRule createFunctionNameValidationRule(Element validationRuleElement)
    	{
        // Takes nothing from the element except the fact that it was dispatched here. The function
        // name rule receives only the Avalon context and no fail message.
        FunctionNameValidationRule rule = new FunctionNameValidationRule(avalonContext);
        return rule;
    }
    
    /**
     * Gets the role name validation rule.
     * 
     * @return the role name validation rule
     */
    private ValidationRule createRoleNameValidationRule(Element validationRuleElement)
    	{
        // Builds the role name rule from the context alone. The element, its label and its
        // field-type are not consulted.
        RoleNameValidationRule rule = new RoleNameValidationRule(avalonContext);
        return rule;
    }
    
    /**
     * Gets the phone login name validation rule.
     * 
     * @return the phone login name validation rule
     */
    private ValidationRule createPhoneLoginValidationRule(Element validationRuleElement)
    	{
        // Reached from validation-type PHONE_LOGIN. The rule gets only the context, and no fail
        // message is attached here.
        PhoneLoginNameValidationRule rule = new PhoneLoginNameValidationRule(avalonContext);
        return rule;
    }

    private ValidationRule createNodeValidationRule(Element validationRuleElement)
    	{
        // Reached from validation-type NODE. The rule gets only the context, and this method never
        // throws.
        NodeValidationRule rule = new NodeValidationRule(avalonContext);
        return rule;
    }
    
    private ValidationRule createScheduleValidationRule(Element validationRuleElement)
    	{
        // Reached from validation-type SCHEDULE. The element is ignored, as in the other
        // context-only factories.
        ScheduleValidationRule rule = new ScheduleValidationRule(avalonContext);
        return rule;
    }
    
    private ValidationRule createCustomHolidayValidationRule(Element validationRuleElement) throws Exception 
	{
        // Requires customHolidayId, whose expression must declare a String result or no result
        // type. Unlike the team template factory, no fail message is attached to this rule.
        String customHolidayIdExprString = validationRuleElement.getAttribute("customHolidayId");
        if (StringUtility.isEmptyString(customHolidayIdExprString)) {
            throw new Exception("CustomHoliday validation rule requires a \"customHolidayId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression customHolidayIdExpression = parseExpression(customHolidayIdExprString, validationRuleElement, "customHolidayId");
        if (customHolidayIdExpression.getResultType() != null && !String.class.isAssignableFrom(customHolidayIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on CustomHoliday validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        // The parsed id expression is handed to the rule unevaluated; it is evaluated later, when
        // the rule runs.
        CustomHolidayValidationRule rule = new CustomHolidayValidationRule(avalonContext, customHolidayIdExpression);
        return rule;
	}
    
    /**
     * Requires companyId, whose expression must declare a String result or no result type. The
     * LDAP factories below expect companyId to be Long instead, so the same attribute name carries
     * a different expected type depending on the rule.
     */
    private ValidationRule createCompanyValidationRule(Element validationRuleElement) throws Exception 
	{
        String companyIdExprString = validationRuleElement.getAttribute("companyId");
        if (StringUtility.isEmptyString(companyIdExprString)) {
            throw new Exception("Company Name validation rule requires a \"companyId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression companyIdExpression = parseExpression(companyIdExprString, validationRuleElement, "recipientId");
        if (companyIdExpression.getResultType() != null && !String.class.isAssignableFrom(companyIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on Company Name validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        // No fail message is attached, so the rule keeps whatever message handling it has of its
        // own.
        CompanyValidationRule rule = new CompanyValidationRule(avalonContext, companyIdExpression);
        return rule;
	}
    
    /**
     * Gets the site validation rule.
     * 
     * @return the site validation rule
     */
    private ValidationRule createSiteValidationRule(Element validationRuleElement)
    	{
        // Reached from validation-type SITE. Only the context is passed, and the element's
        // attributes are not read.
        SiteValidationRule rule = new SiteValidationRule(avalonContext);
        return rule;
    }
    
    /**
     * Gets the user level provider validation rule.
     * 
     * @return the user level provider validation rule
     */
    private ValidationRule createUserLevelProviderValidationRule(Element validationRuleElement)
    	{
        // Reached from validation-type USER_LEVEL_PROVIDER. Only the context is passed to the
        // rule.
        UserLevelProviderValidationRule rule = new UserLevelProviderValidationRule(avalonContext);
        return rule;
    }
    
    /**
     * Gets the URI validation rule.
     * 
     * @return the URI validation rule
     */
    private ValidationRule createURIValidationRule(Element validationRuleElement)
    	{
        // The label is the only value taken from the element. An empty label is accepted and
        // copied as it is, and no fail message is attached.
        URIValidationRule rule = new URIValidationRule(avalonContext);
        rule.setLabel(label);
        return rule;
    }
    
    /**
     * Gets the protocol provider validation rule.
     * 
     * @return the protocol provider validation rule
     */
    private ValidationRule createProtocolProviderValidationRule(Element validationRuleElement) throws Exception 
	{
        // field-type is required and is passed on as the widget type. The fail message is attached
        // only on the success path, just before the rule is returned. When field-type is empty,
        // the rule built on the first line is dropped with the exception.
        ProtocolProviderValidationRule rule = new ProtocolProviderValidationRule(avalonContext);
        if (!StringUtility.isEmptyString(fieldType))
        {
        	rule.setWidgetType(fieldType);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("device validation rule requires proper field-type attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}
    
    /**
     * Gets the LDAP Name validation rule.
     * 
     * @return the LDAP name validation rule
     */
    private ValidationRule createLDAPNameValidationRule(Element validationRuleElement) throws Exception 
	{
        // Both companyId and ldapId are required. Unlike the String-typed ids elsewhere in this
        // class, each must declare a Long result or no result type. For example, an expression
        // typed as String fails the check below, while one whose type is unknown at parse time
        // passes.
        String companyIdExprString = validationRuleElement.getAttribute("companyId");
        if (StringUtility.isEmptyString(companyIdExprString)) {
            throw new Exception("LDAP Name validation rule requires a \"companyId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression companyIdExpression = parseExpression(companyIdExprString, validationRuleElement, "companyId");
        if (companyIdExpression.getResultType() != null && !Long.class.isAssignableFrom(companyIdExpression.getResultType())) {
            throw new Exception("companyId expression should evaluate to a Long on validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // ldapId is read and checked only after companyId has passed. With both missing, the error
        // names companyId.
        String ldapIdExprString = validationRuleElement.getAttribute("ldapId");
        if (StringUtility.isEmptyString(ldapIdExprString)) {
            throw new Exception("LDAP Name validation rule requires a \"ldapId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression ldapIdExpression = parseExpression(ldapIdExprString, validationRuleElement, "ldapId");
        if (ldapIdExpression.getResultType() != null && !Long.class.isAssignableFrom(ldapIdExpression.getResultType())) {
            throw new Exception("ldapId expression should evaluate to a Long on validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        // No fail message is attached. The rule receives the two unevaluated id expressions in the
        // order companyId, ldapId.
        LDAPNameValidationRule rule = new LDAPNameValidationRule(
       		avalonContext, companyIdExpression, ldapIdExpression);
        return rule;
	}
    
    /**
     * Three attributes are required and are checked in this order: companyId (Long or untyped),
     * ldapId (Long or untyped), and loginId (String or untyped). Each is parsed as soon as it
     * passes the emptiness test. The first attribute that is missing or of the wrong type is
     * therefore the one reported.
     */
    private ValidationRule createLDAPLoginTestValidationRule(Element validationRuleElement) throws Exception 
	{
        String companyIdExprString = validationRuleElement.getAttribute("companyId");
        if (StringUtility.isEmptyString(companyIdExprString)) {
            throw new Exception("LDAP Login Test validation rule requires a \"companyId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression companyIdExpression = parseExpression(companyIdExprString, validationRuleElement, "companyId");
        if (companyIdExpression.getResultType() != null && !Long.class.isAssignableFrom(companyIdExpression.getResultType())) {
            throw new Exception("companyId expression should evaluate to a Long on validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        String ldapIdExprString = validationRuleElement.getAttribute("ldapId");
        if (StringUtility.isEmptyString(ldapIdExprString)) {
            throw new Exception("LDAP Login Test validation rule requires a \"ldapId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression ldapIdExpression = parseExpression(ldapIdExprString, validationRuleElement, "ldapId");
        if (ldapIdExpression.getResultType() != null && !Long.class.isAssignableFrom(ldapIdExpression.getResultType())) {
            throw new Exception("ldapId expression should evaluate to a Long on validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        String loginIdExprString = validationRuleElement.getAttribute("loginId");
        if (StringUtility.isEmptyString(loginIdExprString)) {
            throw new Exception("LDAP Login Test validation rule requires a \"loginId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression loginIdExpression = parseExpression(loginIdExprString, validationRuleElement, "loginId");
        // loginId is checked against String, not Long, so an expression typed as String is
        // accepted here.
        if (loginIdExpression.getResultType() != null && !String.class.isAssignableFrom(loginIdExpression.getResultType())) {
            throw new Exception("loginId expression should evaluate to a Long on validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        // The constructor order matches the read order: companyId, ldapId, loginId.
        LDAPLoginTestValidationRule rule = new LDAPLoginTestValidationRule(
       		avalonContext, companyIdExpression, ldapIdExpression, loginIdExpression);
        return rule;
	}
    
    /**
     * Requires companyId and ldapId, each Long or untyped. It also accepts an optional if
     * condition, which is the only one in this class that is type-checked as Boolean.
     */
    private ValidationRule createDeleteLDAPValidationRule(Element validationRuleElement) throws Exception 
	{
        String companyIdExprString = validationRuleElement.getAttribute("companyId");
        if (StringUtility.isEmptyString(companyIdExprString)) {
            throw new Exception("Delete LDAP validation rule requires a \"companyId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression companyIdExpression = parseExpression(companyIdExprString, validationRuleElement, "companyId");
        if (companyIdExpression.getResultType() != null && !Long.class.isAssignableFrom(companyIdExpression.getResultType())) {
            throw new Exception("companyId expression should evaluate to a Long on validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        String ldapIdExprString = validationRuleElement.getAttribute("ldapId");
        if (StringUtility.isEmptyString(ldapIdExprString)) {
            throw new Exception("Delete LDAP validation rule requires a \"ldapId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression ldapIdExpression = parseExpression(ldapIdExprString, validationRuleElement, "ldapId");
        if (ldapIdExpression.getResultType() != null && !Long.class.isAssignableFrom(ldapIdExpression.getResultType())) {
            throw new Exception("ldapId expression should evaluate to a Long on validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // The if attribute controls whether the rule applies. When it is absent, a TrueFunction is
        // used, so the condition is constantly true.
        String ifExprString = validationRuleElement.getAttribute("if");
        Expression ifExpression = null;
        if (StringUtility.isEmptyString(ifExprString)) {
            ifExpression = new TrueFunction();
        } else {
            ifExpression = parseExpression(ifExprString, validationRuleElement, "if");
        }
        // The check runs on either branch's expression, so a supplied if expression with a
        // declared non-Boolean result, such as String, fails while the definition loads.
        if (ifExpression.getResultType() != null && !Boolean.class.isAssignableFrom(ifExpression.getResultType())) {
            throw new Exception("if expression should evaluate to a boolean value on validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // No fail message is attached. The if expression is passed last, after the two id
        // expressions.
        DeleteLDAPValidationRule rule = new DeleteLDAPValidationRule(
        		avalonContext, companyIdExpression, ldapIdExpression, ifExpression);
        return rule;
	}

    /**
     * Gets the LDAP validation rule.
     * 
     * @return the LDAP validation rule
     */
    private ValidationRule createLDAPValidationRule(Element validationRuleElement) throws Exception 
	{
        // field-type is required and becomes the widget type, as in the protocol provider factory.
        // The fail message is attached only when field-type is present.
        LDAPValidationRule rule = new LDAPValidationRule(avalonContext);
        if (!StringUtility.isEmptyString(fieldType))
        {
        	rule.setWidgetType(fieldType);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("device validation rule requires proper field-type attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}
    
    private ValidationRule createClusterValidationRule(Element validationRuleElement)
    	{
        // Reached from validation-type CLUSTER. The rule is built from the context alone and this
        // method never throws.
        ClusterValidationRule rule = new ClusterValidationRule(avalonContext);
        return rule;
    }
    
    /**
     * Gets the web login validation rule.
     * 
     * @return the web login validation rule
     */
    private ValidationRule createWebLoginValidationRule(Element validationRuleElement) throws Exception 
	{
        // companyId is required, but unlike most factories its result type is not checked. The
        // label is also required. It is tested only after companyId has parsed and the rule has
        // been created, so an empty label throws and the rule is discarded.
        String companyIdExprString = validationRuleElement.getAttribute("companyId");
        if (StringUtility.isEmptyString(companyIdExprString)) {
            throw new Exception("WebLogin validation rule requires a \"companyId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression companyIdExpression = parseExpression(companyIdExprString, validationRuleElement, "companyId");
        WebLoginValidationRule rule = new WebLoginValidationRule(avalonContext, companyIdExpression);
        if (!StringUtility.isEmptyString(label))
        {
        	// The label is set before buildFailMessage runs, so both are in place on the rule when
        	// it is returned.
        	rule.setLabel(label);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("web login validation rule requires proper label attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}
    
    /**
     * Gets the integer validation rule.
     * 
     * @return the integer validation rule
     */
    private ValidationRule createIntegerValidationRule(Element validationRuleElement) throws Exception 
	{
        // The rule takes only its label and fail message from the element. An empty label throws
        // after the rule has already been created, and that instance is discarded.
        IntegerValidationRule rule = new IntegerValidationRule(avalonContext);
        if (!StringUtility.isEmptyString(label))
        {
        	rule.setLabel(label);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("integer validation rule requires proper label attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}
    
    /**
     * Gets the device timeframe duration validation rule.
     * 
     * @return the device timeframe duration validation rule
     */
    private ValidationRule createDeviceTimeframeDurationValidationRule(Element validationRuleElement) throws Exception 
	{
        // Both label and field-type must be non-empty, or the exception below is thrown. Only
        // field-type is passed on, as the widget type; the label is tested but never set on the
        // rule.
        DeviceTimeframeValidationRule rule = new DeviceTimeframeValidationRule(avalonContext);
        if (!StringUtility.isEmptyString(label) && !StringUtility.isEmptyString(fieldType))
        {
        	rule.setWidgetType(fieldType);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("device timeframe validation rule requires proper label attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}
    
    private ValidationRule createCustomFieldValidationRule(Element validationRuleElement) throws Exception 
	{
        // customFieldId is required, with no result-type check. The label is then required too. A
        // missing label is reported only after customFieldId has been found and parsed, so with
        // both problems present, the customFieldId error appears first.
        String customFieldIdExprString = validationRuleElement.getAttribute("customFieldId");
        if (StringUtility.isEmptyString(customFieldIdExprString)) {
            throw new Exception("custom field validation rule requires a \"customFieldId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression customFieldIdExpression = parseExpression(customFieldIdExprString, validationRuleElement, "customFieldId");
        CustomFieldValidationRule rule = new CustomFieldValidationRule(avalonContext, customFieldIdExpression);
        if (!StringUtility.isEmptyString(label))
        {
        	rule.setLabel(label);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("custom field validation rule requires proper label attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}

    private ValidationRule createOrgDeviceNameValidationRule(Element validationRuleElement) throws Exception 
	{
        // Requires a non-empty label, which is copied to the rule together with the fail message.
        // No other attribute is read.
        OrgDeviceNameValidationRule rule = new OrgDeviceNameValidationRule(avalonContext);
        if (!StringUtility.isEmptyString(label))
        {
        	rule.setLabel(label);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("OrgDeviceName validation rule requires proper label attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}
    
    private ValidationRule createCustomAttributeValidationRule(Element validationRuleElement) throws Exception 
	{
        // Same shape as the org device name factory: label required and copied, fail message
        // attached, and nothing else read.
        CustomAttributeValidationRule rule = new CustomAttributeValidationRule(avalonContext);
        if (!StringUtility.isEmptyString(label))
        {
        	rule.setLabel(label);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("custom attribute validation rule requires proper label attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}

    
    /**
     * Gets the device validation rule.
     * 
     * @return the device validation rule
     */
    private ValidationRule createDeviceValidationRule(Element validationRuleElement) throws Exception 
	{
        // field-type is required and becomes the widget type. The label is copied even when it is
        // empty, and the fail message is attached, all only when field-type is present.
        DeviceValidationRule rule = new DeviceValidationRule(avalonContext);
        if (!StringUtility.isEmptyString(fieldType))
        {
        	rule.setWidgetType(fieldType);
        	rule.setLabel(label);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("device validation rule requires proper field-type attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}
    
    /**
     * Gets the Scenario validation rule.
     * 
     * @return the scenario validation rule
     */
    private ValidationRule createScenarioValidationRule(Element validationRuleElement) throws Exception 
	{
        // field-type must be non-empty, but its value is never passed to the scenario rule. Only
        // the fail message is attached, so the attribute acts purely as a required marker.
        ScenarioValidationRule rule = new ScenarioValidationRule(avalonContext);
        if (!StringUtility.isEmptyString(fieldType))
        {
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("device validation rule requires proper field-type attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}

    /**
     * Gets the time validation rule.
     * 
     * @return the time validation rule
     */
    private ValidationRule createTimeValidationRule(Element validationRuleElement) throws Exception 
    {
	    // The if condition is optional and defaults to a TrueFunction. Unlike the delete LDAP
	    // factory, a supplied if expression is not checked for a Boolean result type here.
	    String ifExprString = validationRuleElement.getAttribute("if");
	    Expression ifExpression = null;
	    if (StringUtility.isEmptyString(ifExprString)) {
	        ifExpression = new TrueFunction();
	    } else {
	        ifExpression = parseExpression(ifExprString, validationRuleElement, "if");
	    }
	    // The rule is constructed before field-type is checked. An empty field-type throws and
	    // this instance is discarded.
	    TimeValidationRule rule = new TimeValidationRule(avalonContext, ifExpression);
        if (!StringUtility.isEmptyString(fieldType))
        {
        	// For time rules, field-type is passed on as the format type rather than as a widget
        	// type.
        	rule.setFormatType(fieldType);
        	rule.setLabel(label);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("time validation rule requires proper field-type attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
    }
    
    /**
     * Gets the upload content validation rule.
     * 
     * @return the upload content validation rule
     */
    private ValidationRule createUploadContentValidationRule(Element validationRuleElement) throws Exception 
	{
        // When validateXML is absent, the expression NOT(TRUE) is built. It always evaluates to
        // false, so XML validation is off unless the attribute is given. A supplied expression
        // must declare a Boolean result or no result type.
        String validateXMLExprString = validationRuleElement.getAttribute("validateXML");
        Expression validateXMLExpression = null;
        if (StringUtility.isEmptyString(validateXMLExprString)) {
            // The NotFunction gets the TrueFunction as its single argument through addArgument.
            // Without that call it would have no operand to negate.
            validateXMLExpression = new NotFunction();
            validateXMLExpression.addArgument(new TrueFunction());
        } else {
            validateXMLExpression = parseExpression(validateXMLExprString, validationRuleElement, "validateXML");
            if (validateXMLExpression.getResultType() != null && !Boolean.class.isAssignableFrom(validateXMLExpression.getResultType())) {
                throw new Exception("Expression should evaluate to a boolean on upload content validation rule at "
                    + DomHelper.getLocation(validationRuleElement));
            }
        }
        // No fail message is attached. The rule receives only the context and the validateXML
        // expression.
        UploadContentValidationRule rule = new UploadContentValidationRule(avalonContext, validateXMLExpression);
        return rule;
	}
    
    /**
     * Gets the audio content validation rule.
     * 
     * @return the audio content validation rule.
     */
    private ValidationRule createAudioContentValidationRule(Element validationRuleElement) throws Exception 
	{
    	// Reached from validation-type AUDIO_UPLOAD. It reads no attributes, and although it is
    	// declared to throw Exception, nothing in the body throws.
    	AudioContentValidationRule rule = new AudioContentValidationRule(avalonContext);
        return rule;
	}

    /**
     * Gets the date validation rule.
     * 
     * @return the date validation rule
     */
    private ValidationRule createDateValidationRule(Element validationRuleElement) throws Exception 
	{
    	
	    // The if condition is optional and defaults to a TrueFunction. As in the time factory, a
	    // supplied expression is not type-checked.
	    String ifExprString = validationRuleElement.getAttribute("if");
	    Expression ifExpression = null;
	    if (StringUtility.isEmptyString(ifExprString)) {
	        ifExpression = new TrueFunction();
	    } else {
	        ifExpression = parseExpression(ifExprString, validationRuleElement, "if");
	    }
	    DateValidationRule rule = new DateValidationRule(avalonContext, ifExpression);
        // widget-specific is passed only when it is present; otherwise setWidgetSpecific is not
        // called at all. This happens before the field-type test, so it is also applied to an
        // instance that is then discarded when field-type is empty.
        if (!StringUtility.isEmptyString(widgetSpecific))
        {
        	rule.setWidgetSpecific(widgetSpecific);
        }
        if (!StringUtility.isEmptyString(fieldType))
        {
        	// field-type is used as the date format type. The label is copied even when it is
        	// empty.
        	rule.setFormatType(fieldType);
        	rule.setLabel(label);
        	buildFailMessage(validationRuleElement, rule);
        }
        else
        {
            throw new Exception("date validation rule requires proper field-type attribute at " +
                    DomHelper.getLocation(validationRuleElement));
        }
        return rule;
	}
    
    private ValidationRule createSubscriptionDomainValidationRule(Element validationRuleElement)
		{
    	// Reached from validation-type SUBSCRIPTION_DOMAIN. Only the context is passed to the
    	// rule.
    	SubscriptionDomainValidationRule rule = new SubscriptionDomainValidationRule(avalonContext);
    	return rule;
	}

    private ValidationRule createSubscriptionNameValidationRule(Element validationRuleElement)
		{
    	// Reached from validation-type SUBSCRIPTION_NAME. Only the context is passed to the rule.
    	SubscriptionNameValidationRule rule = new SubscriptionNameValidationRule(avalonContext);
    	return rule;
	}
    
    private ValidationRule createSingleSelectMultivalueValidationRule(Element validationRuleElement)
		{
    	// Reached from validation-type SINGLE_SELECT_MULTIVALUE. The element contributes nothing
    	// beyond selecting this branch.
    	SingleSelectMultivalueValidationRule rule = new SingleSelectMultivalueValidationRule(avalonContext);
    	return rule;
	}
    
    private ValidationRule createMessageDomainNameValidationRule(Element validationRuleElement)
		{
    	// Reached from validation-type MESSAGE_DOMAIN_NAME. Only the context is passed to the
    	// rule.
    	MessageDomainNameValidationRule rule = new MessageDomainNameValidationRule(avalonContext);
    	return rule;
	}
    
    /**
     * Gets the active company admin validation rule.
     * 
     * @return the active company admin validation rule
     */
    private ValidationRule createActiveCompanyAdminValidationRule(Element validationRuleElement)
    	{
        // Reached from validation-type ACTIVE_COMPANY_ADMIN. Only the context is passed, and no
        // fail message is attached.
        ActiveCompanyAdminValidationRule rule = new ActiveCompanyAdminValidationRule(avalonContext);
        return rule;
    }
    
    /**
     * Gets the GroupSiteHoliday validation rule.
     * 
     * @return the GroupSiteHoliday validation rule
     */
    private ValidationRule createGroupSiteHolidayValidationRule(Element validationRuleElement) throws Exception 
	{
        // recipientId is required and must declare a String result or no result type, as in the
        // target name factory. Here, though, there are no optional ids and no fail message.
        String recipientIdExprString = validationRuleElement.getAttribute("recipientId");
        if (StringUtility.isEmptyString(recipientIdExprString)) {
            throw new Exception("GroupSiteHoliday validation rule requires a \"recipientId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression recipientIdExpression = parseExpression(recipientIdExprString, validationRuleElement, "recipientId");
        if (recipientIdExpression.getResultType() != null && !String.class.isAssignableFrom(recipientIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on GroupSiteHoliday validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        GroupSiteHolidayValidationRule rule = new GroupSiteHolidayValidationRule(
        		avalonContext, recipientIdExpression);
        return rule;
	}
    
    /**
     * Gets the DateTime validation rule.
     * 
     * @return the DateTime validation rule
     */
    private ValidationRule createDateTimeValidationRule(Element validationRuleElement) throws Exception 
	{
        // Four id expressions are required: start date, start time, end date and end time, each
        // String-typed or untyped. A pattern is also required and is kept as plain text. They are
        // checked in that order, so when several are missing the error names startDateId.
        String startDateIdExprString = validationRuleElement.getAttribute("startDateId");
        if (StringUtility.isEmptyString(startDateIdExprString)) {
            throw new Exception("DateTime validation rule requires a \"startDateId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression startDateExpression = parseExpression(startDateIdExprString, validationRuleElement, "startDateId");
        if (startDateExpression.getResultType() != null && !String.class.isAssignableFrom(startDateExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }

        String startTimeIdExprString = validationRuleElement.getAttribute("startTimeId");
        if (StringUtility.isEmptyString(startTimeIdExprString)) {
            throw new Exception("DateTime validation rule requires a \"startTimeId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression startTimeExpression = parseExpression(startTimeIdExprString, validationRuleElement, "startTimeId");
        if (startTimeExpression.getResultType() != null && !String.class.isAssignableFrom(startTimeExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        String endDateIdExprString = validationRuleElement.getAttribute("endDateId");
        if (StringUtility.isEmptyString(endDateIdExprString)) {
            throw new Exception("DateTime validation rule requires a \"endDateId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression endDateExpression = parseExpression(endDateIdExprString, validationRuleElement, "endDateId");
        if (endDateExpression.getResultType() != null && !String.class.isAssignableFrom(endDateExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }

        String endTimeIdExprString = validationRuleElement.getAttribute("endTimeId");
        if (StringUtility.isEmptyString(endTimeIdExprString)) {
            throw new Exception("DateTime validation rule requires a \"endTimeId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression endTimeExpression = parseExpression(endTimeIdExprString, validationRuleElement, "endTimeId");
        if (endTimeExpression.getResultType() != null && !String.class.isAssignableFrom(endTimeExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // pattern is passed to the rule as the literal attribute text; it is not parsed as an
        // expression.
        String patternString = validationRuleElement.getAttribute("pattern");
        if (StringUtility.isEmptyString(patternString)) {
            throw new Exception("DateTime validation rule requires a \"pattern\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // Strip surrounding braces from the end date/time expressions to get the widget ids
        String endDateWidgetId = endDateIdExprString;
        // Only a value that both starts with an opening brace and ends with a closing brace is
        // trimmed, and only one pair is removed. For example, "{endDate}" (9 characters) becomes
        // substring(1, 8), which is "endDate". A plain "endDate" is kept as it is.
        if (endDateIdExprString.startsWith("{") && endDateIdExprString.endsWith("}"))
        	endDateWidgetId = endDateIdExprString.substring(1, endDateIdExprString.length()-1);
        String endTimeWidgetId = endTimeIdExprString;
        // The end time id is trimmed by the same rule. For example, "{endTime}" becomes "endTime",
        // while a value with only one brace is left unchanged.
        if (endTimeIdExprString.startsWith("{") && endTimeIdExprString.endsWith("}"))
        	endTimeWidgetId = endTimeIdExprString.substring(1, endTimeIdExprString.length()-1);
        // The rule receives both the parsed end expressions and the bare end widget ids derived
        // from the same attribute text. The start expressions have no matching bare ids.
        DateTimeValidationRule rule = new DateTimeValidationRule(avalonContext, 
        		startDateExpression, startTimeExpression, 
        		endDateExpression, endTimeExpression, 
        		patternString, endDateWidgetId, endTimeWidgetId);
        // The fail message is attached after construction, once all the required attributes have
        // passed their checks.
        buildFailMessage(validationRuleElement, rule);
        return rule;
	}
    
    /**
     * Gets the StartEndDate validation rule.
     * 
     * @return the StartEndDate validation rule
     */
    private ValidationRule createStartEndDateValidationRule(Element validationRuleElement) throws Exception 
	{
        // startDateId and endDateId are required, each String-typed or untyped. maxRangeId is
        // optional and stays null when absent. pattern is required plain text, and if defaults to
        // a TrueFunction without a type check. The error messages reuse the DateTime wording.
        String startDateIdExprString = validationRuleElement.getAttribute("startDateId");
        if (StringUtility.isEmptyString(startDateIdExprString)) {
            throw new Exception("DateTime validation rule requires a \"startDateId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression startDateExpression = parseExpression(startDateIdExprString, validationRuleElement, "startDateId");
        if (startDateExpression.getResultType() != null && !String.class.isAssignableFrom(startDateExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }

        String endDateIdExprString = validationRuleElement.getAttribute("endDateId");
        if (StringUtility.isEmptyString(endDateIdExprString)) {
            throw new Exception("DateTime validation rule requires a \"endDateId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression endDateExpression = parseExpression(endDateIdExprString, validationRuleElement, "endDateId");
        if (endDateExpression.getResultType() != null && !String.class.isAssignableFrom(endDateExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        String maxRangeIdExprString = validationRuleElement.getAttribute("maxRangeId");
        Expression maxRangeExpression = null;
        if (!StringUtility.isEmptyString(maxRangeIdExprString)) {
        	// maxRangeId is parsed and type-checked only when present. Otherwise
        	// maxRangeExpression stays null, and that null is passed to the constructor.
        	maxRangeExpression = parseExpression(maxRangeIdExprString, validationRuleElement, "maxRangeId");
	        if (maxRangeExpression.getResultType() != null && !String.class.isAssignableFrom(maxRangeExpression.getResultType())) {
	            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
	                + DomHelper.getLocation(validationRuleElement));
	        }
        } 
        
        String patternString = validationRuleElement.getAttribute("pattern");
        if (StringUtility.isEmptyString(patternString)) {
            throw new Exception("DateTime validation rule requires a \"pattern\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
	    String ifExprString = validationRuleElement.getAttribute("if");
	    Expression ifExpression = null;
	    if (StringUtility.isEmptyString(ifExprString)) {
	        ifExpression = new TrueFunction();
	    } else {
	        ifExpression = parseExpression(ifExprString, validationRuleElement, "if");
	    }
        
        // Unlike the date/time factory, the raw endDateId text is passed with its braces intact.
        // For example, "{endDate}" arrives at the rule as "{endDate}", not "endDate".
        StartEndDateValidationRule rule = new StartEndDateValidationRule(avalonContext, 
        		startDateExpression, endDateExpression, 
        		maxRangeExpression, patternString, endDateIdExprString, ifExpression);
        // As in the date factory, widget-specific is set only when it is non-empty, and here only
        // after the rule has been fully constructed.
        if (!StringUtility.isEmptyString(widgetSpecific))
        {
        	rule.setWidgetSpecific(widgetSpecific);
        }
        buildFailMessage(validationRuleElement, rule);
        return rule;
	}
    
    /**
     * Gets the Integration Service validation rule.
     * 
     * @return the Integration Service validation rule
     */
    private ValidationRule createIntegrationServiceValidationRule(Element validationRuleElement) throws Exception 
	{
        // Both integrationServiceId and eventDomainId are required, each String-typed or untyped.
        // The service id is checked first, so with both missing the error names it.
        String integrationServiceIdExprString = validationRuleElement.getAttribute("integrationServiceId");
        if (StringUtility.isEmptyString(integrationServiceIdExprString)) {
            throw new Exception("Integration service validation rule requires a \"integrationServiceId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression integrationServiceIdExpression = parseExpression(integrationServiceIdExprString, validationRuleElement, "integrationServiceId");
        if (integrationServiceIdExpression.getResultType() != null && !String.class.isAssignableFrom(integrationServiceIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on IntegrationService validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        String eventDomainIdExprString = validationRuleElement.getAttribute("eventDomainId");
        if (StringUtility.isEmptyString(eventDomainIdExprString)) {
            throw new Exception("Integration service validation rule requires a \"eventDomainId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression eventDomainIdExpression = parseExpression(eventDomainIdExprString, validationRuleElement, "eventDomainId");
        if (eventDomainIdExpression.getResultType() != null && !String.class.isAssignableFrom(eventDomainIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on IntegrationService validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        // No fail message is attached. The two expressions are passed in the order they were read.
        IntegrationServiceValidationRule rule = new IntegrationServiceValidationRule(
        		avalonContext, integrationServiceIdExpression, eventDomainIdExpression);
        return rule;
	}
    
    /**
     * Gets the Scheduled Message Name validation rule.
     * 
     * @return the ScheduledMessageName validation rule
     */
    private ValidationRule createScheduledMessageNameValidationRule(Element validationRuleElement) throws Exception 
	{
        // ownerId and scheduledMsgEventTemplateId are both required, each String-typed or untyped.
        // The owner id is checked first.
        String ownerIdExprString = validationRuleElement.getAttribute("ownerId");
        if (StringUtility.isEmptyString(ownerIdExprString)) {
            throw new Exception("ScheduledMessageName validation rule requires a \"ownerId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression ownerIdExpression = parseExpression(ownerIdExprString, validationRuleElement, "ownerId");
        if (ownerIdExpression.getResultType() != null && !String.class.isAssignableFrom(ownerIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on ScheduledMessageName validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        String scheduledMsgEventTemplateIdExprString = validationRuleElement.getAttribute("scheduledMsgEventTemplateId");
        if (StringUtility.isEmptyString(scheduledMsgEventTemplateIdExprString)) {
            throw new Exception("ScheduledMessageName validation rule requires a \"scheduledMsgEventTemplateId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression scheduledMsgEventTemplateIdExpression = parseExpression(scheduledMsgEventTemplateIdExprString, validationRuleElement, "scheduledMsgEventTemplateId");
        if (scheduledMsgEventTemplateIdExpression.getResultType() != null && !String.class.isAssignableFrom(scheduledMsgEventTemplateIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on ScheduledMessageName validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // No fail message is attached. The rule gets the owner expression first, then the template
        // expression.
        ScheduledMessageNameValidationRule rule = new ScheduledMessageNameValidationRule(
        		avalonContext, ownerIdExpression, scheduledMsgEventTemplateIdExpression);        
        return rule;
	}
    
    /**
     * Gets the mobile gateway user validation rule.
     * 
     * @return the mobile gateway user validation rule
     */
    private ValidationRule createMobileGatewayUserValidationRule(Element validationRuleElement) throws Exception 
	{
        // personId is required and must declare a String result or no result type. It is the only
        // value read from the element.
        String personIdExprString = validationRuleElement.getAttribute("personId");
        if (StringUtility.isEmptyString(personIdExprString)) {
            throw new Exception("Mobile gateway user validation rule requires a \"personId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression personIdExpression = parseExpression(personIdExprString, validationRuleElement, "personId");
        if (personIdExpression.getResultType() != null && !String.class.isAssignableFrom(personIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on mobile gateway user validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // No fail message is attached here.
        MobileGatewayUserValidationRule rule = new MobileGatewayUserValidationRule(
        		avalonContext, personIdExpression);
        return rule;
	}
    
    /**
     * Gets the CustomMessagingPanel validation rule.
     * 
     * @return the CustomMessagingPanel validation rule
     */
    private ValidationRule createCustomMessagingPanelValidationRule(Element validationRuleElement) throws Exception 
	{
        // customMessagingPanelId is required and must declare a String result or no result type.
        // No fail message is attached.
        String customMessagingPanelIdExprString = validationRuleElement.getAttribute("customMessagingPanelId");
        if (StringUtility.isEmptyString(customMessagingPanelIdExprString)) {
            throw new Exception("CustomMessagingPanel validation rule requires a \"customMessagingPanelId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression customMessaginPanelIdExpression = parseExpression(customMessagingPanelIdExprString, validationRuleElement, "customMessagingPanelId");
        if (customMessaginPanelIdExpression.getResultType() != null && !String.class.isAssignableFrom(customMessaginPanelIdExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on CustomMessagingPanel validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        CustomMessagingPanelValidationRule rule = new CustomMessagingPanelValidationRule(
        		avalonContext, customMessaginPanelIdExpression);
        return rule;
	}
    
    /**
     * Gets the DateRangeOneMonthSpan validation rule.
     * 
     * @return the DateRangeOneMonthSpan validation rule
     */
    private ValidationRule createDateRangeOneMonthSpanValidationRule(Element validationRuleElement) throws Exception 
	{
        // The attributes are read in the order startDateId, startDay, endDateId, pattern and if.
        // Each of the three id expressions must be String-typed or untyped, and pattern is
        // required plain text.
        String startDateIdExprString = validationRuleElement.getAttribute("startDateId");
        if (StringUtility.isEmptyString(startDateIdExprString)) {
            throw new Exception("DateRangeOneMonthSpan validation rule requires a \"startDateId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression startDateExpression = parseExpression(startDateIdExprString, validationRuleElement, "startDateId");
        if (startDateExpression.getResultType() != null && !String.class.isAssignableFrom(startDateExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateRangeOneMonthSpan validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }

        String startDayExprString = validationRuleElement.getAttribute("startDay");
        if (StringUtility.isEmptyString(startDayExprString)) {
            throw new Exception("DateRangeOneMonthSpan validation rule requires a \"startDay\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression startDayExpression = parseExpression(startDayExprString, validationRuleElement, "startDay");
        if (startDayExpression.getResultType() != null && !String.class.isAssignableFrom(startDayExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateRangeOneMonthSpan validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        String endDateIdExprString = validationRuleElement.getAttribute("endDateId");
        if (StringUtility.isEmptyString(endDateIdExprString)) {
            throw new Exception("DateRangeOneMonthSpan validation rule requires a \"endDateId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression endDateExpression = parseExpression(endDateIdExprString, validationRuleElement, "endDateId");
        if (endDateExpression.getResultType() != null && !String.class.isAssignableFrom(endDateExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateRangeOneMonthSpan validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        String patternString = validationRuleElement.getAttribute("pattern");
        if (StringUtility.isEmptyString(patternString)) {
            throw new Exception("DateRangeOneMonthSpan validation rule requires a \"pattern\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // The if condition is optional and defaults to a TrueFunction; a supplied expression is
        // not type-checked.
        String ifExprString = validationRuleElement.getAttribute("if");
        Expression ifExpression = null;
        if (StringUtility.isEmptyString(ifExprString)) {
            ifExpression = new TrueFunction();
        } else {
            ifExpression = parseExpression(ifExprString, validationRuleElement, "if");
        }
        
        // The constructor takes start date, end date, start day, pattern, if. This differs from
        // the read order above, so keep the argument order when editing either side.
        DateRangeOneMonthSpanValidationRule rule = new DateRangeOneMonthSpanValidationRule(avalonContext,
            startDateExpression, endDateExpression, startDayExpression, patternString, ifExpression);
        buildFailMessage(validationRuleElement, rule);
        return rule;
	}
    
    /**
     * Gets the SmppDeviceEngine validation rule.
     * 
     * @return the SmppDeviceEngine validation rule
     */
    private ValidationRule createSmppDeviceEngineValidationRule(Element validationRuleElement) throws Exception 
	{
        // statusLocation is required, and its expression must declare a String result or no result
        // type.
        String statusLocation = validationRuleElement.getAttribute("statusLocation");
        if (StringUtility.isEmptyString(statusLocation)) {
            throw new Exception("SmppDeviceEngine validation rule requires a \"statusLocation\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression statusLocationExpression= parseExpression(statusLocation, validationRuleElement, "statusLocation");
        if (statusLocationExpression.getResultType() != null && !String.class.isAssignableFrom(statusLocationExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on SmppDeviceEngine validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        // The fail message is attached after construction, as in most factories that take an id
        // expression.
        SmppDeviceEngineValidationRule rule = new SmppDeviceEngineValidationRule(
        		avalonContext, statusLocationExpression);
        buildFailMessage(validationRuleElement, rule);
        return rule;
	}
    
    /**
     * Gets the GsmDeviceEngine validation rule.
     * 
     * @return the GsmDeviceEngine validation rule
     */
    private ValidationRule createGsmDeviceEngineValidationRule(Element validationRuleElement) throws Exception 
	{
        // nodeId is required but is not type-checked, so an expression of any declared type is
        // accepted.
        String nodeIdExprString = validationRuleElement.getAttribute("nodeId");
        if (StringUtility.isEmptyString(nodeIdExprString)) {
            throw new Exception("GSM device engine validation rule requires a \"nodeId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression nodeIdExpression = parseExpression(nodeIdExprString, validationRuleElement, "nodeId");
        GsmDeviceEngineValidationRule rule = new GsmDeviceEngineValidationRule(
        		avalonContext, nodeIdExpression);
        // The rule gets both the nodeId expression and the element's fail message.
        buildFailMessage(validationRuleElement, rule);
        return rule;
	}
    
    /**
     * Gets the Node Serial Port validation rule.
     * 
     * @return the Node Serial Port validation rule
     */
    private ValidationRule createNodeSerialPortValidationRule(Element validationRuleElement) throws Exception 
	{
        // Same shape as the GSM device engine factory: nodeId is required and untyped, and the
        // fail message is attached.
        String nodeIdExprString = validationRuleElement.getAttribute("nodeId");
        if (StringUtility.isEmptyString(nodeIdExprString)) {
            throw new Exception("Node serial port validation rule requires a \"nodeId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression nodeIdExpression = parseExpression(nodeIdExprString, validationRuleElement, "nodeId");
        NodeSerialPortValidationRule rule = new NodeSerialPortValidationRule(
        		avalonContext, nodeIdExpression);
        buildFailMessage(validationRuleElement, rule);
        return rule;
	}
    
    /**
     * Gets the SMS validation rule, checking both the pattern and the template.
     * 
     * @return the SMS validation rule
     */
    private ValidationRule createSMSValidationValidationRule(Element validationRuleElement) throws Exception 
	{
        // Both pattern and template are checked for presence before either is parsed. A missing
        // template is therefore reported even if the pattern would fail to parse. Each must then
        // declare a String result or no result type.
        String pattern = validationRuleElement.getAttribute("pattern");
        String template = validationRuleElement.getAttribute("template");
        if (StringUtility.isEmptyString(pattern)) {
            throw new Exception("SMS validation rule requires a \"pattern\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        
        if (StringUtility.isEmptyString(template)) {
            throw new Exception("SMS validation rule requires a \"template\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        
        // The name given to parseExpression is smsValidationPattern, not the attribute name
        // pattern, so a parse error is reported under that name.
        Expression patternExpression= parseExpression(pattern, validationRuleElement, "smsValidationPattern");
        if (patternExpression.getResultType() != null && !String.class.isAssignableFrom(patternExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on Global Configuration Pattern validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // Likewise, the template expression is parsed under the name smsValidationTemplate.
        Expression templateExpression= parseExpression(template, validationRuleElement, "smsValidationTemplate");
        if (templateExpression.getResultType() != null && !String.class.isAssignableFrom(templateExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on Global Configuration Template validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }   
        
        SmsValidationValidationRule rule = new SmsValidationValidationRule(
        		avalonContext, patternExpression, templateExpression);
        buildFailMessage(validationRuleElement, rule);
        return rule;
	}
    
    /**
     * Gets the SMS Validation Pattern validation rule.
     * 
     * @return the SMS Validation Pattern validation rule
     */
    private ValidationRule createSMSValidationPatternValidationRule(Element validationRuleElement) throws Exception 
	{
        // Reached from validation-type SMS_VALIDATION_PATTERN. No attributes are read; only the
        // fail message comes from the element.
        SmppValidationPatternValidationRule rule = new SmppValidationPatternValidationRule(
	        		avalonContext);
	        buildFailMessage(validationRuleElement, rule);
	        return rule;
	}
    
    /**
     * Gets the SMS Simple Response validation rule.
     * 
     * @return the SMS Simple Response validation rule
     */
    private ValidationRule createSMSSimpleResponseValidationRule(Element validationRuleElement) throws Exception 
	{
        // Reached from validation-type SMS_SIMPLE_RESPONSE. Only the context and the fail message
        // are used.
        SmsSimpleResponseValidationRule rule = new SmsSimpleResponseValidationRule(
	        		avalonContext);
	        buildFailMessage(validationRuleElement, rule);
	        return rule;
	}
    
    /**
     * Gets the service provider SMS Simple Response validation rule.
     * 
     * @return the service provider SMS Simple Response validation rule
     */
    private ValidationRule createUSPSMSSimpleResponseValidationRule(Element validationRuleElement) throws Exception 
	{
        // Reached from validation-type SERVICE_PROVIDER_SMPP_SIMPLE_RESPONSE. deviceType is
        // required, and it must declare a String result or no result type.
        String deviceType = validationRuleElement.getAttribute("deviceType");
        if (StringUtility.isEmptyString(deviceType)) {
            throw new Exception("SMS validation rule requires a \"deviceType\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        
        Expression deviceTypeExpression = parseExpression(deviceType, validationRuleElement, "deviceType");
        
        if (deviceTypeExpression.getResultType() != null && !String.class.isAssignableFrom(deviceTypeExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on Protocol Provider Simple Response validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }   
        
        // The rule receives the unevaluated deviceType expression together with the fail message.
        USPSMSSimpleResponseValidationRule rule = new USPSMSSimpleResponseValidationRule(
	        		avalonContext, deviceTypeExpression);
	        buildFailMessage(validationRuleElement, rule);
	        return rule;
	}
    
    /**
     * Gets the license value validation rule.
     * 
     * @return the license value  validation rule
     */
    private ValidationRule createLicenseValueValidationRule(Element validationRuleElement) {
        // No attributes are read. The fail message is the only thing taken from the element, and
        // this method declares no checked exception.
        LicenseValueValidationRule rule = new LicenseValueValidationRule(avalonContext);
        buildFailMessage(validationRuleElement, rule);
        return rule;
    }
    /**
     * Gets the license value upload validation rule.
     * 
     * @return the license value upload validation rule
     */
    private ValidationRule createLicenseValueUploadValidationRule(Element validationRuleElement) {
        // Same as the license value factory, but it builds the upload variant of the rule.
        LicenseValueUploadValidationRule rule = new LicenseValueUploadValidationRule(avalonContext);
        buildFailMessage(validationRuleElement, rule);
        return rule;
    }
    
    /**
     * Gets the Device Name Domains validation rule.
     * 
     * @return the Device Name Domains validation rule
     */
    private ValidationRule createDeviceNameDomainsValidationRule(Element validationRuleElement) throws Exception {
    	
    	// No attributes are read; the rule gets the context and the element's fail message.
    	DeviceNameDomainsValidationRule rule = new DeviceNameDomainsValidationRule(avalonContext);
        buildFailMessage(validationRuleElement, rule);
        return rule;
    }
    
    /**
     * Gets the email sender validation rule.
     * 
     * @return the email validation rule
     */
    private ValidationRule createEmailSenderValidationRule(Element validationRuleElement) throws Exception 
	{
    	// Reached from validation-type EMAIL_VALIDATION. No attributes and no fail message are
    	// taken from the element.
    	EmailValidationRule rule = new EmailValidationRule(avalonContext);
        return rule;
	}

    /**
     * Gets the Global Constant Name validation rule.
     * 
     * @return the Global Constant Name validation rule
     */
    private ValidationRule createGlobalConstantNameValidationRule(Element validationRuleElement) throws Exception 
	{
        // The attribute read is constantId. Its expression is passed on without a result-type
        // check, and no fail message is attached.
        String constantIdExprString = validationRuleElement.getAttribute("constantId");
       
        if (StringUtility.isEmptyString(constantIdExprString)) {
            throw new Exception("Global Constant Name validation rule requires a \"globalConstantId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
	        Expression constantIdExpression = parseExpression(constantIdExprString, validationRuleElement, "constantId");
	        GlobalConstantNameValidationRule rule = new GlobalConstantNameValidationRule(
	        		avalonContext, constantIdExpression);
        return rule;
	}
    
    /**
     * Gets the Constant Value validation rule.
     * 
     * @return the Constant Value validation rule
     */
    private ValidationRule createConstantValueValidationRule(Element validationRuleElement) 
	{
        // This is the only returned rule built without the Avalon context, and nothing from the
        // element reaches it.
        ConstantValueValidationRule rule = new ConstantValueValidationRule();
        return rule;
	}
    
    /**
     * Gets the Company Constant Name validation rule.
     * 
     * @return the Company Constant Name validation rule
     */
    private ValidationRule createCompConstNameValidationRule(Element validationRuleElement) throws Exception 
	{
        // Reached through endsWith("COMP_CONST_NAME"). Both attributes are read first, but
        // constantId is checked and parsed before companyId is tested. So a constantId that fails
        // to parse is reported even when companyId is missing. Neither expression is type-checked.
        String constantIdExprString = validationRuleElement.getAttribute("constantId");
        String orgIdExprString = validationRuleElement.getAttribute("companyId");
       
        if (StringUtility.isEmptyString(constantIdExprString)) {
            throw new Exception("Company Constant Name validation rule requires a \"CompanyConstantId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression constantIdExpression;
        constantIdExpression = parseExpression(constantIdExprString, validationRuleElement, "constantId");
        if (StringUtility.isEmptyString(orgIdExprString)) {
        	throw new Exception("Company Constant Name validation rule requires a \"CompanyId\" attribute at "
        	+ DomHelper.getLocation(validationRuleElement));
        } 
        Expression orgIdExpression;
        orgIdExpression = parseExpression(orgIdExprString, validationRuleElement, "companyId");
        // No fail message is attached. The constant expression comes first in the constructor,
        // then the company expression.
        CompanyConstantValidationRule rule = new CompanyConstantValidationRule(avalonContext, constantIdExpression, orgIdExpression);
        return rule;
	}
    
    /**
     * Gets the Event Domain Constant Name validation rule.
     * 
     * @return the Event Domain Constant Name validation rule
     */
    private ValidationRule createDomainConstNameValidationRule(Element validationRuleElement) throws Exception 
	{
        // Reached through endsWith("DOMAIN_CONST_NAME"). It mirrors the company constant factory
        // with domainId in place of companyId, and constantId is again parsed before domainId is
        // checked.
        String constantIdExprString = validationRuleElement.getAttribute("constantId");
        String domainIdExprString = validationRuleElement.getAttribute("domainId");
       
        if (StringUtility.isEmptyString(constantIdExprString)) {
            throw new Exception("Event Domain Constant Name validation rule requires a \"constantId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression constantIdExpression = parseExpression(constantIdExprString, validationRuleElement, "constantId");
        if (StringUtility.isEmptyString(domainIdExprString)) {
        	throw new Exception("Event Domain Constant Name validation rule requires a \"domainId\" attribute at "
        	+ DomHelper.getLocation(validationRuleElement));
        } 
        Expression domainIdExpression = parseExpression(domainIdExprString, validationRuleElement, "domainId");
        // No fail message is attached, and neither expression is type-checked.
        EventDomainConstantValidationRule rule = new EventDomainConstantValidationRule(avalonContext, constantIdExpression, domainIdExpression);
        return rule;
	}
	
    /**
     * Gets the Start Date/Time validation rule for the Node Network Statistics Report.
     * 
     * @return the Node Network Statistics Report Start Date/Time validation rule
     */
    private ValidationRule createNodeNetworkStatisticsReportValidationStartTimeRule(Element validationRuleElement) throws Exception 
	{
	        // Reached through endsWith("NODE_NETWORK_STATISTICS_REPORT_START"). startDateId and
	        // startTimeId are required, each String-typed or untyped, and pattern is required
	        // plain text.
	        String startDateIdExprString = validationRuleElement.getAttribute("startDateId");
	        if (StringUtility.isEmptyString(startDateIdExprString)) {
	            throw new Exception("DateTime validation rule requires a \"startDateId\" attribute at "
	                + DomHelper.getLocation(validationRuleElement));
	        } 
	        Expression startDateExpression = parseExpression(startDateIdExprString, validationRuleElement, "startDateId");
	        if (startDateExpression.getResultType() != null && !String.class.isAssignableFrom(startDateExpression.getResultType())) {
	            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
	                + DomHelper.getLocation(validationRuleElement));
	        }
	
	        String startTimeIdExprString = validationRuleElement.getAttribute("startTimeId");
	        if (StringUtility.isEmptyString(startTimeIdExprString)) {
	            throw new Exception("DateTime validation rule requires a \"startTimeId\" attribute at "
	                + DomHelper.getLocation(validationRuleElement));
	        } 
	        Expression startTimeExpression = parseExpression(startTimeIdExprString, validationRuleElement, "startTimeId");
	        if (startTimeExpression.getResultType() != null && !String.class.isAssignableFrom(startTimeExpression.getResultType())) {
	            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
	                + DomHelper.getLocation(validationRuleElement));
	        }
	        
	        String patternString = validationRuleElement.getAttribute("pattern");
	        if (StringUtility.isEmptyString(patternString)) {
	            throw new Exception("DateTime validation rule requires a \"pattern\" attribute at "
	                + DomHelper.getLocation(validationRuleElement));
	        }
	        
	        // The fail message is attached after construction, once all three required attributes
	        // have passed.
	        NodeNetworkStatisticsReportStartTimeValidationRule rule = new NodeNetworkStatisticsReportStartTimeValidationRule(
	        		avalonContext, startDateExpression, startTimeExpression, patternString);
	        buildFailMessage(validationRuleElement, rule);
	        return rule;
	}
    
    /**
     * Gets the End Date/Time validation rule for the Node Network Statistics Report.
     * 
     * @return the Node Network Statistics Report End Date/Time validation rule
     */
    private ValidationRule createNodeNetworkStatisticsReportValidationEndTimeRule(Element validationRuleElement) throws Exception 
	{
	        // Reached through endsWith("NODE_NETWORK_STATISTICS_REPORT_END"). It mirrors the start
	        // factory with endDateId and endTimeId.
	        String endDateIdExprString = validationRuleElement.getAttribute("endDateId");
	        if (StringUtility.isEmptyString(endDateIdExprString)) {
	            throw new Exception("DateTime validation rule requires a \"endDateId\" attribute at "
	                + DomHelper.getLocation(validationRuleElement));
	        } 
	        Expression endDateExpression = parseExpression(endDateIdExprString, validationRuleElement, "endDateId");
	        if (endDateExpression.getResultType() != null && !String.class.isAssignableFrom(endDateExpression.getResultType())) {
	            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
	                + DomHelper.getLocation(validationRuleElement));
	        }
	
	        String endTimeIdExprString = validationRuleElement.getAttribute("endTimeId");
	        if (StringUtility.isEmptyString(endTimeIdExprString)) {
	            throw new Exception("DateTime validation rule requires a \"endTimeId\" attribute at "
	                + DomHelper.getLocation(validationRuleElement));
	        } 
	        Expression endTimeExpression = parseExpression(endTimeIdExprString, validationRuleElement, "endTimeId");
	        if (endTimeExpression.getResultType() != null && !String.class.isAssignableFrom(endTimeExpression.getResultType())) {
	            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
	                + DomHelper.getLocation(validationRuleElement));
	        }
	        
	        String patternString = validationRuleElement.getAttribute("pattern");
	        if (StringUtility.isEmptyString(patternString)) {
	            throw new Exception("DateTime validation rule requires a \"pattern\" attribute at "
	                + DomHelper.getLocation(validationRuleElement));
	        }
	        
	        // The end rule receives the end date and end time expressions and the literal pattern,
	        // in that order.
	        NodeNetworkStatisticsReportEndTimeValidationRule rule = new NodeNetworkStatisticsReportEndTimeValidationRule(
	        		avalonContext, endDateExpression, endTimeExpression, patternString);
	        buildFailMessage(validationRuleElement, rule);
	        return rule;
	}
    
    /**
     * Gets the Team Rotation next rotation date validation rule.
     * 
     * @return the Team Rotation next rotation date validation rule
     */
    private ValidationRule createTeamRotationNextRotationDateValidationRule(Element validationRuleElement) throws Exception 
	{
        // Reached through endsWith("TEAM_ROTATION_NEXT_ROTATION_DATE"). nextRotationDateId must be
        // String-typed or untyped. teamId and rotationCoverageId are optional, and teamType and
        // pattern are required.
        String nextRotationDateIdExprString = validationRuleElement.getAttribute("nextRotationDateId");
        if (StringUtility.isEmptyString(nextRotationDateIdExprString)) {
            throw new Exception("DateTime validation rule requires a \"nextRotationDateId\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression nextRotationDateExpression = parseExpression(nextRotationDateIdExprString, validationRuleElement, "nextRotationDateId");
        if (nextRotationDateExpression.getResultType() != null && !String.class.isAssignableFrom(nextRotationDateExpression.getResultType())) {
            throw new Exception("Expression should evaluate to a string on DateTime validation rule at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        String teamIdExprString = validationRuleElement.getAttribute("teamId");
        Expression teamIdExpression = null;
        // teamId is parsed only when present and is never type-checked. Otherwise it stays null.
        if (!StringUtility.isEmptyString(teamIdExprString))
        {
	        teamIdExpression = parseExpression(teamIdExprString, validationRuleElement, "teamId");
        } 
        
        String rotationCoverageIdExprString = validationRuleElement.getAttribute("rotationCoverageId");
        Expression rotationCoverageIdExpression = null;
        // rotationCoverageId follows the same rule as teamId: it stays null when absent and is not
        // type-checked.
        if (!StringUtility.isEmptyString(rotationCoverageIdExprString))
        {
        	rotationCoverageIdExpression = parseExpression(rotationCoverageIdExprString, validationRuleElement, "rotationCoverageId");
        } 

        String teamTypeExprString = validationRuleElement.getAttribute("teamType");
        // teamType is required but is not type-checked after parsing.
        if (StringUtility.isEmptyString(teamTypeExprString)) {
            throw new Exception("Team Rotation Start Date validation rule requires a \"teamType\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        } 
        Expression teamTypeExpression = parseExpression(teamTypeExprString, validationRuleElement, "teamType");
        
        String patternString = validationRuleElement.getAttribute("pattern");
        if (StringUtility.isEmptyString(patternString)) {
            throw new Exception("DateTime validation rule requires a \"pattern\" attribute at "
                + DomHelper.getLocation(validationRuleElement));
        }
        
        // The constructor takes teamType before rotationCoverageId, which differs from the order
        // the attributes are read above, and either id may be null.
        TeamRotationNextRotationDateValidationRule rule = new TeamRotationNextRotationDateValidationRule(avalonContext, 
        		nextRotationDateExpression, teamIdExpression, teamTypeExpression, rotationCoverageIdExpression, patternString
        		);
        buildFailMessage(validationRuleElement, rule);
        return rule;
	}
    
}
