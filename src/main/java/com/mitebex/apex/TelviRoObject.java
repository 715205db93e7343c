package com.mitebex.apex;

import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class whose equality is defined by the values a subclass registers in registerMyEquates().
 */
public abstract class TelviRoObject {

    /**
     * Gives the values that decide equality; null means identity equality.
     * @return the equates, or null
     */
    public List<Object> registerMyEquates() {
        return null;
    }

    protected List<Object> createEquatesList(Object[] values) {
        return new ArrayList<Object>(Arrays.asList(values));
    }

    protected String logString(Object message) {
        return new LogProxy(getClass()).logString(message);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        List<Object> mine = registerMyEquates();
        List<Object> theirs = ((TelviRoObject) other).registerMyEquates();
        return mine != null && mine.equals(theirs);
    }

    @Override
    public int hashCode() {
        List<Object> mine = registerMyEquates();
        return mine == null ? System.identityHashCode(this) : mine.hashCode();
    }
}
