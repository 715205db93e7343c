package com.mitebex.apex.services.model;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.datalock.ExternalDataLock;

import java.util.List;

/** Service for locks that external synchronizations hold on data. */
public interface ExternalDataLockService {

    List<ExternalDataLock> getAffectingLocks(Person person);
}
