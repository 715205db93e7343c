/*
 * Enforces licence limits on engine configuration before calls on the node component view service:
 * for saveOrUpdate it checks the engine count for new engines, then threads per engine and total
 * threads for the engine's category, and for startNodeComponent it checks how many engines of that
 * component type are running. Each limit is read by building a licence key name from the category
 * and looking up an integer through the inherited registry access. A limit of -1 means unlimited,
 * a missing limit always fails, and any violation throws TelviRoLicenseViolatedException.
 */
package com.mitebex.apex.web.licensing.springinterceptors;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.DeviceEngineCategoryType;
import com.mitebex.apex.exceptions.TelviRoLicenseViolatedException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.springinterceptors.NodeComponentServiceLicenseInterceptor;
import com.mitebex.apex.web.services.NodeComponentServiceView;
import com.mitebex.apex.web.view.NodeComponentView;

import java.lang.reflect.Method;

public class NodeComponentServiceViewLicenseInterceptor extends NodeComponentServiceLicenseInterceptor {

    /**
     * Dispatches on the intercepted method's name, so any other method passes without checks. Only
     * the first matching category in each if-else chain is checked, so a view that reports none of
     * the four categories gets no checks at all.
     */
    public void before(Method method, Object[] args, Object target) throws Throwable {
        if (method.getName().equals("saveOrUpdate")) {
            NodeComponentView nodeComponent = (NodeComponentView) args[0];
            // Engine-count limits apply only to new components, while the thread limits below are
            // checked on every save of a non-null view, new or existing.
            if (nodeComponent != null && nodeComponent.isNew()) {
                if (nodeComponent.isTextEngine()) {
                    checkNumberOfEngines(DeviceEngineCategoryType.TEXT);
                } else if (nodeComponent.isVoiceEngine()) {
                    checkNumberOfEngines(DeviceEngineCategoryType.VOICE);
                } else if (nodeComponent.isSIPEngine()) {
                    checkNumberOfEngines(DeviceEngineCategoryType.SIP);
                } else if (nodeComponent.isBESEngine()) {
                    checkNumberOfEngines(DeviceEngineCategoryType.BES);
                }
            }
            if (nodeComponent != null) {
                if (nodeComponent.isTextEngine()) {
                    checkThreadsPerEngine(nodeComponent, DeviceEngineCategoryType.TEXT);
                    checkTotalThreads(nodeComponent, DeviceEngineCategoryType.TEXT);
                } else if (nodeComponent.isVoiceEngine()) {
                    checkThreadsPerEngine(nodeComponent, DeviceEngineCategoryType.VOICE);
                    checkTotalThreads(nodeComponent, DeviceEngineCategoryType.VOICE);
                } else if (nodeComponent.isSIPEngine()) {
                    checkThreadsPerEngine(nodeComponent, DeviceEngineCategoryType.SIP);
                    checkTotalThreads(nodeComponent, DeviceEngineCategoryType.SIP);
                } else if (nodeComponent.isBESEngine()) {
                    checkThreadsPerEngine(nodeComponent, DeviceEngineCategoryType.BES);
                    checkTotalThreads(nodeComponent, DeviceEngineCategoryType.BES);
                }
            }
        }
        if (method.getName().equals("startNodeComponent")) {
            // The component type is read from the second argument, so startNodeComponent must
            // receive it at index 1.
            ComponentType type = (ComponentType) args[1];
            checkRunningNodeComponents(type);
        }
    }

    /**
     * Checks the maximum number of threads allowed for this Engine, if any.
     * 
     * Maximum threads for an engine will be listed in the licence.
     * 
     * @param nodeComponent the engine being saved
     * @param engineType the category of the engine
     */
    public void checkThreadsPerEngine(NodeComponentView nodeComponent, DeviceEngineCategoryType engineType) {
        Integer configuredThreadCount = nodeComponent.getMaximumThreadCount();
        if (configuredThreadCount == null) {
            // An unset thread count is counted as one thread.
            configuredThreadCount = 1;
        }
        // Builds the licence key from the category: TEXT gives NUMBER_OF_THREADS_PER_TEXT_ENGINE
        // and SIP gives NUMBER_OF_APPEARANCES_PER_SIP_ENGINE.
        StringBuffer licenseName = new StringBuffer("NUMBER_OF_");
        if ("SIP".equals(engineType.toString())) {
            licenseName.append("APPEARANCES");
        } else {
            licenseName.append("THREADS");
        }
        licenseName.append("_PER_");
        licenseName.append(engineType.toString());
        licenseName.append("_ENGINE");

        LicensedComponent license = LicensedComponent.valueOf(licenseName.toString());
        Integer allowableThreads = getIntegerRegistryValue(license);
        // A null limit is treated as none granted and always fails, while -1 skips the comparison.
        // For example, a limit of 4 with 6 configured throws with (Allowed 4, Trying 6), but 4
        // configured passes.
        if (allowableThreads == null || (allowableThreads.intValue() != -1 && configuredThreadCount.intValue() > allowableThreads.intValue())) {
            throw new TelviRoLicenseViolatedException("Maximum number of threads per " + engineType.toString() + " Device Engine exceeded. (Allowed "
                    + (allowableThreads == null ? "None" : allowableThreads.toString()) + ", Trying " + configuredThreadCount + ")");
        }

    }

    /**
     * Checks the total maximum number of threads available across all Device Engines for this type, if
     * any. This is determined by adding the threads of the active Device Engines of this
     * family of engines to the threads of this engine.
     * 
     * Maximum threads across all engines of this type will be listed in the licence.
     * 
     * @param nodeComponent the engine being saved
     * @param engineType the category of the engine
     */
    public void checkTotalThreads(NodeComponentView nodeComponent, DeviceEngineCategoryType engineType) {
        Integer configuredThreadCount = nodeComponent.getMaximumThreadCount();
        if (configuredThreadCount == null) {
            configuredThreadCount = 1;
        }

        // Key examples: TEXT gives NUMBER_OF_TOTAL_TEXT_ENGINE_THREADS and SIP gives
        // NUMBER_OF_TOTAL_SIP_APPEARANCES.
        StringBuffer licenseName = new StringBuffer("NUMBER_OF_TOTAL_");
        licenseName.append(engineType.toString());
        if ("SIP".equals(engineType.toString())) {
            licenseName.append("_APPEARANCES");
        } else {
            licenseName.append("_ENGINE_THREADS");
        }

        LicensedComponent license = LicensedComponent.valueOf(licenseName.toString());
        Integer totalAllowableThreads = getIntegerRegistryValue(license);
        NodeComponentServiceView service = getNodeComponentServiceView();
        // Asks the view service for the thread count of active engines in this category, passing
        // this component's node id. A null result counts as zero.
        Integer totalConfiguredThreads = service.getSystemActiveDeviceEngineThreadCount(engineType, nodeComponent.getNodeId());
        if (totalConfiguredThreads == null) {
            totalConfiguredThreads = 0;
        }
        // Worked case: active engines report 6 and this engine is configured with 4, so 10 is
        // compared with the limit. A limit of 8 throws (Allowed 8, Trying 10), and a limit of -1
        // passes.
        totalConfiguredThreads = totalConfiguredThreads + configuredThreadCount;

        if (totalAllowableThreads == null
                || (totalAllowableThreads.intValue() != -1 && totalConfiguredThreads.intValue() > totalAllowableThreads.intValue())) {
            throw new TelviRoLicenseViolatedException("Maximum number of threads across all " + engineType.toString()
                    + " Device Engines exceeded. (Allowed " + (totalAllowableThreads == null ? "None" : totalAllowableThreads.toString())
                    + ", Trying " + totalConfiguredThreads + ")");
        }

    }

    public NodeComponentServiceView getNodeComponentServiceView() {
        // The service is looked up by bean name on each call rather than held in a field.
        return (NodeComponentServiceView) getBean("nodeComponentViewService");
    }

    private void checkRunningNodeComponents(ComponentType type) {
        // The running-engine decision is made by the licence service; this method only turns a
        // true result into an exception with a readable category name.
        if (getLicenseService().isDELicensingExceeded(type)) {
            throw new TelviRoLicenseViolatedException("Maximum number of active " + getDeviceEngineCategoryType(type).toString()
                    + " Device Engines have been started.");
        }
    }

    /**
     * Maps a component type to a category only for the error message. Voice, SIP and BES are
     * tested in that order, and every other type falls to TEXT.
     */
    private DeviceEngineCategoryType getDeviceEngineCategoryType(ComponentType type) {
        DeviceEngineCategoryType returnValue;
        if (type.isVoiceEngine()) {
            returnValue = DeviceEngineCategoryType.VOICE;
        } else if (type.isSIPEngine()) {
            returnValue = DeviceEngineCategoryType.SIP;
        } else if (type.isBESEngine()) {
            returnValue = DeviceEngineCategoryType.BES;
        } else {
            // for all other cases, it is a TEXT engine
            returnValue = DeviceEngineCategoryType.TEXT;
        }
        return returnValue;
    }

}
