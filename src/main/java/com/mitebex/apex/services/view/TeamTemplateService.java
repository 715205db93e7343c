package com.mitebex.apex.services.view;

import java.util.List;

import com.mitebex.apex.model.TeamTemplate;
import com.mitebex.apex.model.location.Organization;

/** Service for team templates. */
public interface TeamTemplateService {

    boolean checkIfTeamTemplateNameInUse(long teamTemplateId, String name, long orgId);

    void deleteTeamTemplate(Long teamTemplateId);

    /** @return the company's team templates, by name */
    List<TeamTemplate> getTeamTemplates(Organization organization);

    void saveOrUpdateTeamTemplate(TeamTemplate template);
}
