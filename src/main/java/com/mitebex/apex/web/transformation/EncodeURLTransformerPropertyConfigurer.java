/*
 * Plain mutable holder for an include name and an exclude name, exposed under a fixed bean name;
 * both fields stay null until their setters are called.
 */
package com.mitebex.apex.web.transformation;

public class EncodeURLTransformerPropertyConfigurer
{
    /**
     * Public constant for looking this bean up by name; nothing in this class reads it.
     */
    public static final String BEAN_NAME = "encodeURLTransformerPropertyConfigurer";

    private String includeName;
    private String excludeName;

    public String getIncludeName()
    {
        return includeName;
    }

    public void setIncludeName(String includeName)
    {
        this.includeName = includeName;
    }

    public String getExcludeName()
    {
        return excludeName;
    }

    public void setExcludeName(String excludeName)
    {
        this.excludeName = excludeName;
    }
}
