/*
 * Rejects a cluster name when the cluster service reports that it already exists, using the
 * cluster id stored in the session under clusterDetailsId. The error text comes from the error
 * message service in the session locale unless the rule has its own fail message.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.ClusterService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

/**
 * Class that validates if the cluster name is not unique
 */
public class ClusterValidationRule extends AbstractValidationRule {
   private Context context;

   public ClusterValidationRule(Context context) {
      this.context = context;
   }

   public ValidationError validate(Object value, ExpressionContext expressionContext) {
      // Get a handle on the Validation Utility class
      WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
      // Grab the selected user locale to put our error message in
      Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
      
      ErrorMessageService errorMsgService = validationService.getErrorMessageService();

      String input = (String)value;
      
      // The id is read from the session rather than the form, so the check depends on which
      // cluster details are open in the user's session.
      Long clusterId = 
         validationService.getLongFromSessionAttribute("clusterDetailsId");
      
      ClusterService clusterService = 
         validationService.getClusterService();
      
      boolean nameExists = clusterService.
         checkIfClusterNameExists(input, clusterId);

      // A configured fail message takes precedence over the localized CLUSTER_FIELD_NAME text.
      if (nameExists) {
         return hasFailMessage() ? getFailMessage() :
            new ValidationError(errorMsgService.getMessage(
                  locale, ErrorMessageType.CLUSTER_FIELD_NAME));
      }
      return null;
   }

   @Override
   public boolean supportsType(Class clazz, boolean arrayType) {
      // Only single String values are accepted; array types are refused.
      return clazz.isAssignableFrom(String.class) && !arrayType;
   }

}
