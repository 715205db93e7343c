/*
 * Stores a name-to-CommodityField map as text in one CLOB column and rebuilds it on read.
 * nullSafeSet writes one line per field, the name followed by tab-separated values, escaping
 * backslash, tab and newline so they never collide with the separators. nullSafeGet splits on raw
 * newlines and tabs and unescapes each piece into a LinkedHashMap, so fields come back in the
 * stored order.
 */
package com.mitebex.apex.dao.hibernate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import com.mitebex.apex.component.communication.CommodityField;

/**
 * Maps the named fields of a message payload (name to CommodityField) to one text column:
 * a line per field, its name and values separated by tabs (tab, newline and backslash escaped).
 */
@SuppressWarnings("rawtypes")
public class CommodityFieldsUserType extends ImmutableUserType {

    public int[] sqlTypes() {
        return new int[] {Types.CLOB};
    }

    public Class returnedClass() {
        return Map.class;
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
        String text = rs.getString(names[0]);
        if (text == null) {
            return null;
        }
        Map<String, CommodityField> fields = new LinkedHashMap<String, CommodityField>();
        for (String line : text.split("\n")) {
            // The -1 limit keeps trailing empty strings, so "a\tx\t" reads back as field a with
            // values x and an empty string.
            String[] parts = line.split("\t", -1);
            List<String> values = new ArrayList<String>();
            for (int i = 1; i < parts.length; i++) {
                values.add(unescape(parts[i]));
            }
            // The map is keyed by the stored field name, since the write side keeps only field
            // names and not the original map keys.
            String name = unescape(parts[0]);
            fields.put(name, new CommodityField(name, values));
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
        Map<String, CommodityField> fields = (Map<String, CommodityField>) value;
        // An empty map is written as NULL, so it reads back as null rather than as an empty map.
        if (fields == null || fields.isEmpty()) {
            st.setNull(index, Types.CLOB);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (CommodityField field : fields.values()) {
            text.append(text.length() == 0 ? "" : "\n").append(escape(field.getName()));
            for (String v : field.getValues()) {
                text.append('\t').append(escape(v));
            }
        }
        st.setString(index, text.toString());
    }

    private static String escape(String s) {
        // Backslash is doubled first so the backslashes added for tab and newline are not doubled
        // again. A null becomes an empty string.
        return s == null ? "" : s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A lone trailing backslash is kept as it is. Any other escaped character, a backslash
            // included, is emitted without its prefix.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                out.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
