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
        int fromDay = dayToNumberMap.get(scheduleDTO.getFromDay());
        int toDay = dayToNumberMap.get(scheduleDTO.getToDay());
        for (int i = fromDay; i <= (toDay < fromDay ? toDay + 7 : toDay); i++) {
            // One interval per day from fromDay through toDay, so Monday to Wednesday gives days
            // 1, 2, 3; a range such as Friday to Monday runs over the weekend, giving 5, 6, 7, 1.
            DayInterval dayInterval = new DayInterval();
            dayInterval.setDayTypeId(String.valueOf((i - 1) % 7 + 1));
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
     * stays "12:15"; AM times are stripped of the marker, and hour 12 becomes 00, so "12:05 AM"
     * gives "00:05"; empty or unmarked input returns null.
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
            Integer hourIn24HourFormat = 12 + Integer.parseInt(hour) % 12;
            convertedTime = hourIn24HourFormat.toString() + ":" + minutes;
        } else if (inputTime.indexOf("AM") != -1) {
            convertedTime = inputTime.replaceAll("AM", "");
            convertedTime = convertedTime.trim().replaceFirst("^12:", "00:");
        }
        return convertedTime;
    }
}
