package com.mitebex.apex.licensing.springinterceptors;

import com.mitebex.apex.component.DeviceEngineCategoryType;
import com.mitebex.apex.exceptions.TelviRoLicenseViolatedException;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.web.services.NodeComponentServiceView;

import java.lang.reflect.Method;

import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Base AOP advice that enforces device-engine licence limits; subclasses decide in before() which
 * calls to check.
 */
public abstract class NodeComponentServiceLicenseInterceptor
        implements MethodBeforeAdvice, AfterReturningAdvice, ApplicationContextAware {

    private ApplicationContext applicationContext;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Licence limits are checked before the call, so nothing is checked after it returns.
     */
    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
    }

    protected Object getBean(String name) {
        return applicationContext.getBean(name);
    }

    protected LicenseService getLicenseService() {
        return (LicenseService) getBean("licenseService");
    }

    /**
     * @param component the licensed component
     * @return its licensed value (-1 unlimited), or null when it is not licensed
     */
    protected Integer getIntegerRegistryValue(LicensedComponent component) {
        return getLicenseService().getLicenseComponentRegistry().getIntegerValidValue(component);
    }

    /**
     * Throws when one more engine of the category would exceed its NUMBER_OF_&lt;category&gt;_ENGINES licence.
     * @param engineType the category of the engine being added
     */
    protected void checkNumberOfEngines(DeviceEngineCategoryType engineType) {
        LicensedComponent component = LicensedComponent.valueOf("NUMBER_OF_" + engineType.name() + "_ENGINES");
        Integer allowed = getIntegerRegistryValue(component);
        NodeComponentServiceView service = (NodeComponentServiceView) getBean("nodeComponentViewService");
        Integer existing = service.getSystemActiveDeviceEngineCount(engineType);
        int requested = (existing == null ? 0 : existing.intValue()) + 1;
        if (allowed == null || (allowed.intValue() != -1 && requested > allowed.intValue())) {
            throw new TelviRoLicenseViolatedException("Maximum number of " + engineType.name()
                    + " Device Engines exceeded. (Allowed " + (allowed == null ? "None" : allowed.toString())
                    + ", Trying " + requested + ")");
        }
    }
}
