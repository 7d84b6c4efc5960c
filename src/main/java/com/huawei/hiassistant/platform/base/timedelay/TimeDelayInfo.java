/*
 * Holds one interaction's session ids, segment times and network protocols, and sends them as two
 * maintenance events. Setters store values and return this so they can be chained.
 * reportTimeDelayInfo first calculates the segment states, then builds a fresh map of the
 * identification fields for each event. It adds the segmented durations to one map (event 90004)
 * and the end-to-end durations to the other (event 90003). Each event is then echoed to the debug
 * log as a JSON string.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Timedelay info
 */
public class TimeDelayInfo {
    /**
     * TAG
     */
    public static final String TAG = "TimeDelayInfo";

    /**
     * session
     */
    public TimeDelayStructure.Session session = new TimeDelayStructure.Session();

    /**
     * data
     */
    public TimeDelayStructure.Data data = new TimeDelayStructure.Data();

    /**
     * netProtocol
     */
    public TimeDelayStructure.NetProtocol netProtocol = new TimeDelayStructure.NetProtocol();

    /**
     * priv to format
     *
     * @param time time
     * @return string
     */
    private String formatTime(long time) {
        // -1 is the unset marker, so a time of -1 is reported as "NULL"; every other value,
        // including 0 or a negative number other than -1, is sent as its decimal text.
        return time == -1L ? "NULL" : String.valueOf(time);
    }

    /**
     * priate to generate netProt
     *
     * @return string
     */
    private String generateNetport() {
        // The three protocol values are joined into one text, such as "speechreognize : X
        // generateToken : Y updateEvent : Z", where each letter is whatever netProtocol.get
        // returns for that event.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("speechreognize : " + netProtocol.get(TimeDelayProperty.EventName.SPEECHRECOGNIZE));
        stringBuffer.append(" generateToken : " + netProtocol.get(TimeDelayProperty.EventName.TOKEN));
        stringBuffer.append(" updateEvent : " + netProtocol.get(TimeDelayProperty.EventName.EVENT));
        return stringBuffer.toString();
    }

    /**
     * private to prepare report map
     *
     * @return LinkedHashMap
     */
    private LinkedHashMap<String, String> prepareReportMap() {
        // Insertion order puts the identification fields first and the durations after them; the
        // segmented event ends with 8 + 12 = 20 entries and the end-to-end one with 8 + 10 = 18,
        // so a capacity of 32 (resize point 24 at the default load factor 0.75) never needs to
        // grow.
        LinkedHashMap<String, String> reportMap = new LinkedHashMap<String, String>(32);
        reportMap.put(TimeDelayProperty.Identification.APPID.getReportName(), session.get(TimeDelayProperty.Identification.APPID));
        reportMap.put(TimeDelayProperty.Identification.SESSIONID.getReportName(), session.get(TimeDelayProperty.Identification.SESSIONID));
        reportMap.put(TimeDelayProperty.Identification.INTERACTIONID.getReportName(), session.get(TimeDelayProperty.Identification.INTERACTIONID));
        reportMap.put(TimeDelayProperty.Identification.TRANSLOCATIONID.getReportName(), session.get(TimeDelayProperty.Identification.TRANSLOCATIONID));
        reportMap.put(TimeDelayProperty.Identification.RECOGNIZER.getReportName(), session.get(TimeDelayProperty.Identification.RECOGNIZER));
        reportMap.put(TimeDelayProperty.Identification.INTENTIONID.getReportName(), session.get(TimeDelayProperty.Identification.INTENTIONID));
        reportMap.put(TimeDelayProperty.Identification.DEVICETYPE.getReportName(), session.get(TimeDelayProperty.Identification.DEVICETYPE));
        // The netProt field comes from the protocol summary rather than from the session, so any
        // NETPORT session value is not sent.
        reportMap.put(TimeDelayProperty.Identification.NETPORT.getReportName(), generateNetport());
        return reportMap;
    }

    /**
     * reportE2eDelayTimeInfo
     *
     * @param reportMap reportMap
     */
    private void reportE2eDelayTimeInfo(LinkedHashMap<String, String> reportMap) {
        // Each field is the segment's DURATION, read after calculateAllSegmentStates has run in
        // reportTimeDelayInfo; keys are the Name strings, so T00101 is sent as "T001-1".
        reportMap.put(TimeDelayProperty.Name.T00101.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T00101, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T00102.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T00102, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T00103.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T00103, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T00104.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T00104, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T002.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T002, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T003.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T003, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T004.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T004, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T005.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T005, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T006.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T006, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T007.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T007, TimeDelayProperty.Time.DURATION)));
        // The end-to-end durations go out as event 90003 through the "maintenance" reporter, using
        // the map this method has just filled.
        ReportFactory.getReporter("maintenance").reportEvent(1,
                false,
                90003,
                reportMap);
        KitLog.debug(TAG, "reportE2EInfo key = {}{}{}", reportMap.get("session"), "_", reportMap.get("interaction"));
        // The log JSON looks fields up by literal key, so renaming a report name or Name string
        // without changing these keys makes the log show null for that field.
        KitLog.debug(TAG, "reportE2EInfo -> {}",
                String.format(Locale.ROOT, "{\"app\":\"%s\""
                                + ",\"session\":\"%s\""
                    + ",\"interaction\":\"%s\""
                                + ",\"translocationId\":\"%s\""
                    + ",\"recognizer\":\"%s\""
                                + ",\"intention\":\"%s\""
                    + ",\"deviceType\":\"%s\""
                                + ",\"netProt\":\"%s\""
                    + ",\"T001-1\":\"%s\""
                                + ",\"T001-2\":\"%s\""
                    + ",\"T001-3\":\"%s\""
                                + ",\"T001-4\":\"%s\""
                    + ",\"T002\":\"%s\""
                                + ",\"T003\":\"%s\""
                    + ",\"T004\":\"%s\""
                                + ",\"T005\":\"%s\""
                    + ",\"T006\":\"%s\""
                                + ",\"T007\":\"%s\"}",
                        reportMap.get("app"),
                        reportMap.get("session"),
                        reportMap.get("interaction"),
                        reportMap.get("translocationId"),
                        reportMap.get("recognizer"),
                        reportMap.get("intention"),
                        reportMap.get("deviceType"),
                        reportMap.get("netProt"),
                        reportMap.get("T001-1"),
                        reportMap.get("T001-2"),
                        reportMap.get("T001-3"),
                        reportMap.get("T001-4"),
                        reportMap.get("T002"),
                        reportMap.get("T003"),
                        reportMap.get("T004"),
                        reportMap.get("T005"),
                        reportMap.get("T006"),
                        reportMap.get("T007")));
    }

    /**
     * reportSegmentedDelayTimeInfo
     *
     * @param reportMap reportMap
     */
    private void reportSegmentedDelayTimeInfo(LinkedHashMap<String, String> reportMap) {
        // These twelve segment durations make up the segmented event; the entry's other segments
        // are not sent here.
        reportMap.put(TimeDelayProperty.Name.T101.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T101, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T102.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T102, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T103.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T103, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T104.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T104, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T401.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T401, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T402.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T402, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T403.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T403, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T404.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T404, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T410.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T410, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T411.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T411, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T901.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T901, TimeDelayProperty.Time.DURATION)));
        reportMap.put(TimeDelayProperty.Name.T902.getName(), formatTime(data.getSegmentState(TimeDelayProperty.Name.T902, TimeDelayProperty.Time.DURATION)));
        // The segmented durations go out as event 90004, using a map separate from the end-to-end
        // one, so neither event carries the other's fields.
        ReportFactory.getReporter("maintenance").reportEvent(1,
                false,
                90004,
                reportMap);
        KitLog.debug(TAG, "reportSegmentInfo key = {}{}{}", reportMap.get("session"), "_", reportMap.get("interaction"));
        KitLog.debug(TAG, "reportSegmentInfo -> {}",
                String.format(Locale.ROOT, "{\"app\":\"%s\""
                        + ",\"session\":\"%s\""
                        + ",\"interaction\":\"%s\""
                        + ",\"translocationId\":\"%s\""
                        + ",\"recognizer\":\"%s\""
                        + ",\"intention\":\"%s\""
                        + ",\"deviceType\":\"%s\""
                        + ",\"netProt\":\"%s\""
                        + ",\"T101\":\"%s\""
                        + ",\"T102\":\"%s\""
                        + ",\"T103\":\"%s\""
                        + ",\"T104\":\"%s\""
                        + ",\"T401\":\"%s\""
                        + ",\"T402\":\"%s\""
                        + ",\"T403\":\"%s\""
                        + ",\"T404\":\"%s\""
                        + ",\"T410\":\"%s\""
                        + ",\"T411\":\"%s\""
                        + ",\"T901\":\"%s\""
                        + ",\"T902\":\"%s\"}",
                        reportMap.get("app"),
                        reportMap.get("session"),
                        reportMap.get("interaction"),
                        reportMap.get("translocationId"),
                        reportMap.get("recognizer"),
                        reportMap.get("intention"),
                        reportMap.get("deviceType"),
                        reportMap.get("netProt"),
                        reportMap.get("T101"),
                        reportMap.get("T102"),
                        reportMap.get("T103"),
                        reportMap.get("T104"),
                        reportMap.get("T401"),
                        reportMap.get("T402"),
                        reportMap.get("T403"),
                        reportMap.get("T404"),
                        reportMap.get("T410"),
                        reportMap.get("T411"),
                        reportMap.get("T901"),
                        reportMap.get("T902")));
    }

    /**
     * get segment state
     *
     * @param name - name
     * @param time - time
     * @return time, -1 if name is null
     */
    public long getSegmentState(TimeDelayProperty.Name name, TimeDelayProperty.Time time) {
        // A null name gives -1, the same value formatTime turns into "NULL".
        if (name == null) {
            return -1L;
        }
        return data.getSegmentState(name, time);
    }

    /**
     * get session state
     *
     * @param identification - name
     * @return session info
     */
    public String getSessionState(TimeDelayProperty.Identification identification) {
        // A null identification gives "NULL", the same text TimeDelayHandle.mergeSession treats as
        // a missing value.
        if (identification == null) {
            return "NULL";
        }
        return session.get(identification);
    }

    /**
     * Report time delay info
     */
    public void reportTimeDelayInfo() {
        // Segment states are calculated first because both report methods read only DURATION
        // values.
        data.calculateAllSegmentStates();
        KitLog.debug(TAG, "report content -> ");
        // The whole object, including session, data and netProtocol, is serialized with Gson for
        // the debug log before the events are sent.
        KitLog.debug(TAG, GsonUtils.toJson(this));
        // Each report method gets its own freshly built map, because each one adds its duration
        // keys to the map it is given.
        reportSegmentedDelayTimeInfo(prepareReportMap());
        reportE2eDelayTimeInfo(prepareReportMap());
    }

    /**
     * set net protocol state
     *
     * @param eventName - eventName
     * @param protocol  - protocol
     * @return TimeDelayInfo
     */
    public TimeDelayInfo setNetprotocolState(TimeDelayProperty.EventName eventName, TimeDelayProperty.Protocol protocol) {
        // The protocol is stored for the event as given; generateNetport reads it back when the
        // report is built.
        netProtocol.set(eventName, protocol);
        return this;
    }

    /**
     * set segment state
     *
     * @param name            - segmentName
     * @param timeRecordState - timeRecordState
     * @param time            - time
     * @return TimeDelayInfo
     */
    public TimeDelayInfo setSegmentState(TimeDelayProperty.Name name, TimeDelayProperty.Time timeRecordState, long time) {
        data.setSegmentState(name, timeRecordState, time);
        return this;
    }

    /**
     * set session state
     *
     * @param identification - identification
     * @param info           - info
     * @return TimeDelayInfo
     */
    public TimeDelayInfo setSessionState(TimeDelayProperty.Identification identification, String info) {
        // A null info is ignored, so a value already stored is never replaced with null.
        if (info == null) {
            return this;
        }
        session.set(identification, info);
        return this;
    }
}
