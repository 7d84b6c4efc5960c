/*
 * Holds the mutable timing state for one interaction: the protocol chosen per event, a set of
 * session identifiers, and a table of named time records. In Data, each Name maps either to a
 * SegmentRecord, whose duration is its own end minus start, or to a DurationRecord, which adds the
 * durations of shared child segment records to its own span. Callers write time points through
 * setSegmentState and then call calculateAllSegmentStates. That call walks the LinkedHashMap in
 * insertion order, so segment durations exist before the composite records that sum them are
 * computed. Each holder class guards its map with its own objectLock, and -1, "NULL" and UNUSED
 * serve as the unset markers.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * TimeDelay data structure.
 *
 */

public class TimeDelayStructure {
    /**
     * Keeps a fixed map from three event names to a Protocol; the constructor seeds every key with
     * UNUSED.
     */
    public static class NetProtocol {
        public final Object objectLock = new Object();

        /**
         * The key set is fixed by the constructor, because set only replaces values for keys that
         * are already present and never adds new ones.
         */
        public Map<TimeDelayProperty.EventName, TimeDelayProperty.Protocol> protolMap = new HashMap<>();

        public NetProtocol() {
            this.protolMap.put(TimeDelayProperty.EventName.TOKEN, TimeDelayProperty.Protocol.UNUSED);
            this.protolMap.put(TimeDelayProperty.EventName.EVENT, TimeDelayProperty.Protocol.UNUSED);
            this.protolMap.put(TimeDelayProperty.EventName.SPEECHRECOGNIZE
                    , TimeDelayProperty.Protocol.UNUSED);
        }

        /**
         * Never returns null: a null key, a key that is absent or a key whose value is null all
         * yield UNUSED.
         */
        public TimeDelayProperty.Protocol get(TimeDelayProperty.EventName key) {
            if (key == null) {
                return TimeDelayProperty.Protocol.UNUSED;
            }
            TimeDelayProperty.Protocol result = TimeDelayProperty.Protocol.UNUSED;
            synchronized (objectLock) {
                if (protolMap.get(key) != null) {
                    result = protolMap.get(key);
                }
            }
            return result;
        }

        /**
         * Each key goes through set, so the lock is taken once per entry rather than across the
         * whole loop.
         */
        public void reset() {
            for (TimeDelayProperty.EventName key : protolMap.keySet()) {
                set(key, TimeDelayProperty.Protocol.UNUSED);
            }
        }

        /**
         * Null arguments and unknown keys are silently ignored; returning this in every case lets
         * calls be chained.
         */
        public NetProtocol set(TimeDelayProperty.EventName key, TimeDelayProperty.Protocol value) {
            if (value == null || key == null) {
                return this;
            }
            synchronized (objectLock) {
                if (protolMap.containsKey(key)) {
                    protolMap.put(key, value);
                }
            }
            return this;
        }
    }

    /**
     * Stores session identifiers as strings and uses the literal text "NULL" as the unset marker,
     * not a Java null.
     */
    public static class Session {
        public Map<TimeDelayProperty.Identification, String> sessionStatesMap = new HashMap<>();

        public final Object objectLock = new Object();

        public Session() {
            sessionStatesMap.put(TimeDelayProperty.Identification.APPID, "NULL");
            sessionStatesMap.put(TimeDelayProperty.Identification.SESSIONID, "NULL");
            sessionStatesMap.put(TimeDelayProperty.Identification.INTERACTIONID, "NULL");
            sessionStatesMap.put(TimeDelayProperty.Identification.TRANSLOCATIONID, "NULL");
            sessionStatesMap.put(TimeDelayProperty.Identification.RECOGNIZER, "NULL");
            sessionStatesMap.put(TimeDelayProperty.Identification.INTENTIONID, "NULL");
            sessionStatesMap.put(TimeDelayProperty.Identification.DEVICETYPE,
                    "NULL");
        }

        /**
         * Callers can compare against "NULL" to detect an unset identifier, since a null key or a
         * missing value both return that string.
         */
        public String get(TimeDelayProperty.Identification key) {
            if (key == null) {
                return "NULL";
            }
            synchronized (objectLock) {
                return sessionStatesMap.get(key) != null ? sessionStatesMap.get(key) : "NULL";
            }
        }

        public void reset() {
            for (TimeDelayProperty.Identification key : sessionStatesMap.keySet()) {
                set(key, "NULL");
            }
        }

        /**
         * As in NetProtocol, only the seven keys seeded by the constructor can be updated; a null
         * value cannot be stored, so "NULL" is the only way to clear an entry.
         */
        public Session set(TimeDelayProperty.Identification key, String value) {
            if (value == null || key == null) {
                return this;
            }
            synchronized (objectLock) {
                if (sessionStatesMap.containsKey(key)) {
                    sessionStatesMap.put(key, value);
                }
                return this;
            }
        }
    }

    /**
     * Owns every time record for an interaction and exposes reads, writes and a bulk
     * recalculation, all under objectLock.
     */
    public static class Data {
        /**
         * A LinkedHashMap is needed because calculateAllSegmentStates depends on insertion order:
         * segment records are inserted first and composite records last, so child durations are
         * filled in before any parent sums them.
         */
        public Map<TimeDelayProperty.Name, TimeRecord> segmentStatesMap = new LinkedHashMap<>();

        public final Object objectLock = new Object();

        public Data() {
            segmentStatesMap.put(TimeDelayProperty.Name.T101,
                    new SegmentRecord(TimeDelayProperty.Name.T101.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T102,
                    new SegmentRecord(TimeDelayProperty.Name.T102.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T103,
                    new SegmentRecord(TimeDelayProperty.Name.T103.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T104,
                    new SegmentRecord(TimeDelayProperty.Name.T104.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T201,
                    new SegmentRecord(TimeDelayProperty.Name.T201.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T202,
                    new SegmentRecord(TimeDelayProperty.Name.T202.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T203,
                    new SegmentRecord(TimeDelayProperty.Name.T203.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T210,
                    new SegmentRecord(TimeDelayProperty.Name.T210.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T301,
                    new SegmentRecord(TimeDelayProperty.Name.T301.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T302,
                    new SegmentRecord(TimeDelayProperty.Name.T302.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T310,
                    new SegmentRecord(TimeDelayProperty.Name.T310.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T401,
                    new SegmentRecord(TimeDelayProperty.Name.T401.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T402,
                    new SegmentRecord(TimeDelayProperty.Name.T402.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T403,
                    new SegmentRecord(TimeDelayProperty.Name.T403.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T404,
                    new SegmentRecord(TimeDelayProperty.Name.T404.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T410,
                    new SegmentRecord(TimeDelayProperty.Name.T410.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T411,
                    new SegmentRecord(TimeDelayProperty.Name.T411.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T901,
                    new SegmentRecord(TimeDelayProperty.Name.T901.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T902,
                    new SegmentRecord(TimeDelayProperty.Name.T902.getName()));

            // These four composite records have no children and no preset times, so they behave
            // like plain spans that still need both start and end from callers.
            segmentStatesMap.put(TimeDelayProperty.Name.T00101,
                    new DurationRecord(TimeDelayProperty.Name.T00101.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T00102,
                    new DurationRecord(TimeDelayProperty.Name.T00102.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T00103,
                    new DurationRecord(TimeDelayProperty.Name.T00103.getName()));
            segmentStatesMap.put(TimeDelayProperty.Name.T00104,
                    new DurationRecord(TimeDelayProperty.Name.T00104.getName()));

            // T002 and T003 get start and end set to 0, so their own span is 0 and valid() depends
            // only on the children; the calculated duration is then just the sum of the child
            // durations.
            DurationRecord t002Record = new DurationRecord(TimeDelayProperty.Name.T002.getName());
            t002Record.set(TimeDelayProperty.Time.START, 0L);
            t002Record.set(TimeDelayProperty.Time.END, 0L);
            // Children are the same instances stored under their own names, so any write to T201,
            // T901 or T210 is seen by this record, and resetting a composite also resets children
            // shared with other composites.
            t002Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T201));
            t002Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T901));
            t002Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T210));
            segmentStatesMap.put(TimeDelayProperty.Name.T002, t002Record);

            DurationRecord t003Record = new DurationRecord(TimeDelayProperty.Name.T003.getName());
            t003Record.set(TimeDelayProperty.Time.START, 0L);
            t003Record.set(TimeDelayProperty.Time.END, 0L);
            t003Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T202));
            t003Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T203));
            t003Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T901));
            t003Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T210));
            segmentStatesMap.put(TimeDelayProperty.Name.T003, t003Record);

            // T004 through T007 have no preset start or end, so callers must set both before
            // calculate can produce a result.
            DurationRecord t004Record = new DurationRecord(TimeDelayProperty.Name.T004.getName());
            t004Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T202));
            t004Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T203));
            t004Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T901));
            segmentStatesMap.put(TimeDelayProperty.Name.T004, t004Record);

            DurationRecord t005Record = new DurationRecord(TimeDelayProperty.Name.T005.getName());
            t005Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T202));
            t005Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T203));
            t005Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T901));
            segmentStatesMap.put(TimeDelayProperty.Name.T005, t005Record);

            DurationRecord t006Record = new DurationRecord(TimeDelayProperty.Name.T006.getName());
            t006Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T202));
            t006Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T203));
            t006Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T901));
            segmentStatesMap.put(TimeDelayProperty.Name.T006, t006Record);

            DurationRecord t007Record = new DurationRecord(TimeDelayProperty.Name.T007.getName());
            t007Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T202));
            t007Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T203));
            t007Record.addTimeRecord(segmentStatesMap.get(TimeDelayProperty.Name.T901));
            segmentStatesMap.put(TimeDelayProperty.Name.T007, t007Record);
        }

        /**
         * Runs calculate on every record in map order. Invalid records return -1 and keep their
         * previous duration, because calculate only writes a duration when the record is valid.
         */
        public void calculateAllSegmentStates() {
            synchronized (objectLock) {
                for (TimeRecord timeRecord : segmentStatesMap.values()) {
                    timeRecord.calculate();
                }
            }
        }

        /**
         * Returns -1 for null arguments or an unknown name; otherwise returns the stored field,
         * which may also be -1 if that point was never set.
         */
        public long getSegmentState(TimeDelayProperty.Name segmentName, TimeDelayProperty.Time timePoint) {
            if (segmentName == null || timePoint == null) {
                return -1L;
            }
            long result = -1L;
            synchronized (objectLock) {
                if (segmentStatesMap.get(segmentName) != null) {
                    result = segmentStatesMap.get(segmentName).get(timePoint);
                }
            }
            return result;
        }

        /**
         * A time of -1 always passes straight through to set, so any point on any record,
         * accumulating ones included, can be cleared. Note that set(DURATION, -1) also makes start
         * 0 and end -1.
         */
        public Data setSegmentState(TimeDelayProperty.Name segmentName, TimeDelayProperty.Time timePoint, long time) {
            if (segmentName == null || timePoint == null) {
                return this;
            }
            synchronized (objectLock) {
                if (time == -1L) {
                    Optional.ofNullable(segmentStatesMap.get(segmentName)).ifPresent(
                            record -> record.set(timePoint, time)
                    );
                } else {
                    // These segments accumulate durations instead of being overwritten
                    if (segmentName == TimeDelayProperty.Name.T301
                            || segmentName == TimeDelayProperty.Name.T302
                            || segmentName == TimeDelayProperty.Name.T310
                            || segmentName == TimeDelayProperty.Name.T411
                            || segmentName == TimeDelayProperty.Name.T902) {
                        // For these names, a start or end write with a real time is dropped
                        // without any effect.
                        if (timePoint != TimeDelayProperty.Time.DURATION) {
                            return this;
                        }
                        Optional.ofNullable(segmentStatesMap.get(segmentName)).ifPresent(
                                record -> {
                                    if (record.get(TimeDelayProperty.Time.DURATION) != -1L) {
                                        record.set(TimeDelayProperty.Time.DURATION,
                                                record.getDuration() + time);
                                    } else {
                                        record.set(timePoint, time);
                                    }
                                }
                        );
                    } else {
                        // Writes to other names overwrite the point directly; a name missing from
                        // the map has no effect because the Optional is empty.
                        Optional.ofNullable(segmentStatesMap.get(segmentName)).ifPresent(
                                record -> record.set(timePoint, time)
                        );
                    }
                }
            }
            return this;
        }
    }

    /**
     * Base record with three long fields that start at -1 to mean unset; subclasses decide how
     * calculate turns them into a duration.
     */
    public abstract static class TimeRecord {
        public String name = "NULL";
        public long start = -1L;
        public long end = -1L;
        public long duration = -1L;

        public TimeRecord(String name) {
            this.name = name;
        }

        /**
         * Dispatches on the Time's name string rather than on the enum constant, so an enum entry
         * with any other name reads as -1.
         */
        public long get(TimeDelayProperty.Time time) {
            if (time == null || TextUtils.isEmpty(time.getName())) {
                return -1L;
            }
            String currentTimeString = time.getName();
            long result = -1L;
            switch (currentTimeString) {
                case "startTime":
                    result = start;
                    break;
                case "endTime":
                    result = end;
                    break;
                case "duration":
                    result = duration;
                    break;
                default:
                    break;
            }
            return result;
        }

        public long getDuration() {
            return duration;
        }

        public long getEnd() {
            return end;
        }

        public String getName() {
            return name;
        }

        public long getStart() {
            return start;
        }

        public void reset() {
            start = -1L;
            end = -1L;
            duration = -1L;
        }

        /**
         * Setting DURATION also forces start to 0 and end to the same value. Example:
         * set(DURATION, 250) gives start 0, end 250 and duration 250, so valid() holds and a later
         * calculate reproduces 250.
         */
        public TimeRecord set(TimeDelayProperty.Time time, long value) {
            if (time == null || TextUtils.isEmpty(time.getName())) {
                return this;
            }
            String currentTimeString = time.getName();
            switch (currentTimeString) {
                case "startTime":
                    start = value;
                    break;
                case "endTime":
                    end = value;
                    break;
                case "duration":
                    duration = value;
                    start = 0L;
                    end = value;
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         * Unlike set(DURATION, ...), these raw setters change only their own field and leave the
         * other two alone.
         */
        public TimeRecord setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public TimeRecord setEnd(long end) {
            this.end = end;
            return this;
        }

        public TimeRecord setStart(long start) {
            this.start = start;
            return this;
        }

        /**
         * A record is valid only when both ends are set and end is not before start; for example
         * start 500 with end 400 is invalid.
         */
        public boolean valid() {
            if (start == -1L || end == -1L) {
                return false;
            }
            return end >= start;
        }

        public abstract long calculate();
    }

    /**
     * A directly measured span whose duration is derived only from its own start and end.
     */
    public static class SegmentRecord extends TimeRecord {
        public SegmentRecord(String name) {
            super(name);
        }

        @Override
        public long calculate() {
            if (super.valid()) {
                super.setDuration(super.getEnd() - super.getStart());
                return super.getDuration();
            } else {
                return -1L;
            }
        }
    }

    /**
     * A composite span that adds its children's durations on top of its own end-start interval.
     */
    public static class DurationRecord extends TimeRecord {
        public List<TimeRecord> durationList = new ArrayList<>();

        public DurationRecord(String name) {
            super(name);
        }

        /**
         * Null children are skipped. Duplicates are not checked, so adding the same record twice
         * would count it twice in calculate.
         */
        public DurationRecord addTimeRecord(TimeRecord timeRecord) {
            if (timeRecord == null) {
                return this;
            }
            durationList.add(timeRecord);
            return this;
        }

        @Override
        public long calculate() {
            if (valid()) {
                long totalDuration = 0L;
                for (TimeRecord timeRecord : durationList) {
                    totalDuration += timeRecord.getDuration();
                }
                super.setDuration(super.getEnd() - super.getStart() + totalDuration);
                return super.getDuration();
            }
            return -1L;
        }

        @Override
        public void reset() {
            super.reset();
            if (!durationList.isEmpty()) {
                for (TimeRecord timeRecord : durationList) {
                    timeRecord.reset();
                }
            }
        }

        @Override
        public boolean valid() {
            for (TimeRecord timeRecord : durationList) {
                if (timeRecord.getDuration() == -1L
                        && !timeRecord.valid()) {
                    return false;
                }
            }
            return super.valid();
        }
    }
}
