/*
 * Builds the assistant settings screen from preference layouts supplied by loaded services, then
 * lets sub-preferences created by reflection handle their own items through init, resume, change,
 * dialog-dismiss and destroy callbacks. A guide video manager is created in onCreate and bound to
 * a texture view for a phone in landscape. It starts on resume and is stopped and released on
 * pause. Each resume also posts a sound-clone model query when privacy is agreed. The reply comes
 * back through the message-bus listener, which compares completed model ids with the saved ones
 * and shows or hides a dot on the tone manager item. That listener is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.VoiceSpiServiceLoader;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.CustomToneManagerUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.setting.VaAssistantPreferenceInterface;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.preference.SettingHeaderPreference;
import com.huawei.vassistant.platform.ui.preference.SettingListRoundHelper;
import com.huawei.vassistant.service.api.hms.HmsAccountBean;
import com.huawei.vassistant.service.api.hms.HmsAccountListener;
import com.huawei.vassistant.service.media.GuideVideoManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class VaAssistantPreferenceFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    /**
     * Task state a ModelInfo must report for its model id to count as completed in
     * checkNewModelIdCompleted.
     */
    public static final int TASK_STATE_COMPLETED = 2;
    /**
     * Class names instantiated by reflection in initSubPreferences; each needs a public
     * constructor taking this fragment and must implement SubPreferenceInterface, otherwise it is
     * skipped.
     */
    public static final String[] SUB_PREFERENCE_NAMES = {
            "com.huawei.vassistant.voiceui.setting.VoicePreference"
    };

    /**
     * Values sent as the "point" field when onRefreshDot reports the dot state.
     */
    public static final String VALUE_RED_POINT_HIDE = "0";
    public static final String VALUE_RED_POINT_SHOW = "1";

    /**
     * Preference key of the item whose title decoration shows the new-model dot.
     */
    public static final String TONE_MANAGER = "tone_manager";
    public static final String TAG = "VaAssistantPreferenceFragment";

    /**
     * Set in onCreate from getActivity() and read by mediaSource, onCreateView and
     * onRefreshSwitch; null before onCreate.
     */
    public Activity mActivity = null;

    /**
     * Found in onCreateView and passed to attachOverScrollLayout in onActivityCreated, which
     * relies on onCreateView having run first.
     */
    public HwOverScrollLayout overScrollLayout;
    public GuideVideoManager videoManager;
    public SettingHeaderPreference settingHeaderPreference;

    /**
     * Created on the first onResume and null until then, which is why every method that forwards
     * to it checks for null.
     */
    public List<SubPreferenceInterface> subPreferences;

    /**
     * Handles replies on the sound-clone bus unit; only MODEL_QUERY responses are acted on, and
     * onReceive ignores every message.
     */
    public VaEventListener vaEventListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage vaMessage) {

        }

        @Override
        public void onResponse(VaMessage vaMessage) {
            VaLog.logIfEnabled(TAG, "modelQuery onResponse");
            // The check and dot update are posted to the main handler because they change
            // preference views; the null check runs inside the posted task.
            AppExecutors.getMainHandler().post(() -> {
                if (vaMessage == null) {
                    return;
                }
                // Example: a reply that adds a newly completed model id shows the dot, while a
                // repeat of the same reply hides it because those ids were already saved as valid.
                if (vaMessage.getEvent() == SoundCloneEvent.MODEL_QUERY) {
                    boolean isCompleted = checkNewModelIdCompleted(vaMessage);
                    if (isCompleted) {
                        onRefreshDot(View.VISIBLE);
                    } else {
                        onRefreshDot(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * On an account change, re-applies the oversea privacy rule to the user experience plan
     * switch.
     */
    public final HmsAccountListener listener = new HmsAccountListener() {
        @Override
        public void onAccountChange(@NonNull HmsAccountBean hmsAccountBean) {
            VaLog.logInfoOrError(TAG, "onAccountChange");
            onRefreshSwitch();
        }
    };

    private void attachScrollBarView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.layout_scrollbar_view, container, true);
    }

    /**
     * Returns true only when the reply holds a completed model id missing from the saved valid
     * ids. Example: saved valid ids [a], reply a(state 2), b(state 2), c(state 1): all ids [a, b,
     * c] are saved, completed ids are [a, b], b is new, so [a, b] becomes the valid list and true
     * is returned.
     */
    private boolean checkNewModelIdCompleted(VaMessage vaMessage) {
        List<ModelInfo> modelInfos;
        List<?> list = vaMessage.payloadAsOrDefault(List.class, null);
        // A null or empty payload returns false before anything is saved; elements that are not
        // ModelInfo are dropped.
        if (list != null && list.size() != 0) {
            modelInfos = new ArrayList<>();
            for (Object o : list) {
                if (o instanceof ModelInfo) {
                    modelInfos.add((ModelInfo) o);
                }
            }
        } else {
            return false;
        }

        boolean isUpdate = false;
        List<String> validModelIds = CustomToneManagerUtil.getValidModelIds();
        List<String> currentIds = new ArrayList<>();
        List<String> completedModelIds = new ArrayList<>();
        for (ModelInfo modelInfo : modelInfos) {
            int state = modelInfo.getTaskState();
            String modelId = modelInfo.getModelId();
            currentIds.add(modelId);
            if (state == TASK_STATE_COMPLETED) {
                completedModelIds.add(modelId);
                // When getValidModelIds returns null, no id counts as new and the method returns
                // false.
                if (validModelIds != null && !validModelIds.contains(modelId)) {
                    VaLog.logIfEnabled(
                            TAG, "checkNewModelIdCompleted new valid modelId {} ", modelId);
                    isUpdate = true;
                }
            }
        }
        // All ids in the reply are saved on every call, but the valid list is replaced only when a
        // new completed id appeared, so it keeps its old entries until then.
        CustomToneManagerUtil.saveAllModelIds(currentIds);
        if (isUpdate) {
            CustomToneManagerUtil.saveValidModelIds(completedModelIds);
        }
        return isUpdate;
    }

    /**
     * Collects preference resource ids from VaAssistantPreferenceInterface services, choosing the
     * landscape or portrait list by phone orientation; with no service loaded the list stays empty
     * and onCreatePreferences adds nothing.
     */
    private List<Integer> findPreferencesLayout() {
        List<Integer> resIds = new ArrayList<>();
        List<VaAssistantPreferenceInterface> voiceAssistantPreferenceInterfaceList =
                VoiceSpiServiceLoader.getInstance()
                        .getServices(VaAssistantPreferenceInterface.class);
        for (VaAssistantPreferenceInterface assPrefInterface:voiceAssistantPreferenceInterfaceList) {
            resIds = VaUtils.isPhoneLandscape() ? assPrefInterface.getLandSubPreferenceLayout() :
                    assPrefInterface.getPortSubPreferenceLayout();
        }
        return resIds;
    }

    /**
     * Runs on each resume; if the profile_header item is a SettingHeaderPreference, it is kept and
     * given the shared video manager.
     */
    private void initHeaderView() {
        Preference profilePreference = findPreference("profile_header");
        if (profilePreference instanceof SettingHeaderPreference) {
            settingHeaderPreference = ((SettingHeaderPreference) profilePreference);
            settingHeaderPreference.setGuideVideoManager(videoManager);
        }
    }

    /**
     * Any of the caught reflection failures is logged and yields an empty Optional, as does an
     * instance that does not implement SubPreferenceInterface.
     */
    private Optional<SubPreferenceInterface> initSubPreferenceByReflection(String className,
        VaAssistantPreferenceFragment vaAssistantPreferenceFragment) {
        try {
            Class<?> cls = Class.forName(className);
            Constructor<?> constructor =
                cls.getConstructor(VaAssistantPreferenceFragment.class);
            Object object = constructor.newInstance(vaAssistantPreferenceFragment);
            if (object instanceof SubPreferenceInterface) {
                return Optional.of((SubPreferenceInterface) object);
            }
        } catch (ClassNotFoundException | NoSuchMethodException |
                 java.lang.InstantiationException | InvocationTargetException | IllegalAccessException e) {
            VaLog.logWarning(TAG, "Error occurred while creating VoicePreference");
        }
        return Optional.empty();
    }

    /**
     * Builds one sub-preference per name that could be created, keeping array order and dropping
     * names that failed.
     */
    private List<SubPreferenceInterface> initSubPreferences() {
        return Arrays.stream(SUB_PREFERENCE_NAMES)
                .map(name -> {
                    return initSubPreferenceByReflection(name, this);
                })
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * Sub-preferences are created only once, but onInit is called on each of them every time this
     * runs, which is on every resume.
     */
    private void initView() {
        if (subPreferences == null) {
            subPreferences = initSubPreferences();
        }

        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::onInit);
        }
    }

    private Uri mediaSource() {
        boolean isDarkModeEnabled = IaUtils.isDarkThemeEnabled(mActivity);
        int rawId;
        if (isDarkModeEnabled) {
            rawId = IaUtils.isTablet() ? R.raw.voice_pad_dark : R.raw.voice_phone_dark;
        } else {
            rawId = IaUtils.isTablet() ? R.raw.voice_pad_light : R.raw.voice_phone_light;
        }

        return Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://"
                        + AppConfig.getAppContext().getPackageName()
                        + '/'
                        + rawId);
    }

    /**
     * Passes the visibility to the tone manager item's title decoration; the event is reported
     * only while the fragment is resumed, so a reply arriving in the background updates the dot
     * without a report.
     */
    private void onRefreshDot(int visibility) {
        VaLog.logIfEnabled(TAG, "onRefreshDot visibility {} ", visibility);
        Preference preference = findPreference(TONE_MANAGER);
        if (preference instanceof BasePreference) {
            ((BasePreference) preference).setTitleDecorateMode(visibility);
            if (isResumed()) {
                String value = visibility == View.VISIBLE ? VALUE_RED_POINT_SHOW : VALUE_RED_POINT_HIDE;
                ReportUtils.reportEvent(66130, "point", value);
            }
        } else {
            VaLog.logIfEnabled(TAG, "preference is not instanceof BasePreference");
        }
    }

    private void onRefreshSwitch() {
        VaLog.logInfoOrError(TAG, "onRefreshSwitch");
        // Skips the update when the activity is missing or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            VaLog.logError(TAG, "onRefreshSwitch isFinishing");
            return;
        }
        Preference switchPreference = findPreference("user_experience_plan_switch");
        if (switchPreference instanceof BaseSwitchPreference) {
            BaseSwitchPreference preference = (BaseSwitchPreference) switchPreference;
            // With oversea privacy disabled the switch is unchecked and disabled; otherwise it is
            // only re-enabled and its checked state is left as it was.
            if (PrivacyHelper.isOverseaPrivacyDisabled()) {
                preference.setEnabled(false);
                preference.setChecked(false);
            } else {
                preference.setEnabled(true);
            }
        }
    }

    /**
     * Requires privacy agreement for the current region; INIT is posted before MODEL_QUERY, and
     * the answer arrives in vaEventListener.onResponse.
     */
    private void sendModelQueryMessage() {
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            VaLog.logWarning(TAG, "has not PrivacyAgreed");
            return;
        }
        VaLog.logIfEnabled(TAG, "sendModelQueryMessage");
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.SOUND_CLONE_INIT);
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.MODEL_QUERY);
    }

    /**
     * Asks each sub-preference to dismiss its dialog; does nothing before the first resume.
     */
    public void doDismissDialog() {
        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::doDismissDialog);
        }
    }

    @Override
    public int getMyLayoutId() {
        // Uses the same orientation check as onCreateView and findPreferencesLayout, so the
        // layout, its views and the preference resources agree.
        if (VaUtils.isPhoneLandscape()) {
            return R.layout.fragment_preference_land_list;
        } else {
            return R.layout.fragment_preference_default;
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        VaLog.logIfEnabled(TAG, "onCreateView");
        super.onActivityCreated(bundle);
        attachOverScrollLayout(overScrollLayout);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        VaLog.logIfEnabled(TAG, "onCreate");
        mActivity = getActivity();
        // The video manager is sized by the region's guide count and gets its source lazily
        // through mediaSource.
        videoManager = new GuideVideoManager(RegionVoiceGuideUtils.getVoiceGuideCount());
        videoManager.setMediaSource(() -> mediaSource());
        ResponseProcessorManager.getInstance().reset();
        ResponseProcessorManager.getInstance().setEnabled(false);
        // Registered here and unregistered in onDestroy, so model-query replies are handled for
        // the whole fragment lifetime, including while paused.
        VaMessageBus.register(PhoneUnitName.SOUND_CLONE, vaEventListener);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Each resource id is merged, in list order, into the same preference screen.
        List<Integer> layoutIds = findPreferencesLayout();
        for (int layoutId : layoutIds) {
            addPreferencesFromResource(layoutId);
            VaLog.logIfEnabled(TAG, "layoutId={}", layoutId);
        }
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater,
                                             ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // A null item animator stops the list from animating items when preferences change, for
        // example when the dot toggles.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The texture view is bound only for a phone in landscape outside a float window; in every
        // other case no view is bound here.
        if (VaUtils.isPhoneLandscape() && !VaUtils.isFloatWindow(mActivity)) {
            TextureView textureView = view.findViewById(R.id.video);
            videoManager.bindTextureView(textureView);
        }
        overScrollLayout = view.findViewById(android.R.id.list_container);
        // The scrollbar layout is inflated straight into the overscroll container (attachToRoot
        // true), so it is in place before the scrollbar view is looked up below.
        attachScrollBarView(inflater, overScrollLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        HwScrollbarHelper.bindRecyclerView(recyclerView, (HwScrollbarView) view.findViewById(R.id.scrollbar));

        if (VaUtils.isPhoneLandscape()) {
            SettingListRoundHelper.setRoundOutlineToRecyclerView(recyclerView);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.logIfEnabled(TAG, "onDestroy");
        if (subPreferences != null) {
            // Sub-preferences are destroyed before the bus listener is removed.
            subPreferences.forEach(SubPreferenceInterface::onDestroy);
        }
        VaMessageBus.unregister(PhoneUnitName.SOUND_CLONE, vaEventListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is stopped and released on every pause and started again in onResume.
        videoManager.stop();
        videoManager.release();
        VaLog.logIfEnabled(TAG, "onPause()");
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returns false in every case, so androidx does not store the new value itself; each
        // sub-preference receives the change and handles it.
        if (preference == null) {
            return false;
        }
        if (subPreferences != null) {
            subPreferences.forEach((spi) -> spi.onPreferenceChange(preference, newValue));
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.logIfEnabled(TAG, "onResume()");
        // Sub-preferences are created or re-initialised before their onResume runs; the video
        // start and model query come after them.
        initView();
        initHeaderView();
        if (subPreferences != null) {
            subPreferences.forEach(SubPreferenceInterface::onResume);
        }
        videoManager.start();
        sendModelQueryMessage();
    }

}
