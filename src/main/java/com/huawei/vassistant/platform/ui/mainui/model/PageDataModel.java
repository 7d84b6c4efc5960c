/*
 * Loads the card data for one UI page, first from a remote component through a cross-component
 * intent and otherwise from page data that the subclass stored locally, then reports the result
 * through a RequestDataCallback. requestPageData stores the callback and clears curPageData. When
 * online it posts the request and schedules a 4 s timeout; when offline it registers a network
 * listener and loads local data. Every outcome goes through PageHandler messages: success converts
 * curPageData with the subclass's getCardData, failure sends an empty list with a result code,
 * network-active notifies and retries, and timeout falls back to local data. Click handlers then
 * index into curPageData by column, card and command position. Subclasses supply the page type,
 * card conversion and local load/save, and release must be called to unregister the listener and
 * drop pending messages.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ButtonLink;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CardContent;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CardSet;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CityInfo;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ClickAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandContent;
import com.huawei.vassistant.platform.ui.mainui.model.bean.Content;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PageData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageRequest;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageResponse;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageResult;
import com.huawei.vassistant.platform.ui.mainui.model.bean.TerminalInfo;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Page Data Model
 *
 */
public abstract class PageDataModel {
    /**
     * Page type values: PageModelFactory maps HOMEPAGE and DETAIL to their models, and
     * PseudoPageModel reports PSEUDO.
     */
    public static final String PAGE_TYPE_PSEUDO_PAGE = "PSEUDO";

    public static final String PAGE_TYPE_HOME_PAGE = "HOMEPAGE";

    public static final String PAGE_TYPE_DETAIL_PAGE = "DETAIL";

    public static final String DETAIL_PAGE_KEY = "DetailPage";

    public static final String TAG = "PageDataModel";

    /**
     * Message codes dispatched by PageHandler.handleMessage; they only need to be distinct from
     * one another.
     */
    public static final int HANDLER_MSG_CALLBACK = 10;

    public static final int HANDLER_MSG_CALLBACK_FAILED = 11;

    public static final int HANDLER_MSG_NETWORK_ACTIVE = 12;

    public static final int HANDLER_MSG_TIMEOUT = 13;

    /**
     * 4000 ms after requestDataFromHag posts, a pending TIMEOUT message makes the model fall back
     * to local data with RESULT_CODE_TIME_OUT.
     */
    public static final long REQUEST_DATA_TIMEOUT = 4 * 1000;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the model, and every callback delivery runs on that thread.
     */
    public Handler handler = new PageHandler(this);

    /**
     * Set by a validated remote response or a local load and cleared at the start of each request;
     * the click handlers read positions from it.
     */
    public volatile PageData curPageData;

    /**
     * Nulled after a successful delivery and after most failures, but kept after a
     * NETWORK_REQUIRED failure so the network-active message can still notify and retry.
     */
    public volatile RequestDataCallback requestDataCallback;

    public Context context = AppConfig.getAppContext();

    /**
     * Stays null when the app context is missing, in which case requestPageData reports
     * NETWORK_REQUIRED at once.
     */
    public ConnectivityManager connectivityManager;

    /**
     * Unwraps the reply in stages: bundle, then the "operationResponse" JSON as QueryPageResponse,
     * then its operationResult JSON as QueryPageResult, then the first page. Any stage that fails
     * falls back to local data with NO_DATA_FOUND.
     */
    public VoicekitCallback voicekitCallback = new VoicekitCallback() {
        @Override
        public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
            // Cancelled before anything else, so a reply that arrives in time does not also
            // trigger the timeout fallback.
            handler.removeMessages(HANDLER_MSG_TIMEOUT);
            if (voicekitCallbackInfo == null) {
                VaLog.e(TAG, "onCallback null");
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            VaLog.i(TAG, "resultcode: " + voicekitCallbackInfo.getResultCode());
            Bundle bundle = voicekitCallbackInfo.getContent();
            if (!SecureIntentUtil.getBooleanFromBundle(bundle)) {
                VaLog.e(TAG, "bundle error");
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            // 获取response
            String response = bundle.getString("operationResponse");
            VaLog.d(TAG, "response: {}", response);
            QueryPageResponse queryPageResponse = GsonUtils.fromJsonString(response, QueryPageResponse.class);
            if (queryPageResponse == null) {
                VaLog.e(TAG, "response is empty");
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            VaLog.i(TAG, "errorCode: " + queryPageResponse.getErrorCode()
                    + ", errorMsg: " + queryPageResponse.getErrorMsg());
            // 获取operationResult
            QueryPageResult queryPageResult = GsonUtils.fromJsonString(queryPageResponse.getOperationResult(),
                    QueryPageResult.class);
            // A null result, a null page list and an empty page list all count as no data.
            if (queryPageResult == null || queryPageResult.getPages() == null || queryPageResult.getPages().isEmpty()) {
                VaLog.e(TAG, "page is empty");
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
                return;
            }
            // 获取pageData
            PageData pageData = queryPageResult.getPages().get(0);
            if (pageData.getPageId() != null) {
                // The page id is cached even when the validation below later rejects the page.
                MemoryCache.putCached("discoveryFragmentId", pageData.getPageId());
            }
            // The page is saved and published only when at least one column has content.
            // curPageData is set before the message is sent so that the handler sees it.
            if (checkRequestPageData(pageData)) {
                // 校验通过
                savePageData(pageData);
                curPageData = pageData;
                handler.sendEmptyMessage(HANDLER_MSG_CALLBACK);
            } else {
                VaLog.e(TAG, "page data error: " + pageData.getPageType() + ", pageId: " + pageData.getPageId());
                requestDataFromLocal(RequestResultCode.RESULT_CODE_NO_DATA_FOUND);
            }
        }
    };

    /**
     * Non-null once a listener has been created, which stops addNetworkStatusListener from
     * registering a second one.
     */
    public ConnectivityManager.NetworkCallback networkListener;

    /**
     * 从响应数据中获取卡片
     *
     * @param pageData
     * @return 响应数据中的卡片
     */
    public abstract List<CardData> getCardData(PageData pageData);

    /**
     * 获取pageType对应的页面类型
     *
     * @return pageType
     */
    public abstract String getPageType();

    /**
     * 从本地加载数据
     *
     * @return 本地数据
     */
    public abstract Optional<PageData> loadPageData();

    /**
     * 保存数据
     *
     * @param pageData 服务返回数据
     */
    public abstract void savePageData(PageData pageData);

    public PageDataModel() {
        Context context = this.context;
        if (context == null) {
            VaLog.e(TAG, "context is null");
            return;
        }
        // Only a ConnectivityManager instance is kept; any other result leaves connectivityManager
        // null.
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (service instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) service;
        }
    }

    /**
     * 检查本地数据和请求结果是否完成，本地数据和请求结果都得到，才算获取数据完成
     *
     * @return 本地数据和请求结果是否完成
     */
    public boolean checkPageDataReady() {
        // Both parts must be present: the data (remote or local) and a callback that has not yet
        // been consumed, so data cannot be delivered twice.
        return curPageData != null && requestDataCallback != null;
    }

    /**
     * 检查响应数据
     *
     * @param pageData 服务返回数据
     * @return 检查结果
     */
    public boolean checkRequestPageData(PageData pageData) {
        // 判断是否有卡片返回
        List<CardSet> cardSetList = getCardSetList(pageData).stream()
                .filter(cardSet -> !getCardContentList(cardSet).isEmpty())
                .collect(Collectors.toList());
        return !cardSetList.isEmpty();
    }

    /**
     * 构造查询卡片请求data
     *
     * @return 查询卡片请求data
     */
    public QueryPageRequest createQueryPageRequest() {
        QueryPageRequest queryPageRequest = new QueryPageRequest();
        queryPageRequest.setTerminalInfo(createTerminalInfo());
        return queryPageRequest;
    }

    /**
     * A null column or a null content list yields a new empty list.
     */
    public List<Content> getCardContentList(CardSet cardSet) {
        return Optional.ofNullable(cardSet)
                .map(CardSet::getContentBeanList)
                .orElse(new ArrayList<>(0));
    }

    /**
     * 获取栏目按钮点击事件，默认为空
     *
     * @param pageData
     * @param cardSetIndex
     * @param cardIndex
     * @return 点击事件
     */
    public Optional<ClickAction> getCardSetButtonClickAction(PageData pageData, int cardSetIndex, int cardIndex) {
        // Default for the column "more" button; subclasses override it to return an action, and
        // onCardSetButtonClick runs whatever it returns.
        return Optional.empty();
    }

    public Optional<CardSet> getCardSetByIndex(PageData pageData, int cardIndex) {
        List<CardSet> cardSetList = getCardSetList(pageData);
        // For example, with 3 columns, indexes 0 to 2 are returned, while 3 or -1 give an empty
        // Optional.
        if (cardIndex < 0 || cardSetList.size() <= cardIndex) {
            VaLog.i(TAG, "cardSetIndex invalid: " + cardIndex + ", cardSetList size: " + cardSetList.size());
            return Optional.empty();
        }
        return Optional.of(cardSetList.get(cardIndex));
    }

    public List<CardSet> getCardSetList(PageData pageData) {
        return Optional.ofNullable(pageData)
                .map(PageData::getColumns)
                .orElse(new ArrayList<>(0));
    }

    public List<CommandContent> getCommandContentList(Content cardContent) {
        return Optional.ofNullable(cardContent)
                .map(Content::getCommandList)
                .orElse(new ArrayList<>(0));
    }

    /**
     * 获取对应key的页面数据
     *
     * @param pageKey 对应key
     * @return 页面数据
     */
    public Optional<PageData> getPageDataByKey(String pageKey) {
        // An empty key, a missing stored string or JSON that does not parse all give an empty
        // Optional.
        if (TextUtils.isEmpty(pageKey)) {
            return Optional.empty();
        }
        String pageData = AppManager.BaseStorage.appShareKvDefault.getString(pageKey);
        if (TextUtils.isEmpty(pageData)) {
            return Optional.empty();
        }
        return Optional.ofNullable(GsonUtils.fromJsonString(pageData, PageData.class));
    }

    /**
     * The current epoch time in milliseconds as a decimal string, sent in TerminalInfo.
     */
    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 响应成功
     */
    private void resultCallBack() {
        if (checkPageDataReady()) {
            // Columns without content are dropped before conversion, which matters for locally
            // loaded data because it never passes checkRequestPageData.
            removeEmptyCardSet(curPageData);
            // 先调用回调，避免持有过多引用
            if (requestDataCallback != null) {
                requestDataCallback.onResponseData(RequestResultCode.RESULT_CODE_SUCCESS, getCardData(curPageData));
                // After the callback is cleared, checkPageDataReady is false, so a later CALLBACK
                // message (for example a remote reply after a local fallback) notifies no one.
                requestDataCallback = null;
            }
        }
    }

    /**
     * 响应失败
     *
     * @param resultCode 失败原因
     */
    private void resultCallBackFailed(RequestResultCode resultCode) {
        // 先调用回调，避免持有过多引用
        if (requestDataCallback != null) {
            requestDataCallback.onResponseData(resultCode, new ArrayList<>(0));
        }
        // With NETWORK_REQUIRED the callback is kept so that the registered network listener can
        // later notify it and retry; TIME_OUT and NO_DATA_FOUND end the request.
        if (resultCode != RequestResultCode.RESULT_CODE_NETWORK_REQUIRED) {
            requestDataCallback = null;
        }
    }

    /**
     * 检查卡片，删除不用显示的卡片
     *
     * @param pageData 服务返回数据或者本地数据
     */
    public void removeEmptyCardSet(PageData pageData) {
        // Removes columns without content from the list that getColumns returns; with a null page
        // or null columns it works on a throwaway empty list.
        getCardSetList(pageData).removeIf(cardSet -> getCardContentList(cardSet).isEmpty());
    }

    /**
     * 请求卡片数据
     */
    public void requestDataFromHag() {
        // Scheduled before the post, so a reply delivered at any point after posting, even
        // immediately, finds the timeout and can cancel it.
        handler.sendEmptyMessageDelayed(HANDLER_MSG_TIMEOUT, REQUEST_DATA_TIMEOUT);
        AppManager.SDK.postCrossComponent(createRequestIntent(), voicekitCallback);
    }

    private Intent createRequestIntent() {
        Intent hagRequestIntent = new Intent();
        // The extras name the message, sender and receiver, and carry the JSON request under
        // "OperationMsg".
        hagRequestIntent.putExtra("messageName", "queryHiVoicePage");
        hagRequestIntent.putExtra("sender", "hiVoiceApp");
        hagRequestIntent.putExtra("receiver", "hag");
        hagRequestIntent.putExtra("OperationMsg", GsonUtils.toJson(createQueryPageRequest()));
        return hagRequestIntent;
    }

    private TerminalInfo createTerminalInfo() {
        TerminalInfo queryPageTerminalInfo = new TerminalInfo();
        queryPageTerminalInfo.setPrdVer(PackageUtil.getAppVersionName(context, context.getPackageName()));
        queryPageTerminalInfo.setLanguage(RegionVassistantConfig.getCurrentVoiceLang());
        // Both language and locale are set to the current voice language.
        queryPageTerminalInfo.setLocale(RegionVassistantConfig.getCurrentVoiceLang());
        // Falls back to Build.PRODUCT when the model string is empty.
        queryPageTerminalInfo.setPhoneType(!TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : Build.PRODUCT);
        // Upper-cased with Locale.ENGLISH, so the result does not depend on the default locale's
        // case rules.
        queryPageTerminalInfo.setDeviceType(IaUtils.getDeviceType().toUpperCase(Locale.ENGLISH));
        queryPageTerminalInfo.setBrand(PropertyUtil.getBrand());
        queryPageTerminalInfo.setManufacturer(Build.MANUFACTURER);
        queryPageTerminalInfo.setSysVer(IaUtils.getRomVersionName());
        queryPageTerminalInfo.setCity(createCityInfo());
        queryPageTerminalInfo.setCountryCode(Locale.getDefault().getCountry());
        queryPageTerminalInfo.setTimestamp(getTimestamp());
        return queryPageTerminalInfo;
    }

    private CityInfo createCityInfo() {
        CityInfo cityInfo = new CityInfo();
        // When no location is available, the CityInfo is still sent with its fields unset.
        AppMgr.State.locationService.getLocationAsync().ifPresent(locationInfoBean -> {
            cityInfo.setProvince(locationInfoBean.getProvince());
            cityInfo.setCity(locationInfoBean.getCity());
            cityInfo.setDistrict(locationInfoBean.getDistrict());
        });
        return cityInfo;
    }

    private void requestDataFromLocal(RequestResultCode resultCode) {
        // Local data replaces curPageData only when present; otherwise the current value stays,
        // and with nothing at all a failure carrying the given code is posted.
        loadPageData().ifPresent(pageData -> curPageData = pageData);
        if (curPageData != null) {
            handler.sendEmptyMessage(HANDLER_MSG_CALLBACK);
        } else {
            // The result code travels in msg.obj, and PageHandler checks its type before using it.
            Message message = handler.obtainMessage(HANDLER_MSG_CALLBACK_FAILED, resultCode);
            handler.sendMessage(message);
        }
    }

    private Optional<ClickAction> getCardContentButtonClickAction(PageData pageData,
                                                                  int cardSetIndex,
                                                                  int cardIndex,
                                                                  int commandIndex) {
        // Follows column, card, command, ButtonLink and ClickAction in turn; an index out of range
        // or a null link at any step yields an empty Optional.
        return getCardSetByIndex(pageData, cardSetIndex)
                .flatMap(cardSet -> getCardContentByIndex(cardSet, cardIndex))
                .flatMap(cardContent -> getCommandContentByIndex(cardContent, commandIndex))
                .map(CommandContent::getButtonLink)
                .map(ButtonLink::getClickAction);
    }

    private Optional<Content> getCardContentByIndex(CardSet cardSet, int cardIndex) {
        List<Content> cardContentList = getCardContentList(cardSet);
        // The same bounds rule as getCardSetByIndex, applied to the cards within one column.
        if (cardIndex < 0 || cardContentList.size() <= cardIndex) {
            VaLog.i(TAG, "cardIndex invalid: " + cardIndex + ", cardContentList size: " + cardContentList.size());
            return Optional.empty();
        }
        return Optional.of(cardContentList.get(cardIndex));
    }

    private Optional<CommandContent> getCommandContentByIndex(Content cardContent, int commandIndex) {
        List<CommandContent> commandList = getCommandContentList(cardContent);
        // The same bounds rule, applied to the commands of one card.
        if (commandIndex < 0 || commandList.size() <= commandIndex) {
            VaLog.i(TAG, "commandIndex invalid: " + commandIndex + ", commandList size: " + commandList.size());
            return Optional.empty();
        }
        return Optional.of(commandList.get(commandIndex));
    }

    /**
     * 保存数据
     *
     * @param pageKey 页面key值
     * @param pageData 服务返回数据
     */
    public void savePageDataByKey(String pageKey, PageData pageData) {
        // An empty key or a null page is ignored without writing anything.
        if (TextUtils.isEmpty(pageKey) || pageData == null) {
            return;
        }
        AppManager.BaseStorage.appShareKvDefault.set(pageKey, GsonUtils.toJson(pageData));
    }

    /**
     * 获取数据
     *
     * @param pageId
     * @param requestDataCallback 回调接口
     */
    public void requestPageData(String pageId, RequestDataCallback requestDataCallback) {
        // With no callback nothing changes: the earlier callback and data stay as they were.
        if (requestDataCallback == null) {
            VaLog.e(TAG, "callback is null");
            return;
        }
        if (connectivityManager == null) {
            VaLog.e(TAG, "connectivityManager is null");
            // This path calls back directly on the caller's thread, unlike the other outcomes,
            // which arrive through the handler.
            requestDataCallback.onResponseData(RequestResultCode.RESULT_CODE_NETWORK_REQUIRED,
                    new ArrayList<>(0));
            return;
        }
        // 此处在界面、请求还有response三个线程中都会使用
        this.requestDataCallback = requestDataCallback;
        // 获取数据前先清空
        curPageData = null;
        // 根据情况发送请求
        if (NetworkUtil.isNetworkAvailable(context)) {
            requestDataFromHag();
        } else {
            addNetworkStatusListener();
            requestDataFromLocal(RequestResultCode.RESULT_CODE_NETWORK_REQUIRED);
        }
    }

    private void addNetworkStatusListener() {
        if (connectivityManager != null && networkListener == null) {
            VaLog.i(TAG, "addNetworkStatusListener");
            // onAvailable runs on a connectivity thread, so it only posts a message and lets the
            // handler thread do the work.
            networkListener = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    VaLog.i(TAG, "onAvailable");
                    handler.sendEmptyMessage(HANDLER_MSG_NETWORK_ACTIVE);
                }
            };
            try {
                connectivityManager.registerDefaultNetworkCallback(networkListener);
            } catch (RuntimeException e) {
                VaLog.e(TAG, "registerDefaultNetworkCallback error");
            }
        }
    }

    private void removeNetworkStatusListener() {
        // Only release calls this, so once registered the listener stays active after the network
        // returns.
        if (connectivityManager != null && networkListener != null) {
            connectivityManager.unregisterNetworkCallback(networkListener);
        }
        VaLog.i(TAG, "removeNetworkStatusListener");
        networkListener = null;
    }

    public Optional<ClickAction> onCardClick(int cardSetIndex, int cardIndex) {
        // Executes the action before returning it; the result is empty when an index is out of
        // range or the content is not a CardContent.
        Optional<ClickAction> clickActionOptional = getCardContentClickAction(curPageData, cardSetIndex, cardIndex);
        clickActionOptional.ifPresent(ClickAction::executeAction);
        return clickActionOptional;
    }

    private Optional<ClickAction> getCardContentClickAction(PageData pageData,
                                                            int cardSetIndex,
                                                            int cardIndex) {
        return getCardSetByIndex(pageData, cardSetIndex)
                .flatMap(cardSet -> getCardContentByIndex(cardSet, cardIndex))
                .filter(CardContent.class::isInstance)
                .map(cardContent -> ((CardContent) cardContent).getClickAction());
    }

    public Optional<ClickAction> onCardButtonClick(int cardSetIndex, int cardIndex, int commandIndex) {
        Optional<ClickAction> clickActionOptional = getCardContentButtonClickAction(
                curPageData, cardSetIndex, cardIndex, commandIndex);
        clickActionOptional.ifPresent(ClickAction::executeAction);
        return clickActionOptional;
    }

    /**
     * 栏目更多按钮点击事件
     *
     * @param cardSetIndex
     * @param cardIndex
     */
    public void onCardSetButtonClick(int cardSetIndex, int cardIndex) {
        // Runs nothing unless a subclass overrides getCardSetButtonClickAction.
        getCardSetButtonClickAction(curPageData, cardSetIndex, cardIndex)
                .ifPresent(ClickAction::executeAction);
    }

    /**
     * 释放资源
     */
    public void release() {
        VaLog.i(TAG, "release");
        // The listener is unregistered and pending messages, including the timeout, are dropped
        // before the callback and data are cleared, so nothing is delivered after release.
        removeNetworkStatusListener();
        handler.removeCallbacksAndMessages(null);
        requestDataCallback = null;
        curPageData = null;
    }

    /**
     * 回调接口
     */
    public interface RequestDataCallback {
        /**
         * 回调方法
         *
         * @param resultCode 结果码
         * @param cardDataList 卡片列表
         */
        void onResponseData(RequestResultCode resultCode, List<CardData> cardDataList);
    }

    /**
     * Holds the model weakly so that queued messages do not keep it alive; a message arriving
     * after the model is collected is dropped.
     */
    private static class PageHandler extends Handler {
        public WeakReference<PageDataModel> modelRef;

        public PageHandler(PageDataModel pageModel) {
            modelRef = new WeakReference<>(pageModel);
        }

        @Override
        public void handleMessage(Message msg) {
            PageDataModel pageModel = modelRef.get();
            if (pageModel == null || msg == null) {
                VaLog.e(TAG, "pageModel or msg is null");
                return;
            }
            VaLog.d(TAG, "handleMessage: {}", msg.what);
            switch (msg.what) {
                case HANDLER_MSG_CALLBACK:
                    pageModel.resultCallBack();
                    break;
                case HANDLER_MSG_CALLBACK_FAILED:
                    // A message whose object is not a RequestResultCode is ignored.
                    if (msg.obj instanceof RequestResultCode) {
                        pageModel.resultCallBackFailed((RequestResultCode) msg.obj);
                    }
                    break;
                case HANDLER_MSG_NETWORK_ACTIVE:
                    // Acts only while a callback is held: it reports NETWORK_ACTIVE with an empty
                    // list, then retries the remote request, which schedules a new timeout.
                    if (pageModel.requestDataCallback != null) {
                        pageModel.requestDataCallback.onResponseData(RequestResultCode.RESULT_CODE_NETWORK_ACTIVE,
                                new ArrayList<>(0));
                        pageModel.requestDataFromHag();
                    }
                    break;
                case HANDLER_MSG_TIMEOUT:
                    // On timeout the model falls back to local data, and with no local page the
                    // callback receives TIME_OUT.
                    pageModel.requestDataFromLocal(RequestResultCode.RESULT_CODE_TIME_OUT);
                    break;
                default:
                    VaLog.i(TAG, "unknown msg: " + msg.what);
                    break;
            }
        }
    }
}
