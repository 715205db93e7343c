/*
 * Declares device creation by type, saving, deletion, lookup and removal of timeframe rules, plus
 * owner search by criteria. It also covers the test cycle: sending validation messages, resetting
 * test state and checking returned codes. Two further methods report whether text phones use a
 * country code and whether a phone number is valid.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.SearchCriteria;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Service for the devices of persons. */
public interface DeviceService {

    Device createDevice(Person owner, DeviceType deviceType);

    void deleteDevice(Device device);

    void deleteDeviceTimeframeRules(String deviceId, Collection<String> ruleIds);

    Device getDevice(long deviceId);

    boolean isTextPhoneUsingCountryCode();

    void resetDevices(List<String> deviceIds);

    void saveOrUpdateDevice(Device device);

    Collection<Person> searchDeviceOwners(Organization company, SearchCriteria criteria);

    void testDevices(Person person, List<String> deviceIds, HashMap<String, String> messageTemplates);

    Collection<Long> validateDevices(Map<Long, String> validationCodes);

    boolean validateTextPhoneNumber(String phoneNumber);
}
