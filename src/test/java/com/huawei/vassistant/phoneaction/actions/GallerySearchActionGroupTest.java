package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Gallery.Search goes to the gallery's search service (a stand-in with no photos), whose answer
 * picks the reply that is spoken.
 */
@RunWith(RobolectricTestRunner.class)
public class GallerySearchActionGroupTest {
    @Test
    public void searchSpeaksTheGallerysAnswer() {
        StandInHost.install(RuntimeEnvironment.getApplication());

        // Only the reply under returnCode 1 should arrive, read from an Intent body's textContent
        // extra; messages with other bodies are skipped.
        boolean isSpoken = new PhoneDirectives().executeAndTake(PlatformModule.ASSISTANT_CONTROLLER,
            "Gallery", "Search", "{\"galleryParams\":{\"keyword\":\"beach\"},\"responses\":["
                + "{\"returnCode\":\"0\",\"responseText\":\"Here are your photos\"},"
                + "{\"returnCode\":\"1\",\"responseText\":\"No photos found\"}]}")
            .stream().anyMatch(message -> message.getBody() instanceof Intent
                && "No photos found".equals(((Intent) message.getBody()).getStringExtra("textContent")));
        assertTrue(isSpoken);
    }
}
