package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.service.media.GuideVideoManager;

/**
 * SettingHeaderPreference
 */
public class SettingHeaderPreference extends Preference {

    /**
     * Views cached from the last onBindViewHolder. They are null before the first bind or when the
     * layout lacks them.
     */
    public TextureView videoView;

    public View videoContainer;

    public View toolbarContainer;

    public GuideVideoManager guideVideoManager;

    /**
     * Instantiates a new Setting header preference.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public SettingHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Instantiates a new Setting header preference.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public SettingHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Instantiates a new Setting header preference.
     *
     * @param context context
     * @param attrs attrs
     */
    public SettingHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Setting header preference.
     *
     * @param context context
     */
    public SettingHeaderPreference(Context context) {
        super(context);
    }

    /**
     * Sets guide video manager.
     *
     * @param guideVideoManager guide video manager
     */
    public void setGuideVideoManager(GuideVideoManager guideVideoManager) {
        // Works in either order. If the view is already bound, the manager is bound now; otherwise
        // onBindViewHolder binds it later.
        this.guideVideoManager = guideVideoManager;
        if (videoView != null) {
            // The containers are shown only when the tone_activity_is_show flag used in
            // onBindViewHolder is not set.
            Object isShow = MemoryCache.getCached("tone_activity_is_show", false);
            if (!(Boolean) isShow) {
                showContainers();
            }
            guideVideoManager.bindTextureView(videoView);
        }
    }

    public final void showContainers() {
        if (videoContainer != null) {
            videoContainer.setVisibility(View.VISIBLE);
        }
        if (toolbarContainer != null) {
            toolbarContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void hideContainers() {
        if (videoContainer != null) {
            videoContainer.setVisibility(View.GONE);
        }
        if (toolbarContainer != null) {
            toolbarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * On bind view holder.
     *
     * @param holder holder
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Looked up again on every bind, because the holder can differ from one bind to the next.
        View view = holder.findViewById(R.id.video);
        videoContainer = holder.findViewById(R.id.fl_video);
        toolbarContainer = holder.findViewById(R.id.toolbar_container);
        // Without a TextureView, nothing is bound and container visibility is left unchanged.
        if (view instanceof TextureView) {
            videoView = (TextureView) view;
            // The manager may still be null here and arrive later through setGuideVideoManager.
            if (guideVideoManager != null) {
                guideVideoManager.bindTextureView(videoView);
            }

            // Defaults to false, so the containers show unless the flag is set. The cast assumes
            // the cached value is a Boolean.
            Object isShow = MemoryCache.getCached("tone_activity_is_show", false);
            if ((Boolean) isShow) {
                hideContainers();
            } else {
                showContainers();
            }
        }
    }
}
