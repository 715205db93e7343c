package com.mitebex.apex.model.messaging;

import java.util.Collection;

/**
 * A predicate of a sent enhanced message with the values it was sent with.
 */
public interface EnhancedMessagePredicate {

    String getName();

    Collection<String> getValues();
}
