/*
 * Builds a validation rule from a configuration element through the parent builder and wraps it in
 * TelviRoValidationRuleValidator so that it can run as a widget validator.
 */
package com.mitebex.apex.web.cocoon.validation;

import org.apache.cocoon.forms.formmodel.WidgetDefinition;
import org.apache.cocoon.forms.validation.WidgetValidator;
import org.apache.cocoon.forms.validation.WidgetValidatorBuilder;
import org.w3c.dom.Element;

/**
 *  Build an TelviRoValidationRuleValidator
 *
 */
public class TelviRoValidatorBuilder extends TelviRoValidationRuleBuilder implements WidgetValidatorBuilder {
   public WidgetValidator build(Element validationRuleElement, WidgetDefinition definition) throws Exception {
      // The widget definition argument is not used in building the validator.
      return new TelviRoValidationRuleValidator(super.build(validationRuleElement));
   }
}
