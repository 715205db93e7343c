/*
 * Stores an enum value as its constant name in a VARCHAR column and reads it back with
 * Enum.valueOf. setParameterValues must load the enumClass parameter before reads, because
 * returnedClass and nullSafeGet use that class.
 */
package com.mitebex.apex.dao.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.usertype.ParameterizedType;

/**
 * Maps a Java enum to a VARCHAR column holding the constant's name
 * (Hibernate 3 core has no enum type of its own). Parameter "enumClass" names the enum.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class EnumUserType extends ImmutableUserType implements ParameterizedType {
    private Class<? extends Enum> enumClass;

    public void setParameterValues(Properties parameters) {
        try {
            enumClass = (Class<? extends Enum>) Class.forName(parameters.getProperty("enumClass"));
        } catch (ClassNotFoundException ex) {
            // A class name that cannot be loaded fails when the mapping is configured rather than
            // at the first read.
            throw new HibernateException("Unknown enum class " + parameters.getProperty("enumClass"), ex);
        }
    }

    public int[] sqlTypes() {
        return new int[] {Types.VARCHAR};
    }

    public Class returnedClass() {
        return enumClass;
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
        String name = rs.getString(names[0]);
        // wasNull is checked after getString, as JDBC requires. A stored name matching no constant
        // makes valueOf throw IllegalArgumentException.
        return rs.wasNull() ? null : Enum.valueOf(enumClass, name);
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            st.setString(index, ((Enum) value).name());
        }
    }
}
