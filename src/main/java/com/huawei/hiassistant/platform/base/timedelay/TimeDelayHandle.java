/*
 * Collects latency data for each interaction in a concurrent map keyed "sessionId_interactionId"
 * and reports each entry. The public report* calls check the key against the current
 * BusinessFlowId ids. The first call for a key creates its entry and schedules that entry's report
 * CLEAN_TIME later on THREAD_POOL. reportAllTimeDelayInfos flushes every entry at once. Data
 * recorded before an interaction's entry exists (T103, the T104 start and unkeyed session states)
 * goes into the shared timeDelayCreateInfo. When T104 ends, that data is merged into the current
 * entry and then reset.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;

import java.util.AbstractMap;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TimeDelayHandle is handle to contain Kit's time states, it is used to output Kit time delay info.
 */
public class TimeDelayHandle {

    /**
     * TAG
     */
    public static final String TAG = "TimeDelayHandle";

    /**
     * clean time 1 min.
     */
    public static final long CLEAN_TIME = 60 * 1000;

    /**
     * TimeDelayInfo
     */
    public ConcurrentHashMap<String, TimeDelayInfo> infosMap = new ConcurrentHashMap<>();

    /**
     * prefile timeDelayInfo
     */
    public TimeDelayCreateInfo timeDelayCreateInfo = new TimeDelayCreateInfo();

    /**
     * Get current id
     *
     * @return String
     */
    private String getCurrentId() {
        // The interaction id is cast to int so the key's second part matches the integer that
        // getTargetTimeDelayInfo parses back out of it.
        return BusinessFlowId.getInstance().getSessionId()
                + "_"
                + (int) BusinessFlowId.getInstance().getInteractionId();
    }

    /**
     * Get targetTimeDelaInfo according by key.
     *
     * @param key - key
     * @return Optional
     */
    private Optional<TimeDelayInfo> getTargetTimeDelayInfo(String key) {
        // Keys must have at least two "_"-separated parts; for example "abc_3" splits into session
        // "abc" and interaction 3, and anything else is logged and ignored.
        if (TextUtils.isEmpty(key) || !key.contains("_") || key.split("_").length < 2) {
            KitLog.error(TAG, "getTargetTimeDelayInfo failed, key's form is incorrect. key = "
                    + KitLog.getSecurityString(key));
            return Optional.empty();
        }
        // Only the first two parts are read, so any further "_" parts are ignored.
        String currentId = key.split("_")[0];
        int interaction = NumberUtil.parseInt(key.split("_")[1], -1, TAG);
        // Entries are only made for the current session and for interactions not ahead of the
        // current one: with current ids "abc" and 5, "abc_3" passes but "abc_6" and "xyz_3" are
        // rejected.
        if (!TextUtils.equals(currentId, BusinessFlowId.getInstance().getSessionId())
                || interaction > BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.error(TAG, "getTargetTimeDelayInfo failed, key's form is incorrect. key = "
                    + KitLog.getSecurityString(key));
            return Optional.empty();
        }
        // An existing entry is returned as is, so later reports for the same key all update one
        // TimeDelayInfo.
        if (infosMap.containsKey(key)) {
            return Optional.ofNullable(infosMap.get(key));
        }
        // A new entry gets its session and interaction ids from the key's parts, so they are set
        // even if no one reports them separately.
        TimeDelayInfo timeDelayInfo = new TimeDelayInfo();
        timeDelayInfo.setSessionState(TimeDelayProperty.Identification.SESSIONID, key.split("_")[0]);
        timeDelayInfo.setSessionState(TimeDelayProperty.Identification.INTERACTIONID, key.split("_")[1]);
        infosMap.put(key, timeDelayInfo);
        // The timer is started only when an entry is created, which gives each entry one scheduled
        // report CLEAN_TIME after its first use.
        startTimer(key);
        return Optional.ofNullable(timeDelayInfo);
    }

    /**
     * merge createInfo into the given info.
     *
     * @param timeDelayInfo timeDelayInfo
     * @return TimeDelayInfo
     */
    private TimeDelayInfo merge(TimeDelayInfo timeDelayInfo) {
        // A null input is logged and returned unchanged; on the only shown caller the info is
        // never null because it comes from a present Optional.
        if (timeDelayInfo == null) {
            KitLog.error(TAG, "merge TimeDelayInfo failed , TimeDelayInfo is null.");
            return timeDelayInfo;
        }
        // Session states are filled in only where missing, but the three segment times below
        // overwrite the entry's values with whatever the create info holds.
        mergeSession(timeDelayInfo);
        // These are the segment times that reportTimeState routes into timeDelayCreateInfo: T103
        // start and end, and T104 start. T104 end is written directly on the entry.
        mergeState(timeDelayInfo, timeDelayCreateInfo, TimeDelayProperty.Name.T103, TimeDelayProperty.Time.START);
        mergeState(timeDelayInfo, timeDelayCreateInfo, TimeDelayProperty.Name.T103, TimeDelayProperty.Time.END);
        mergeState(timeDelayInfo, timeDelayCreateInfo, TimeDelayProperty.Name.T104, TimeDelayProperty.Time.START);
        return timeDelayInfo;
    }

    /**
     * merge session states of createInfo that are missing in the given info.
     *
     * @param timeDelayInfo timeDelayInfo
     */
    private void mergeSession(TimeDelayInfo timeDelayInfo) {
        // An identification is copied only when the entry holds "NULL" and the create info holds
        // something else, so values already reported for the key win.
        for (TimeDelayProperty.Identification identification : TimeDelayProperty.Identification.values()) {
            if (TextUtils.equals(timeDelayInfo.getSessionState(identification), "NULL")
                    && !TextUtils.equals(timeDelayCreateInfo.getSessionState(identification),
                    "NULL")) {
                timeDelayInfo.setSessionState(identification, timeDelayCreateInfo.getSessionState(identification));
            }
        }
    }

    /**
     * merge state created by a kit to a session.
     *
     * @param timeDelayInfo     session
     * @param timeDelayCreateInfo createinfo
     * @param name        name
     * @param time        time
     */
    private void mergeState(TimeDelayInfo timeDelayInfo, TimeDelayCreateInfo timeDelayCreateInfo,
                            TimeDelayProperty.Name name, TimeDelayProperty.Time time) {
        // The create info's time is written even when it was never set, so whatever it returns for
        // an unset segment replaces the entry's value.
        timeDelayInfo.setSegmentState(name, time, timeDelayCreateInfo.getSegmentStateTime(name, time));
    }

    /**
     * Report TimeDelayInfo
     *
     * @param key - key
     */
    private void reportTimeDelayInfo(String key) {
        // Unknown or empty keys return at once, so a key flushed by reportAllTimeDelayInfos is
        // skipped when its timer later fires.
        if (TextUtils.isEmpty(key) || !infosMap.containsKey(key)) {
            return;
        }
        // The info is removed, then reported, so a later timer or bulk report finds no entry and
        // does nothing.
        TimeDelayInfo timeDelayInfo = infosMap.remove(key);
        if (timeDelayInfo != null) {
            timeDelayInfo.reportTimeDelayInfo();
        }
    }

    /**
     * Start timer
     *
     * @param key - key
     */
    private void startTimer(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The check lets the delayed task return quietly when the entry was already reported and
        // removed.
        Runnable runnable = () -> {
            if (!infosMap.containsKey(key)) {
                return;
            }
            reportTimeDelayInfo(key);
        };
        // The delay is CLEAN_TIME, 60 * 1000 = 60000 ms, so an entry stays open for one minute
        // after it is created and is then reported even if no more data arrives.
        ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(runnable, CLEAN_TIME);
    }

    /**
     * Report all TimeDelayInfoss
     */
    public void reportAllTimeDelayInfos() {
        KitLog.info(TAG, "reportAllTimeDelayInfos");
        Runnable runnable = () -> {
            // ConcurrentHashMap's key-set iterator is weakly consistent, so reportTimeDelayInfo
            // can remove entries during the loop without a ConcurrentModificationException.
            for (String key : ((AbstractMap<String, TimeDelayInfo>) infosMap).keySet()) {
                reportTimeDelayInfo(key);
            }
        };
        // The flush runs on THREAD_POOL with zero delay, so the caller does not wait for the
        // reports.
        ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(runnable, 0L);
    }

    /**
     * Report netprotocol state
     *
     * @param eventName - eventName
     * @param protocol  - protocol
     * @param key       - key
     */
    public void reportNetprotocolState(TimeDelayProperty.EventName eventName, TimeDelayProperty.Protocol protocol, String key) {
        // Null arguments are logged and dropped; an invalid key is dropped inside
        // getTargetTimeDelayInfo.
        if (eventName == null || key == null || protocol == null) {
            KitLog.error(TAG, "reportNetprotocolState failed, params contains null value.");
            return;
        }
        KitLog.debug(TAG, "reportNetprotocolState , key = {}, eventName = {}, protocol = {}", key, eventName, protocol);
        getTargetTimeDelayInfo(key).ifPresent(timeDelayInfo -> timeDelayInfo.setNetprotocolState(eventName, protocol));
    }

    /**
     * Report session state
     *
     * @param identification - identification
     * @param info           - info
     * @param key            - key
     */
    public void reportSessionState(TimeDelayProperty.Identification identification, String info, String key) {
        if (info == null || key == null || identification == null) {
            KitLog.error(TAG, "reportSessionState failed, params contains null value.");
            return;
        }
        KitLog.debug(TAG, "reportSessionState , key = {}, session state = {}, info = {}", key, identification, info);
        getTargetTimeDelayInfo(key).ifPresent(timeDelayInfo -> timeDelayInfo.setSessionState(identification, info));
    }

    /**
     * Report time state
     *
     * @param name            - name
     * @param timeRecordState - timeRecordState
     * @param time            - time
     * @param key             - key
     */
    public void reportTimeState(TimeDelayProperty.Name name, TimeDelayProperty.Time timeRecordState, long time, String key) {
        if (timeRecordState == null || name == null || key == null) {
            KitLog.error(TAG, "reportTimeState failed, params contains null value.");
            return;
        }
        KitLog.debug(TAG, "reportTimeState , key = {}, segment state = {}, timeRecordState = {}", key, name, timeRecordState);
        // The segment name picks where the time goes: a keyed entry, the shared create info, or
        // the current interaction's entry.
        switch (name.getName()) {
            case "T201":
            case "T202":
            case "T203":
            case "T301":
            case "T302":
            case "T310":
            case "T902":
                // For these names the caller's key is used as given; an empty key fails the form
                // check and nothing is stored.
                getTargetTimeDelayInfo(key).ifPresent(timeDelayInfo -> timeDelayInfo.setSegmentState(name, timeRecordState, time));
                break;
            case "T103":
                // T103 start and end are always buffered in the create info whatever the key, to
                // be copied into an entry at the next T104 end.
                timeDelayCreateInfo.setSegmentState(name, timeRecordState, time);
                break;
            case "T104":
                // Start and end are matched by their name strings; DURATION falls to the error
                // branch.
                if (TextUtils.equals(timeRecordState.getName(), TimeDelayProperty.Time.START.getName())) {
                    timeDelayCreateInfo.setSegmentState(name, timeRecordState, time);
                } else if (TextUtils.equals(timeRecordState.getName(), TimeDelayProperty.Time.END.getName())) {
                    // T104 end is written to the entry for the current ids, not the passed key;
                    // merge then copies the buffered T103 and T104 start into it, and reset clears
                    // the buffer for the next interaction.
                    getTargetTimeDelayInfo(getCurrentId()).ifPresent(timeDelayInfo -> {
                        timeDelayInfo.setSegmentState(name, timeRecordState, time);
                        merge(timeDelayInfo);
                        timeDelayCreateInfo.reset();
                    });
                } else {
                    KitLog.error(TAG, "T104 report failed.");
                }
                break;
            default:
                // A null key was rejected above, so only an empty key falls back to the current
                // session and interaction ids.
                String sessionId = key;
                if (TextUtils.isEmpty(key)) {
                    sessionId = getCurrentId();
                }
                getTargetTimeDelayInfo(sessionId).ifPresent(timeDelayInfo -> timeDelayInfo.setSegmentState(name, timeRecordState, time));
                break;
        }
    }


    /**
     * Report session state of the create info
     *
     * @param identification - identification
     * @param info           - info
     */
    public void reportSessionState(TimeDelayProperty.Identification identification, String info) {
        if (info == null || identification == null) {
            KitLog.error(TAG, "reportSessionState failed, params contains null value.");
            return;
        }
        KitLog.debug(TAG, "reportSessionState createInfo , session state = {}, info = {}", identification, info);
        // Session states reported without a key are held in the create info and copied into an
        // entry only where that entry still holds "NULL" at the next T104 end.
        timeDelayCreateInfo.setSessionState(identification, info);
    }
}
