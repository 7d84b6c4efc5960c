/*
 * Supplies and swaps the bottom fragment of a full-screen page, starting with a mic fragment and
 * replacing it with an input fragment on request. Each fragment is created lazily under a shared
 * lock, kept for reuse, and given this object so it can ask for the next switch. Swaps go only
 * through the page interface saved by getBottomFragment, so switch calls made before that build
 * fragments but show nothing. Hiding the soft keyboard returns to the mic bottom unless a hard
 * keyboard is exposed.
 */
package com.huawei.vassistant.voiceui.mainui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.interaction.api.FsPageBottomInterface;
import com.huawei.vassistant.platform.ui.interaction.api.FsPageInterface;
import com.huawei.vassistant.voiceui.mainui.fragment.input.InputFragment;
import com.huawei.vassistant.voiceui.mainui.fragment.micbottom.MicBottomFragment;

public class FsPageBottomImpl implements FsPageBottomInterface, BottomSwitchInterface {

    public final Object lock = new Object();

    public FsPageInterface pageInterface;

    public MicBottomFragment micBottomFragment;

    public InputFragment inputFragment;

    public boolean softKeyboardShown = false;
    @Override
    public Fragment getBottomFragment(FsPageInterface pageInterface) {

        this.pageInterface = pageInterface;
        synchronized (lock) {
            if (micBottomFragment == null) {
                micBottomFragment = new MicBottomFragment(this);
            }
            return micBottomFragment;
        }
    }

    @Override
    public void onSoftStatusChange(boolean softKeyboardShown) {
        // The field is compared before it is overwritten, and it is stored even when a hard
        // keyboard makes the method return early, so the next call compares against the latest
        // state. Example: a call with true and then a call with false gives isChange true and a
        // switch to the mic bottom.
        boolean isChange = (this.softKeyboardShown != softKeyboardShown);
        this.softKeyboardShown = softKeyboardShown;
        Configuration mConfiguration = AppConfig.getAppContext().getResources().getConfiguration();
        int ori = mConfiguration.hardKeyboardHidden;
        if (ori == Configuration.HARDKEYBOARDHIDDEN_NO) {
            return;
        }
        if (isChange && !softKeyboardShown) {
            switch2MicBottom();
        }
    }

    @Override
    public void setBottomPadding() {
        if (micBottomFragment != null) {
            micBottomFragment.setBottomPadding();
        }
    }

    @Override
    public void switch2InputBottom(String notifyEditContent, short interactionId) {
        synchronized (lock) {
            if (inputFragment == null) {
                inputFragment = new InputFragment(this);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("notify_edit_content_key", notifyEditContent);
        // These keys must match the ones read in InputFragment.restoreBundleText.
        bundle.putShort("current_interaction_key", interactionId);
        inputFragment.setArguments(bundle);
        if (pageInterface != null) {
            pageInterface.replaceBottomFragment(inputFragment, 2);
        }
    }

    @Override
    public void switch2MicBottom() {
        synchronized (lock) {
            if (micBottomFragment == null) {
                micBottomFragment = new MicBottomFragment(this);
            }
        }
        if (pageInterface != null) {
            pageInterface.replaceBottomFragment(micBottomFragment, 1);
        }
    }

    @Override
    public String getRegionName() {
        return "voice";
    }
}
