/*
 * Declares the operations on an event domain's constants: two name-existence checks, one of them
 * limited to a given constant id, listing a domain's constants, saving one, and deleting one by
 * id.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.EventDomainConstant;

import java.util.List;

/** Service for the constants of event domains. */
public interface EventDomainConstantService {

    boolean checkIfConstantExist(String name, long eventDomainId);

    boolean checkIfConstantExist(String name, long eventDomainConstantId, long eventDomainId);

    List<EventDomainConstant> getConstants(long eventDomainId);

    void saveConstant(EventDomainConstant constant);

    void deleteConstant(long eventDomainConstantId);
}
