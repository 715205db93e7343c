package com.mitebex.apex.services.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.encryption.LicenseComponentDecoder;
import com.mitebex.apex.web.services.NodeComponentServiceView;

/**
 * Licences: decodes licence values through the licence decoder, keeps the registry of what is
 * licensed, and checks the running device engines against their licensed number.
 */
public class LicenseServiceImpl implements LicenseService {

    private LicenseComponentRegistry licenseComponentRegistry;

    private LicenseComponentDecoder licenseComponentDecoder = new LicenseComponentDecoder();

    private NodeComponentServiceView nodeComponentServiceView;

    /**
     * Decodes an uploaded licence file, one licence value a line.
     */
    public Map<String, License> decodeLicense(InputStream licenseData) {
        Map<String, License> licenses = new LinkedHashMap<String, License>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(licenseData, "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().length() > 0) {
                    licenses.put(line.trim(), licenseComponentDecoder.decode(line.trim()));
                }
            }
        } catch (IOException ex) {
            throw new IllegalArgumentException("The licence file cannot be read: " + ex.getMessage(), ex);
        }
        return licenses;
    }

    public LicenseComponentRegistry getLicenseComponentRegistry() {
        return licenseComponentRegistry;
    }

    public void setLicenseComponentRegistry(LicenseComponentRegistry licenseComponentRegistry) {
        this.licenseComponentRegistry = licenseComponentRegistry;
    }

    public void setNodeComponentServiceView(NodeComponentServiceView nodeComponentServiceView) {
        this.nodeComponentServiceView = nodeComponentServiceView;
    }

    /**
     * @return true when the device engines of the type's category already running reach the licensed number
     */
    public boolean isDELicensingExceeded(ComponentType componentType) {
        LicensedComponent component = LicensedComponent.valueOf("NUMBER_OF_" + componentType.getCategory().name() + "_ENGINES");
        Integer allowed = licenseComponentRegistry.getIntegerValidValue(component);
        if (allowed == null) {
            return true;
        }
        Integer running = nodeComponentServiceView.getSystemActiveDeviceEngineCount(componentType.getCategory());
        return allowed.intValue() != -1 && running != null && running.intValue() >= allowed.intValue();
    }

    /**
     * @return true when the licences limit users or groups, which must then be checked against every company
     */
    public boolean requiresMultiCompanyCheck(Map<String, License> licenses) {
        for (License license : licenses.values()) {
            if (license.isOfComponent(LicensedComponent.NUMBER_OF_USERS) || license.isOfComponent(LicensedComponent.NUMBER_OF_GROUPS)) {
                return true;
            }
        }
        return false;
    }
}
