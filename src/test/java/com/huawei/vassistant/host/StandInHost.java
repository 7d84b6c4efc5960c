package com.huawei.vassistant.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import com.android.deskclock.VoiceAssistService;
import com.android.settings.hivoice.service.HiVoiceSettingsService;
import com.huawei.gallery.search.GallerySearchService;
import com.huawei.hiai.engine.HiAiEngineProvider;
import com.huawei.hiai.plugin.NlpService;
import com.huawei.hiai.plugin.PluginService;
import com.huawei.sdkhiai.standin.TranslationCloudServer;
import com.huawei.systemmanager.HiVoiceSysManagerService;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.ziri.service.WakeupStandInService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;

/**
 * The outside world that Android and the device would provide, for the tests and the start command:
 * the HiAI engine app (package com.huawei.hiai, a system app with its plug-ins) with its data
 * service provider and its plug-in and NLU services, the voice assistant app's wake-up service
 * (package com.huawei.vassistant), the clock app's voice service (the desk-clock stand-in, which sets
 * the alarms with AlarmManager), the gallery's voice search service, the voice services of Settings
 * and the system manager (both answer every request as not handled), the device's MP3 decoder, and
 * the clouds (the loopback stand-ins, started once per test class loader, with the address settings
 * pointed at them).
 *
 * <p>Call {@link #install(Application)} in each test's @Before (or at the start); a second call for
 * the same Application does nothing.
 */
public final class StandInHost {
    /**
     * The HiAI engine app.
     */
    public static final String HIAI_PACKAGE = "com.huawei.hiai";

    /**
     * Its version: one with the plug-in service.
     */
    public static final int HIAI_VERSION = 1000000000;

    /**
     * Its plug-ins (split APKs), all served by the plug-in service stand-in.
     */
    public static final String[] HIAI_PLUGINS = {"asr", "dm", "nlu", "tts"};

    /**
     * The authority of the engine's data service.
     */
    public static final String HIAI_ENGINE_AUTHORITY = "com.huawei.provider.hiaiengine";

    /**
     * The voice assistant app that serves the wake-up service, and its version.
     */
    public static final String WAKEUP_PACKAGE = "com.huawei.vassistant";

    public static final int WAKEUP_VERSION = 10010200;

    public static final String WAKEUP_ACTION = "com.huawei.wakeup.services.WakeupService";

    /**
     * The clock app, whose voice service the clock actions bind.
     */
    public static final String CLOCK_PACKAGE = "com.huawei.deskclock";

    private static final String CLOCK_ACTION = "com.huawei.deskclock.VOICEASSIST";

    private static final String GALLERY_ACTION = "com.huawei.gallery.action.SEARCH_GALLERY";

    private static final String SETTINGS_ACTION = "com.huawei.settings.hivoicesettingservice";

    private static final String SYSTEM_MANAGER_ACTION = "com.huawei.systemmanager.hivoicesysmanagerservice";

    private static final String NLU_ACTION = "com.huawei.hiai.nlu.service.INLPService";

    private static CloudStubServer cloud;

    private static TranslationCloudServer translationCloud;

    private static WeakReference<Application> installedApp = new WeakReference<>(null);

    private StandInHost() {
    }

    /**
     * Installs the host around the app: the outside apps in the package manager, their provider and
     * services, the MP3 decoder, and the clouds at the address settings.
     *
     * @param app the application under test
     */
    public static synchronized void install(Application app) {
        startClouds();
        if (installedApp.get() == app) {
            return;
        }
        installHiAiEngine(app);
        installWakeupService(app);
        installDeskClock(app);
        installGallery(app);
        installSettingsServices(app);
        // The device's MP3 decoder (the cloud TTS audio): here a codec that hands the frames on.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(1024, 1024,
                (in, out) -> out.put(in)));
        installedApp = new WeakReference<>(app);
    }

    /**
     * The dialogue/TTS cloud stand-in that the address setting points at.
     *
     * @return the running server
     */
    public static synchronized CloudStubServer cloud() {
        startClouds();
        return cloud;
    }

    /**
     * The translation cloud stand-in that the translation address settings point at.
     *
     * @return the running server
     */
    public static synchronized TranslationCloudServer translationCloud() {
        startClouds();
        return translationCloud;
    }

    private static void startClouds() {
        try {
            if (cloud == null) {
                cloud = new CloudStubServer();
                cloud.start();
            }
            if (translationCloud == null) {
                translationCloud = TranslationCloudServer.start();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Another class loader's host may have pointed the settings elsewhere.
        System.setProperty(CloudStubServer.ADDRESS_PROPERTY, cloud.getAddress());
        translationCloud.pointGrsHere();
    }

    private static void installHiAiEngine(Application app) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = HIAI_PACKAGE;
        appInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
        appInfo.splitNames = HIAI_PLUGINS.clone();
        PackageInfo engine = new PackageInfo();
        engine.packageName = HIAI_PACKAGE;
        engine.versionName = String.valueOf(HIAI_VERSION);
        engine.setLongVersionCode(HIAI_VERSION);
        engine.applicationInfo = appInfo;
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(engine);

        ProviderInfo provider = new ProviderInfo();
        provider.authority = HIAI_ENGINE_AUTHORITY;
        provider.name = HiAiEngineProvider.class.getName();
        provider.packageName = HIAI_PACKAGE;
        provider.applicationInfo = appInfo;
        provider.exported = true;
        packageManager.addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(HiAiEngineProvider.class).create(provider);

        // Each form of bind intent that the clients use.
        ShadowApplication shadowApp = shadowOf(app);
        ComponentName pluginService = new ComponentName(HIAI_PACKAGE, PluginService.class.getName());
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(pluginService),
                pluginService, new PluginService().onBind(null));
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(NLU_ACTION).setPackage(HIAI_PACKAGE),
                new ComponentName(HIAI_PACKAGE, NlpService.class.getName()), new NlpService().onBind(null));
    }

    private static void installWakeupService(Application app) {
        PackageInfo assistant = new PackageInfo();
        assistant.packageName = WAKEUP_PACKAGE;
        assistant.versionName = String.valueOf(WAKEUP_VERSION);
        assistant.setLongVersionCode(WAKEUP_VERSION);
        shadowOf(app.getPackageManager()).installPackage(assistant);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(WAKEUP_ACTION).setPackage(WAKEUP_PACKAGE),
                new ComponentName(WAKEUP_PACKAGE, WakeupStandInService.class.getName()),
                new WakeupStandInService().onBind(null));
    }

    private static void installDeskClock(Application app) {
        PackageInfo clock = new PackageInfo();
        clock.packageName = CLOCK_PACKAGE;
        clock.applicationInfo = new ApplicationInfo();
        clock.applicationInfo.packageName = CLOCK_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(clock);
        Intent intent = new Intent(CLOCK_ACTION).setPackage(CLOCK_PACKAGE);
        VoiceAssistService service = Robolectric.buildService(VoiceAssistService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(CLOCK_PACKAGE, VoiceAssistService.class.getName()), service.onBind(intent));
    }

    private static void installGallery(Application app) {
        // The gallery app that the assistant resolved (the photos app or the stock gallery).
        String gallery = PackageNameConst.galleryPackage;
        Intent intent = new Intent(GALLERY_ACTION).setPackage(gallery);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(gallery, GallerySearchService.class.getName()),
                new GallerySearchService().onBind(intent));
    }

    private static void installSettingsServices(Application app) {
        // Settings' service is bound by its component and action, the system manager's by action and package.
        ComponentName settings = new ComponentName("com.android.settings", HiVoiceSettingsService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SETTINGS_ACTION).setComponent(settings), settings,
                new HiVoiceSettingsService().onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SYSTEM_MANAGER_ACTION).setPackage("com.huawei.systemmanager"),
                new ComponentName("com.huawei.systemmanager", HiVoiceSysManagerService.class.getName()),
                new HiVoiceSysManagerService().onBind(null));
    }
}
