package com.mitebex.apex.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Example regular expressions, by name, offered to users who write validation patterns.
 */
public class ExampleRegularExpressions {

    private Map<String, String> expressions = new HashMap<String, String>();

    public Map<String, String> getExpressions() {
        return expressions;
    }

    public void setExpressions(Map<String, String> expressions) {
        this.expressions = expressions;
    }
}
