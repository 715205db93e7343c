/*
 * Holds the settings for DoubleListField and creates its instances: whether duplicates are
 * allowed, whether duplicate checks ignore case, and the request parameter names of the add and
 * remove buttons.
 */
package com.mitebex.apex.web.cocoon.widget;

import org.apache.cocoon.forms.formmodel.FieldDefinition;
import org.apache.cocoon.forms.formmodel.Widget;

public class DoubleListFieldDefinition extends FieldDefinition{
	/**
	 * These defaults apply only when the builder skips them, but the builder always sets both and
	 * defaults allowDuplicates to false.
	 */
	private boolean allowsDuplicates = true;
	private boolean caseInsenstive = true;
	private String addWidgetId;
	private String removeWidgetId;

	public Widget createInstance(){
		DoubleListField field = new DoubleListField(this);
		return field;
	}

	public void setRequired(boolean required){
		// Any attempt to make this widget required fails with this exception, since the definition
		// never supports it.
		throw new UnsupportedOperationException("The property 'required' is not available on widgets of type multivalue.");
	}

	public boolean isAllowsDuplicates(){
		return allowsDuplicates;
	}

	public void setAllowsDuplicates(boolean allowsDuplicates){
		this.allowsDuplicates = allowsDuplicates;
	}

	public boolean isCaseInsenstive(){
		return caseInsenstive;
	}

	public void setCaseInsenstive(boolean caseInsenstive){
		this.caseInsenstive = caseInsenstive;
	}

	public String getAddWidgetId(){
		return addWidgetId;
	}

	public void setAddWidgetId(String addWidgetId){
		this.addWidgetId = addWidgetId;
	}

	public String getRemoveWidgetId(){
		return removeWidgetId;
	}

	public void setRemoveWidgetId(String removeWidgetId){
		this.removeWidgetId = removeWidgetId;
	}

}
