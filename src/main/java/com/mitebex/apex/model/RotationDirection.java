package com.mitebex.apex.model;

import java.util.Arrays;
import java.util.Collection;

/**
 * Direction in which the members of a rotating team move when the team rotates.
 */
public enum RotationDirection {
    /** The last member moves to the front, so the first becomes second. */
    FIRST_TO_SECOND,
    /** The first member moves to the end, so the second becomes first. */
    SECOND_TO_FIRST;

    /**
     * @return all rotation directions, for selection lists
     */
    public static Collection<RotationDirection> getRotationDirections() {
        return Arrays.asList(values());
    }
}
