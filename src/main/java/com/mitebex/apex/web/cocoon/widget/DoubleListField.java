/*
 * A form widget keeps an ordered array of typed values that add and remove requests grow and
 * shrink. readFromRequest works out the action and converts the submitted strings with the
 * definition's datatype. It then rewrites the values array and raises a change event through
 * engenderChangeEvent. validate runs the datatype's checks or reports an entry that was rejected,
 * and generateItemSaxFragment writes the values, the selection list and any error message as XML.
 * setValue and setValues set values from code after a type check and raise the same change event,
 * and the flags and button parameter names come from DoubleListFieldDefinition.
 */
package com.mitebex.apex.web.cocoon.widget;

import com.mitebex.foundation.utility.StringUtility;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.cocoon.environment.Request;
import org.apache.cocoon.forms.FormContext;
import org.apache.cocoon.forms.FormsConstants;
import org.apache.cocoon.forms.datatype.Datatype;
import org.apache.cocoon.forms.datatype.SelectionList;
import org.apache.cocoon.forms.datatype.convertor.ConversionResult;
import org.apache.cocoon.forms.datatype.convertor.Convertor;
import org.apache.cocoon.forms.event.ValueChangedEvent;
import org.apache.cocoon.forms.event.ValueChangedListener;
import org.apache.cocoon.forms.event.ValueChangedListenerEnabled;
import org.apache.cocoon.forms.event.WidgetEvent;
import org.apache.cocoon.forms.event.WidgetEventMulticaster;
import org.apache.cocoon.forms.formmodel.AbstractWidget;
import org.apache.cocoon.forms.formmodel.DataWidget;
import org.apache.cocoon.forms.formmodel.ExpressionContextImpl;
import org.apache.cocoon.forms.formmodel.SelectableWidget;
import org.apache.cocoon.forms.formmodel.WidgetDefinition;
import org.apache.cocoon.forms.util.I18nMessage;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.cocoon.forms.validation.ValidationErrorAware;
import org.apache.cocoon.xml.XMLUtils;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class DoubleListField extends AbstractWidget implements
		ValidationErrorAware,
		SelectableWidget,
		DataWidget, 		// need access to the datatype
		ValueChangedListenerEnabled // will send out notification of value changes.
{
	/**
	 * These are the element names used in the SAX output, and getXMLElementName returns the outer
	 * one.
	 */
	private final static String DOUBLELISTFIELD_EL = "doublelistfield";
	private final static String VALUES_EL = "values";
	private final static String VALUE_EL = "value";
	private final static String VALIDATION_MSG_EL = "validation-message";

	private final DoubleListFieldDefinition definition;
	private SelectionList selectionList;

	/**
	 * Holds the raw strings from the last add or remove request, which are written out in place of
	 * values while values is still null.
	 */
	private String[] enteredValues;
	/**
	 * Holds the entered string that failed conversion, or null, and is cleared at the start of
	 * each handled request and read by validate.
	 */
	private String invalidEnteredValue;
	/**
	 * Holds the entered string rejected as a duplicate while duplicates are disallowed, and is
	 * cleared at the start of each handled request.
	 */
	private String duplicateEnteredValue;
	private Object[] values; // current array of element objects
	private ValidationError validationError; // When invalid, should contain an explanation why.

	/**
	 * Starts as the definition's listener and is rebuilt through WidgetEventMulticaster on add and
	 * remove, with null meaning no listener.
	 */
	private ValueChangedListener listener;

	public DoubleListField(DoubleListFieldDefinition definition){
		super(definition);
		this.definition = definition;
		this.listener = definition.getValueChangedListener();
	}

	public void initialize(){
		// The list is taken from the definition on each initialisation, replacing any list set
		// earlier through setSelectionList.
		this.selectionList = definition.getSelectionList();
		super.initialize();
	}

	public WidgetDefinition getDefinition() {
		return definition;
	}

	public void readFromRequest(FormContext formContext) {
		// When the combined state is not accepting inputs, the request is ignored and values and
		// errors stay as they were.
		if (!this.getCombinedState().isAcceptingInputs()) return;

		Request req = formContext.getRequest();
		String paramName = this.getRequestParameterName();

		// An action stored as a request attribute takes precedence over a request parameter of the
		// same name.
		String action = (String)req.getAttribute(paramName+".action");
		if(StringUtility.isEmptyString(action)) action = req.getParameter(paramName + ".action");
		if(StringUtility.isEmptyString(action)) action = req.getParameter(paramName + ".action");

		// If no action specified - find button that was clicked.
		if(StringUtility.isEmptyString(action)){
			if(!StringUtility.isEmptyString(req.getParameter(definition.getAddWidgetId()))){
				action = "add";
			}else if(!StringUtility.isEmptyString(req.getParameter(definition.getRemoveWidgetId()))){
				action = "remove";
			}
		}

		// no action to perform or widgets interacted with
		if(StringUtility.isEmptyString(action)) return;

		// Error state is reset only once an action is known, so a request without an action leaves
		// an earlier error in place.
		invalidEnteredValue = null;
		duplicateEnteredValue = null;
		validationError = null;
		Object[] oldValues = this.values;

		// This is a working copy of the current values, and values itself is replaced only when an
		// add or remove completes.
		ArrayList<Object> newValues = new ArrayList<Object>();
		if(this.values != null){
			newValues.addAll(Arrays.asList(this.values));
		}

		if(action.equalsIgnoreCase("add")){
			// Adds read strings from the ".unselected" parameter, while removes read them from the
			// plain parameter name.
			enteredValues = req.getParameterValues(paramName + ".unselected");
			boolean conversionFailed = false;

			// A submission in which every string is empty adds nothing and records no error.
			if(enteredValues != null && !isEmpty(enteredValues)){
				// Entries are converted and checked in order, and the first failure stops the loop
				// so nothing from the batch is added.
				Object[] tempValues = (Object[])Array.newInstance(this.getDatatype().getTypeClass(), enteredValues.length);

				for (int i = 0; i < enteredValues.length; i++) {
					String param = enteredValues[i];

					ConversionResult conversionResult = this.definition.getDatatype().convertFromString(param, formContext.getLocale());
					// Error messages are built here only for Ajax requests, while for other
					// requests invalidEnteredValue is kept for validate.
					if (!conversionResult.isSuccessful()) {
						conversionFailed = true;
						invalidEnteredValue = param;
						if(formContext.getRequest().getParameter("cocoon-ajax") != null){
							validationError = new ValidationError(new I18nMessage("multivaluefield.conversionfailed", new String[] {invalidEnteredValue}, FormsConstants.I18N_CATALOGUE));
							this.getForm().addWidgetUpdate(this);
						}
						break;
					}

					// Duplicates are looked for among values already held, not among earlier
					// entries of the same batch. For example, with duplicates disallowed and "abc"
					// held, entering "ABC" is rejected when the definition is case-insensitive.
					if(!definition.isAllowsDuplicates() && containsValue(newValues, conversionResult.getResult())) {
						conversionFailed = true;
						duplicateEnteredValue = param;
						if(formContext.getRequest().getParameter("cocoon-ajax") != null){
							validationError = new ValidationError(new I18nMessage("doublelistfield.duplicatevalue", new String[] {duplicateEnteredValue}, FormsConstants.I18N_CATALOGUE));
							this.getForm().addWidgetUpdate(this);
						}
						break;
					}

					tempValues[i] = conversionResult.getResult();
				}

				// tempValues is appended only when every entry converted and passed the duplicate
				// check, and values becomes a plain Object[] through toArray.
				if(!conversionFailed){
					newValues.addAll(Arrays.asList(tempValues));
					this.values = newValues.toArray();
					this.getForm().addWidgetUpdate(this);
				}
			}
		}

		if(action.equalsIgnoreCase("remove")){
			enteredValues = req.getParameterValues(paramName);
			if(enteredValues != null){
				for (int i = 0; i < enteredValues.length; i++) {
					String param = enteredValues[i];
					ConversionResult conversionResult = this.definition.getDatatype().convertFromString(param, formContext.getLocale());
					// Strings that fail conversion are skipped without any error being recorded.
					if (!conversionResult.isSuccessful()) continue;

					// ArrayList.remove drops only the first equal element, so with values [x, x] a
					// single submitted x leaves [x], and matching uses equals without the case
					// rule of containsValue.
					newValues.remove(conversionResult.getResult());
				}
				this.values = newValues.toArray();
				this.getForm().addWidgetUpdate(this);
			}
		}

		// This runs after any handled action, including a failed add, and engenderChangeEvent
		// decides whether anything changed.
		this.engenderChangeEvent(oldValues);
	}

	private boolean isEmpty(String[] values){
		for (int i = 0; i < values.length; i++) {
			if(!StringUtility.isEmptyString(values[i])) return false;
		}
		return true;
	}

	private void engenderChangeEvent(Object[] oldValues) {
		// An event is built only when a listener or form handler exists and values is not null.
		boolean hasListeners = this.hasValueChangedListeners() || this.getForm().hasFormHandler();
		if (hasListeners && this.values != null) {
			boolean changed = false;
			// Values are compared by position, so old [a, b] against new [b, a] counts as a
			// change. Old [a, b] against new [a, b, c] changes by length alone, and an old null
			// against any new array also counts as a change.
			if (oldValues == null) {
				changed = true;
			} else if (oldValues.length == this.values.length) {
				for (int i = 0; i < this.values.length; i++) {
					if (!this.values[i].equals(oldValues[i])) {
						changed = true;
						break;
					}
				}
			} else if (oldValues.length != this.values.length) {
				changed = true;
			}
			if (changed) {
				this.getForm().addWidgetEvent(new ValueChangedEvent(this, oldValues, this.values));
			}
		}
	}

	public boolean validate() {
		// When the state does not validate values, the widget reports itself valid without
		// checking anything.
		if (!this.getCombinedState().isValidatingValues()) {
			this.wasValid = true;
			return true;
		}

		// Datatype validation comes first, and the conversion and duplicate messages are produced
		// here only while no values are stored.
		if(this.values != null){
			this.validationError = definition.getDatatype().validate(this.values, new ExpressionContextImpl(this));
			this.getForm().addWidgetUpdate(this);
		}else if (this.invalidEnteredValue != null) {
			this.validationError = new ValidationError(new I18nMessage("multivaluefield.conversionfailed", new String[] {this.invalidEnteredValue}, FormsConstants.I18N_CATALOGUE));
			this.getForm().addWidgetUpdate(this);
		}else if (this.duplicateEnteredValue != null) {
			this.validationError = new ValidationError(new I18nMessage("doublelistfield.duplicatevalue", new String[] {this.duplicateEnteredValue}, FormsConstants.I18N_CATALOGUE));
			this.getForm().addWidgetUpdate(this);
		}

		// The parent's validate runs only when this widget found no error of its own, and wasValid
		// keeps the outcome.
		this.wasValid = this.validationError == null ? super.validate() : false;
		return this.wasValid;
	}

	public String getXMLElementName() {
		return DOUBLELISTFIELD_EL;
	}

	/**
	 * Output the values, the selection list and the validation message
	 * of this Widget to the specified ContentHandler.
	 *
	 * @param contentHandler The ContentHandler to write to.
	 * @param locale The locale used to convert the values to strings.
	 */
	public void generateItemSaxFragment(ContentHandler contentHandler, Locale locale) throws SAXException {
		// Send out the current values.
		contentHandler.startElement(FormsConstants.INSTANCE_NS, VALUES_EL, FormsConstants.INSTANCE_PREFIX_COLON + VALUES_EL, XMLUtils.EMPTY_ATTRIBUTES);
		// Each stored value is converted with this convertor using the given locale and no format
		// cache.
		Convertor convertor = definition.getDatatype().getConvertor();

		if(values != null){
			for (int i = 0; i < values.length; i++) {
				contentHandler.startElement(FormsConstants.INSTANCE_NS, VALUE_EL, FormsConstants.INSTANCE_PREFIX_COLON + VALUE_EL, XMLUtils.EMPTY_ATTRIBUTES);
				String value = convertor.convertToString(values[i], locale, null);
				contentHandler.characters(value.toCharArray(), 0, value.length());
				contentHandler.endElement(FormsConstants.INSTANCE_NS, VALUE_EL, FormsConstants.INSTANCE_PREFIX_COLON + VALUE_EL);
			}
		}else if(enteredValues != null){
			// No converted values - return the raw entered values
			for (int i = 0; i < enteredValues.length; i++) {
				// Raw strings are written without conversion, and this happens only while no
				// values have been stored.
				contentHandler.startElement(FormsConstants.INSTANCE_NS, VALUE_EL, FormsConstants.INSTANCE_PREFIX_COLON + VALUE_EL, XMLUtils.EMPTY_ATTRIBUTES);
				String value = enteredValues[i];
				contentHandler.characters(value.toCharArray(), 0, value.length());
				contentHandler.endElement(FormsConstants.INSTANCE_NS, VALUE_EL, FormsConstants.INSTANCE_PREFIX_COLON + VALUE_EL);
			}
		}

		contentHandler.endElement(FormsConstants.INSTANCE_NS, VALUES_EL, FormsConstants.INSTANCE_PREFIX_COLON + VALUES_EL);

		// Send out the selection list XML representation.
		if (this.selectionList != null) {
			// A null selection list simply writes no list element.
			this.selectionList.generateSaxFragment(contentHandler, locale);
		}

		// Send out the datatype error message.
		if (this.validationError != null) {
			// The message element appears while any error is set, whether it came from validate, a
			// request or setValidationError.
			contentHandler.startElement(FormsConstants.INSTANCE_NS, VALIDATION_MSG_EL, FormsConstants.INSTANCE_PREFIX_COLON + VALIDATION_MSG_EL, XMLUtils.EMPTY_ATTRIBUTES);
			this.validationError.generateSaxFragment(contentHandler);
			contentHandler.endElement(FormsConstants.INSTANCE_NS, VALIDATION_MSG_EL, FormsConstants.INSTANCE_PREFIX_COLON + VALIDATION_MSG_EL);
		}
	}

	public Object getValue() {
		return this.values;
	}

	public void setValue(Object value) {
		// Null is stored as an empty array, so getValue then returns a zero-length array, and an
		// array is cast and passed to setValues for its element check.
		if(value == null) this.setValues(new Object[0]);
		else if(!(value.getClass().isArray())) throw new RuntimeException("Cannot set value of field \"" + this.getRequestParameterName() + "\" with an object of type " + value.getClass().getName());
		else this.setValues((Object[])value);

		this.getForm().addWidgetUpdate(this);
	}

	public void setValues(Object[] values) {
		// Every element must be an instance of the datatype's type class, and a single mismatch
		// rejects the whole array before anything is stored.
		for (int i = 0; i < values.length; i++) {
			if(!(definition.getDatatype().getTypeClass().isAssignableFrom(values[i].getClass()))){
				throw new RuntimeException("Cannot set value of field \"" + this.getRequestParameterName() + "\" with an object of type " + values[i].getClass().getName());
			}
		}

		Object[] oldValues = this.values;
		// The caller's array is stored by reference, so later changes the caller makes to it show
		// up in the widget's values.
		this.values = values;
		this.engenderChangeEvent(oldValues);
		this.getForm().addWidgetUpdate(this);
	}

	/**
	 * Set the definition of the possible values for this multi-value.
	 *
	 * @param selectionList The SelectionList to assign.
	 */
	public void setSelectionList(SelectionList selectionList) {
		if (selectionList == null) {
			throw new IllegalArgumentException("An DoubleListField's selection list cannot be null.");
		} else {
			// Must ensure that the SelectionList's datatype is
			// conformant to this widget's datatype.
			if (selectionList.getDatatype() != null && selectionList.getDatatype() != this.definition.getDatatype()) {
				throw new RuntimeException( "Tried to assign a SelectionList that is not associated with this widget's datatype.");
			}

			this.selectionList = selectionList;
			this.getForm().addWidgetUpdate(this);
		}
	}

	public void setSelectionList(String uri) {
		// The list is built from a URI through the definition and then passes the same null and
		// datatype checks.
		this.setSelectionList(this.definition.buildSelectionList(uri));
	}

	public void setSelectionList(Object model, String valuePath, String labelPath) {
		this.setSelectionList(this.definition.buildSelectionListFromModel(model, valuePath, labelPath));
	}

	public void broadcastEvent(WidgetEvent event) {
		// Value-change events go to this widget's own listener chain, and every other event type
		// falls through to the parent.
		if (event instanceof ValueChangedEvent) {
			if (this.listener != null) {
				this.listener.valueChanged((ValueChangedEvent)event);
			}
		} else {
			super.broadcastEvent(event);
		}
	}

	public ValidationError getValidationError() {
		return validationError;
	}

	public void setValidationError(ValidationError error) {
		this.validationError = error;
		this.getForm().addWidgetUpdate(this);
	}

	public Datatype getDatatype() {
		return definition.getDatatype();
	}

	public void addValueChangedListener(ValueChangedListener listener) {
		// WidgetEventMulticaster combines listeners so that this one field can hold all of them.
		this.listener = WidgetEventMulticaster.add(this.listener, listener);
	}

	public void removeValueChangedListener(ValueChangedListener listener) {
		this.listener = WidgetEventMulticaster.remove(this.listener, listener);
	}

	public boolean hasValueChangedListeners() {
		return this.listener != null;
	}

	/**
	 * With caseInsenstive on, values match when their toString forms are equal ignoring case, such
	 * as "Abc" and "abc", and otherwise ArrayList.contains applies equals.
	 */
	private boolean containsValue(ArrayList<Object> values, Object value){
		if(definition.isCaseInsenstive()){
			for (Object val : values) {
				if(value.toString().equalsIgnoreCase(val.toString())){
					return true;
				}
			}

			return false;
		}else{
			return values.contains(value);
		}
	}
}
