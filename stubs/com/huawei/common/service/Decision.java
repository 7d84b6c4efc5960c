// Stand-in for the decision service of the com.huawei.recsys app (the maker's, served by no
// registry), which DecisionClient binds to. It keeps the business data it is given and answers
// each event with the event's own extras, as no decision engine runs here.
package com.huawei.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Decision extends Service {
    private final Map<String, Map> businessData = new ConcurrentHashMap<>();

    private final IDecision.Stub binder = new IDecision.Stub() {
        @Override
        public int insertBusinessData(Map data) {
            businessData.put(String.valueOf(data.get("category")) + "/" + data.get("id"), new HashMap(data));
            return 0;
        }

        @Override
        public int removeBusinessData(String category, String id) {
            businessData.keySet().removeIf(key -> key.startsWith(category + "/") && (id == null || key.endsWith("/" + id)));
            return 0;
        }

        @Override
        public void executeEvent(Map extras, IDecisionCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onResult(new HashMap(extras));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
