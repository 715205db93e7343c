/*
 * Reports which parts of a messaging Scenario have been filled in, one check per wizard section.
 * Only hasDetails allows a null scenario; the other checks read straight from it.
 */
package com.mitebex.apex.web.view.wizards;

import com.mitebex.apex.model.messaging.Scenario;

public class ScenarioWizard
{
    private Scenario scenario;

    public ScenarioWizard(Scenario scenario)
    {
        // Construction goes through the public setter, so a subclass that overrides setScenario
        // also affects the constructor.
        setScenario(scenario);
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public void setScenario(Scenario scenario)
    {
        this.scenario = scenario;
    }

    public boolean hasDetails()
    {
        Scenario scenario = getScenario();
        if (scenario == null)
        {
            return false;
        }
        
        // must have name and message domain
        boolean result = (scenario.getName() != null && scenario.getName().length() > 0);
        // The message domain is checked only after the name passes, and an empty name fails just
        // as null does.
        if (result)
        {
            result = (getScenario().getMessageDomain() != null);
        }
        
        return result;
    }

    public boolean hasAttributes()
    {
        return !getScenario().getPredicates().isEmpty();
    }

    public boolean hasRecipients()
    {
        return !getScenario().getRecipients().isEmpty();
    }

    public boolean hasResponses()
    {
        return !getScenario().getResponses().isEmpty();
    }

    public boolean hasHandling()
    {
        // handling counts as set once the duration differs from the default
        return getScenario().getDuration() != 10801;
    }

    public boolean hasObservers()
    {
        return !getScenario().getObservers().isEmpty();
    }

    public boolean hasSupervisors()
    {
        return !getScenario().getSupervisors().isEmpty();
    }

    public boolean hasCompleteScenario()
    {
        // Completeness is decided by the Scenario itself, not by combining the section checks
        // above.
        return getScenario().isComplete();
    }

}
