package com.garleno.shared.msf.msfbridge.model;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.util.CollectionUtils;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class Schedule extends BaseObject {
	
	Logger logger = Logger.getLogger(getClass());

	private String description;
	private List<DayInterval> dayTypeIntervals = new LinkedList<DayInterval>();
	private List<TimeSpan> timeSpans = new LinkedList<TimeSpan>();
	private static Map<String, Integer> dayToNumberMap = new LinkedHashMap<String, Integer>();
	private static final String MIN = "min";
	private static final String MAX = "max";
	private static final String START = "start";
	private static final String END = "end";
	private static final String AM = "AM";
	private static final String PM = "PM";
	private static final String TWELVE = "12";
	private static final String DOUBLEZERO = "00";
	private static final String HOUR = "hour";
	private static final String MINUTE = "minute";

	static {
		dayToNumberMap.put("MONDAY", 1);
		dayToNumberMap.put("TUESDAY", 2);
		dayToNumberMap.put("WEDNESDAY", 3);
		dayToNumberMap.put("THURSDAY", 4);
		dayToNumberMap.put("FRIDAY", 5);
		dayToNumberMap.put("SATURDAY", 6);
		dayToNumberMap.put("SUNDAY", 7);
	}
	
	
	public Schedule() {
	}
	
	@JsonCreator
	public Schedule(@JsonProperty(value = "sourceId") String sourceId, @JsonProperty(value = "dayPeriods") List<Map> dayPeriods)
			throws MSFException {

		setNameFromJson(sourceId);
		unpackDayPeriodsFromJson(dayPeriods);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<DayInterval> getDayTypeIntervals() {
		return dayTypeIntervals;
	}

	public void setDayTypeIntervals(List<DayInterval> dayTypeIntervals) {
		this.dayTypeIntervals = dayTypeIntervals;
	}

	public List<TimeSpan> getTimeSpans() {
		return timeSpans;
	}

	public void setTimeSpans(List<TimeSpan> timeSpans) {
		this.timeSpans = timeSpans;
	}

	@Override
	public String toString() {
		return "Schedule [name=" + getName() + ", description=" + description + ", dayTypeIntervals="
				+ dayTypeIntervals + ", timeSpans=" + timeSpans + ", id=" + getId() + "]";
	}

	public void setNameFromJson(String id) {
		setName("SCHED " + id);
		super.setSourceId(id);
	}

	public void unpackDayPeriodsFromJson(List<Map> dayPeriods) throws MSFException {

		if (!CollectionUtils.isEmpty(dayPeriods)) {
			for (Map<String, Object> dsrDayPeriod : dayPeriods) {

				/* Get Min-Max map list for current weekdays list in current day period */
				List<Map<String, Integer>> minMaxWeekdayMap = getMinMaxWeekdayMap((List<String>) dsrDayPeriod.get("weekDays"));
				// Each map holds one run of consecutive weekdays, so a period on MONDAY, TUESDAY
				// and FRIDAY yields two ranges, 1-2 and 5-5, each getting its own copy of the time
				// periods.
				for (Map<String, Integer> minMaxDayMap : minMaxWeekdayMap) {
					int minDay = minMaxDayMap.get(MIN);
					int maxDay = minMaxDayMap.get(MAX);
					
					/* Get list of time spans for min-max weekdays */
					List<TimeSpan> dayPeriodTimeSpans = getMSFTimeSpansFromDSRIntervals(minDay, maxDay, (List<Map>) dsrDayPeriod.get("timePeriods"));
					
					/* Add these time spans for min-max weekdays to the master list created for schedule object */
					timeSpans.addAll(dayPeriodTimeSpans);
				}
			}

			/* Create DayIntervals from the master time spans*/
			dayTypeIntervals = getDayIntervalsFromTimeSpans(timeSpans);
			
			/*
			 * Round end times ending at minute 59 up to the next full hour.
			 */
			timeSpans.forEach((p) -> {
				// End times here are always "hh:mm AM/PM" as built by getTimeIn12HourFormat, so
				// index 1 after splitting on the space is the meridian.
				String[] timeMeridianArr = p.getEndInterval().split(" ");
				String time = timeMeridianArr[0];
				String meridian = timeMeridianArr[1];
				String[] hourMinuteArr = time.split(":");
				String hour = hourMinuteArr[0];
				String minute = hourMinuteArr[1];
				
				// Day intervals are built before this pass, so they keep the unrounded end time;
				// only the time spans see the rounded value.
				if("59".equals(minute)){
					// Example: "11:59 PM" becomes "12:00 AM", marking midnight at the end of the
					// day, "11:59 AM" becomes "12:00 PM", "12:59 PM" becomes "01:00 PM" and
					// "10:59 AM" becomes "11:00 AM" with the meridian unchanged.
					hour = StringUtils.leftPad(String.valueOf(Integer.parseInt(hour) % 12 + 1), 2, "0");
					minute = DOUBLEZERO;
					if(TWELVE.equals(hour)){
						meridian = AM.equals(meridian) ? PM : AM;
					}
					p.setEndInterval(hour+":"+minute+" "+meridian);
				}
			});
		}
	}

	/**
	 * Turns weekday names into day numbers 1 (MONDAY) to 7 (SUNDAY) and groups them into
	 * consecutive min-max runs. Names not in the map are ignored; an empty or null list, or one
	 * with no known name, is rejected with 422.
	 */
	private List<Map<String, Integer>> getMinMaxWeekdayMap(List<String> weekDays) throws MSFException {
		List<Map<String, Integer>> listOfMinMaxMaps = new LinkedList<Map<String, Integer>>();
		
		if(CollectionUtils.isEmpty(weekDays)){
			throw new MSFException("No week day set within the day Period", HttpStatus.UNPROCESSABLE_ENTITY);
		}
		
		// list of days present
		List<Integer> listOfDaysPresent = new ArrayList<Integer>();
		
		for (String weekDay : weekDays) {
			// Matching is case-sensitive and exact, so "monday" is dropped. If every name is
			// unknown the day period is rejected with 422 like an empty list.
			if (dayToNumberMap.keySet().contains(weekDay)) {
				int currDay = dayToNumberMap.get(weekDay);

				// add into present list
				listOfDaysPresent.add(currDay);
			}
		}
		if (listOfDaysPresent.isEmpty()) {
			throw new MSFException("No week day set within the day Period", HttpStatus.UNPROCESSABLE_ENTITY);
		}

		// sort the list -- Example get [3,5,7] from [5,7,3]
		Collections.sort(listOfDaysPresent);
		return findMinMaxMapsList(listOfMinMaxMaps, listOfDaysPresent);
	}

	/**
	 * Splits the sorted day numbers into runs without gaps, appending each as a map with "min" and
	 * "max". Example: [1,2,3,5,7] gives 1-3, 5-5 and 7-7. Expects a non-empty list; duplicates are
	 * harmless because presence is checked with contains.
	 */
	private List<Map<String, Integer>> findMinMaxMapsList(List<Map<String, Integer>> listOfMinMaxMaps, List<Integer> listOfDaysPresent) {
		// get first min
		int min = listOfDaysPresent.get(0);
		int max = listOfDaysPresent.get(listOfDaysPresent.size() - 1);
		int day = min;

		// A single distinct day never enters the loop below, so it is returned here as a one-day
		// range.
		if (min == max) {
			Map<String, Integer> minMaxDayMap = new HashMap<String, Integer>();
			minMaxDayMap.put(MIN, min);
			minMaxDayMap.put(MAX, max);
			listOfMinMaxMaps.add(minMaxDayMap);
			return listOfMinMaxMaps;
		}

		// loop till max
		while (min < max && day <= max) {
			// check if it is not present in the list of present items
			if (!listOfDaysPresent.contains(day)) {
				// create a map with the valid min max, skipping empty ranges between consecutive missing days
				if (min <= day - 1) {
					// Reached only when the run before the missing day is non-empty; two missing
					// days in a row leave min past day - 1 and add nothing.
					Map<String, Integer> minMaxDayMap = new HashMap<String, Integer>();
					minMaxDayMap.put(MIN, min);
					minMaxDayMap.put(MAX, day - 1);
					listOfMinMaxMaps.add(minMaxDayMap);
				}
				// setting the min for next iteration
				min = day + 1;
			}
			day++;
		}

		// final check if current min is < max
		if (min <= max) {
			// put a map with the valid min max
			Map<String, Integer> minMaxDayMap = new HashMap<String, Integer>();
			// Closes the last run, which always ends at max because max is present in the list.
			minMaxDayMap.put(MIN, min);
			minMaxDayMap.put(MAX, max);
			listOfMinMaxMaps.add(minMaxDayMap);
		}

		logger.debug("listOfMinMaxMaps : " + listOfMinMaxMaps);
		return listOfMinMaxMaps;
	}

	/**
	 * Builds one TimeSpan per time period, each covering the whole day range minDay to maxDay.
	 * Returns an empty list when no time periods are given.
	 */
	@SuppressWarnings("unchecked")
	private List<TimeSpan> getMSFTimeSpansFromDSRIntervals(int minDay, int maxDay, List<Map> dsrTimePeriods)
			throws MSFException {
		// the list of time spans with min and max day ids in it
		List<TimeSpan> msfConvertedTimeSpans = new LinkedList<TimeSpan>();
		if (!CollectionUtils.isEmpty(dsrTimePeriods)) {
			for (Map<String, Object> dsrTimePeriod : dsrTimePeriods) {

				// 24 hrs time format
				String startTime24Hr = ((Map) dsrTimePeriod.get(START)).get(HOUR) + ":"
						+ ((Map) dsrTimePeriod.get(START)).get(MINUTE);
				// Converted in 12 hrs format
				String startTime12Hr = getTimeIn12HourFormat(startTime24Hr);

				// 24 hrs time format
				String endTime24Hr = ((Map) dsrTimePeriod.get(END)).get(HOUR) + ":"
						+ ((Map) dsrTimePeriod.get(END)).get(MINUTE);
				// Converted in 12 hrs format
				String endTime12Hr = getTimeIn12HourFormat(endTime24Hr);

				TimeSpan msfTimeSpan = new TimeSpan();
				msfTimeSpan.setStartDayTypeId(Integer.toString(minDay));
				msfTimeSpan.setStartInterval(startTime12Hr);
				msfTimeSpan.setEndDayTypeId(Integer.toString(maxDay));
				msfTimeSpan.setEndInterval(endTime12Hr);

				msfConvertedTimeSpans.add(msfTimeSpan);
			}
		}

		return msfConvertedTimeSpans;
	}

	/**
	 * Converts "H:M" in 24-hour form to "hh:mm AM/PM", padding both parts to two digits. Example:
	 * "13:5" becomes "01:05 PM", "0:30" becomes "12:30 AM", "12:00" stays "12:00 PM". Hours below
	 * 0 keep a null meridian; any parse failure is rethrown as a 422 MSFException.
	 */
	private String getTimeIn12HourFormat(String inputTime) throws MSFException {
		String convertedTime = null;
		try {
			if (StringUtils.isEmpty(inputTime)) {
				return convertedTime;
			}
			String hour = inputTime.substring(0, inputTime.indexOf(':'));
			String minutes = inputTime.substring(inputTime.indexOf(':') + 1);

			int hourNum = Integer.parseInt(hour);

			String meridian = null;

			if (hourNum > 12) {
				meridian = PM;
				hour = String.valueOf(hourNum - 12);
			} else if (hourNum == 12) {
				meridian = PM;
			} else if (hourNum > 0 && hourNum < 12) {
				meridian = AM;
			} else if (hourNum == 0) {
				hour = TWELVE;
				meridian = AM;
			}

			hour = StringUtils.leftPad(hour, 2, "0");
			minutes = StringUtils.leftPad(minutes, 2, "0");

			convertedTime = hour + ":" + minutes + " " + meridian;
		} catch (Exception e) {
			logger.error("Failed to convert time to 12-hours format: " + e.getMessage());
			throw new MSFException(e.getMessage(), HttpStatus.UNPROCESSABLE_ENTITY);
		}
		return convertedTime;
	}

	/**
	 * Expands every span into one entry per day from start to end day id, gathering each day's
	 * intervals in first-seen order. A day is listed once even when several spans cover it.
	 */
	private List<DayInterval> getDayIntervalsFromTimeSpans(List<TimeSpan> msfConvertedTimeSpans) {
		List<DayInterval> dayIntervalList = new LinkedList<DayInterval>();

		// Map to relate Day with time intervals
		Map<String, List<TimeInterval>> dayIntervalMap = new LinkedHashMap<String, List<TimeInterval>>();

		for (TimeSpan timeSpan : msfConvertedTimeSpans) {
			Integer startDayId = Integer.parseInt(timeSpan.getStartDayTypeId());
			Integer endDayId = Integer.parseInt(timeSpan.getEndDayTypeId());
			Integer currDayId = startDayId;

			// get a time instance from the timespan
			TimeInterval calculatedInterval = getIntervalFromTimeSpan(timeSpan);

			// The same TimeInterval instance is added to every day in the range, so changing it
			// through one day changes it for all.
			while (currDayId <= endDayId) {
				// add the existing list and modify
				if (dayIntervalMap.get(currDayId.toString()) != null) {

					// add the calculated interval to the existing list of the
					// day of interest
					dayIntervalMap.get(currDayId.toString()).add(calculatedInterval);
					logger.debug("Map entry found");
					logger.debug("currDayId : " + currDayId);
					logger.debug("endDayId : " + endDayId);
				} else {
					logger.debug("Map entry NOT found");
					logger.debug("currDayId : " + currDayId);
					logger.debug("endDayId : " + endDayId);
					logger.debug("dayIntervalMap.get(currDayId.toString()): " + dayIntervalMap.get(currDayId.toString()));
					List<TimeInterval> intervalList = new LinkedList<TimeInterval>();
					intervalList.add(calculatedInterval);
					dayIntervalMap.put(currDayId.toString(), intervalList);
				}
				currDayId++;
			}
		}

		for (Map.Entry<String, List<TimeInterval>> dayIntervalEntry : dayIntervalMap.entrySet()) {
			DayInterval dayInterval = new DayInterval();
			dayInterval.setDayTypeId(dayIntervalEntry.getKey());
			dayInterval.getIntervals().addAll(dayIntervalEntry.getValue());
			dayIntervalList.add(dayInterval);
			logger.debug("Added : " + dayInterval + " with success");
		}
		return dayIntervalList;
	}

	/**
	 * Both times go back to 24-hour form, since TimeInterval is built from 24-hour strings.
	 */
	private TimeInterval getIntervalFromTimeSpan(TimeSpan timeSpan) {
		String fromTime = getTimeIn24HourFormat(timeSpan.getStartInterval());
		String toTime = getTimeIn24HourFormat(timeSpan.getEndInterval());
		
		/*
		 * An end time of midnight is represented as 23:59.
		 */
		if("00:00".equals(toTime)){
			// "12:00 AM" turns into "00:00", which as an end time would sit before any start;
			// 23:59 keeps the interval inside the same day.
			toTime = "23:59";
		}
		
		return new TimeInterval(fromTime, toTime);
	}

	/**
	 * Reverses getTimeIn12HourFormat: "01:05 PM" becomes "13:05", "12:30 PM" stays "12:30", "12:30
	 * AM" becomes "00:30". Input without AM or PM returns null. Minutes are always read as the two
	 * characters after the colon.
	 */
	private String getTimeIn24HourFormat(String inputTime) {
		String convertedTime = null;

		if (StringUtils.isEmpty(inputTime)) {
			return convertedTime;
		}

		if (inputTime.indexOf(PM) != -1) {
			String hour = inputTime.substring(0, inputTime.indexOf(':'));
			String minutes = inputTime.substring(inputTime.indexOf(':') + 1, inputTime.indexOf(':') + 3);

			Integer hourIn24HourFormat = Integer.parseInt(hour);

			// Checks whether the hour text contains "12", so "12" PM is not shifted to 24.
			if (hour.indexOf(TWELVE) == -1) {
				hourIn24HourFormat += 12;
			}

			convertedTime = hourIn24HourFormat.toString() + ":" + minutes;
		} else if (inputTime.indexOf(AM) != -1) {
			String hour = inputTime.substring(0, inputTime.indexOf(':'));
			String minutes = inputTime.substring(inputTime.indexOf(':') + 1, inputTime.indexOf(':') + 3);

			if (hour.indexOf(TWELVE) != -1) {
				hour = DOUBLEZERO;
			}

			convertedTime = hour + ":" + minutes;
		}
		return convertedTime;
	}

}
