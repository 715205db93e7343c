/*
 * Builds a DoubleListField definition from a form-definition DOM element. The parent builder does
 * the common datatype setup as an array type, and then four attributes fill in the duplicate, case
 * and button settings before the definition is frozen.
 */
package com.mitebex.apex.web.cocoon.widget;

import org.apache.cocoon.forms.formmodel.AbstractDatatypeWidgetDefinition;
import org.apache.cocoon.forms.formmodel.AbstractDatatypeWidgetDefinitionBuilder;
import org.apache.cocoon.forms.formmodel.WidgetDefinition;
import org.apache.cocoon.forms.util.DomHelper;
import org.w3c.dom.Element;

public class DoubleListFieldDefinitionBuilder extends AbstractDatatypeWidgetDefinitionBuilder {

	public WidgetDefinition buildWidgetDefinition(Element widgetElement) throws Exception{
		DoubleListFieldDefinition definition = new DoubleListFieldDefinition();
		this.setupDefinition(widgetElement, definition, true);
		// makeImmutable follows setup, so every setter call has to happen inside setupDefinition
		// before this point.
		definition.makeImmutable();
		return definition;
	}

	protected void setupDefinition(Element widgetElement, AbstractDatatypeWidgetDefinition definition, boolean isArrayType) throws Exception {
		// true is passed whatever isArrayType holds, so the datatype is always set up as an array.
		super.setupDefinition(widgetElement, definition, true);

		boolean allowDuplicates = DomHelper.getAttributeAsBoolean(widgetElement, "allowDuplicates", false);
		((DoubleListFieldDefinition)definition).setAllowsDuplicates(allowDuplicates);

		boolean caseInsenstive = DomHelper.getAttributeAsBoolean(widgetElement, "caseInsenstive", true);
		((DoubleListFieldDefinition)definition).setCaseInsenstive(caseInsenstive);

		// When these attributes are absent, readFromRequest looks for request parameters named
		// addButton and removeButton to find the clicked button.
		String addWidgetId = DomHelper.getAttribute(widgetElement, "addWidgetId", "addButton");
		((DoubleListFieldDefinition)definition).setAddWidgetId(addWidgetId);

		String removeWidgetId = DomHelper.getAttribute(widgetElement, "removeWidgetId", "removeButton");
		((DoubleListFieldDefinition)definition).setRemoveWidgetId(removeWidgetId);
	}
}
