/*
 * Models a team's members and the order in which they are notified. Escalation waits come from
 * delayForPosition, which both getDelayTimeForPosition and getCumulativeDelayForPosition use, so
 * per-position delays take effect only when the escalation type is not the default. For rotation
 * teams, getMembers(Date) and updateNextRotation step forward from rotationStart by the interval
 * that hasInterval validates and calendarField maps to a Calendar field. Both return without
 * rotating when the start or the interval is missing. sanitizeInRotationList brings the separate
 * rotation list back in line with members.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.utility.TimeUnit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Default {@link Team}: members, escalation delays and rotation settings of a team.
 */
public class TeamImpl extends GroupableRecipientImpl implements Team {

    private String subTargetName;
    private String description;
    private Group owner;
    /**
     * New teams start as BASIC, so isRotation, isRoundRobin and isCoverageBased are all false
     * until setType changes the type.
     */
    private TeamType type = TeamType.BASIC;
    private boolean visible = true;
    private List<GroupableRecipient> members = new ArrayList<GroupableRecipient>();
    private String escalationType = TeamEscalation.DEFAULT_TYPE;
    /**
     * Indexed by 0-based member position; index 0 is never read, because the first member always
     * gets a wait of zero.
     */
    private List<Integer> delays = new ArrayList<Integer>();
    private RotationDirection rotationDirection;
    private TimeUnit rotationIntervalUnits;
    private Integer rotationIntervalValue;
    private Date rotationStart;
    private Date nextRotation;
    private Date lastRotated;
    private CoverageTimeframe rotationCoverage;
    private List<GroupableRecipient> inRotationList = new ArrayList<GroupableRecipient>();

    public TeamImpl() {
        // Runs before any setter, so every new team already reports the TEAM category.
        setCategory(RecipientCategory.TEAM);
    }

    public String getSubTargetName() {
        return subTargetName;
    }

    public void setSubTargetName(String subTargetName) {
        this.subTargetName = subTargetName;
    }

    /**
     * @return the group's target name followed by the team name
     */
    @Override
    public String getDisplayName() {
        // With no team name only the group's target name is shown; with "Ops" and "Night" the
        // result is "Ops / Night".
        if (subTargetName == null) {
            return getTargetName();
        }
        return getTargetName() + " / " + subTargetName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Group getOwner() {
        return owner;
    }

    public void setOwner(Group owner) {
        this.owner = owner;
    }

    public TeamType getType() {
        return type;
    }

    public void setType(TeamType type) {
        this.type = type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isRotation() {
        return type == TeamType.ROTATION;
    }

    public boolean isRoundRobin() {
        return type == TeamType.ROUND_ROBIN;
    }

    public boolean isCoverageBased() {
        return type == TeamType.COVERAGE_BASED_ROTATION;
    }

    public List<GroupableRecipient> getMembers() {
        return members;
    }

    public void setMembers(List<GroupableRecipient> members) {
        this.members = members;
    }

    public List<GroupableRecipient> getMembers(Date date) {
        // Works on a copy, so rotating never reorders the stored members list and each caller gets
        // a fresh list.
        List<GroupableRecipient> ordered = new ArrayList<GroupableRecipient>(members);
        // Non-rotation teams, a null date, and teams with fewer than two members get the copy in
        // stored order.
        if (!isRotation() || date == null || ordered.size() < 2) {
            return ordered;
        }
        // The modulo drops whole cycles: 7 rotations over 3 members becomes a shift of 1.
        int rotations = (int) (countRotations(date) % ordered.size());
        if (rotationDirection == RotationDirection.FIRST_TO_SECOND) {
            // A positive distance moves each element toward the end, so [A,B,C] shifted by 1
            // becomes [C,A,B].
            Collections.rotate(ordered, rotations);
        }
        else {
            // A negative distance moves each element toward the front, so [A,B,C] shifted by 1
            // becomes [B,C,A].
            Collections.rotate(ordered, -rotations);
        }
        return ordered;
    }

    public void addMember(Person person) {
        // Null is ignored, but duplicates are not checked, so the same person can be added twice.
        if (person != null) {
            members.add(person);
        }
    }

    public boolean hasMember(Person person) {
        return person != null && members.contains(person);
    }

    public boolean hasTeamMembers() {
        return !members.isEmpty();
    }

    public String getEscalationType() {
        return escalationType;
    }

    public void setEscalationType(String escalationType) {
        this.escalationType = escalationType;
    }

    /**
     * @return the wait in minutes for each position, used when the escalation type is not the default
     */
    public List<Integer> getDelays() {
        return delays;
    }

    public void setDelays(List<Integer> delays) {
        this.delays = delays;
    }

    public String getDelayTimeForPosition(int position) {
        return Integer.toString(delayForPosition(position));
    }

    public String getCumulativeDelayForPosition(int position) {
        // Adds the waits for positions 0 through position; with the default type, position 2 gives
        // 0 + 5 + 5 = 10.
        int total = 0;
        for (int i = 0; i <= position; i++) {
            total += delayForPosition(i);
        }
        return Integer.toString(total);
    }

    private int delayForPosition(int position) {
        // The first member, and any negative position, gets no wait.
        if (position <= 0) {
            return 0;
        }
        // A custom delay is used only when the type is not the default, the index lies inside the
        // list and the entry is non-null. For example, with type "CUSTOM" and delays [0, 2, null],
        // position 1 gives 2, position 2 gives 5 and position 3 gives 5.
        if (!TeamEscalation.DEFAULT_TYPE.equals(escalationType) && position < delays.size()
                && delays.get(position) != null) {
            return delays.get(position).intValue();
        }
        return TeamEscalation.DEFAULT_DELAY;
    }

    public void resetEscalationType(String escalationType) {
        this.escalationType = escalationType;
        // Clears the existing list in place, so a list obtained earlier from getDelays also
        // becomes empty.
        this.delays.clear();
    }

    public RotationDirection getRotationDirection() {
        return rotationDirection;
    }

    public void setRotationDirection(RotationDirection rotationDirection) {
        this.rotationDirection = rotationDirection;
    }

    public TimeUnit getRotationIntervalUnits() {
        return rotationIntervalUnits;
    }

    public void setRotationIntervalUnits(TimeUnit rotationIntervalUnits) {
        this.rotationIntervalUnits = rotationIntervalUnits;
    }

    public Integer getRotationIntervalValue() {
        return rotationIntervalValue;
    }

    public void setRotationIntervalValue(Integer rotationIntervalValue) {
        this.rotationIntervalValue = rotationIntervalValue;
    }

    public Date getRotationStart() {
        return rotationStart;
    }

    public void setRotationStart(Date rotationStart) {
        this.rotationStart = rotationStart;
    }

    public Date getNextRotation() {
        return nextRotation;
    }

    public void setNextRotation(Date nextRotation) {
        this.nextRotation = nextRotation;
    }

    public Date getLastRotated() {
        return lastRotated;
    }

    public void setLastRotated(Date lastRotated) {
        this.lastRotated = lastRotated;
    }

    public CoverageTimeframe getRotationCoverage() {
        return rotationCoverage;
    }

    public void setRotationCoverage(CoverageTimeframe rotationCoverage) {
        this.rotationCoverage = rotationCoverage;
    }

    public List<GroupableRecipient> getInRotationList() {
        return inRotationList;
    }

    public void setInRotationList(ArrayList<GroupableRecipient> inRotationList) {
        this.inRotationList = inRotationList;
    }

    public void sanitizeInRotationList() {
        List<GroupableRecipient> sanitized = new ArrayList<GroupableRecipient>();
        for (GroupableRecipient recipient : inRotationList) {
            // The first pass keeps the existing rotation order and drops non-members and repeats;
            // for example, [C,X,A,C] with members [A,B,C] becomes [C,A].
            if (members.contains(recipient) && !sanitized.contains(recipient)) {
                sanitized.add(recipient);
            }
        }
        // The second pass appends members not yet listed, in member order, so the example above
        // ends as [C,A,B].
        for (GroupableRecipient member : members) {
            if (!sanitized.contains(member)) {
                sanitized.add(member);
            }
        }
        this.inRotationList = sanitized;
    }

    public void updateNextRotation(boolean intervalChanged) {
        if (!isRotation() || rotationStart == null || !hasInterval()) {
            return;
        }
        // An existing next rotation is kept unless the settings changed; a missing one is always
        // computed.
        if (!intervalChanged && nextRotation != null) {
            return;
        }
        Calendar next = Calendar.getInstance();
        next.setTime(rotationStart);
        Date now = new Date();
        // Steps from the start until strictly after now. For example, a start of 08:00, a 6-hour
        // interval and a time of 15:00 step 08:00, 14:00, 20:00 and give 20:00. A start in the
        // future is returned unchanged. The loop runs once per elapsed interval.
        while (!next.getTime().after(now)) {
            next.add(calendarField(), rotationIntervalValue.intValue());
        }
        this.nextRotation = next.getTime();
    }

    private boolean hasInterval() {
        // Zero and negative values count as no interval; without this check the stepping loops
        // would never advance.
        return rotationIntervalUnits != null && rotationIntervalValue != null && rotationIntervalValue.intValue() > 0;
    }

    /**
     * Counts the rotations that have happened from the rotation start up to the given date.
     */
    private long countRotations(Date date) {
        // Dates before the start count zero rotations.
        if (rotationStart == null || !hasInterval() || date.before(rotationStart)) {
            return 0;
        }
        long count = 0;
        Calendar cursor = Calendar.getInstance();
        cursor.setTime(rotationStart);
        // The first rotation falls one interval after the start, and a rotation landing exactly on
        // the date counts. For example, a Monday 00:00 start with a 1-day interval gives 2
        // rotations on Wednesday at 00:00.
        cursor.add(calendarField(), rotationIntervalValue.intValue());
        while (!cursor.getTime().after(date)) {
            count++;
            cursor.add(calendarField(), rotationIntervalValue.intValue());
        }
        return count;
    }

    /**
     * Maps the rotation interval unit, by name, to a {@link Calendar} field; days when it is not recognised.
     */
    private int calendarField() {
        // Matches by name prefix, so any unit name starting with MINUTE, HOUR, WEEK, MONTH or YEAR
        // maps to that field; every other name steps by days.
        String unit = rotationIntervalUnits.name();
        if (unit.startsWith("MINUTE")) {
            return Calendar.MINUTE;
        }
        if (unit.startsWith("HOUR")) {
            return Calendar.HOUR_OF_DAY;
        }
        if (unit.startsWith("WEEK")) {
            return Calendar.WEEK_OF_YEAR;
        }
        if (unit.startsWith("MONTH")) {
            return Calendar.MONTH;
        }
        if (unit.startsWith("YEAR")) {
            return Calendar.YEAR;
        }
        return Calendar.DAY_OF_YEAR;
    }
}
