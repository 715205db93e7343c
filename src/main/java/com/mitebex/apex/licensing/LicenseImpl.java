/*
 * Holds one licence and answers the License queries from its own fields: a value of -1 marks it
 * unlimited, and a null or zero expiry means it never expires. compareTo orders licences by
 * component, then value, then expiry, ranking unlimited values and never-expiring dates as the
 * largest. The copy constructor duplicates the expiry Date so the copy does not share it.
 */
package com.mitebex.apex.licensing;

import com.mitebex.apex.TelviRoObject;

import java.util.Date;

/**
 * A licence as a JavaBean; a value of -1 means unlimited, a null or zero expiry means it never expires.
 */
public class LicenseImpl extends TelviRoObject implements License {

    /** The value that marks an unlimited licence. */
    private static final int UNLIMITED = -1;

    private Long id;
    private LicensedComponent licensedComponent;
    private Integer value;
    private Date expiry;

    public LicenseImpl() {
    }

    public LicenseImpl(LicenseImpl other) {
        this.id = other.id;
        this.licensedComponent = other.licensedComponent;
        this.value = other.value;
        this.expiry = other.expiry == null ? null : new Date(other.expiry.getTime());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public LicensedComponent getLicensedComponent() {
        return licensedComponent;
    }

    public void setLicensedComponent(LicensedComponent licensedComponent) {
        this.licensedComponent = licensedComponent;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Date getExpiry() {
        return expiry;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }

    public boolean isOfComponent(LicensedComponent component) {
        // Enum constants are compared by identity. A null argument never matches, even when this
        // licence has no component.
        return component != null && component == licensedComponent;
    }

    public boolean isUnlimited() {
        return value != null && value.intValue() == UNLIMITED;
    }

    public boolean isExpired() {
        // Checked against the current clock on every call, so the result turns true once the date
        // passes.
        return expiry != null && expiry.getTime() != 0 && expiry.getTime() < System.currentTimeMillis();
    }

    /**
     * Orders by component, then by value (unlimited last), then by expiry (never-expiring last).
     */
    public int compareTo(License other) {
        // Components compare in enum declaration order, and a null component sorts first.
        int result = compareNullable(licensedComponent, other.getLicensedComponent());
        if (result == 0) {
            // rank() maps -1 to Long.MAX_VALUE, so the values 5, 100 and unlimited sort in that
            // order. A null value sorts before all of them.
            result = compareNullable(rank(value), rank(other.getValue()));
        }
        if (result == 0) {
            // A null or zero expiry ranks as Long.MAX_VALUE, after every real date.
            result = compareNullable(rank(expiry), rank(other.getExpiry()));
        }
        return result;
    }

    private static Long rank(Integer licenseValue) {
        if (licenseValue == null) {
            return null;
        }
        return licenseValue.intValue() == UNLIMITED ? Long.MAX_VALUE : licenseValue.longValue();
    }

    private static Long rank(Date date) {
        if (date == null || date.getTime() == 0) {
            return Long.MAX_VALUE;
        }
        return date.getTime();
    }

    private static <T extends Comparable<T>> int compareNullable(T first, T second) {
        if (first == null || second == null) {
            // Null sorts before any non-null value, and two nulls compare as equal.
            return first == second ? 0 : (first == null ? -1 : 1);
        }
        return first.compareTo(second);
    }
}
