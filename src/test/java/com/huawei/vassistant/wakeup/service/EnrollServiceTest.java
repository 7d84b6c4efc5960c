package com.huawei.vassistant.wakeup.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.RemoteException;

import com.huawei.vassistant.wakeup.IEnroll;
import com.huawei.vassistant.wakeup.util.WakeupSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * EnrollService serves IEnroll: a wake-up word that the other side (the assistant itself or an
 * external app) already enrolled is refused (-2); other words are checked by the enrolment engine:
 * 4 to 6 characters (0), shorter (2), longer (3).
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollServiceTest {
    @Test
    public void checkPhraseRefusesAPhraseEnrolledByTheOtherSide() throws RemoteException {
        Intent bind = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
        EnrollService service = Robolectric.buildService(EnrollService.class, bind).create().get();
        IEnroll enroll = IEnroll.Stub.asInterface(service.onBind(bind));
        WakeupSettings.setTriggerPhrase("Hey Celia");

        // No package has started enrolment, so the request counts as external.
        assertEquals(-2, enroll.checkPhrase("hey celia"));
        assertEquals(0, enroll.checkPhrase("hi you"));
        assertEquals(2, enroll.checkPhrase("hi"));
        assertEquals(3, enroll.checkPhrase("hello phone"));
    }
}
