/*
 * The country model update runs end to end here. A content provider serving files from the cache
 * directory is registered under the model-file authority, and a one-entry zip is written there.
 * WakeupService is then created, its country is set to DE through the interaction binder, and the
 * update broadcast is sent with its permission. The main looper is idled twice. The first idle
 * lets the zip be copied and unpacked. The second advances virtual time by 60 seconds, until
 * UpdateService is started with the unpacked file's path and version.
 */
package com.huawei.wakeup.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.huawei.iassistant.wakeup.IWakeupInterfacePool;
import com.huawei.vassistant.host.ReadOnlyProvider;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.vassistant.wakeup.service.UpdateService;
import com.huawei.wakeup.service.WakeupService;
import com.huawei.wakeup.service.binder.WakeupBinder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The wake-up service starts the country model updates; the HiAI engine's update broadcast hands a zip
 * from its system provider, which is unpacked under countryModel/{resId}/ and, a minute later, given to
 * UpdateService for re-enrollment.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelReceiverTest {
    /**
     * The broadcast's content URI must use this authority to resolve to ModelFileProvider.
     */
    private static final String AUTHORITY = "com.huawei.hiai.modelfile";

    /**
     * The controller is kept in a field so tearDown can destroy the service even after a failed
     * assertion.
     */
    private ServiceController<WakeupService> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void updateBroadcastUnpacksModelAndHandsItToUpdateService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getApplicationInfo below throws NameNotFoundException unless HIAI_PACKAGE is known to
        // the package manager, so host setup comes first.
        StandInHost.install(app);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.name = ModelFileProvider.class.getName();
        provider.packageName = StandInHost.HIAI_PACKAGE;
        provider.applicationInfo = app.getPackageManager().getApplicationInfo(StandInHost.HIAI_PACKAGE, 0);
        // Registering the ProviderInfo lets the resolver find the authority. buildContentProvider
        // then attaches an instance created with that same info.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(ModelFileProvider.class).create(provider);
        // These are three arbitrary bytes; the unpacked file must equal them exactly.
        byte[] model = {4, 5, 6};
        // The zip is named model_3.zip to match the URI's last segment, which is the name openFile
        // looks up in the cache directory.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(app.getCacheDir(),
                "model_3.zip")))) {
            zip.putNextEntry(new ZipEntry("model_3"));
            zip.write(model);
        }

        controller = Robolectric.buildService(WakeupService.class).create();
        IWakeupInterfacePool pool = IWakeupInterfacePool.Stub.asInterface(
            controller.get().onBind(new Intent(app, WakeupService.class)));
        // The country is set to DE through the interaction interface taken from the binder pool
        // before the update arrives.
        IWakeupInteraction.Stub.asInterface(pool.getInterface(WakeupBinder.INTERACTION)).resetCountry("DE");
        // This clears starts made while the service was created, so the later
        // getNextStartedService returns the start caused by the update.
        shadowOf(app).clearStartedServices();

        // The resid extra becomes the folder under countryModel, version is passed on as
        // country_model_version, and uri lists the zip's content URI.
        Intent update = new Intent("com.huawei.hiai.ACTION_VOICE_WAKEUP_MODEL_UPDATE")
            .putExtra("resid", "voicewakeupde_group").putExtra("version", 3)
            .putStringArrayListExtra("uri", new ArrayList<>(Collections.singletonList(
                "content://" + AUTHORITY + "/voicewakeupde_group/model_3.zip")));
        // Only receivers holding this permission are delivered the broadcast.
        app.sendBroadcast(update, "com.huawei.wakeup.permission.VOICE_WAKEUP_MODEL_UPDATE");
        // This runs the receiver's pending main-looper work, which covers the copy and unzip but
        // not the task delayed by a minute.
        shadowOf(Looper.getMainLooper()).idle();

        File unpacked = new File(app.getFilesDir(), "hw_voice/wakeup/countryModel/voicewakeupde_group/model_3");
        assertArrayEquals(model, Files.readAllBytes(unpacked.toPath()));
        // No model_3.zip may be left beside the unpacked file.
        assertFalse(new File(unpacked.getPath() + ".zip").exists());

        // This moves the main looper's virtual clock 60 seconds ahead, which runs the delayed
        // hand-off to UpdateService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        assertEquals(unpacked.getAbsolutePath(), started.getStringExtra("country_model_path"));
        // The broadcast's version 3 must arrive here; reading the default 0 would mean the extra
        // was missing.
        assertEquals(3, started.getIntExtra("country_model_version", 0));
    }

    /**
     * The HiAI engine's provider of downloaded model files: serves its files by name.
     */
    public static class ModelFileProvider extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
            // Queries give null; files are served only through openFile.
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only the URI's last segment is used, so …/voicewakeupde_group/model_3.zip opens
            // cacheDir/model_3.zip. parseMode turns the caller's mode string into open flags.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                ParcelFileDescriptor.parseMode(mode));
        }
    }
}
