/*
 * Tests the DataServiceManager singleton with StandInHost installed. An update with a one-contact
 * JSON array and a delete, both for the same metadata, must each report retCode 0 through the
 * callback. The codes must arrive in that order.
 */
package com.huawei.hiai.pdk.dataservice;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonParser;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * IDS data service: the data service manager sends the contacts' cloud update and delete to the
 * HiAI engine's provider (content://com.huawei.provider.hiaiengine) and gets the results through
 * its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceManagerTest {
    @Test
    public void contactsUpdateAndDeleteAreAnsweredByTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        DataServiceManager manager = DataServiceManager.getInstance();
        // The singleton is given the application context before any update or delete call.
        manager.setContext(app);
        List<Integer> retCodes = new ArrayList<>();
        IDataServiceCallback.Stub callback = new IDataServiceCallback.Stub() {
            @Override
            public void onResult(String strData) {
                retCodes.add(JsonParser.parseString(strData).getAsJsonObject().get("retCode").getAsInt());
            }
        };
        IdsEntitiesMetadata metadata = new IdsEntitiesMetadata.Builder().setRequestId("request-1")
                .setUid("user-1").build();

        manager.updateData(metadata, "[{\"name\":\"Alice\"}]", null, callback);
        manager.deleteData(metadata, callback);

        // Both codes are checked right after the calls return, so each callback is expected to run
        // before its call returns.
        assertEquals(List.of(0, 0), retCodes);
    }
}
