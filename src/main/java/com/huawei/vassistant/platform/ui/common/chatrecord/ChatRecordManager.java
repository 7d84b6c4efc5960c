/*
 * Serves as the front end for chat history, owning a ChatRecordFactory and at most one active
 * record model, and exposing a shared Gson for records. init must run first: until it sets the
 * factory, queries return nothing or 0 and onChatRecordStart logs an error. A start creates the
 * model lazily and reuses it across later starts. Entries are forwarded only while a model exists,
 * and onChatRecordEnd ends the model and drops it.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord;

import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.ChatRecordModel;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatRecordManager implements ChatRecordModel {
    private static final String TAG = "ChatRecordManager";
    public int recordType;

    /**
     * Shared static instance whose strategy leaves out values of type View or Bitmap when
     * converting to or from JSON.
     */
    public static Gson gson = new GsonBuilder().setExclusionStrategies(
            new ChatRecordExclusionStrategy(Arrays.asList(View.class, Bitmap.class)))
            .create();


    private static class ChatRecordExclusionStrategy implements ExclusionStrategy {
        public List<Class<?>> classesToSkip = new ArrayList<>();
        private ChatRecordExclusionStrategy(List<Class<?>> classesToSkip){
            this.classesToSkip = classesToSkip;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes fa) {
            // No field is excluded by its own attributes; exclusion is decided by type in
            // shouldSkipClass.
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // List.contains compares Class objects by equality, so only exactly View or Bitmap
            // match, not their subclasses.
            return classesToSkip.contains(clazz);
        }
    }

    public void init(int type) {
        VaLog.logInfoOrError(TAG, "onCreate");
        this.recordType = type;
        // Each init replaces any earlier factory, and with it the database manager; an existing
        // chatRecordModel is kept.
        this.chatRecordFactory = new ChatRecordFactory();
    }

    public ChatRecordModel chatRecordModel;
    public ChatRecordFactory chatRecordFactory;

    @Override
    public void getChatRecords(RecordRequestListener listener, int height, int currentCount) {
        VaLog.logInfoOrError(TAG, "getChatRecords");
        if (chatRecordFactory != null) {
            chatRecordFactory.getChatRecords(listener, height, currentCount);
        }
    }

    public int getTotalRecordsInfoNum() {
        VaLog.logInfoOrError(TAG, "getTotalRecordsInfoNum");
        if (chatRecordFactory != null) {
            return chatRecordFactory.getRecordCount();
        }
        return 0;
    }

    @Override
    public void addChatRecord(ViewEntry viewEntry) {
        VaLog.logIfEnabled(TAG, "addChatRecord");
        // Entries that arrive outside a started session are dropped with an error log.
        if (chatRecordModel == null) {
            VaLog.logError(TAG, "addChatRecord " + "error return;" + "chatRecordModel null");
            return;
        }

        chatRecordModel.addChatRecord(viewEntry);
    }

    @Override
    public void onChatRecordEnd() {
        VaLog.logInfoOrError(TAG, "onChatRecordEnd");
        if (chatRecordModel != null) {
            chatRecordModel.onChatRecordEnd();
            // Cleared after ending, so a repeated end is only logged and the next start builds a
            // new model.
            chatRecordModel = null;
        } else {
            VaLog.logIfEnabled(TAG, "chatRecordModel is already " + "onChatRecordEnd,null");
        }
    }

    @Override
    public void onChatRecordStart(int chatSessionType) {
        VaLog.logInfoOrError(TAG, "onChatRecordStart");
        if (chatRecordFactory == null) {
            VaLog.logError(TAG, "onChatRecordStart, chatRecordFactory is null");
            return;
        }
        VaLog.logInfoOrError(TAG, "recordType : " + recordType);
        // The factory receives recordType from init; chatSessionType goes only to the model's own
        // start.
        if (chatRecordModel == null) {
            chatRecordModel = chatRecordFactory.createRecordModel(recordType);
        }
        chatRecordModel.onChatRecordStart(chatSessionType);
    }

    public static Gson getChatRecordGson() {
        VaLog.logInfoOrError(TAG, "getChatRecordGson");
        return gson;
    }
}
