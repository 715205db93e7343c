package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PredicateValue;
import com.mitebex.apex.model.PredicateValueImpl;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionRecipient;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.apex.web.search.PaginationListHandlerImpl;
import com.mitebex.foundation.ConfigurableAnnotationSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable("SubscriptionView")
public class SubscriptionView {
	private static String ELLIPSES = "...";
	private static Integer MAX_CHARS_FOR_PRED_VALUES = 70; 
	private static Integer MAX_CHARS_FOR_RECIP_SUBSCRIBER_VALUES = 80; 
	private static Integer MAX_JS_POP_UP_ENTRIES = 36;

	public SubscriptionView() {
        ConfigurableAnnotationSupport.configure(this);
	}
	
	public SubscriptionView(Person loggedInUser) {
		this();
		setLoggedInUser(loggedInUser);
		setListHandler(new PaginationListHandlerImpl());
	}
	
	Person loggedInUser;
	SubscriptionDomain subscriptionDomain;
	SubscriptionService subscriptionService;
	PaginationListHandlerImpl listHandler;

	public Person getLoggedInUser() {
		return loggedInUser;
	}

	public void setLoggedInUser(Person loggedInUser) {
		this.loggedInUser = loggedInUser;
	}

	
	public SubscriptionDomain getSubscriptionDomain() {
		return subscriptionDomain;
	}

	public void setSubscriptionDomain(SubscriptionDomain subscriptionDomain) {
		this.subscriptionDomain = subscriptionDomain;
	}

	public SubscriptionService getSubscriptionService() {
		return subscriptionService;
	}

	public void setSubscriptionService(SubscriptionService subscriptionService) {
		this.subscriptionService = subscriptionService;
	}
	
	public Collection<SubscriptionDomain> getSubscriptionDomains() {
		ArrayList<SubscriptionDomain> domains = new ArrayList<SubscriptionDomain>(getSubscriptionService().getSubscriptionDomainsForUser(getLoggedInUser()));
		
		return domains;
	}
	
	/**
	 * Returns an ArrayList of PredicateValue objects sorted in order of 
	 * importance.    
	 * @param sub
	 * @return ArrayList
	 */
	public Collection<PredicateValue> getPredicateValuesByImportance(Subscription sub){
		ArrayList<PredicateValue> predicateValues = new ArrayList<PredicateValue>(sub.getPredicateValues());
		Collections.sort(predicateValues, PredicateValueImpl.getDefaultComparator());
		return predicateValues; 
	}
	
	
	/**
	 * Returns an ArrayList containg a string representation of 
	 * all predicate values associated to the supplied PredicateValue.
	 * The first element in the ArrayList contains a list of comma delimited
	 * string values.  If this string contains an "..." at it's end, 
	 * the ArrayList will have an entry that contains an unordered HTML list 
	 * which can be used to generate a JS popup window that displays the values
	 * in a vertical list.  
	 * 
	 * @param pv
	 * @return ArrayList
	 */
	public Collection<String> generateDisplayableContent(PredicateValue pv) {
		ArrayList<String> values = new ArrayList<String>(pv.getValues());
		
		Collections.sort(values);
		ArrayList<String> results = generateCommaDelimitedList(values,
				MAX_CHARS_FOR_PRED_VALUES);

		if (results.get(0).endsWith(ELLIPSES) == true) {
			results.add(generateHTMLUnorderedList(values));
			results.add(2, pv.getPredicateName() + " " + pv.getOperatorType().getFormattedName()); // The title of the List i.e. "pred-name" "operator"
		}

		return results;
	}	
	
	

	/**
	 * Returns an ArrayList containg a string representation of all recipients 
	 * associated to the supplied subscription.  
	 * The first element in the ArrayList contains a list of comma delimited
	 * string values.  If this string contains an "..." at it's end, 
	 * the ArrayList will have an entry that contains an unordered HTML list 
	 * which can be used to generate a JS popup window that displays the values
	 * in a vertical list.  
	 *  
	 * @param sub
	 * @return ArrayList
	 */
	public Collection<String> generateRecipientsDisplayableContent(Subscription sub) {
		ArrayList<String> values = new ArrayList<String>();

		for (SubscriptionRecipient rec : sub.getRecipients()) {
			values.add(rec.getRecipient().getTargetName());
		}
		
		Collections.sort(values, String.CASE_INSENSITIVE_ORDER);		
		ArrayList<String> results = generateCommaDelimitedList(values, MAX_CHARS_FOR_RECIP_SUBSCRIBER_VALUES);
		
		if (results.get(0).endsWith(ELLIPSES) == true) {
			results.add(generateHTMLUnorderedList(values));
			results.add(2, "Recipients"); // The title of the List
		}

		return results;
	}
	
	/**
	 * Returns an ArrayList containg a string representation of all subscribers 
	 * (supervisors) associated to the supplied subscription.  
	 * The first element in the ArrayList contains a list of comma delimited
	 * string values.  If this string contains an "..." at it's end, 
	 * the ArrayList will have an entry that contains an unordered HTML list 
	 * which can be used to generate a JS popup window that displays the values
	 * in a vertical list.  
	 *  
	 * @param sub
	 * @return ArrayList
	 */
	public Collection<String> generateSupervisorsDisplayableContent(Subscription sub) {
		ArrayList<String> values = new ArrayList<String>();
		
		for (Person rec : sub.getManagers()) {
			values.add(rec.getTargetName());
		}
		Collections.sort(values, String.CASE_INSENSITIVE_ORDER);
		
		ArrayList<String> results = generateCommaDelimitedList(values, 
				MAX_CHARS_FOR_RECIP_SUBSCRIBER_VALUES);
		
		if (results.get(0).endsWith(ELLIPSES) == true) {
			results.add(generateHTMLUnorderedList(values));
			results.add(2, "Supervisors"); // The title of the List	
		}
		
		return results;
	}
	
	/**
	 * Returns an ArrayList containing a string representation of the values contained in the 
	 * supplied collection. The first entry of the ArrayList contains a string with
	 * a comma delimted list of values from the supplied collection which can be
	 * represented in at most the requested number of characters (supplied by characterLimit).
	 * If all values from the collection were able to be represented in the desired number 
	 * of characters, the first entry in the ArrayList will NOT contain "...".
	 * However, if any values from the collection were left out because of the 
	 * character limitation, "..." will be appended at the end of the string.  
	 * 
	 *  
	 * @param collection
	 * @param characterLimit  the maximum number of characters allowable.  	
	 * @return ArrayList      a comma delimited list of the values in the supplied collection. 
	 */
	public ArrayList<String> generateCommaDelimitedList(Collection collection,
			Integer characterLimit) {
		ArrayList<String> results = new ArrayList<String>();
		String valuesString = "";
		Integer chars = 0;

		Iterator it = collection.iterator();

		while (it.hasNext()) {
			String value = (String) it.next();

			char[] valueChars = value.toCharArray();

			for (Character character : valueChars) {
				chars++;
				if (chars <= characterLimit.intValue()) {
					valuesString = valuesString.concat(character.toString());
				}
			}

			if (((chars + 2) <= characterLimit.intValue()) && it.hasNext()) {
				valuesString = valuesString.concat(", ");
				chars += 2;
			} else if (it.hasNext()) {
				chars = characterLimit.intValue() + 1;
			}

		}

		if (chars > characterLimit.intValue()) {
			valuesString = valuesString.concat(ELLIPSES);
		}

		if (valuesString.equals("%")) {
			valuesString = "Any";
		}
		
		results.add(0, valuesString);
		return results;
	}
	
	/**
	 * Accepts a String collection, and generates an unordered  
	 * html list.  This can be used within a JS popup window.  
	 * 
	 * @param collection
	 * @return String
	 */
     
	public String generateHTMLUnorderedList(Collection collection) {
		String jsPopup = "<ul>";
		Integer popupEntries = 0; 
		
		Iterator it = collection.iterator();
		while ((it.hasNext()) && (popupEntries <= MAX_JS_POP_UP_ENTRIES)) {
			jsPopup = jsPopup.concat("<li>");
			String value = (String) it.next();
			jsPopup = jsPopup.concat(escapeHtml(value));
			jsPopup = jsPopup.concat("</li>");
			popupEntries++;
		}
		
		if (it.hasNext()){
			jsPopup = jsPopup.concat("<li>");
			jsPopup = jsPopup.concat("More...");
			jsPopup = jsPopup.concat("</li>");
		}
		
		jsPopup = jsPopup.concat("</ul>");
		return jsPopup;
	}

	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	

    public Long getSubscriptionDomainId(){
    	if (getSubscriptionDomain() == null)
    		return null;
    	return getSubscriptionDomain().getId();
    }

    public void setSubscriptionDomainId(Long subscriptionDomainId){
    	this.subscriptionDomain = getSubscriptionService().getSubscriptionDomain(subscriptionDomainId);
    }
    
	public PaginationListHandlerImpl getListHandler() {
		return listHandler;
	}

	public void setListHandler(PaginationListHandlerImpl listHandler) {
		this.listHandler = listHandler;
	}
	
	public PaginationSettings getPaginationSettings() {
		return getListHandler().getPaginationSettings();
	}
	
	public void updateListHandler(SubscriptionsPage subPage) {
        listHandler.setNumberOfPages(subPage.getNumberOfPages());
        listHandler.setTotalRecords(subPage.getNumberOfSubscriptions());
        listHandler.setList(new ArrayList<Object>(subPage.getSubscriptions()));
	}

    public Integer getDisplayListSize(){
    	return getListHandler().getDisplayListSize();
   }

    public void setDisplayListSize(Integer size){
    	if (size != null) {
    		getListHandler().setDisplayListSize(size);
    	}
    }
    
    public String formatPredName(String predName){
    	if(predName.length() > 18){
    		return predName.substring(0, 17) + ELLIPSES;
    	}else{
    		return predName;
    	}
    }
}
