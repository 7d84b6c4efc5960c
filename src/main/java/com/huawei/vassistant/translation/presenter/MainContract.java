/*
 * Defines the contract between the translation presenter and the views it drives. Views call into
 * Presenter to start or stop recognition, text translation and speech. The presenter pushes text,
 * results, loading, volume and enable state back through LanguageView, MicView, InputView and
 * TranslateLanguageView. TTSConnector is a separate speak, stop and destroy interface.
 * FaceToFaceLanguageView joins LanguageView and MicView, so one face-to-face panel receives both
 * text and microphone updates through a single reference.
 */
package com.huawei.vassistant.translation.presenter;

import android.content.Intent;

import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.platform.ui.mainui.presenter.BasePresenter;
import com.huawei.vassistant.platform.ui.mainui.view.BaseView;

public interface MainContract {

    interface Presenter extends BasePresenter {

        void startTranslation(TranslationModel translationModel);

        void startTextTranslation(String text);

        void cancelListeningAndTts();

        void cancelListening();

        void stopListening();

        void destroy();

        void clearText();

        void setIsForceUseSpeaker(boolean isForceUseSpeaker);

        void startTts(TranslationInfo translationInfo, boolean needNetWork);

        void setInitResult(TranslationInfo translationInfo);

        void stopVoiceAnimation();

        void hideLoading();

        void startAudioRecord();

        void setClickable(boolean isClickable);

        void resetMicEnable();

        /**
         * The ButtonModel argument tells each microphone view which layout is being disabled.
         */
        void setMicUnEnable(MicView.ButtonModel buttonModel);

        void setTextHint();

        /**
         * 获取默认目标语言
         *
         * @return int 语言id
         */
        int getDefaultTargetLanguageIndex();

        /**
         * 获取默认原始语言
         *
         * @return int 语言id
         */
        int getDefaultOriginLanguageIndex();

        /**
         * In MainPresenter this becomes true only after the timeout message fires, and
         * startTranslation resets it.
         */
        boolean isTimeOut();

        /**
         * In MainPresenter, action 0 re-translates the current result's destination text, action 1
         * its origin text, and any other value does nothing.
         */
        void updateTranslationResult(int updateAction);

        void init();
    }

    interface LanguageView extends BaseView<Presenter> {

        void clearText();

        void setTranslationResult(TranslationInfo translationInfo);

        void setText(String string);

        void setTextHint();

        void setWaitLoading(boolean isWait);

        void showNoNetwork();

        void stopVoiceAnimation();

        void setIsClickable(boolean isClickable);

        void setInitResult(TranslationInfo translationInfo);

        void startVoiceAnimation();
    }

    interface MicView extends BaseView<Presenter> {

        void resetMicEnable();

        void showNoNetwork();

        void setMicUnEnable(ButtonModel model);

        void updateVolume(int volumeLevel);

        void setWaitLoading(boolean isWaitLoading);

        void refreshText();

        /**
         * Identifies which microphone button layout a setMicUnEnable call applies to.
         */
        enum ButtonModel {
            MAIN_VIEW,
            FACE_TO_FACE_TOP,
            FACE_TO_FACE_BOTTOM,
            COMMAND_MODEL,
            NOT_NETWORK,
        }
    }

    interface InputView extends BaseView<Presenter> {

        void setInitText(String initText);
    }

    interface TranslateLanguageView extends BaseView<Presenter> {

        void setIsClickable(boolean isCanCick);

        void resetEnable();

        void setUnEnable(String languageTag);
    }

    interface TTSConnector {
        /**
         * 讲话
         *
         * @param content 讲话内容
         * @param intent Intent
         */
        void speak(final String content, Intent intent);

        void destroy();

        void stop();
    }

    /**
     * Adds no members of its own; it only merges the two view roles.
     */
    interface FaceToFaceLanguageView extends LanguageView, MicView {

    }
}
