package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.model.CustomType;
import com.mitebex.apex.model.CustomValue;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * View object for the Person api.  
 */
public class PersonView {
	private Person person;
	private boolean active;
	private boolean hasMobileAccess;
	private String targetName;
	private String firstName;
	private String lastName;
	private Long preferredLanguageId;
	private Long preferredTimezoneId;
	private Long siteId;
	private Long personId;
	private Map<Long,String> customValueMap;
	private boolean createPhoneLogin;
	
	public PersonView(){}
	
	public PersonView(Person person){
		setPerson(person);
		setInternalState(person);
		for (Map.Entry<Long, CustomValue> entry : person.getCustomValueMap().entrySet()){
		    if(entry.getValue().getCustomField().getEnumType().equals(CustomType.PASSWORD)){
		        this.getCustomValueMap().put(entry.getKey(),"********");
		    }else{
		        this.getCustomValueMap().put(entry.getKey(),entry.getValue().getValue());
		    }
		}
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return the hasMobileAccess
	 */
	public boolean isHasMobileAccess() {
		return hasMobileAccess;
	}

	/**
	 * @param hasMobileAccess the hasMobileAccess to set
	 */
	public void setHasMobileAccess(boolean hasMobileAccess) {
		this.hasMobileAccess = hasMobileAccess;
	}

    /**
     * @return the createPhoneLogin
     */
    public boolean isCreatePhoneLogin() {
        return createPhoneLogin;
    }

    /**
     * @param createPhoneLogin the createPhoneLogin to set
     */
    public void setCreatePhoneLogin(boolean createPhoneLogin) {
        this.createPhoneLogin = createPhoneLogin;
    }

    /**
	 * @return firstName
	 */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName
     *            the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }


    /**
	 * @return the person
	 */
	public Person getPerson() {
		return person;
	}

	/**
	 * @param person the person to set
	 */
	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * @return the preferred language id.
	 */
    public Long getPreferredLanguageId() {
        return preferredLanguageId;
    }

    /**
     * @param preferredLanguageId the preferredLanguageId to set
     */
    public void setPreferredLanguageId(Long preferredLanguageId) {
        this.preferredLanguageId = preferredLanguageId;
    }

    /**
     * @return the preferredTimezoneId
     */
    public Long getPreferredTimezoneId() {
        return preferredTimezoneId;
    }

    /**
     * @param preferredTimezoneId the preferredTimezoneId to set
     */
    public void setPreferredTimezoneId(Long preferredTimezoneId) {
        this.preferredTimezoneId = preferredTimezoneId;
    }

    /**
     * @return the targetName
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     * @param targetName
     *            the targetName to set
     */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /**
     * @return the siteId
     */
    public Long getSiteId() {
        return siteId;
    }

    /**
     * @param siteId the siteId to set
     */
    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }
    
    /**
     * @return the personId
     */
    public Long getPersonId() {
        return personId;
    }

    /**
     * @param personId the personId to set
     */
    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public boolean hasTargetNameChanged(){
		if (getPerson().getTargetName() != null && getTargetName() != null)
			return !getPerson().getTargetName().equals(getTargetName());
		else
			return (getPerson().getTargetName() != getTargetName());
	}
        
    public Person getModifiedPerson() {
		Person person = getPerson();
		person.setTargetName(getTargetName());
		person.setFirstName(getFirstName());
		person.setLastName(getLastName());
		person.setStatus(getStatus());
		person.setHasMobileAccess(isHasMobileAccess());
		return person;
	}
	
	private Status getStatus() {
		if (isActive()) {
			return Status.ACTIVE;
		}
		return Status.INACTIVE;
	}

	private void setInternalState(Person person){
	    setTargetName(person.getTargetName());
	    setFirstName(person.getFirstName());
	    setLastName(person.getLastName());
	    setActive(person.getStatus().isActive());
	    setPreferredLanguageId(person.getPreferredLanguageId());
	    setPreferredTimezoneId(person.getPreferredTimezoneId());
	    setHasMobileAccess(person.getHasMobileAccess());
	    setPersonId(person.getId());
	}

    public String getCustomValueForFieldId(long customFieldId) {
        if (customValueMap != null){
            return getCustomValueMap().get(customFieldId);
        }
        return null;
    }

    public Map<Long, String> getCustomValueMap() {
        if (customValueMap == null)
            customValueMap = new HashMap<Long, String>();
        return customValueMap;
    }

    public void setCustomValueMap(Map<Long, String> customValueMap) {
        this.customValueMap = customValueMap;
    }
}
