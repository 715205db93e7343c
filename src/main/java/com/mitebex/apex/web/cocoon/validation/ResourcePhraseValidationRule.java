/*
 * Rejects a resource phrase that the resource service reports as in use for the domain and id
 * taken from request parameters. It also offers a helper that resolves the administrative group
 * whose id is kept in the session.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class ResourcePhraseValidationRule extends AbstractValidationRule {

    private Context context;

    public ResourcePhraseValidationRule(Context context) {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext ec) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ResourceService resourceService = validationService.getWebuiUtil().getResourceService();
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));

        String phrase = (String) value;
        // The domain and the id both come from request parameters rather than the session, and a
        // missing parameter is passed on as null.
        String domain = validationService.getRequest().getParameter("domain");
        // If it's the "Global" domain, it's the null domain.
        if ("Global".equals(domain)) {
            domain = null;
        }
        String id = validationService.getRequest().getParameter("id");
        boolean isPhraseInUse = resourceService.isPhraseInUse(id, domain, phrase);
        if (isPhraseInUse) {
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService
                    .getMessage(locale, ErrorMessageType.RESOURCE_PHRASE_IN_USE));
        }
        return null;
    }

    public AdministrativeGroup getCurrentOrgRole(AccessService accessService, Session session) {
        Object obj = session.getAttribute("adminGroupId");
        // A missing attribute and one whose string form is empty both yield null. Otherwise the
        // string is parsed, so an attribute of 42 looks up group 42 and a non-numeric one throws
        // NumberFormatException.
        String str = obj == null ? "" : String.valueOf(obj);
        if (!StringUtility.isEmptyString(str)) {
            Long orgRoleId = Long.valueOf(str);
            return accessService.getAdministrativeGroup(orgRoleId);
        }
        return null;
    }

    public boolean supportsType(Class klass, boolean convertedValue) {
        return klass.isAssignableFrom(String.class) && !convertedValue;
    }
}
