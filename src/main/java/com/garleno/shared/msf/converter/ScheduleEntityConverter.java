package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.model.ScheduleDTO;
import com.garleno.shared.msf.msfbridge.model.DayInterval;
import com.garleno.shared.msf.msfbridge.model.Schedule;
import com.garleno.shared.msf.msfbridge.model.TimeInterval;
import com.garleno.shared.msf.msfbridge.model.TimeSpan;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ScheduleEntityConverter implements EntityConverter<Schedule, ScheduleDTO> {

    /**
     * Day names must match exactly, such as "Monday"; any other name gives null and the unboxing
     * below throws NullPointerException.
     */
    private Map<String, Integer> dayToNumberMap = new LinkedHashMap<>();
    {
        dayToNumberMap.put("Monday", 1);
        dayToNumberMap.put("Tuesday", 2);
        dayToNumberMap.put("Wednesday", 3);
        dayToNumberMap.put("Thursday", 4);
        dayToNumberMap.put("Friday", 5);
        dayToNumberMap.put("Saturday", 6);
        dayToNumberMap.put("Sunday", 7);
    }

    @Override
    public Schedule externalize(ScheduleDTO scheduleDTO) {
        Schedule schedule = new Schedule();
        schedule.setSourceId(scheduleDTO.getScheduleIdPms());
        schedule.setName("SCHED " + scheduleDTO.getScheduleIdPms());
        schedule.setDescription(scheduleDTO.getScheduleDescription());
        // setting time spans
        schedule.getTimeSpans().add(new TimeSpan(dayToNumberMap.get(scheduleDTO.getFromDay()).toString(),
                scheduleDTO.getFromTime(), dayToNumberMap.get(scheduleDTO.getToDay()).toString(), scheduleDTO.getToTime()));
        // set day intervals
        for (int i = dayToNumberMap.get(scheduleDTO.getFromDay()); i <= dayToNumberMap.get(scheduleDTO.getToDay()); i++) {
            // One interval per day from fromDay through toDay, so Monday to Wednesday gives days
            // 1, 2, 3; a range such as Friday to Monday, where the end is before the start,
            // produces no day intervals.
            DayInterval dayInterval = new DayInterval();
            dayInterval.setDayTypeId(String.valueOf(i));
            dayInterval.getIntervals().add(new TimeInterval(getTimeIn24HourFormat(scheduleDTO.getFromTime()),
                    getTimeIn24HourFormat(scheduleDTO.getToTime())));
            schedule.getDayTypeIntervals().add(dayInterval);
        }
        return schedule;
    }

    @Override
    public ScheduleDTO internalize(Schedule baseObj) { return null; }

    /**
     * Times containing PM take 12 plus hour mod 12, so "1:30 PM" becomes "13:30" and "12:15 PM"
     * stays "12:15"; AM times are only stripped of the marker, so "12:05 AM" stays "12:05"; empty
     * or unmarked input returns null.
     */
    private String getTimeIn24HourFormat(String inputTime) {
        String convertedTime = null;
        if (StringUtils.isEmpty(inputTime)) {
            return convertedTime;
        }
        else if (inputTime.indexOf("PM") != -1) {
            String hour = inputTime.substring(0, inputTime.indexOf(':'));
            // Takes the two characters after the colon, so single-digit minutes such as "1:5 PM"
            // do not parse correctly.
            String minutes = inputTime.substring(inputTime.indexOf(':') + 1, inputTime.indexOf(':') + 3);
            Integer new12HourFormattedHour = 12 + Integer.parseInt(hour) % 12;
            convertedTime = new12HourFormattedHour.toString() + ":" + minutes;
        } else if (inputTime.indexOf("AM") != -1) {
            convertedTime = inputTime.replaceAll("AM", "");
            convertedTime = convertedTime.trim();
        }
        return convertedTime;
    }
}
