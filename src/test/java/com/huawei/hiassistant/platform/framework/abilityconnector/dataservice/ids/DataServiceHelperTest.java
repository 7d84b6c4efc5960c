/*
 * Round-trips one key-value record through DataServiceHelper. An update stores blue under
 * favoriteColor in t_voice_kv, a query returns it, a delete removes it, and a second query finds
 * nothing. All requests come from request and differ only in the values extra. Every listener adds
 * its error code to one list, so the list grows by one code per update or delete. setUp runs
 * StandInHost.install on the application before the test.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * User data through the data service of the HiAI engine (the engine's provider stand-in):
 * update, query and delete of a key.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceHelperTest {
    /**
     * Error codes in arrival order. The assertions expect each code right after its call, so the
     * listener must run before update or delete returns.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        StandInHost.install(RuntimeEnvironment.getApplication());
    }

    private BaseDataServiceListener listener() {
        return new BaseDataServiceListener() {
            @Override
            public void onResult(int errorCode, String result) {
                results.add(errorCode);
            }
        };
    }

    /**
     * Query and delete pass null and send no values extra; update passes the value to store.
     */
    private static Bundle request(String values) {
        Bundle bundle = new Bundle();
        bundle.putString("uploadMethod", "local");
        bundle.putString("dataType", "t_voice_kv");
        bundle.putString("mainKey", "favoriteColor");
        if (values != null) {
            bundle.putString("values", values);
        }
        return bundle;
    }

    private static List<String> query() {
        // When the query returns nothing, the fallback is an empty Bundle with no idsresponsedata
        // entry. getParcelable then returns null, and data.getIdsDataValues throws
        // NullPointerException.
        Bundle response = DataServiceHelper.queryData("ids_databus_query", request(null)).orElse(new Bundle());
        // The class loader is set before getParcelable so the Bundle can rebuild an
        // IdsResponseData from its contents.
        response.setClassLoader(IdsResponseData.class.getClassLoader());
        IdsResponseData data = response.getParcelable("idsresponsedata");
        List<String> values = new ArrayList<>();
        data.getIdsDataValues().forEach(value -> values.add(value.getValue()));
        return values;
    }

    @Test
    public void updatedDataIsQueriedUntilDeleted() {
        DataServiceHelper.updateData("ids_databus_update", request("blue"), listener());
        // 0 is the code the listener must receive for the update; the delete below appends a
        // second 0.
        assertEquals(List.of(0), results);
        assertEquals(List.of("blue"), query());

        DataServiceHelper.deleteData("ids_databus_delete", request(null), listener());
        assertEquals(List.of(0, 0), results);
        assertTrue(query().isEmpty());
    }
}
