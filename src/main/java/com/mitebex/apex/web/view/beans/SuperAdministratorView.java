package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Status;

/**
 * View object for the Person api.  
 */
public class SuperAdministratorView {
	private Person person;
	private boolean active;
	private String targetName;
	private String firstName;
	private String lastName;
	private Long preferredLanguageId;
	private Long preferredTimezoneId;
	
	public SuperAdministratorView(){
	}
	
	public SuperAdministratorView(Person person){
		setPerson(person);
		setInternalState(person);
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
		return person;
	}
	
	private Status getStatus() {
		if (isActive()) {
			return Status.ACTIVE;
		}
		return Status.INACTIVE;
	}

	public Long getPreferredLanguageId() {
		return preferredLanguageId;
	}

	public void setPreferredLanguageId(Long preferredLanguageId) {
		this.preferredLanguageId = preferredLanguageId;
	}

	private void setInternalState(Person person){
	    setTargetName(person.getTargetName());
	    setFirstName(person.getFirstName());
	    setLastName(person.getLastName());
	    setActive(person.getStatus().isActive());
	    setPreferredTimezoneId(person.getPreferredTimezoneId());
	    setPreferredLanguageId(person.getPreferredLanguageId());
	}
}
