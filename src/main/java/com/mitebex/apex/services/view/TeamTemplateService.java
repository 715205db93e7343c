package com.mitebex.apex.services.view;

/** Service for team templates. */
public interface TeamTemplateService {

    boolean checkIfTeamTemplateNameInUse(long teamTemplateId, String name, long orgId);

    void deleteTeamTemplate(Long teamTemplateId);
}
