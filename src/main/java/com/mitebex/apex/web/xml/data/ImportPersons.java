/*
 * Turns rows of the Persons spreadsheet into new persons with their devices, or deletes persons,
 * all within the current user's organization. importData reads and trims the row's columns, fills
 * in default logins and passwords, builds the Person, resolves its site and role, then walks the
 * numbered device columns through importDevice; importDevice resolves the device type,
 * organization device name and service provider, and setAddress stores the address in the fields
 * of that device kind. removeData deletes a person by UserID. The name lookups compare
 * case-insensitively against lists from the organization service. Unexpected failures are wrapped
 * in UnknownImportException or UnknownDeviceException so they carry the error message service.
 */
package com.mitebex.apex.web.xml.data;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.exceptions.TelviRoLicenseViolatedException;
import com.mitebex.apex.model.CredentialType;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.devices.BESDevice;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.EmailDevice;
import com.mitebex.apex.model.devices.GenDevice;
import com.mitebex.apex.model.devices.InstantMsgDevice;
import com.mitebex.apex.model.devices.NumericPagerDevice;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.devices.TextPagerDevice;
import com.mitebex.apex.model.devices.TextPhoneDevice;
import com.mitebex.apex.model.devices.VirtualDevice;
import com.mitebex.apex.model.devices.VirtualType;
import com.mitebex.apex.model.devices.VoiceDevice;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.location.Country;
import com.mitebex.apex.model.location.OrgLDAP;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.web.services.XMLDataServiceImpl;
import com.mitebex.apex.web.xml.data.exception.DeviceAddressNotApplicableException;
import com.mitebex.apex.web.xml.data.exception.DevicePhoneInvalidException;
import com.mitebex.apex.web.xml.data.exception.DevicePhoneNoCredentialProvided;
import com.mitebex.apex.web.xml.data.exception.DeviceTypeNotFoundException;
import com.mitebex.apex.web.xml.data.exception.ImportException;
import com.mitebex.apex.web.xml.data.exception.InvalidDeviceAddressException;
import com.mitebex.apex.web.xml.data.exception.InvalidDeviceNameException;
import com.mitebex.apex.web.xml.data.exception.InvalidEmailAddressException;
import com.mitebex.apex.web.xml.data.exception.InvalidServiceProviderException;
import com.mitebex.apex.web.xml.data.exception.InvalidUserIdException;
import com.mitebex.apex.web.xml.data.exception.LDAPServerNotFoundException;
import com.mitebex.apex.web.xml.data.exception.RequiredUserNameException;
import com.mitebex.apex.web.xml.data.exception.RoleNotFoundException;
import com.mitebex.apex.web.xml.data.exception.ServiceProviderNotFoundException;
import com.mitebex.apex.web.xml.data.exception.SiteNotFoundException;
import com.mitebex.apex.web.xml.data.exception.TargetIDExistsException;
import com.mitebex.apex.web.xml.data.exception.TargetIDNotFoundException;
import com.mitebex.apex.web.xml.data.exception.UnknownDeviceException;
import com.mitebex.apex.web.xml.data.exception.UnknownImportException;
import com.mitebex.foundation.utility.StringUtility;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImportPersons extends ImportSpreadsheet {
	
	/**
	 * Captures an area code in parentheses and a number without spaces, with optional whitespace
	 * around them; findMatch uses it for voice and numeric pager addresses. E.g. "(212) 555-1234"
	 * gives group 1 "212" and group 2 "555-1234", while "(212) 555 1234" and "212-555-1234" do not
	 * match.
	 */
	static final String STR_PARSE_PHONE_NUMBER = "^[\\s]*\\(([\\d]+)\\)[\\s]*([\\S]+)[\\s]*$"; //$NON-NLS-1$
	/**
	 * Longest device address importDevice accepts, in characters; a 101-character address is
	 * rejected with InvalidEmailAddressException whatever the device type.
	 */
	final static int maxlength = 100;
	/** Makes the passwords of rows that leave them blank. */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	public ImportPersons(XMLDataServiceImpl xmlDataService, Person currentUser, Spreadsheet workbook, Map<String, String> defaults)
	{
		super(xmlDataService,currentUser,workbook,defaults, "Persons", PERSON_DEFAULTS); //$NON-NLS-1$
	}
	
    /**
     * Returns the first administrative group viewable in the current user's organization whose
     * name equals role ignoring case, so "admin" matches "Admin"; throws RoleNotFoundException
     * when none matches.
     */
    protected AdministrativeGroup lookupRole(String role) throws Exception
    {
        // Retrieve the administrative groups viewable within the organization
        Organization org = this.getCurrentUser().getOrganization();
        Collection<AdministrativeGroup> roles = this.getXMLDataService().getOrganizationService().getViewableAdministrativeGroupsInOrg( org );

        // Now iterate through the list of AdministrativeGroups and find
        // a role matching the plaintext of the 'role' to use
        for( AdministrativeGroup item : roles )
        {
        	if( item.getName().compareToIgnoreCase(role) == 0) return item;
        }
        
        throw new RoleNotFoundException(this.getXMLDataService().getErrorMessageService(), role);
    }
    
    /**
     * Returns the first site of the current user's organization, in the sorted set's order, whose
     * name equals site ignoring case; throws SiteNotFoundException when none matches.
     */
    protected Site lookupSite(String site) throws Exception
    {
        // Retrieve list of sites within organization and find site matching
    	// plaintext of 'site' to use
    	Organization org = this.getCurrentUser().getOrganization();
    	SortedSet<Site> sites = org.getSites();

    	for(Site item : sites){
    		if(item.getName().compareToIgnoreCase(site) == 0) return item;
    	}
    	throw new SiteNotFoundException(this.getXMLDataService().getErrorMessageService(), site);
    }

    /**
     * Adds one person from a row and returns true, or returns false when Operation marks the row
     * for removal; removeData applies the same Operation test the other way, so each row is acted
     * on by at most one of them. UserID, FirstName and LastName are validated before the removal
     * test, so a removal row without names still throws here.
     */
    protected boolean importData(Row row) throws Exception
    {
        String targetID = row.get("UserID"); //$NON-NLS-1$
        
        if (targetID != null) targetID = targetID.trim();

        String firstName = row.get("FirstName"); //$NON-NLS-1$
        
        if (firstName != null) firstName = firstName.trim();

        String lastName = row.get("LastName"); //$NON-NLS-1$
        
        if (lastName != null) lastName = lastName.trim();

        String operation = row.get("Operation"); //$NON-NLS-1$
        
        if (operation != null) operation = operation.trim();
        
        String auth = row.get("Authentication"); //$NON-NLS-1$
        if (auth != null) auth = auth.trim();

        CredentialType webType = CredentialType.NATIVE;

        String webID = row.get("WebLoginID"); //$NON-NLS-1$
        
        if (webID != null) webID = webID.trim();

        String webPwd = row.get("WebLoginPwd"); //$NON-NLS-1$
        
        if (webPwd != null) webPwd = webPwd.trim();
        
        String domain = row.get("LDAPDomain"); //$NON-NLS-1$
        
        if (domain != null) domain = domain.trim();

        String phoneID = row.get("PhoneLoginID"); //$NON-NLS-1$
        
        if (phoneID != null) phoneID = phoneID.trim();

        String phonePwd = row.get("PhoneLoginPwd"); //$NON-NLS-1$
        
        if (phonePwd != null) phonePwd = phonePwd.trim();
        
        String hasMobileAccess = row.get("HasMobileAccess"); //$NON-NLS-1$
        if(hasMobileAccess != null) hasMobileAccess = hasMobileAccess.trim();

        // Any Operation containing "remove" in any case, such as "Remove" or "REMOVE PERSON",
        // marks a removal; a missing column or other text means add.
        boolean delete = (operation != null) ? operation.toLowerCase().contains("remove") : false; //$NON-NLS-1$

        String site = row.get("Site"); //$NON-NLS-1$
        
        if (site != null) site = site.trim();

        String role = row.get("Role"); //$NON-NLS-1$	
        
        if (role != null) role = role.trim();

        // UserID must be non-blank, else InvalidUserIdException; both names must be non-blank,
        // else RequiredUserNameException is thrown after this block.
        if (targetID != null && !targetID.trim().isEmpty())
        {
            if (firstName != null && !firstName.trim().isEmpty() && lastName != null && !lastName.trim().isEmpty())
            {
                // Authentication equal to LDAP or SSO by name, ignoring case, selects that type;
                // any other text, or none, keeps NATIVE.
                if (auth != null)
                {
                    if (auth.equalsIgnoreCase(CredentialType.LDAP.toString()))
                    {
                        webType = CredentialType.LDAP;
                    }
                    else if (auth.equalsIgnoreCase(CredentialType.SSO.toString()))
                    {
                        webType = CredentialType.SSO;
                    }
                }

                // The default web login is the lowercased first and last names joined by a dot,
                // e.g. "Ann" and "Lee" give "ann.lee"; the UserID is used when either name is
                // empty.
                if ( StringUtility.isEmptyString( webID ) )
                {
                	if( StringUtility.isEmptyString( firstName ) || StringUtility.isEmptyString( lastName ))
                	{
                		webID = targetID;
                	}else{
	                    StringBuilder sb = new StringBuilder(firstName.length() + lastName.length() + 1);
	                    sb.append( firstName.toLowerCase() ).append( "." ).append( lastName.toLowerCase() );
	                    webID = sb.toString();
                	}
                }

                // A blank password becomes a random 80-bit number written in base 36, at most 16
                // characters; it is stored only for NATIVE logins below.
                if (webPwd == null || webPwd.length() == 0)
                {
                    webPwd = new BigInteger(80, RANDOM).toString(36);
                }

                // A phone login without a password gets a random six-digit one from 100000 to
                // 999999, since nextInt(900000) yields 0 to 899999.
                if (phoneID != null && phoneID.length() > 0 && (phonePwd == null || phonePwd.length() == 0))
                {
                    phonePwd = String.valueOf(100000 + RANDOM.nextInt(900000));
                }

                try
                {
                    Organization org = this.getCurrentUser().getOrganization();
                    // Looked up before the removal test; for a removal row the id is unused and
                    // the method returns false.
                    String id = this.getXMLDataService().getPersonService().getPersonIdByTargetName(org, targetID);

                    // Rows marked for removal are not added here
                    if (delete) return false;

                    // The target ID must not already be in use
                    if( !StringUtility.isEmptyString( id ) ){
                    	throw new TargetIDExistsException(this.getXMLDataService().getErrorMessageService(),targetID);
                    }
                                        
                    // initializeWebCredential runs before the web credential type, login and
                    // password are set below.
                    Person person = this.getXMLDataService().getPersonService().createPerson(this.getCurrentUser());
                    person.initializeWebCredential();

                    person.setTargetName(targetID);
                    person.setWebCredentialType(webType);
                    person.setWebLogin(webID);
                    
                    // Only "Y" in either case grants mobile access; "Yes", blank or a missing
                    // column give false.
                    if( hasMobileAccess != null && hasMobileAccess.equalsIgnoreCase("Y")){ //$NON-NLS-1$
                    	person.setHasMobileAccess(true);
                    }else{
                    	person.setHasMobileAccess(false);
                    }

                    // LDAP takes its server from LDAPDomain, looked up by name in the
                    // organization; a blank domain leaves the domain unset instead of failing, and
                    // an unknown one throws LDAPServerNotFoundException. SSO sets neither a domain
                    // nor a password.
                    if (webType == CredentialType.LDAP)
                    {
                        long orgId = this.getCurrentUser().getOrganization().getId();
                        if( !StringUtility.isEmptyString(domain)){
	                        	OrgLDAP domainObject = this.getXMLDataService().getOrganizationService().getOrgLDAPByNameInOrg(orgId, domain);
	                        	if(domainObject == null){
	                        		throw new LDAPServerNotFoundException(this.getXMLDataService().getErrorMessageService(),domain);
	                        	}
	                        	person.setLDAPDomain(domainObject);
                        }
                    }
                    else if (webType == CredentialType.NATIVE)
                    {
                        person.setWebPassword(webPwd);
                    }

                    // Phone credentials are set only when PhoneLoginID is given; setAddress later
                    // refuses voice devices for a person without a phone login.
                    if (!StringUtility.isEmptyString(phoneID))
                    {
                        person.setPhoneLogin(phoneID);

                        // Even though phonePwd can be null, a value was
                        // assigned if it was not specified
                        person.setPhonePassword(phonePwd);
                    }

                    person.setFirstName(firstName);
                    person.setLastName(lastName);
                    person.setStatus(Status.ACTIVE);

                    // The site must be set before devices are imported, since setAddress reads the
                    // current site's country for text phone devices.
                    person.setCurrentSite(lookupSite(site));

                    // Assign record's administrative group to person
                    person.addAdministrativeGroup(lookupRole(role));
                    person.ensureCredentials();

                    // Devices are collected here and only attached and saved after the person is
                    // saved, so an error from importDevice stops the row before saveOrUpdatePerson
                    // runs.
                    List<Device> devices = new ArrayList<Device>();
                    
                    // Reads DeviceName1, ServiceProvider1 and DeviceAddress1, then the same
                    // columns with 2 and so on, stopping at the first missing or blank device
                    // name; with names in columns 1, 2 and 4, device 4 is never read.
                    int i = 1;
                    while (true)
                    { 
                    	String name, address, provider;
                    	
                    	String index = String.valueOf(i);

                    	name = row.get("DeviceName" + index); //$NON-NLS-1$	
                        
                        if (name != null) name = name.trim();

                        provider = row.get("ServiceProvider" + index); //$NON-NLS-1$
                        
                        if (provider != null) provider = provider.trim();

                    	address = row.get("DeviceAddress" + index); //$NON-NLS-1$
                        
                        if (address != null) address = address.trim();

                        if (name != null && name.length() != 0){
                        	Device device  = importDevice(person, name, provider, address);
                        	devices.add(device);
                        }
                        else{
                        	break;
                        }
                        
                        i++;
                    }
                    
                    this.getXMLDataService().getPersonService().saveOrUpdatePerson(person);

                    // Holds the name of the device being attached or saved, so a failure is
                    // reported as UnknownDeviceException for that device.
                    String name = null;
                    try{
	                    
                    	for(Device device : devices){
                    		name = device.getName();

                        	person.addOwnedDevice(device);
                        	this.getXMLDataService().getDeviceService().saveOrUpdateDevice(device);
                    	}
                    }catch(Exception e){
                    	throw new UnknownDeviceException(this.getXMLDataService().getErrorMessageService(), name);
                    }

                    return true;
                }catch(ImportException e){
                	throw e;
                }catch(TelviRoLicenseViolatedException e){
                	throw e;
                }catch (Exception e){
                	throw new UnknownImportException(this.getXMLDataService().getErrorMessageService(), e.getLocalizedMessage());
                }
            }
            throw new RequiredUserNameException(this.getXMLDataService().getErrorMessageService());
        }
        else
        {
            throw new InvalidUserIdException(this.getXMLDataService().getErrorMessageService());
        }
    }

    /**
     * Deletes the person with this UserID in the current user's organization and returns true;
     * rows whose Operation lacks "remove" return false without change. A removal row with an
     * unknown UserID throws TargetIDNotFoundException, and other failures become
     * UnknownImportException.
     */
    protected boolean removeData(Row row) throws Exception
    {
        String targetID = row.get("UserID"); //$NON-NLS-1$
        if (targetID != null) targetID = targetID.trim();
        String operation = row.get("Operation"); //$NON-NLS-1$
        boolean delete = (operation != null) ? operation.toLowerCase().contains("remove") : false; //$NON-NLS-1$

        try
        {
            Organization org = this.getCurrentUser().getOrganization();
            String id = this.getXMLDataService().getPersonService().getPersonIdByTargetName(org, targetID);

            // Only rows marked for removal are removed
            if( !delete ) return false;

            // The target ID must exist to be removed
            if (StringUtility.isEmptyString( id ))
            {
                throw new TargetIDNotFoundException(this.getXMLDataService().getErrorMessageService(), targetID);
            }

            Person person = this.getXMLDataService().getPersonService().getPerson(id);
            
            this.getXMLDataService().getPersonService().deletePerson(person);

            return true;
        }catch(TargetIDNotFoundException e){
        	throw e;
        }catch (Exception e){
        	throw new UnknownImportException(this.getXMLDataService().getErrorMessageService(), e.getLocalizedMessage());
        }
    }

    /**
     * Builds one device for the person from a row's device columns and returns it to importData,
     * which attaches and saves it after the person. The provider must be non-blank, and the
     * address may be blank only when the name resolves to the virtual type.
     */
    protected Device importDevice(Person person, String name, String provider, String address) throws Exception
    {
        if (provider == null || provider.length() == 0){
        	throw new InvalidServiceProviderException(this.getXMLDataService().getErrorMessageService(), provider);
        }
        
        DeviceType dt = lookupDeviceType(person, name);
        
        if (StringUtility.isEmptyString(address)){
	        if(!dt.equals(DeviceType.VIRTUAL)){
	        	throw new InvalidDeviceAddressException(this.getXMLDataService().getErrorMessageService(), address);
	        }
        }

        try{
        
	        Device device = this.getXMLDataService().getDeviceService().createDevice(person, lookupDeviceType(person, name));
	
	        // Virtual devices are imported as e-mail virtual devices
	        if(dt.equals(DeviceType.VIRTUAL)){
	        	VirtualDevice vd = (VirtualDevice)device;
	        	vd.setVirtualType(VirtualType.EMAIL);
	        }
	
	        device.setDeviceName(lookupDeviceName(person, name));
	        device.setProvider(lookupServiceProvider(this.getCurrentUser(), person, device, provider));
	        
	        // The length check runs before setAddress, for every device type.
	        if(address != null && address.length() > maxlength){
	        	throw new InvalidEmailAddressException(this.getXMLDataService().getErrorMessageService(), address);
	        }
	        setAddress(person, device, address);
	         
	        return device;
        }catch(ImportException e){
        	throw e;
        }catch(Exception e){
        	throw new UnknownDeviceException(this.getXMLDataService().getErrorMessageService(), name);
        }
    }

    /**
     * Returns the organization device name of the given type, not already owned by the person,
     * whose name equals deviceName ignoring case, or null if none does.
     */
    protected OrgDeviceName isDeviceNameOfDeviceType(Person person, String deviceName, DeviceType type)
    {
        // Retrieve list of devices within the organization. Then find device
        // matching the plaintext of the 'name' input
        Collection<OrgDeviceName> devices =
            this.getXMLDataService().getOrganizationService().getOrgDeviceNamesForDeviceTypeNotOwnedByPerson(person, type);

        // Now iterate through the list of device names and find
        // an device name matching the plaintext of the 'name' input
        for (OrgDeviceName item : devices)
        {
            // Found it
            if (item.getName().equalsIgnoreCase(deviceName)) return item;
        }
        return null;
    }

    /**
     * Types are tried in a fixed order and the first whose names include name wins, so a name
     * defined for both EMAIL and VOICE resolves as EMAIL; DeviceTypeNotFoundException is thrown
     * when no type has it.
     */
    protected DeviceType lookupDeviceType(Person person, String name) throws Exception
    {
        // Find the device type whose device names include 'name',
        // otherwise throw an error
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.EMAIL) != null) return DeviceType.EMAIL;
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.VOICE) != null) return DeviceType.VOICE;
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.TEXT_PHONE) != null) return DeviceType.TEXT_PHONE;
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.TEXT_PAGER) != null) return DeviceType.TEXT_PAGER;
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.NUMERIC_PAGER) != null) return DeviceType.NUMERIC_PAGER;
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.VIRTUAL) != null) return DeviceType.VIRTUAL;
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.IM) != null) return DeviceType.IM;
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.BROWSER) != null) return DeviceType.BROWSER;
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.GENERIC) != null) return DeviceType.GENERIC;
        if ( isDeviceNameOfDeviceType(person, name, DeviceType.BES) != null) return DeviceType.BES;
        
        throw new DeviceTypeNotFoundException(this.getXMLDataService().getErrorMessageService(), name);
    }
    
    /**
     * Uses the same type order as lookupDeviceType, so the OrgDeviceName returned belongs to the
     * type that method picks.
     */
    protected OrgDeviceName lookupDeviceName(Person person, String name) throws Exception
    {
        // Find the organization device name matching 'name',
        // otherwise throw an error
        OrgDeviceName device = isDeviceNameOfDeviceType(person, name, DeviceType.EMAIL);
        
        if ( device != null) return device;
        device = isDeviceNameOfDeviceType(person, name, DeviceType.VOICE);
        if ( device != null) return device;
        device = isDeviceNameOfDeviceType(person, name, DeviceType.TEXT_PHONE);
        if ( device != null) return device;
        device = isDeviceNameOfDeviceType(person, name, DeviceType.TEXT_PAGER);
        if ( device != null) return device;
        device = isDeviceNameOfDeviceType(person, name, DeviceType.NUMERIC_PAGER);
        if ( device != null) return device;
        device = isDeviceNameOfDeviceType(person, name, DeviceType.VIRTUAL);
        if ( device != null) return device;
        device = isDeviceNameOfDeviceType(person, name, DeviceType.IM);
        if ( device != null) return device;
        device = isDeviceNameOfDeviceType(person, name, DeviceType.BROWSER);
        if ( device != null) return device;
        device = isDeviceNameOfDeviceType(person, name, DeviceType.GENERIC);
        if ( device != null) return device;
        device = isDeviceNameOfDeviceType(person, name, DeviceType.BES);
        if ( device != null) return device;

        
        throw new InvalidDeviceNameException(this.getXMLDataService().getErrorMessageService(), name);
    }

    /**
     * Matches provider ignoring case among the user-level providers of currentUser's organization
     * for the device's type. The device's name is reported in ServiceProviderNotFoundException, so
     * importDevice sets it before calling here.
     */
    protected OrgUserServiceProvider lookupServiceProvider(Person currentUser, Person person, Device device, String provider) throws Exception
    {
        // Retrieve list of providers within the organization for the device's
        // type. Then return the matching one, otherwise throw an error
        Organization org = currentUser.getOrganization();
        List<OrgUserServiceProvider> providers =
            this.getXMLDataService().getOrganizationService().getUserLevelProvidersInOrgForDeviceType(org, device.getType());
        
        for (OrgUserServiceProvider item : providers)
        { 
            if (item.getName().equalsIgnoreCase(provider)) return item;
        }
        throw new ServiceProviderNotFoundException(this.getXMLDataService().getErrorMessageService(), device.getName(), provider);
    }

    /**
     * Picks the device kind by resolving the device name through the same type order as
     * lookupDeviceType, then casts device to the matching subclass and stores address in that
     * kind's fields; the device name must already be set.
     */
    protected void setAddress(Person person, Device device, String address) throws Exception
    {
        if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(),DeviceType.EMAIL) != null) {
            EmailDevice email = (EmailDevice)device;            
            email.setAddress(address);
            if ( !email.isValidAddress() )
            {
                throw new InvalidEmailAddressException(this.getXMLDataService().getErrorMessageService(),device.getDeviceName().getName(),address);
            }
        }
        else if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(), DeviceType.VOICE) != null)
        {
            // A voice device needs the phone login that importData sets from PhoneLoginID.
            String phoneID = person.getPhoneLogin();
            if (phoneID == null || phoneID.length() == 0)
            {
                throw new DevicePhoneNoCredentialProvided(this.getXMLDataService().getErrorMessageService(), device.getDeviceName().getName());
            }

            // E.g. "(212) 555-1234" gives area code "212" and number "555-1234"; index 0 holds the
            // whole match.
            String[] groups = findMatch(address, STR_PARSE_PHONE_NUMBER);
            if (groups == null)
            {
                throw new DevicePhoneInvalidException(this.getXMLDataService().getErrorMessageService(), device.getDeviceName().getName(), address);
            }
            
            ((VoiceDevice)device).setAreaCode(groups[1]);

            ((VoiceDevice)device).setNumber(groups[2]);

        }
        else if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(), DeviceType.TEXT_PHONE) != null)
        {
            TextPhoneDevice tdevice = ((TextPhoneDevice)device);
            
            // When the device service uses country codes, the country comes from the person's
            // current site, which importData sets before devices.
            if( this.getXMLDataService().getDeviceService().isTextPhoneUsingCountryCode()){
				Country country = this.getXMLDataService().getLocaleService().getCountryById( String.valueOf( person.getCurrentSite().getCountryId() ) );
				tdevice.setCountry( country.getCountryCode() );
            }
            
            // The number is validated by the device service before it is stored; a rejected one
            // throws DeviceAddressNotApplicableException.
            if( !this.getXMLDataService().getDeviceService().validateTextPhoneNumber( address ) )
            {
                throw new DeviceAddressNotApplicableException(this.getXMLDataService().getErrorMessageService(), device.getDeviceName().getName(), address);
            }
            
            tdevice.setPhoneNumber(address);
            
        }
        else if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(), DeviceType.TEXT_PAGER) != null)
        {
            ((TextPagerDevice)device).setPin(address);
        }
        else if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(), DeviceType.NUMERIC_PAGER) != null)
        {
            // Numeric pagers use the same "(area) number" format as voice, but need no phone
            // login.
            String[] groups = findMatch(address, STR_PARSE_PHONE_NUMBER);
            if (groups == null)
            {
                throw new DevicePhoneInvalidException(this.getXMLDataService().getErrorMessageService(), device.getDeviceName().getName(), address);
            }
            ((NumericPagerDevice)device).setAreaCode(groups[1]);
            ((NumericPagerDevice)device).setPagerNumber(groups[2]);
        }
        else if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(), DeviceType.VIRTUAL) != null)
        {
            // Virtual devices take no address
        }
        else if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(), DeviceType.IM) != null)
        {
            ((InstantMsgDevice)device).setAddress(address);
        }
        else if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(), DeviceType.BROWSER) != null)
        {
            // Browser devices take no address
        }
        else if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(), DeviceType.GENERIC) != null)
        {
            ((GenDevice)device).setPin(address);
        }
        else if (isDeviceNameOfDeviceType(person, device.getDeviceName().getName(), DeviceType.BES) != null)
        {
            ((BESDevice)device).setAddress(address);
        }
        else
        {
            // Reached when the device name resolves to none of the handled types.
            throw new DeviceAddressNotApplicableException(this.getXMLDataService().getErrorMessageService(), device.getDeviceName().getName(), address);
        }

    }

    /**
     * Returns null unless the whole uppercased, trimmed item matches regex; otherwise group 0, the
     * whole match, followed by each capture group. With STR_PARSE_PHONE_NUMBER, " (212) 555-1234 "
     * gives ["(212) 555-1234", "212", "555-1234"]. Uppercasing changes letters in numbers, so
     * "(800) call-now" yields "CALL-NOW".
     */
    protected String[] findMatch(String item, String regex)
    {
        List<String> groups = new ArrayList<String>();

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(item.toUpperCase().trim());

        if (!matcher.matches()) return null;

        for (int i=0; i<=matcher.groupCount(); i++)
        {
            groups.add(matcher.group(i));
        }
        return groups.toArray(new String[0]);
    }

}
