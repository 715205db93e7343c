/*
 * Declares the fields users of the web service can be searched by. Each constant maps its name to
 * the accessor path used in queries.
 */
package com.mitebex.apex.model.search;

/**
 * Searchable fields of web-service users.
 */
public enum WebServiceUserSearchFieldName implements SearchFieldName {
    USER_ID("userId");

    private final String accessorName;

    WebServiceUserSearchFieldName(String accessorName) {
        this.accessorName = accessorName;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getAccessorName() {
        return accessorName;
    }

    @Override
    public SearchFieldName enumOf(String name) {
        for (WebServiceUserSearchFieldName field : values()) {
            // Matching is case-sensitive and takes either spelling, so both "USER_ID" and "userId"
            // return USER_ID.
            if (field.name().equals(name) || field.accessorName.equals(name)) {
                return field;
            }
        }
        return null;
    }
}
