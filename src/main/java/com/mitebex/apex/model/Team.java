package com.mitebex.apex.model;

import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.utility.TimeUnit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An ordered list of recipients within a group, notified one after another with escalation delays.
 */
public interface Team extends GroupableRecipient {

    /**
     * @return the team's own name within its group
     */
    String getSubTargetName();

    void setSubTargetName(String subTargetName);

    String getDescription();

    void setDescription(String description);

    /**
     * @return the group that owns this team
     */
    Group getOwner();

    TeamType getType();

    void setType(TeamType type);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isRotation();

    boolean isRoundRobin();

    boolean isCoverageBased();

    List<GroupableRecipient> getMembers();

    /**
     * @return the members in the order they have on the given date, after any rotations
     */
    List<GroupableRecipient> getMembers(Date date);

    void addMember(Person person);

    boolean hasMember(Person person);

    boolean hasTeamMembers();

    /**
     * @return the minutes waited before the member at the given 0-based position is notified
     */
    String getDelayTimeForPosition(int position);

    /**
     * @return the total minutes from the first notification until the member at the given position is notified
     */
    String getCumulativeDelayForPosition(int position);

    /**
     * Sets the escalation type and drops any per-position delays.
     */
    void resetEscalationType(String escalationType);

    RotationDirection getRotationDirection();

    void setRotationDirection(RotationDirection rotationDirection);

    TimeUnit getRotationIntervalUnits();

    void setRotationIntervalUnits(TimeUnit rotationIntervalUnits);

    Integer getRotationIntervalValue();

    void setRotationIntervalValue(Integer rotationIntervalValue);

    Date getRotationStart();

    void setRotationStart(Date rotationStart);

    Date getNextRotation();

    void setNextRotation(Date nextRotation);

    void setLastRotated(Date lastRotated);

    CoverageTimeframe getRotationCoverage();

    void setRotationCoverage(CoverageTimeframe rotationCoverage);

    void setInRotationList(ArrayList<GroupableRecipient> inRotationList);

    /**
     * Makes the rotation list hold exactly the current members, keeping the order of those already in it.
     */
    void sanitizeInRotationList();

    /**
     * Computes the next rotation time from the rotation start and interval.
     *
     * @param intervalChanged true when the rotation settings changed, so the next rotation is recomputed
     */
    void updateNextRotation(boolean intervalChanged);
}
