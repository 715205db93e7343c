package com.mitebex.foundation;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

/**
 * Wires objects created with new from the Spring bean definition named by their @Configurable annotation.
 */
public final class ConfigurableAnnotationSupport {

    private ConfigurableAnnotationSupport() {
    }

    /**
     * Applies the bean definition named in the object's @Configurable annotation (or its class name);
     * without such a definition the object's properties are autowired by name. Does nothing when no
     * web application context is running.
     * @param bean the object to wire
     */
    public static void configure(Object bean) {
        ApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
        if (context == null) {
            return;
        }
        Configurable annotation = bean.getClass().getAnnotation(Configurable.class);
        String beanName = (annotation != null && annotation.value().length() > 0)
                ? annotation.value() : bean.getClass().getName();
        AutowireCapableBeanFactory factory = context.getAutowireCapableBeanFactory();
        if (context.containsBeanDefinition(beanName)) {
            factory.configureBean(bean, beanName);
        } else {
            factory.autowireBeanProperties(bean, AutowireCapableBeanFactory.AUTOWIRE_BY_NAME, false);
        }
    }
}
