/*
 * Spring AOP advice that forwards its before, after-returning and application-context callbacks
 * unchanged to one NodeComponentServiceViewLicenseInterceptor, so that interceptor's behaviour
 * runs wherever this bean is configured as advice.
 */
package com.mitebex.apex.web.springinterceptors;

import com.mitebex.apex.web.licensing.springinterceptors.NodeComponentServiceViewLicenseInterceptor;

import java.lang.reflect.Method;

import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ComponentTransactionIsolationInterceptor implements ApplicationContextAware, MethodBeforeAdvice, AfterReturningAdvice {
    private NodeComponentServiceViewLicenseInterceptor delegate;

    public ComponentTransactionIsolationInterceptor()
    {
        // The delegate is created eagerly in the constructor, so it already exists when Spring
        // calls setApplicationContext, and the same instance then serves every later advised call
        // through this interceptor.
        delegate = new NodeComponentServiceViewLicenseInterceptor();
    }

    private NodeComponentServiceViewLicenseInterceptor getDelegate()
    {
        return delegate;
    }

    /**
     * Runs before the advised method; any Throwable from the delegate propagates and stops the
     * call.
     */
    public void before(Method method, Object[] args, Object target)
            throws Throwable {
        getDelegate().before(method, args, target);
    }

    public void afterReturning(Object returnValue, Method method,
                               Object[] args, Object target) throws Throwable {
        getDelegate().afterReturning(returnValue, method, args, target);
    }
    
    /**
     * Passes the context straight on, so the delegate only receives it if Spring invokes this
     * method on this bean.
     */
    public void setApplicationContext(ApplicationContext applicationContext)
	   throws BeansException {
       getDelegate().setApplicationContext(applicationContext);
    }
}
