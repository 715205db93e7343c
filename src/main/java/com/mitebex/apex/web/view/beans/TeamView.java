package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.model.RotationDirection;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TeamImpl;
import com.mitebex.apex.model.TeamType;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.foundation.utility.JDOMUtility;
import com.mitebex.foundation.utility.TimeUnit;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Objects;
import java.util.TimeZone;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class TeamView
{
	protected final SimpleDateFormat formatter = new SimpleDateFormat();

	private Team team;
	private GroupService groupService;

	private String subTargetName;
	private String description;
	private String rotationIntervalUnits = TimeUnit.DAYS.toString();
	private String rotationDirection = RotationDirection.SECOND_TO_FIRST.toString();
	private Integer rotationCoverage;
	private String rotationStart;
	private String rotationStartTime;
	private String nextRotation;

	private Integer rotationIntervalValue = 1;
	private String type = TeamType.BASIC.toString();
	private boolean visible = true;
	private TimeZone timeZone;
	private boolean intervalChanged = false;

	public TeamView(TimeZone timeZone)
	{
		formatter.applyPattern("yyyy/MM/dd");
		formatter.setTimeZone(timeZone);
		setTimeZone(timeZone);

		// defaults: rotation starts today at midnight, next rotation tomorrow
		Calendar cal = Calendar.getInstance();
		setRotationStart(formatter.format(cal.getTime()));
		setRotationStartTime("00:00");
		cal.add(Calendar.DAY_OF_YEAR, 1);
		setNextRotation(formatter.format(cal.getTime()));
	}

	public TeamView(TimeZone timeZone, String groupTargetName, GroupService groupService)
	{
		this(timeZone);

		this.groupService = groupService;
		TeamImpl teamImpl = new TeamImpl();
		teamImpl.setTargetName(groupTargetName);
		teamImpl.setId(0L);
		setTeam(teamImpl);

	}

	public TeamView(Team team, GroupService groupService)
	{
		this.groupService = groupService;
		formatter.setTimeZone(team.getOwner().getTimezone().getTimeZone());
		setTimeZone(team.getOwner().getTimezone().getTimeZone());
		setTeam(team);
	}

	/**
	 * initialize the GUI with Team values
	 */
	public void setInternalState()
	{
		Team team = this.getTeam();
		// basic
		this.setSubTargetName(team.getSubTargetName());
		this.setDescription(team.getDescription());

		if (team.getRotationDirection() != null)
		{ // may not be defined
			this.setRotationDirection(team.getRotationDirection().toString());
		}

		// rotation
		if (team.isRotation())
		{
			this.setRotationIntervalUnits(team.getRotationIntervalUnits().toString());
			this.setRotationIntervalValue(team.getRotationIntervalValue());
			formatter.applyPattern("yyyy/MM/dd");
			this.setRotationStart(formatter.format(team.getRotationStart().getTime()));
			formatter.applyPattern("HH:mm");
			this.setRotationStartTime(formatter.format(team.getRotationStart().getTime()));
		}
		else
		{
			formatter.applyPattern("yyyy/MM/dd");
			this.setRotationStart(formatter.format(Calendar.getInstance().getTime()));
			this.setRotationStartTime("00:00");
		}
		// coverage
		if (team.isCoverageBased())
		{
			formatter.applyPattern("yyyy/MM/dd");
			if (team.getNextRotation() != null)
			{
				this.setNextRotation(formatter.format(team.getNextRotation().getTime()));
			}
			else
			{
				this.setNextRotation(null);
			}
			this.setRotationIntervalValue(team.getRotationIntervalValue());
			if (team.getRotationCoverage() != null)
			{
				this.setRotationCoverage((int) team.getRotationCoverage().getId());
			}
		}

		// general
		this.setType(team.getType().toString());
		this.setVisible(team.isVisible());
	}

	/**
	 * pull information from the view into the Team state
	 * 
	 * @return the updated team
	 */
	public Team getModifiedTeam()
	{
		Team team = this.getTeam();
		// basic
		team.setSubTargetName(this.getSubTargetName());
		team.setDescription(this.getDescription());
		team.setType(TeamType.valueOf(this.getType()));
		team.setVisible(this.isVisible());

		if (team.isRotation())
		{
			Calendar cal = buildDate(this.getRotationStart());
			String[] time = this.getRotationStartTime().split(":");
			cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
			cal.set(Calendar.MINUTE, Integer.valueOf(time[1]));

			// if any rotation parameters changed, then intervalChanged = true
			if (team.getRotationIntervalUnits() != TimeUnit.valueOf(this.getRotationIntervalUnits())
					|| !Objects.equals(team.getRotationIntervalValue(), this.getRotationIntervalValue())
					|| !cal.getTime().equals(team.getRotationStart()))
			{
				this.setIntervalChanged(true);
			}

			team.setRotationDirection(RotationDirection.valueOf(this.getRotationDirection()));
			team.setRotationIntervalUnits(TimeUnit.valueOf(this.getRotationIntervalUnits()));
			team.setRotationIntervalValue(this.getRotationIntervalValue());
			team.setRotationStart(cal.getTime());
			team.updateNextRotation(this.isIntervalChanged());
			team.sanitizeInRotationList();
		}
		else if (team.isRoundRobin())
		{
			team.setRotationDirection(RotationDirection.valueOf(this.getRotationDirection()));
			team.setRotationIntervalUnits(null);
			team.setRotationIntervalValue(null);
			team.setRotationStart(null);
			team.setNextRotation(null);
			team.setLastRotated(null);
			team.setInRotationList(new ArrayList());
		}
		else if (team.isCoverageBased())
		{
			if (this.getNextRotation() == null)
			{
				team.setNextRotation(null);
			}
			else
			{
				Calendar cal = buildDate(this.getNextRotation());
				team.setNextRotation(cal.getTime());
			}
			// find the recurring timeframe
			CoverageTimeframe timeframe = this.getRotationCoverage() == null ? null
					: groupService.getSchedule(new Long(this.getRotationCoverage()));
			team.setRotationCoverage(timeframe);

			team.setRotationDirection(RotationDirection.valueOf(this.getRotationDirection()));
			team.setRotationIntervalUnits(null);
			team.setRotationIntervalValue(this.getRotationIntervalValue());
			team.setRotationStart(null);
			team.sanitizeInRotationList();
		}
		else
		{
			team.setRotationDirection(null);
			team.setRotationIntervalUnits(null);
			team.setRotationIntervalValue(null);
			team.setRotationCoverage(null);
			team.setRotationStart(null);
			team.setNextRotation(null);
			team.setLastRotated(null);
			team.setInRotationList(new ArrayList());

		}

		return team;
	}

	private Calendar buildDate(String dateString)
	{
		formatter.applyPattern("yyyy/MM/dd");
		if (formatter.parse(dateString, new ParsePosition(0)) == null)
		{
			throw new IllegalArgumentException("Invalid date: " + dateString);
		}
		return formatter.getCalendar();
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return Returns the rotationIntervalUnits.
	 */
	public String getRotationIntervalUnits()
	{
		return this.rotationIntervalUnits;
	}

	/**
	 * @param rotationIntervalUnits
	 *            The rotationIntervalUnits to set.
	 */
	public void setRotationIntervalUnits(String rotationIntervalUnits)
	{
		this.rotationIntervalUnits = rotationIntervalUnits;
	}

	/**
	 * @return Returns the rotationDirection.
	 */
	public String getRotationDirection()
	{
		return this.rotationDirection;
	}

	/**
	 * @param rotationDirection
	 *            The rotationDirection to set.
	 */
	public void setRotationDirection(String rotationDirection)
	{
		this.rotationDirection = rotationDirection;
	}

	/**
	 * @return Returns the rotationCoverage scheduleID.
	 */
	public Integer getRotationCoverage()
	{
		return this.rotationCoverage;
	}

	/**
	 * @param rotationCoverage
	 *            The timeframeID to set.
	 */
	public void setRotationCoverage(Integer rotationCoverage)
	{
		this.rotationCoverage = rotationCoverage;
	}

	/**
	 * @return Returns the rotationIntervalValue.
	 */
	public Integer getRotationIntervalValue()
	{
		return this.rotationIntervalValue;
	}

	/**
	 * @param rotationIntervalValue
	 *            The rotationIntervalValue to set.
	 */
	public void setRotationIntervalValue(Integer rotationIntervalValue)
	{
		this.rotationIntervalValue = rotationIntervalValue;
	}

	/**
	 * @return Returns the rotationStart.
	 */
	public String getRotationStart()
	{
		return this.rotationStart;
	}

	/**
	 * @param rotationStart
	 *            The rotationStart to set.
	 */
	public void setRotationStart(String rotationStart)
	{
		this.rotationStart = rotationStart;
	}

	/**
	 * @return Returns the subTargetName.
	 */
	public String getSubTargetName()
	{
		return this.subTargetName;
	}

	/**
	 * @param subTargetName
	 *            The subTargetName to set.
	 */
	public void setSubTargetName(String subTargetName)
	{
		this.subTargetName = subTargetName;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType()
	{
		return this.type;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * @return Returns visible.
	 */
	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * @param visible
	 *            The visible.
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/**
	 * @return Returns the team.
	 */
	public Team getTeam()
	{
		return team;
	}

	/**
	 * @param team
	 *            The team to set.
	 */
	public void setTeam(Team team)
	{
		this.team = team;
		this.setInternalState();
	}

	/**
	 * @return Returns the TimeUnits usable as rotation intervals.
	 */
	public Collection<TimeUnit> getTimeUnits()
	{
		return TimeUnit.getRotationIntervalUnits();
	}

	/**
	 * @return Returns a collection of all team types.
	 */
	public Collection<TeamType> getTeamTypes()
	{
		return TeamType.TEAM_TYPES;
	}

	/**
	 * @return Returns a collection of all rotation directions.
	 */
	public Collection<RotationDirection> getRotationDirections()
	{
		return RotationDirection.getRotationDirections();
	}

	/**
	 * @return Returns the recurring schedules of the team's owner group.
	 */
	public Collection<CoverageTimeframe> getRotationCoverages()
	{
		return groupService.getRecurringSchedulesByGroup(team.getOwner());
	}

	/**
	 * @return Returns the rotationStartTime.
	 */
	public String getRotationStartTime()
	{
		return rotationStartTime;
	}

	/**
	 * @param rotationStartTime
	 *            The rotationStartTime to set.
	 */
	public void setRotationStartTime(String rotationStartTime)
	{
		this.rotationStartTime = rotationStartTime;
	}

	/**
	 * @return Returns the nextRotation.
	 */
	public String getNextRotation()
	{
		return nextRotation;
	}

	/**
	 * @param nextRotation
	 *            The nextRotation to set.
	 */
	public void setNextRotation(String nextRotation)
	{
		this.nextRotation = nextRotation;
	}

	/**
	 * @return Returns the timeZone.
	 */
	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	/**
	 * @param timeZone
	 *            The timeZone to set.
	 */
	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	/**
	 * @return the time zone ID wrapped in an i18n text element
	 */
	public String timeZoneToXML()
	{
		String timeZone = this.getTimeZone().getID();
		Element i18nFor = new Element("text");
		i18nFor.setText(timeZone);
		i18nFor.setNamespace(Namespace.getNamespace("i18n", "http://apache.org/cocoon/i18n/2.1"));

		Document document = new Document();
		document.setRootElement(i18nFor);

		return JDOMUtility.getXMLOutputter(false).outputString(document);
	}

	/**
	 * @return Returns the intervalChanged.
	 */
	public boolean isIntervalChanged()
	{
		return intervalChanged;
	}

	/**
	 * @param intervalChanged
	 *            The intervalChanged to set.
	 */
	public void setIntervalChanged(boolean intervalChanged)
	{
		this.intervalChanged = intervalChanged;
	}
}
