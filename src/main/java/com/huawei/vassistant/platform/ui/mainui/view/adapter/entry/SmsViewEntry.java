/*
 * List row for an SMS draft, made of a recipient contact, a message body and a listener for
 * cancel, edit and send actions. The adapter view type follows the enabled flag: it is 2 when
 * enabled and 3 when disabled. The default constructor starts at type 2 without touching
 * isEnabled, which stays false until setIsEnabled is called.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

import android.view.View;

import com.huawei.hiassistant.platform.base.bean.VoiceContact;

public class SmsViewEntry extends ViewEntry {

    /**
     * setRecipient copies fields into this instance rather than replacing it, so a reference taken
     * from getRecipient sees later updates.
     */
    public VoiceContact mRecipient = new VoiceContact();

    public String mSmsBody;

    public OnActionListener mOnActionListener;

    public interface OnActionListener {
        void onCancel(String str);

        void onEdit(View view, int i);

        void onNewEdit(SmsViewEntry smsViewEntry, String str);

        void onSend(String str);
    }

    public SmsViewEntry() {
        super(2);
    }

    public SmsViewEntry(int viewType) {
        super(viewType);
    }

    public VoiceContact getRecipient() {
        return this.mRecipient;
    }

    public void setRecipient(VoiceContact voiceContact) {
        // A null contact leaves the previous recipient untouched.
        if (voiceContact == null) {
            return;
        }
        this.mRecipient.setIndex(voiceContact.getIndex());
        this.mRecipient.setName(voiceContact.getName());
        this.mRecipient.setNumber(voiceContact.getNumber());
        this.mRecipient.setNumType(voiceContact.getNumType());
    }

    public String getSmsBody() {
        return this.mSmsBody;
    }

    public void setSmsBody(String smsBody) {
        this.mSmsBody = smsBody;
    }

    public OnActionListener getOnActionListener() {
        return this.mOnActionListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    public void setIsEnabled(boolean isEnabled) {
        // The type is switched before the flag is stored; for example, setIsEnabled(false) leaves
        // getViewType() at 3 and isEnabled() false.
        if (isEnabled) {
            setViewType(2);
        } else {
            setViewType(3);
        }
        super.setIsEnabled(isEnabled);
    }

    @Override
    public String toString() {
        // Recipient and body are printed as fixed masks, so this output does not expose contact
        // details or message text; only the type, the id and the base string are real values.
        return "SmsViewEntry [mRecipient(name= xxxx,number= xxxxxxx), mSmsBody=xxxxxxxx, getViewType()=" + getViewType() + ", getId()=" + getId() + ", toString()=" + super.toString() + "]";
    }
}
