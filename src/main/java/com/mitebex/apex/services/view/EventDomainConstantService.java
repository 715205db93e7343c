package com.mitebex.apex.services.view;

/** Service for the constants of event domains. */
public interface EventDomainConstantService {

    boolean checkIfConstantExist(String name, long eventDomainId);

    boolean checkIfConstantExist(String name, long eventDomainConstantId, long eventDomainId);
}
