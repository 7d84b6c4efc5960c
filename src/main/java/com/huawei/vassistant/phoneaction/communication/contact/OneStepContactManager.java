/*
 * Merges the result of an asynchronous contact lookup back into a caller's contact list. A
 * ContactResultReceiver receives a Bundle whose "result" string is a JSON array. updateContacts
 * walks that array, giving each matching contact the roaming number or the plain number and
 * setting its subscription id. The shared queryPending flag gates this work: results are applied
 * only while the flag is true, and it is cleared once a non-null result is handled, so later
 * deliveries are dropped. Before a result arrives, queryPending must be true and the receiver's
 * maxCount and contactList must be filled in.
 */
package com.huawei.vassistant.phoneaction.communication.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.communication.sim.SimFactoryManager;
import com.huawei.vassistant.phoneaction.payload.common.ContactBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨打电话查filter贴名漫游号码接口
 */
public class OneStepContactManager {
    public static final int[] retryDelays = {50, 50, 100, 100, 150, 150, 200, 200, 300, 300};

    /**
     * Shared across threads, where true means a result is still awaited. It is reset only after a
     * non-null result is processed, so a null Bundle leaves it set.
     */
    public static AtomicBoolean queryPending = new AtomicBoolean(false);

    public static void handleResult(Bundle resultData, int maxCount, List contactList) {
        updateContacts(resultData, maxCount, contactList);
    }

    public static void updateContacts(Bundle resultData, int maxCount, List<ContactBean> contactList) {
        if (!queryPending.get() || resultData == null) {
            VaLog.logIfEnabled("OneStepContactManager", "time out, ignore");
        } else {
            try {
                final String contactDetail = "contactid";
                final String phoneNumber = "number";
                final String roamingNumber = "roamingNumber";
                final String subIdKey = "subId";

                JSONArray result = new JSONArray(resultData.getString("result"));
                int count;
                // Caps processing at maxCount entries: with 5 results and maxCount 3 only the
                // first 3 are used, and with 2 results and maxCount 3 both are used. Entry i is
                // paired by position with contactList.get(i), so the list must hold at least count
                // items.
                if (result.length() < maxCount) {
                    count = result.length();
                } else {
                    count = maxCount;
                }
                for (int i = 0; i < count; i++) {
                    // Each array element is itself a JSON string parsed into an object. A missing
                    // key or wrong type throws JSONException, which skips the remaining entries
                    // but keeps the ones already updated.
                    JSONObject contactDetailList = new JSONObject(result.getString(i));
                    String contactId = contactDetailList.getString(contactDetail);
                    String number = contactDetailList.getString(phoneNumber);
                    String oneStepNumber  = contactDetailList.getString(roamingNumber);
                    int oneStepSubId = contactDetailList.getInt(subIdKey);
                    // The JSON "subId" value is treated as a slot index and converted to a
                    // subscription id before it is stored.
                    oneStepSubId = SimFactoryManager.getInstance().getSubIdForSlot(oneStepSubId);
                    updateContact(contactList.get(i), contactId, oneStepNumber, number, oneStepSubId);
                }
            } catch (JSONException e) {
                VaLog.error("OneStepContactManager", "json parse error, ignore");
            }
            // Runs after either success or a parse error, clearing the pending flag so any later
            // delivery is ignored.
            queryPending.compareAndSet(true, false);
        }
    }

    public static void updateContact(ContactBean contactBean, String contactId, String oneStepNumber, String number,
        int oneStepSubId) {
        // The bean is touched only when its id equals the returned id; TextUtils.equals treats two
        // nulls as equal. The roaming number takes priority over the plain number. If both are
        // empty, the number stays as it was, but the subscription id is still set.
        if (TextUtils.equals(contactBean.getContactId(), contactId)) {
            if (!TextUtils.isEmpty(oneStepNumber)) {
                contactBean.setNumber(oneStepNumber);
            } else if (!TextUtils.isEmpty(number)) {
                contactBean.setNumber(number);
            } else {
                VaLog.logIfEnabled("OneStepContactManager", "updateDesContact else");
            }
            contactBean.setOneStepSubId(oneStepSubId);
        }
    }

    /**
     * ResultReceiver
     */
    public static final class ContactResultReceiver extends ResultReceiver {
        public int maxCount;
        public List contactList;

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // Logs the raw result string, or "null" when no Bundle arrived.
            VaLog.logIfEnabled("OneStepContactManager", "onReceived: {}", resultData == null ? "null" : resultData.getString("result"));
            OneStepContactManager.handleResult(resultData, this.maxCount, this.contactList);
        }

        protected ContactResultReceiver() {
            // With a null Handler, onReceiveResult runs directly on whichever thread delivers the
            // result instead of being posted to a looper.
            super((Handler) null);
        }
    }
}
