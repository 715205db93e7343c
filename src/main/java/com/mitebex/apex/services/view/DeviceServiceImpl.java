package com.mitebex.apex.services.view;

import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceTestStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.BESDevice;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.EmailDevice;
import com.mitebex.apex.model.devices.FaxDevice;
import com.mitebex.apex.model.devices.GenDevice;
import com.mitebex.apex.model.devices.InstantMsgDevice;
import com.mitebex.apex.model.devices.NumericPagerDevice;
import com.mitebex.apex.model.devices.TextPagerDevice;
import com.mitebex.apex.model.devices.TextPhoneDevice;
import com.mitebex.apex.model.devices.VirtualDevice;
import com.mitebex.apex.model.devices.VoiceDevice;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.RepeatingPattern;

/**
 * The devices of persons: creating, saving and deleting them, and testing them with a validation message
 * whose code the owner types back.
 */
public class DeviceServiceImpl extends HibernateDaoSupport implements DeviceService {

    /** The entity name of device notifications among the runtime notifications. */
    private static final String RUNTIME_DEVICE_NOTIFICATION = "RuntimeDeviceNotificationImpl";

    /** The searchable fields (search field names) of device owners and their devices d, as SQL columns. */
    private static final Map<String, String> SEARCH_COLUMNS = new HashMap<String, String>(PersonConditions.PERSON_COLUMNS);

    static {
        SEARCH_COLUMNS.put("devices.deviceType", "d.DEVICE_TYPE");
        SEARCH_COLUMNS.put("devices.deviceName", "d.DEVICE_NAME_ID");
    }

    private final SecureRandom random = new SecureRandom();

    private boolean textPhoneUsingCountryCode = true;

    public Device createDevice(Person owner, DeviceType deviceType) {
        Device device = newDevice(deviceType);
        device.setOwner(owner);
        device.setType(deviceType);
        if (owner != null) {
            device.setOrganization(owner.getOrganization());
        }
        return device;
    }

    private static Device newDevice(DeviceType deviceType) {
        switch (deviceType) {
        case BES: return new BESDevice();
        case EMAIL: return new EmailDevice();
        case FAX: return new FaxDevice();
        case GENERIC: return new GenDevice();
        case IM: return new InstantMsgDevice();
        case NUMERIC_PAGER: return new NumericPagerDevice();
        case TEXT_PAGER: return new TextPagerDevice();
        case TEXT_PHONE: return new TextPhoneDevice();
        case VIRTUAL: return new VirtualDevice();
        case VOICE: return new VoiceDevice();
        default: return new Device();
        }
    }

    /**
     * Marks the device deleted; its notifications keep referring to it.
     */
    public void deleteDevice(Device device) {
        Device stored = getDevice(device.getId());
        stored.setIsDeleted(true);
        getHibernateTemplate().update(stored);
    }

    /**
     * Removes the rules of the given ids from the device, and deletes them.
     */
    public void deleteDeviceTimeframeRules(String deviceId, Collection<String> ruleIds) {
        Device device = getDevice(Long.parseLong(deviceId));
        for (RepeatingPattern rule : new ArrayList<RepeatingPattern>(device.getTimeframeRules())) {
            if (ruleIds.contains(String.valueOf(getSessionFactory().getCurrentSession().getIdentifier(rule)))) {
                device.getTimeframeRules().remove(rule);
                getHibernateTemplate().delete(rule);
            }
        }
        getHibernateTemplate().update(device);
    }

    public Device getDevice(long deviceId) {
        return (Device) getHibernateTemplate().get(Device.class, Long.valueOf(deviceId));
    }

    public boolean isTextPhoneUsingCountryCode() {
        return textPhoneUsingCountryCode;
    }

    public void setTextPhoneUsingCountryCode(boolean textPhoneUsingCountryCode) {
        this.textPhoneUsingCountryCode = textPhoneUsingCountryCode;
    }

    public void resetDevices(List<String> deviceIds) {
        for (String id : deviceIds) {
            Device device = getDevice(Long.parseLong(id.trim()));
            device.setTestStatus(DeviceTestStatus.UNTESTED);
            device.setValidationCode(null);
            getHibernateTemplate().update(device);
        }
    }

    public void saveOrUpdateDevice(Device device) {
        getHibernateTemplate().saveOrUpdate(device);
    }

    /**
     * @return the persons of the company owning a device (not deleted) that, with its owner, meets all the criteria
     *         with a value, or any one when the logic is ANY (device type and name too), by last and first name
     */
    @SuppressWarnings("unchecked")
    public Collection<Person> searchDeviceOwners(Organization company, SearchCriteria criteria) {
        final List<Object> values = new ArrayList<Object>();
        values.add(company.getId());
        String condition = PersonConditions.condition(criteria, SEARCH_COLUMNS, values);
        final String sql = "select p.ID from PERSONS p join RECIPIENTS r on r.ID = p.ID where r.ORG_ID = ? and exists"
                + " (select d.ID from DEVICES d join RECIPIENTS e on e.ID = d.ID where d.OWNER_ID = p.ID"
                + " and e.IS_DELETED = false" + (condition.length() == 0 ? "" : " and (" + condition + ")")
                + ") order by p.LAST_NAME, p.FIRST_NAME";
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                return PersonConditions.persons(session, sql, values, null);
            }
        });
    }

    /**
     * Gives each device a new validation code and records the validation message to it as a device
     * notification, which the device engines deliver.
     */
    public void testDevices(Person person, List<String> deviceIds, HashMap<String, String> messageTemplates) {
        Date now = new Date();
        for (String id : deviceIds) {
            Device device = getDevice(Long.parseLong(id.trim()));
            Integer code = Integer.valueOf(1000 + random.nextInt(9000));
            device.setValidationCode(code);
            device.setTestStatus(DeviceTestStatus.UNTESTED);
            getHibernateTemplate().update(device);

            NotificationCommodity content = new NotificationCommodity();
            content.setBody(MessageFormat.format(messageTemplates.get("PAYLOAD"), code.toString()));
            DeviceNotification notification = new DeviceNotification();
            notification.setDevice(device);
            notification.setRecipient(device);
            notification.setRecipientName(device.getDisplayName());
            notification.setBrowserMessage(MessageFormat.format(messageTemplates.get("SUBJECT"), code.toString()));
            notification.setGenericContent(content);
            notification.setCompanyName(device.getOrganization() == null ? null : device.getOrganization().getName());
            notification.setCreationDate(now);
            notification.setLastUpdateDate(now);
            getHibernateTemplate().save(RUNTIME_DEVICE_NOTIFICATION, notification);
        }
    }

    /**
     * @return the ids of the devices whose code does not match the one last sent to them
     */
    public Collection<Long> validateDevices(Map<Long, String> validationCodes) {
        Collection<Long> failed = new ArrayList<Long>();
        for (Map.Entry<Long, String> entry : validationCodes.entrySet()) {
            Device device = getDevice(entry.getKey().longValue());
            if (device == null || device.getValidationCode() == null
                    || !device.getValidationCode().toString().equals(entry.getValue())) {
                failed.add(entry.getKey());
                continue;
            }
            device.setTestStatus(DeviceTestStatus.TESTED);
            device.setValidationCode(null);
            getHibernateTemplate().update(device);
        }
        return failed;
    }

    /**
     * @return true if the number has only digits (with an optional leading +) and 7 to 15 of them
     */
    public boolean validateTextPhoneNumber(String phoneNumber) {
        return phoneNumber != null && phoneNumber.trim().matches("\\+?[0-9]{7,15}");
    }
}
