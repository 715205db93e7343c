package com.mitebex.apex.component.communication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of a notification: the message body and named value lists such as the reply choices.
 */
public class NotificationCommodity {

    private String body;
    private Map<String, CommodityField> fields = new LinkedHashMap<String, CommodityField>();

    public NotificationCommodity() {
    }

    /** The content with the body, and the subject as its "subject" field. */
    public NotificationCommodity(String body, String subject) {
        this.body = body;
        CommodityField.put(fields, "subject", subject);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, CommodityField> getFields() {
        return fields;
    }

    public void setFields(Map<String, CommodityField> fields) {
        this.fields = fields;
    }

    /**
     * Returns the values of the named field, or an empty list when there is no such field.
     */
    public List<String> getStringListValue(String name) {
        CommodityField field = fields.get(name);
        if (field == null || field.getValues() == null) {
            return new ArrayList<String>();
        }
        return field.getValues();
    }
}
