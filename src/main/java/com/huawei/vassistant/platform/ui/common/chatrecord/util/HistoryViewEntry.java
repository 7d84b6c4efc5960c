/*
 * Keeps the list of view entries built from stored chat records, for showing history one page at a
 * time. loadRecords reverses a page of records, parses each record's content with
 * ChatRecordInfoUtil and turns human and robot items into entries with buildViewEntries. It
 * filters them with isNeedDisplay and puts a date entry before each shown record; the page then
 * goes in front of the entries already held. recordCount totals the records passed in and drives
 * the first-page flag, getRecordLimit and canLoadMore, while loadFinished is set from outside.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FriendlyDate;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.AnimateStatusInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维护历史ViewEntry列表
 *
 */
public class HistoryViewEntry {
    private static final String TAG = "HistoryViewEntry";

    /**
     * Entries of all loaded pages; each new page is placed in front of the earlier ones.
     */
    public List<ViewEntry> viewEntries = new ArrayList<>();
    /**
     * Counts every record handed to loadRecords, including records skipped for empty content or
     * filtered out by timestamp.
     */
    public int recordCount = 0;
    public boolean loadFinished = false;
    public FriendlyDate friendlyDate;
    public ViewEntry dateEntry;
    /**
     * A single status object, set to 2 in the constructor and shared by every entry this class
     * builds.
     */
    public AnimateStatusInfo animateStatusInfo;
    public FirstCardTimeUpdateListener firstCardTimeListener;

    /**
     * 初始化date
     * @param context context
     */
    public HistoryViewEntry(Context context) {
        friendlyDate = new FriendlyDate(context);

        animateStatusInfo = new AnimateStatusInfo();
        animateStatusInfo.setAnimateStatus(2);

        // A standalone date entry with the just-now text; getDateEntry returns it and it is never
        // put in viewEntries.
        dateEntry = new ViewEntry(3, "ChatRecordDateMsgCard");
        dateEntry.setCard(createDateCard(friendlyDate.getJustNowText()));
        dateEntry.setAnimateStatusInfo(animateStatusInfo);
    }

    public final UiConversationCard createDateCard(String text) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("ChatRecordDateMsgCard");

        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(text);
        card.setTemplateData(templateData);
        return card;
    }

    /**
     * isNeedDisplay
     * @param temp temp
     * @param timestamp timestamp
     * @return true or false
     */
    public final boolean isNeedDisplay(List<ViewEntry> temp, long timestamp) {
        if (temp == null || temp.isEmpty()) {
            return false;
        }
        // A timestamp of 0 turns filtering off, so any non-empty list is shown.
        if (timestamp == 0) {
            return true;
        }
        // Returns false as soon as one card id parses to a time at or after the timestamp. For
        // example, with timestamp 1000, ids 900 and 1000 hide the record because 1000 >= 1000.
        // Entries with no card, an empty id or a non-numeric id are ignored.
        for (ViewEntry viewEntry : temp) {
            if (viewEntry.getCard() == null) {
                continue;
            }
            if (TextUtils.isEmpty(viewEntry.getCard().getId())) {
                VaLog.warn(TAG, "isNeedDisplay, no id");
                continue;
            }
            try {
                long recordTime = Long.parseLong(viewEntry.getCard().getId());
                VaLog.debug(TAG, "recordTime: {}", recordTime);
                if (recordTime >= timestamp) {
                    VaLog.debug(TAG,
                        "ban display, recordTime = {}, currentCardGenerateTimestamp = {}",
                        recordTime, timestamp);
                    return false;
                }
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "isNeedDisplay, NumberFormatException");
            }
        }
        return true;
    }

    public int getRecordLimit() {
        VaLog.debug(TAG, "getRecordLimit currentLimit :{}", recordCount);
        return recordCount;
    }

    public int getPageSize() {
        return 20;
    }

    public boolean hasLoadedRecords() {
        // True once some records were counted and loading is not marked finished.
        return recordCount > 0 && !loadFinished;
    }

    public boolean canLoadMore() {
        // Allows more loading while loading is not finished and at most 20 records have been
        // counted; a count of 20 still passes and 40 fails.
        return !loadFinished && recordCount <= 20;
    }

    public void clearViewEntries() {
        if (viewEntries != null) {
            viewEntries.clear();
        }
    }

    /**
     * addRecords
     * @param records records
     * @param timestamp timestamp
     * @return LoadEntrys
     */
    public LoadEntrys loadRecords(List<ChatRecord> records, long timestamp) {
        if (records == null || records.isEmpty()) {
            VaLog.error(TAG, "addRecords records null return");
            return null;
        }
        VaLog.debug(TAG, "addRecords size :{}", records.size());
        List<ViewEntry> temp = new ArrayList<>();

        // Reverses the caller's list in place before walking it, so the caller also sees the new
        // order.
        Collections.reverse(records);
        // Only the first displayed record with a usable card id reports its time; later displayed
        // records keep trying until one succeeds.
        boolean hasSetFirstTime = false;
        for (ChatRecord chatRecord : records) {
            VaLog.debug(TAG, "getChatRecordId :{}", chatRecord.getChatRecordId());
            VaLog.debug(TAG, "getState :{}", chatRecord.getState());
            List<ChatRecordInfo> chatRecordInfos = ChatRecordInfoUtil
                    .parseChatRecordInfos(chatRecord.getContent());

            if (chatRecordInfos == null || chatRecordInfos.isEmpty()) {
                VaLog.error(TAG, "getChatRecordInfoList chatRecordInfos null return");
                // Skips a record whose content parses empty. It is still counted below.
                continue;
            }
            List<ViewEntry> entryList = buildViewEntries(chatRecord, chatRecordInfos);
            if (entryList == null || entryList.isEmpty()) {
                continue;
            }
            if (isNeedDisplay(entryList, timestamp)) {
                if (!hasSetFirstTime) {
                    VaLog.info(TAG, "hasSetFirstTime false");
                    hasSetFirstTime = updateFirstCardTime(entryList);
                }
                // The date entry goes just before the record's cards and is added only for
                // displayed records.
                addDateEntry(temp, chatRecord);
                temp.addAll(entryList);
            }
        }

        LoadEntrys loadEntry = new LoadEntrys();
        // The page counts as first when no records were counted before this call, so the flag must
        // be read before recordCount is raised below.
        if (recordCount == 0) {
            loadEntry.setFirstPage(true);
        } else {
            loadEntry.setFirstPage(false);
        }

        VaLog.info(TAG, "add history.size :" + temp.size());
        recordCount += records.size();
        loadEntry.setViewEntries(temp);
        // The returned LoadEntrys holds only this page's entries, while viewEntries gets them
        // prepended to the earlier pages.
        prependEntries(temp);
        return loadEntry;
    }

    /**
     * 更新第一张卡片的时间
     * @param temp temp
     * @return true or false
     */
    public final boolean updateFirstCardTime(List<ViewEntry> temp) {
        // Uses the first card whose id parses as a number and returns true even when no listener
        // is set; false means no card had a usable id.
        for (ViewEntry viewEntry : temp) {
            if (viewEntry.getCard() == null) {
                VaLog.warn(TAG, "updateFirstCardTime, no card");
                continue;
            }
            if (TextUtils.isEmpty(viewEntry.getCard().getId())) {
                VaLog.warn(TAG, "updateFirstCardTime, no id");
                continue;
            }
            try {
                long recordTime = Long.parseLong(viewEntry.getCard().getId());
                if (firstCardTimeListener != null) {
                    firstCardTimeListener.onUpdate(recordTime);
                }
                return true;
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "updateFirstCardTime, NumberFormatException");
            }
        }
        return false;
    }

    public ViewEntry getDateEntry() {
        return dateEntry;
    }

    public final void addDateEntry(List<ViewEntry> temp, ChatRecord chatRecord) {
        // Builds a fresh date entry per record; when the friendly text for the record's date is
        // empty, no date entry is added.
        ViewEntry chatRecordDateEntry = new ViewEntry(3, "ChatRecordDateMsgCard");
        String friendlyText = friendlyDate.getFriendlyTextFromString(chatRecord.getDate());
        VaLog.debug(TAG, "friendlyText: {}", friendlyText);
        if (!TextUtils.isEmpty(friendlyText)) {
            chatRecordDateEntry.setCard(createDateCard(friendlyText));
            chatRecordDateEntry.setAnimateStatusInfo(animateStatusInfo);
            temp.add(chatRecordDateEntry);
        }
    }

    public final void prependEntries(List<ViewEntry> histories) {
        // Builds the merged list first and then refills viewEntries, so the same list object is
        // kept for anyone holding it.
        List<ViewEntry> temp = new ArrayList<>();
        temp.addAll(histories);
        temp.addAll(viewEntries);

        viewEntries.clear();
        viewEntries.addAll(temp);
    }

    /**
     * 转化为ViewEntry列表
     *
     * @param chatRecord 聊天记录
     * @param chatRecordInfos 聊天记录信息
     * @return ViewEntry列表
     */
    public final List<ViewEntry> buildViewEntries(
            ChatRecord chatRecord, List<ChatRecordInfo> chatRecordInfos) {
        if (chatRecordInfos == null || chatRecordInfos.isEmpty()) {
            VaLog.error(TAG, "getViewEntryList chatRecordInfos null return");
            return new ArrayList<>();
        }
        List<ViewEntry> viewEntryList = new ArrayList<>();

        for (int j = 0; j < chatRecordInfos.size(); j++) {
            ChatRecordInfo chatRecordInfo = chatRecordInfos.get(j);
            int type = chatRecordInfo.getCardType();
            String name = chatRecordInfo.getCardName();

            // only human (1) and robot (2) message cards are shown
            if (type == 1 || type == 2) {
                ViewEntry viewEntry = new ViewEntry(type, name);
                viewEntry.setCard(chatRecordInfo.getCard());
                viewEntry.setAnimateStatusInfo(animateStatusInfo);

                Map<String, String> map = new HashMap<>();
                // sessionId is the record id, shared by all entries of one record.
                // chatRecordInfoId is the index in the full info list, so skipped item types leave
                // gaps: items of types 1, 3 and 2 give indexes 0 and 2.
                map.put("sessionId", chatRecord.getChatRecordId());

                //索引位置
                map.put("chatRecordInfoId", String.valueOf(j));

                // The select-all flag is read from MemoryCache for each entry, defaulting to
                // false, so entries loaded while select-all is on start checked.
                boolean isSelectedAll = MemoryCache
                        .getCached("isSelectAll", false);
                map.put("isChecked", String.valueOf(isSelectedAll));
                viewEntry.setEntryPropertyMap(map);
                viewEntryList.add(viewEntry);
            } else {
                VaLog.error(TAG, "getViewEntryList ChatRecordInfo not support: " + type);
            }
        }

        return viewEntryList;
    }

    public void setLoadFinished(boolean finished) {
        loadFinished = finished;
    }

    public int getLoadStatus() {
        // Returns 2 when loading is finished, otherwise 1.
        return loadFinished ? 2 : 1;
    }

    public void setFirstCardTimeListener(FirstCardTimeUpdateListener listener) {
        this.firstCardTimeListener = listener;
    }

    /**
     * Receives the time parsed from the id of the first usable card on a displayed record in one
     * load.
     */
    public interface FirstCardTimeUpdateListener {
        void onUpdate(long timestamp);
    }
}
