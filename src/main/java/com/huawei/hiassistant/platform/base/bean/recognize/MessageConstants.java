/*
 * Defines string constants for message names, for message receivers and for one sender, plus two
 * int codes marking a directive as local (1) or remote (2). The values are plain literals, so
 * changing one changes the text that any matching code compares against.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

public class MessageConstants {
    /**
     * Message names are camelCase literals. The voice update messages come in request and Rsp
     * pairs, such as updateVoiceContext and updateVoiceContextRsp.
     */
    public static final String MSG_NAME_START_RECOGNIZE = "startRecognize";

    public static final String MSG_NAME_POST_RESULT = "postResult";

    public static final String MSG_NAME_COMMAND_HANDLE = "commandHandle";

    public static final String MSG_NAME_UPDATE_EVENT = "updateEvent";

    public static final String MSG_NAME_DIALOG_DECISION = "dialogDecision";

    public static final String MSG_NAME_START_RECOGNIZE_BY_FULLDUPLEX = "startRecognizeByFullDuplex";

    public static final String MSG_NAME_DIALOG_CONTROL = "dialogControl";

    public static final String MSG_NAME_DIALOG_RESULT = "dialogResult";

    public static final String MSG_NAME_LOW_PRIORITY_DIALOG_RESULT = "lowPriorityDialogResult";

    public static final String MSG_NAME_UPDATE_VOICE_CONTEXT = "updateVoiceContext";

    public static final String MSG_NAME_UPDATE_VOICE_CONTEXT_RSP = "updateVoiceContextRsp";

    public static final String MSG_NAME_UPDATE_VOICE_EVENT = "updateVoiceEvent";

    public static final String MSG_NAME_UPDATE_VOICE_EVENT_RSP = "updateVoiceEventRsp";

    /**
     * Receiver values are short codes. MSG_RECEIVER_CLOUD_DM holds DM, while the native receivers
     * use NativeDS and NativeDM, so the constant name and its value do not match word for word.
     */
    public static final String MSG_RECEIVER_AS = "AS";

    public static final String MSG_RECEIVER_ASR = "ASR";

    public static final String MSG_RECEIVER_NLU = "NLU";

    public static final String MSG_RECEIVER_DS = "DS";

    public static final String MSG_RECEIVER_NATIVE_DS = "NativeDS";

    public static final String MSG_RECEIVER_NATIVE_DM = "NativeDM";

    public static final String MSG_RECEIVER_CLOUD_DM = "DM";

    public static final String MSG_RECEIVER_APA = "APA";

    public static final String MSG_SENDER_APP = "APP";

    public static final String MSG_NAME_RESEND_NLU = "resendNlu";

    /**
     * The two directive codes are distinct ints, 1 for local and 2 for remote; any other value
     * matches neither.
     */
    public static final int DIRECTIVE_LOCAL = 1;

    public static final int DIRECTIVE_REMOTE = 2;
}
