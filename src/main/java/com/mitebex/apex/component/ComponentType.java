/*
 * Lists every component kind with a display name and, for device engines only, a licensing
 * category. The category decides the kind: a null category means the component is not a device
 * engine, and the is*Engine tests compare the category. A static block sorts the constants into
 * two read-only collections once the class loads.
 */
package com.mitebex.apex.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The kinds of components that run on a node, with the device engine category of each engine.
 */
public enum ComponentType {
    /**
     * These first eight constants pass a null category, so isDeviceEngine is false for each of
     * them.
     */
    HUB("Hub", null),
    HEALTH_MONITOR("Health Monitor", null),
    NODE_MANAGER("Node Manager", null),
    NOTIFICATION_DISPATCHER("Notification Dispatcher", null),
    NOTIFICATION_RESOLUTION_ENGINE("Notification Resolution Engine", null),
    NOTIFICATION_RSP_PROCESSOR("Notification Response Processor", null),
    PROCESS_BROKER("Process Broker", null),
    RESOURCE_BROKER("Resource Broker", null),
    BES_DEVICE_ENGINE("BES Device Engine", DeviceEngineCategoryType.BES),
    DTMF_DEVICE_ENGINE("DTMF Device Engine", DeviceEngineCategoryType.TEXT),
    GENERIC_DEVICE_ENGINE("Generic Device Engine", DeviceEngineCategoryType.TEXT),
    GSM_DEVICE_ENGINE("GSM Device Engine", DeviceEngineCategoryType.TEXT),
    HTTP_CLIENT_DEVICE_ENGINE("HTTP Client Device Engine", DeviceEngineCategoryType.TEXT),
    HTTP_VOICE_DEVICE_ENGINE("HTTP Voice Device Engine", DeviceEngineCategoryType.VOICE),
    JABBER_DEVICE_ENGINE("Jabber Device Engine", DeviceEngineCategoryType.TEXT),
    MAPI_DEVICE_ENGINE("MAPI Device Engine", DeviceEngineCategoryType.TEXT),
    NOTES_DEVICE_ENGINE("Notes Device Engine", DeviceEngineCategoryType.TEXT),
    PHONE_DEVICE_ENGINE("Phone Device Engine", DeviceEngineCategoryType.VOICE),
    PUCP_DEVICE_ENGINE("PUCP Device Engine", DeviceEngineCategoryType.TEXT),
    SIP_DEVICE_ENGINE("SIP Device Engine", DeviceEngineCategoryType.SIP),
    SMPP_DEVICE_ENGINE("SMPP Device Engine", DeviceEngineCategoryType.TEXT),
    /**
     * The display name of this constant is "Email Device Engine", not a name built from the
     * constant.
     */
    SMTP_DEVICE_ENGINE("Email Device Engine", DeviceEngineCategoryType.TEXT),
    SNPP_DEVICE_ENGINE("SNPP Device Engine", DeviceEngineCategoryType.TEXT),
    SUCP_DEVICE_ENGINE("SUCP Device Engine", DeviceEngineCategoryType.TEXT),
    TAPL_DEVICE_ENGINE("TAPL Device Engine", DeviceEngineCategoryType.TEXT),
    TAP_DEVICE_ENGINE("TAP Device Engine", DeviceEngineCategoryType.TEXT),
    VDEVICE_DEVICE_ENGINE("Virtual Device Engine", DeviceEngineCategoryType.TEXT),
    WCTP_DEVICE_ENGINE("WCTP Device Engine", DeviceEngineCategoryType.TEXT);

    /** Every device engine type. */
    public static final Collection<ComponentType> DEVICE_ENGINES;

    /** The device engine types in the TEXT licensing category. */
    public static final Collection<ComponentType> TEXT_DEVICE_ENGINES;

    static {
        // The static block runs after every constant has been built, so values() and each category
        // are already set. Both lists keep declaration order.
        Collection<ComponentType> engines = new ArrayList<ComponentType>();
        Collection<ComponentType> textEngines = new ArrayList<ComponentType>();
        for (ComponentType type : values()) {
            if (type.isDeviceEngine()) {
                engines.add(type);
            }
            // This test is separate from the device engine test, so TEXT engines land in both
            // lists: 20 engines in all, 16 of them TEXT, leaving out BES, HTTP voice, phone and
            // SIP.
            if (type.category == DeviceEngineCategoryType.TEXT) {
                textEngines.add(type);
            }
        }
        // Read-only views, so add or remove calls on them throw UnsupportedOperationException.
        DEVICE_ENGINES = Collections.unmodifiableCollection(engines);
        TEXT_DEVICE_ENGINES = Collections.unmodifiableCollection(textEngines);
    }

    private final String formattedName;
    private final DeviceEngineCategoryType category;

    ComponentType(String formattedName, DeviceEngineCategoryType category) {
        this.formattedName = formattedName;
        this.category = category;
    }

    public String getFormattedName() {
        return formattedName;
    }

    /** @return the device engine licensing category, null when this is not a device engine */
    public DeviceEngineCategoryType getCategory() {
        return category;
    }

    /**
     * Derived only from the category, so adding a device engine constant requires a non-null
     * category.
     */
    public boolean isDeviceEngine() {
        return category != null;
    }

    public boolean isVoiceEngine() {
        return category == DeviceEngineCategoryType.VOICE;
    }

    public boolean isSIPEngine() {
        return category == DeviceEngineCategoryType.SIP;
    }

    public boolean isBESEngine() {
        return category == DeviceEngineCategoryType.BES;
    }
}
