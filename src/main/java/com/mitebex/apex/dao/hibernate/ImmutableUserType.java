package com.mitebex.apex.dao.hibernate;

import java.io.Serializable;

import org.hibernate.usertype.UserType;

/**
 * The part of a Hibernate user type whose values are never changed in place: they are compared by equals,
 * and copied, cached and merged as they are.
 */
public abstract class ImmutableUserType implements UserType {

    public boolean equals(Object x, Object y) {
        return x == y || (x != null && x.equals(y));
    }

    public int hashCode(Object x) {
        return x.hashCode();
    }

    public Object deepCopy(Object value) {
        return value;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object value) {
        return (Serializable) value;
    }

    public Object assemble(Serializable cached, Object owner) {
        return cached;
    }

    public Object replace(Object original, Object target, Object owner) {
        return original;
    }
}
