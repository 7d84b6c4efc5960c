/*
 * Holds one run's delay timings and session identification strings, with defaults for anything
 * unset. The map is filled once, in the constructor, with eight records: SegmentRecord for T101 to
 * T104 and DurationRecord for T001-1 to T001-4. The getters fall back to INIT_TIME (-1) or
 * INIT_IDENTIFICATION ("NULL") for absent entries. The setters silently skip names not in the map
 * and null values, and return this so calls can be chained. reset clears the records in place.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * info of Time Delay
 */
public class TimeDelayCreateInfo {
    /**
     * Only the eight names put in the constructor have entries; the record type chosen per name
     * decides how time values are held.
     */
    public Map<TimeDelayProperty.Name, TimeDelayStructure.TimeRecord> segmentStatesMap;

    public TimeDelayStructure.Session session;

    public TimeDelayCreateInfo() {
        segmentStatesMap = new HashMap<>();
        session = new TimeDelayStructure.Session();
        segmentStatesMap.put(TimeDelayProperty.Name.T101, new
                TimeDelayStructure.SegmentRecord(TimeDelayProperty.Name.T101.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T102, new
                TimeDelayStructure.SegmentRecord(TimeDelayProperty.Name.T102.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T103, new
                TimeDelayStructure.SegmentRecord(TimeDelayProperty.Name.T103.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T104, new
                TimeDelayStructure.SegmentRecord(TimeDelayProperty.Name.T104.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T00101,
                new TimeDelayStructure.DurationRecord(TimeDelayProperty.Name.T00101.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T00102,
                new TimeDelayStructure.DurationRecord(TimeDelayProperty.Name.T00102.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T00103,
                new TimeDelayStructure.DurationRecord(TimeDelayProperty.Name.T00103.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T00104,
                new TimeDelayStructure.DurationRecord(TimeDelayProperty.Name.T00104.getName()));
    }

    /**
     * get segment state time .
     *
     * @param segmentStateName common properties
     * @param time Time
     * @return long
     */
    public long getSegmentStateTime(TimeDelayProperty.Name segmentStateName,
                                    TimeDelayProperty.Time time) {
        // A name without an entry, for example T201, returns -1 instead of throwing.
        return segmentStatesMap.get(segmentStateName) != null ? segmentStatesMap
                .get(segmentStateName).get(time) : TimeDelayConstants.INIT_TIME;
    }

    /**
     * get session state
     *
     * @param sessionState set session state name
     * @return String
     */
    public String getSessionState(TimeDelayProperty.Identification sessionState) {
        // A missing or null identification reads as the string "NULL", never as null.
        return session.get(sessionState) != null ? session.get(sessionState)
                : TimeDelayConstants.INIT_IDENTIFICATION;
    }

    /**
     * reset
     */
    public void reset() {
        // The same eight record objects are reused; reset never removes or replaces map entries.
        for (TimeDelayStructure.TimeRecord records : segmentStatesMap.values()) {
            records.reset();
        }
        session.reset();
    }

    /**
     * set value to segment state time
     *
     * @param segmentStateName common properties
     * @param time Time
     * @param value value
     * @return TimeDelayCreateInfo
     */
    public TimeDelayCreateInfo setSegmentState(TimeDelayProperty.Name segmentStateName,
                                               TimeDelayProperty.Time time,
                                               long value) {
        // Names missing from the map, such as T201, are ignored without any error, so the value is
        // lost.
        Optional.ofNullable(segmentStatesMap.get(segmentStateName))
                .ifPresent(timeRecord -> timeRecord.set(time, value));
        return this;
    }

    /**
     * set value to session state
     *
     * @param sessionState common properties
     * @param value value
     * @return TimeDelayCreateInfo
     */
    public TimeDelayCreateInfo setSessionState(TimeDelayProperty.Identification sessionState,
                                               String value) {
        // A null value is skipped, so any earlier value for this identification stays in place.
        if (value == null) {
            return this;
        }
        session.set(sessionState, value);
        return this;
    }
}
