/*
 * Shows the conversation cards of a voice session inside a bottom sheet whose height follows its
 * content. Entries reach updateUi, which hands them to addItem; the first add after
 * refreshNewContentList clears the old list. Each entry is then added to viewEntries, measured
 * off-screen through a view holder from cardTemplateFactory, and its height is stored. Each stored
 * height calls resizeFooter, which debounces a single doResizeHeight. That method sums the heights
 * from startIndex and either moves the sheet to a fraction of maxHeight or expands it. onShow
 * subscribes the presenter to the voice UI message bus, and dismiss, also run on detach,
 * unsubscribes it and destroys the entries.
 */
package com.huawei.vassistant.platform.ui.floatview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewEntryUtil;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenLinearLayoutBackgroundView;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ConversationViewInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerViewAnimator;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is class is for creating and updating the card view
 */

public class FloatContentView extends FrameLayout implements ConversationViewInterface, FloatContentContract.View {
    private static final String TAG = "FloatContentView";

    /**
     * Rebuilt by every setupRecyclerView call, so after drawLayoutAgain this is a new adapter
     * bound to the new list.
     */
    public IaRecyclerViewAdapter adapter;

    public FrameLayout recyclerViewParent;

    /**
     * Replaced by drawLayoutAgain with a freshly inflated list, whose adapter and bottom margin
     * are set up again there.
     */
    public IaRecyclerView recyclerView;

    public LinearLayoutManager layoutManager;

    /**
     * Last bottom margin given to the list; setAsrLayoutHeight skips equal values and
     * drawLayoutAgain reapplies it to a rebuilt list.
     */
    public int asrLayoutHeight;

    public HwBottomSheet bottomSheet;

    public FloatContentAnimator animator;

    /**
     * Last sheet fraction passed to applyBottomSheetHeight; updateBgAlpha compares the next
     * fraction with it to choose the alpha delay.
     */
    public float lastSlideOffset;

    /**
     * Height that a full sheet stands for, used as the divisor in doResizeHeight; while it stays
     * 0, any non-negative session height takes the expand branch, so the division is not reached.
     */
    public int maxHeight = 0;

    /**
     * Optional outside listener; it only receives state changes forwarded by the listener from
     * setupSheetSlideListener, not slide offsets.
     */
    public com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetSlideListener sheetSlideListener;

    /**
     * Entry list for the whole view; entries of the current session start at startIndex, and
     * destroyEntries empties it in place.
     */
    public List<ViewEntry> viewEntries = new ArrayList<>(0);

    /**
     * Dark theme flag from the last check, compared in onConfigurationChanged to decide whether
     * the list must be rebuilt.
     */
    public boolean nightMode;

    /**
     * 是否所有的item都进入item表中
     */
    public boolean itemsAdded = false;

    /**
     * 一个session中第一项的在 viewEntries 中的index
     */
    public int startIndex = 0;

    /**
     * Session height plus a 24 dp margin, computed in doResizeHeight only when the session is
     * shorter than maxHeight.
     */
    public int bottomSheetHeight;

    public FloatContentPresenter presenter;
    public HalfScreenLinearLayoutBackgroundView backgroundView;
    public CardTemplateFactory cardTemplateFactory;

    /**
     * Set true on attach to a window and false in dismiss.
     */
    public boolean showing;

    public FloatContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs from the constructor, so the views, presenter and animator exist as soon
        // as construction returns.
        initView(context);
    }

    public final void initView(Context context) {
        VaLog.i(TAG, "init");
        nightMode = IaUtils.isDarkThemeEnabled(context);
        View root = LayoutInflater.from(context).inflate(R.layout.float_content_view, this, true);
        // bindViews must run before the animator is built, because the animator is created on the
        // bottomSheet found there.
        bindViews(root);
        presenter = new FloatContentPresenter(this);
        animator = new FloatContentAnimator(bottomSheet);
    }

    /**
     * Landscape phones limit the list parent to the default column width, and other cases let it
     * match the parent; runs on bind, on show and on every configuration change.
     */
    public final void updateColumnLayout() {
        if (VaUtils.isPhoneLandscape()) {
            HwColumnSystemHelper.setDefaultColumnSystemWidth(recyclerViewParent);
        } else {
            HwColumnSystemHelper.setMatchParentWidth(recyclerViewParent);
        }
    }

    /**
     * For an entry of view type 1, moves the editable marker onto it. The most recent earlier
     * type-1 entry loses its whole property map, and the new entry gets "last_asr_text" set to "1"
     * when its template data is correctable. It runs from addItem before the entry joins the list,
     * so the backward scan only sees older entries. With missing template data, the old map is
     * still cleared and the new entry gets no marker. Other view types are left untouched.
     */
    public final void updateAsrEntryProperty(ViewEntry entry) {
        if (entry.getViewType() == 1) {
            // 更新新的ASR气泡状态前，清除掉之前ASR气泡状态
            for (int i = viewEntries.size() - 1; i >= 0; --i) {
                ViewEntry viewEntry = viewEntries.get(i);
                if (viewEntry.getViewType() == 1) {
                    viewEntry.setEntryPropertyMap(null);
                    break;
                }
            }
            // ASR文字只有最后一个气泡是可修改的
            UiConversationCard.TemplateData templateData = ViewEntryUtil.getTemplateData(entry);
            if (templateData == null) {
                return;
            }
            VaLog.d(TAG, "isCorrectable = {}", templateData.isCorrectable());
            if (templateData.isCorrectable()) {
                Map<String, String> map = entry.getEntryPropertyMap();
                // The map is created lazily, so entries without properties can keep a null map.
                if (map == null) {
                    map = new ArrayMap<>();
                    entry.setEntryPropertyMap(map);
                }
                map.put("last_asr_text", "1");
            }
        }
    }

    /**
     * Order matters: setupRecyclerView and setupSheetSlideListener use the recyclerView and
     * bottomSheet found just before them. The sheet starts with height 0 and its forced indicator
     * off.
     */
    public final void bindViews(View root) {
        recyclerView = root.findViewById(R.id.lv_message_list);
        backgroundView = root.findViewById(R.id.drag_content);
        bottomSheet = root.findViewById(R.id.sliding_layout);
        bottomSheet.setForceShowIndicateEnabled(false);
        bottomSheet.setSheetHeight(0);
        View mainLayout = root.findViewById(R.id.main_content);
        // A click on the main content publishes EXIT_HALF_SCREEN on the voice UI bus and then
        // calls ModeUtils.startPushDialog.
        mainLayout.setOnClickListener((view) -> {
            VaMessageBus.publish(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            ModeUtils.startPushDialog();
        });
        setupRecyclerView(recyclerView);
        setupSheetSlideListener();
        recyclerViewParent = findViewById(R.id.recycler_view_parent);
        updateColumnLayout();
    }

    public void setSheetSlideListener(com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetSlideListener listener) {
        sheetSlideListener = listener;
    }

    /**
     * Equal values are skipped; otherwise the margin is applied when the list exists, and the new
     * height is stored even when it does not, so drawLayoutAgain can apply it later.
     */
    public void setAsrLayoutHeight(int newAsrLayoutHeight) {
        VaLog.d(TAG, "updateAsrLayoutHeight newAsrLayoutHeight {} old {}", newAsrLayoutHeight, asrLayoutHeight);
        if (newAsrLayoutHeight == asrLayoutHeight) {
            return;
        }

        // update the margin bottom of view
        if (recyclerView != null) {
            setListBottomMargin(newAsrLayoutHeight);
        }

        asrLayoutHeight = newAsrLayoutHeight;
    }

    /**
     * Only acts when the list has margin layout params; otherwise the margin is not applied.
     */
    private void setListBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = bottomMargin;
            recyclerView.setLayoutParams(lp);
        }
    }

    /**
     * Builds everything the list needs and runs again from drawLayoutAgain for each new list, so
     * every call creates a new CardTemplateFactory, adapter and IaRecyclerViewAnimator. The empty
     * accessibility delegate drops the accessibility events the list would send. The default item
     * animator is turned off, and the IaRecyclerViewAnimator is shared between the adapter and the
     * list. The outline clips the list to rounded corners of emui_corner_radius_large.
     */
    public final void setupRecyclerView(IaRecyclerView rv) {
        layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);
        rv.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
            }

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
            }
        });

        HwChainAnimationHelper chainHelper =
            new HwChainAnimationHelper(VaUtils.dp2px(getContext(), 6), 1);
        chainHelper.attachToRecyclerView(rv, layoutManager);
        rv.enableOverScroll(false);
        cardTemplateFactory = new CardTemplateFactory(this);
        cardTemplateFactory.initialize();
        // updateUi replaces this starting width with calculateRecyclerWidth before adding each
        // entry.
        adapter = new IaRecyclerViewAdapter(getContext(), viewEntries, getMeasuredWidth(), cardTemplateFactory);
        rv.setItemAnimator(null);
        rv.setAdapter(adapter);
        IaRecyclerViewAnimator recyclerViewAnimator = new IaRecyclerViewAnimator(rv);
        adapter.setAnimator(recyclerViewAnimator);
        rv.setIaRecyclerViewAnimator(recyclerViewAnimator);

        rv.setClipToOutline(true);
        recyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read on each outline request, so it follows the current resources.
                int radius = (int)getResources().getDimension(R.dimen.emui_corner_radius_large);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    @Override
    public List<ViewEntry> getViewEntryItems() {
        return viewEntries;
    }

    /**
     * Session中的所有条目是否均已加载完毕
     *
     * @return boolean
     */
    public final boolean isAllItemsLoaded() {
        // Scans only the current session, from startIndex to the end; any entry with a stored
        // height of 0 or less counts as not yet measured. An empty session counts as loaded.
        int len = viewEntries.size();
        for (int i = startIndex; i <= len - 1; i++) {
            ViewEntry entry = viewEntries.get(i);
            int height = getEntryHeight(entry);
            if (height <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Session中的jsCard已经开始加载
     *
     * @return boolean
     */
    public final boolean isJsCardRenderStarted() {
        // Only the first JsViewEntry of the current session decides the result through its render
        // flag; with no such entry the result is true.
        int len = viewEntries.size();
        for (int i = startIndex; i <= len - 1; i++) {
            ViewEntry entry = viewEntries.get(i);
            if (entry instanceof JsViewEntry) {
                return ((JsViewEntry) entry).isRenderStart();
            }
        }
        return true;
    }

    @Override
    public void refreshNewContentList(boolean isNewSessionNeeded, boolean isNeedRefresh) {
        // itemsAdded is cleared in both branches, so the next addItem starts a new session by
        // destroying the old entries. Only when a refresh is needed are the current entries
        // disabled and entries of type 64 removed.
        if (isNeedRefresh) {
            disableEntries();
        }
        itemsAdded = false;
        VaLog.d(TAG, "refreshNewContentList", new Object[0]);
        if (!isNeedRefresh) {
            VaLog.d(TAG, "refreshNewContentList isNeedRefresh false return", new Object[0]);
            return;
        }
        removeItemsByType(new int[]{64});
    }

    public final boolean isLastItemFooter() {
        // True only when there are at least two entries and the last one has view type 5; a lone
        // type-5 entry does not count.
        if (viewEntries == null || viewEntries.size() <= 1) {
            return false;
        }
        final int lastIndex = viewEntries.size() - 1;
        if (lastIndex >= 0 && lastIndex < viewEntries.size()) {
            final ViewEntry lastViewEntry = viewEntries.get(lastIndex);
            return lastViewEntry.getViewType() == 5;
        }
        return false;
    }

    @Override
    public boolean removeItemsByType(int[] types) {
        // Collects each entry whose type matches any value in types and destroys it, then removes
        // all collected entries in one pass and reports whether any were found. Example: entries
        // of types 1, 64, 2 with types {64} lose only the middle entry and the result is true.
        List<ViewEntry> items = getViewEntryItems();
        if (items == null || items.isEmpty()) {
            return false;
        }
        List<ViewEntry> temp = new ArrayList<>();
        for (ViewEntry item : items) {
            for (int type : types) {
                if (type == item.getViewType()) {
                    temp.add(item);
                    item.destroy();
                }
            }
        }
        boolean waitHandle = !temp.isEmpty();
        if (waitHandle) {
            items.removeAll(temp);
        }
        return waitHandle;
    }

    /**
     * RecyclerView内容区宽度，未测量时使用屏幕宽度
     *
     * @return int
     */
    public final int calculateRecyclerWidth() {
        // Width used to measure cards: the measured list width, or the screen width while the list
        // is unmeasured, minus start and end padding. Example: 1080 px measured with 24 px padding
        // on each side gives 1032. With no list at all, the screen width is returned as is.
        if (recyclerView == null) {
            return VaUtils.getScreenWidth();
        }
        int recyclerViewWidth;
        if (recyclerView.getMeasuredWidth() == 0) {
            recyclerViewWidth = VaUtils.getScreenWidth();
        } else {
            recyclerViewWidth = recyclerView.getMeasuredWidth();
        }
        VaLog.d(TAG, "HeightCalculator actual recyclerViewWidth {}", recyclerViewWidth);
        return recyclerViewWidth - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
    }

    @Override
    public void refreshFooter(boolean isNeedRefresh) {
        // Runs resizeFooter, which refreshes the adapter footer and schedules the debounced
        // resize.
        resizeFooter();
    }

    public final void clearFastViews() {
        // Clears the fast view held by each JsViewEntry; drawLayoutAgain calls this after removing
        // the old list and before inflating the new one.
        for (ViewEntry entry : viewEntries) {
            if (entry instanceof JsViewEntry) {
                JsViewEntry jsEntry = (JsViewEntry) entry;
                jsEntry.setFastView(null);
            }
        }
    }

    @Override
    public void drawLayoutAgain() {
        // Rebuilds only the views: the old list is removed, a new one is inflated into
        // recyclerViewParent and set up with a new adapter, and the stored bottom margin is
        // applied again. The background drawer is then refreshed and a resize is scheduled.
        // viewEntries and their stored heights are kept.
        VaLog.d(TAG, "drawLayoutAgain", new Object[0]);
        recyclerViewParent.removeAllViews();
        clearFastViews();
        recyclerView = (IaRecyclerView)LayoutInflater
            .from(getContext())
            .inflate(R.layout.float_content_view_recycler_view, recyclerViewParent, true)
            .findViewById(R.id.lv_message_list);
        setupRecyclerView(recyclerView);
        setListBottomMargin(asrLayoutHeight);

        if (backgroundView != null) {
            backgroundView.refreshDrawer();
        }

        resizeFooter();
    }

    @Override
    public void reDrawWhenBailChange() {
        VaLog.d(TAG, "reDrawWhenBailChange", new Object[0]);
        List<ViewEntry> items = getViewEntryItems();
        if (items == null) {
            return;
        }
        for (ViewEntry entryItem : items) {
            // Zeroing every stored height makes isAllItemsLoaded report false, and
            // calcCurrentSessionHeight adds 0 for these entries until heights are set again.
            entryItem.setViewHeight(0);
        }
        drawLayoutAgain();
    }

    @Override
    public void updateItem(ViewEntry oldEntry, ViewEntry newEntry) {
        adapter.replaceEntry(oldEntry, newEntry);
        // A resize follows so the replaced entry's height is counted.
        resizeFooter();
    }

    @Override
    public void updateUi(ViewEntry entry, boolean isNewSession) {
        VaLog.d(TAG, "isNewSession {}", isNewSession);
        // Entries of view type 101 return here, before any state changes, including the
        // new-session reset below.
        if (entry != null && entry.getViewType() == 101) {
            return;
        }

        if (isNewSession) {
            // The new-session reset of the list's enabled item height runs before the null check,
            // so it also happens for a null entry.
            if (recyclerView != null) {
                recyclerView.setCurrentEnabledItemHeight(0);
            }
        }
        if (entry == null) {
            VaLog.e(TAG, "entry null");
            return;
        }
        if (adapter != null) {
            // The adapter width is refreshed before adding, so cards bound from now on use the
            // current list width.
            adapter.setViewWidth(calculateRecyclerWidth());
        }

        VaLog.d(TAG, "update ui viewType: {}", entry.getTemplateName());
        // A type-5 entry is skipped when the list already ends with one and holds at least two
        // entries, so such entries do not stack at the end.
        if (entry.getViewType() == 5) {
            if (isLastItemFooter()) {
                return;
            }
        }

        if (viewEntries != null) {
            addItem(entry, isNewSession);
            UiConversationCard conversationCard = entry.getCard();
            // A type-1 card without an id gets the current time in milliseconds as its id; this
            // runs after addItem, so the measuring done there sees the card still without an id.
            if (conversationCard != null && TextUtils.isEmpty(conversationCard.getId())
                && entry.getViewType() == 1) {
                conversationCard.setId(Long.toString(System.currentTimeMillis()));
            }
        }
    }

    /**
     * handle soft status change
     *
     * @param isOpen 是否打开键盘
     */
    @Override
    public void handleSoftStatusChange(boolean isOpen) {
        // Only an opening keyboard matters: the sheet is expanded and the list height set to wrap
        // content, while closing leaves everything as it is.
        if (!isOpen) {
            return;
        }
        if (bottomSheet == null || recyclerView == null) {
            return;
        }
        bottomSheet.setSheetState(com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.EXPANDED);
        updateContentLayoutParamsHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 底部View高度变化
     */
    public final void resizeFooter() {
        // Debounces: pending runs posted with the "resizeHeight" token are removed before a new
        // one is posted, so many height updates in a row collapse into one doResizeHeight. The
        // delay is 300 ms when a JS card is expected but no type-100 entry of the session has a
        // height yet, and 0 otherwise.
        VaLog.d(TAG, "resizeNewFooter", new Object[0]);
        adapter.updateFooter();
        AppExecutors.getMainHandler().removeCallbacksAndMessages("resizeHeight");
        int delay = 0;
        if (isNeedDisplayJsCard() && !hasVisibleCardItem()) {
            delay = 300;
        }
        VaLog.d(TAG, "resizeNewFooter {}", delay);
        AppExecutors.getMainHandler().postDelayed(() -> doResizeHeight(), "resizeHeight", delay);
    }

    public final void doResizeHeight() {
        VaLog.d(TAG, "actualDoResizeHeight", new Object[0]);
        // In landscape or with the soft input shown, the sheet always expands and scrolls to the
        // bottom without summing heights.
        if (VaUtils.isPhoneLandscape() || AppManager.RECOGNIZE.isSoftInputShow()) {
            VaLog.d(TAG, "resizeNewFooter setHwBottomSheetExpand landscape", new Object[0]);
            expandBottomSheet();
            AppExecutors.getMainHandler().post(() -> recyclerView.smoothScrollToBottom());
            return;
        }
        // While some session entry is unmeasured, the sheet is visible and the JS card render has
        // started (or there is no JsViewEntry), the sheet keeps its size and only the list
        // scrolls; each later stored height schedules another resize.
        if (!isAllItemsLoaded() && bottomSheet.getVisibility() == VISIBLE && isJsCardRenderStarted()) {
            VaLog.d(TAG, "resizeNewFooter isAllItemLoadDone false", new Object[0]);
            AppExecutors.getMainHandler().post(() -> recyclerView.smoothScrollToBottom());
            return;
        }

        int calcHeight = calcCurrentSessionHeight();
        // A session with fewer than two entries that fits inside the current list height leaves
        // the sheet as it is.
        if (viewEntries.size() < 2 && calcHeight < recyclerView.getHeight()) {
            VaLog.d(TAG, "viewEntryItems.size() < 2", new Object[0]);
            return;
        }
        if (calcHeight < maxHeight) {
            // Example: calcHeight 600 px plus 24 dp of 72 px gives 672; with maxHeight 1200 the
            // ratio is 0.560. A height of 673 gives 0.56083, which CEILING at three places turns
            // into 0.561. A session of 1150 px gives 1222/1200, rounded up to 1.019, so the sheet
            // expands. The pixel height passed on is calcHeight, without the 24 dp.
            bottomSheetHeight = calcHeight + IaUtils.dpToPx(getContext(), 24);
            float point = BigDecimal.valueOf(bottomSheetHeight)
                .divide(BigDecimal.valueOf(maxHeight), 3, RoundingMode.CEILING)
                .floatValue();
            if (point >= 1) {
                expandBottomSheet();
                VaLog.d(TAG, "resizeNewFooter EXPANDED", new Object[0]);
            } else {
                applyBottomSheetHeight(point, calcHeight);
            }
            VaLog.d(TAG, "resizeNewFooter point {} calcHeight{} maxHeight {}", point, calcHeight, maxHeight);
        } else {
            expandBottomSheet();
            VaLog.d(TAG, "resizeNewFooter EXPANDED", new Object[0]);
        }
        // The scroll is posted to the main handler, so it runs after the current message in which
        // the sheet and list height were updated.
        AppExecutors.getMainHandler().post(() -> recyclerView.smoothScrollToBottom());
    }

    /**
     * 展开成全屏
     */
    public final void expandBottomSheet() {
        // A fraction of 1 with wrap-content height is the expanded state; going through
        // applyBottomSheetHeight also updates the background alpha and shows a hidden sheet.
        applyBottomSheetHeight(1, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void setupSheetSlideListener() {
        // Slide offsets are only logged. Each state change is reported as motion event "7", an
        // EXPANDED state resets the list height to wrap content, and the change is then forwarded
        // to sheetSlideListener if one is set.
        bottomSheet.addSheetSlideListener(new com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {
                VaLog.d(TAG, "slideOffset " + slideOffset, new Object[0]);
            }

            @Override
            public void onSheetStateChanged(View bottomSheet,
                com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState oldSate,
                com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState newState) {
                VaLog.d(TAG, "previousState:{} newState: {}", oldSate, newState);
                HalfScreenReportUtil.reportMotionEvent("7");
                if (newState == com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.EXPANDED) {
                    updateContentLayoutParamsHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (sheetSlideListener != null) {
                    sheetSlideListener.onSheetStateChanged(bottomSheet, oldSate, newState);
                }
            }
        });
    }

    public final int calcCurrentSessionHeight() {
        // Sums the stored heights of the current session plus the gap before each entry except the
        // first. Type-64 entries are left out of the sum but remembered. Then margin_to_greeting
        // and 130 dp are added, 80 dp more if any entry shows evaluation, and another 80 dp when a
        // type-64 entry exists but is not last.
        int total = 0;
        int len = viewEntries.size();
        boolean hasFooterItem = false;
        boolean hasEvaluationItem = false;
        for (int i = startIndex; i <= len - 1; i++) {
            ViewEntry entry = viewEntries.get(i);
            int viewType = entry.getViewType();
            if (viewType == 64) {
                hasFooterItem = true;
                continue;
            }
            int height = getEntryHeight(entry);
            int spaceHeight = getEntrySpacing(i);
            VaLog.d(TAG, "calCurrentSessionHeight index {} , entry type : {} , getViewHeight: {}", i,
                entry.getViewType(), height);
            // The gap for index i comes from entry i itself. Example: heights 200, 300 and 100 px
            // with a 12 px gap give 200 + 312 + 112 = 624 before the fixed additions.
            if (i != startIndex) {
                height += spaceHeight;
            }
            total += height;

            if (entry.getCard() != null && entry.getCard().getTemplateData() != null
                && entry.getCard().getTemplateData().isShowEvaluation()) {
                hasEvaluationItem = true;
            }
        }
        // greeting margin plus a fixed extra height
        total += AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.margin_to_greeting)
                + VaUtils.dp2px(getContext(), 130);
        if (hasEvaluationItem) {
            total += VaUtils.dp2px(getContext(), 80);
        }
        // len is at least 1 here, since a type-64 entry was found in the scan.
        if (hasFooterItem && viewEntries.get(len - 1).getViewType() != 64) {
            total += VaUtils.dp2px(getContext(), 80);
        }
        VaLog.d(TAG, "resetCurrentSessionHeight: {}", total);
        return total;
    }

    public final int getEntrySpacing(int index) {
        // Gap above the entry at index: date_margin_top for view type 3, continutiy_card_margin
        // for all others, and 0 for an index outside the list; both are read from the application
        // context resources.
        if (index < 0) {
            return 0;
        }
        Context context = AppConfig.getAppContext();
        if (index >= viewEntries.size()) {
            return 0;
        }
        ViewEntry currentViewEntry = viewEntries.get(index);
        int currentViewEntryViewType = currentViewEntry.getViewType();
        VaLog.d(TAG, "currentViewEntryViewType:{}", currentViewEntryViewType);
        if (currentViewEntryViewType == 3) {
            int datePadding = context.getResources().getDimensionPixelSize(R.dimen.date_margin_top);
            return datePadding;
        }
        return context.getResources().getDimensionPixelSize(R.dimen.continutiy_card_margin);
    }

    public final int getEntryHeight(ViewEntry entry) {
        // A null entry counts as unmeasured, height 0.
        if (entry == null) {
            return 0;
        }
        return entry.getViewHeight();
    }

    public final void applyBottomSheetHeight(float point, int height) {
        // The alpha update is compared against the previous fraction before the new one is stored.
        // The sheet animates from its current anchor to point, and the list gets height, which is
        // either pixels or WRAP_CONTENT. A hidden sheet animates from 0.01 instead, becomes
        // visible 50 ms later and publishes FLOAT_UPDATE_BG_WHEN_CONTENT_SHOW.
        updateBgAlpha(point, lastSlideOffset);
        lastSlideOffset = point;
        boolean visible = bottomSheet.getVisibility() == VISIBLE;
        float anchor = visible ? bottomSheet.getAnchorPoint() : 0.01f;
        animator.moveTo(anchor, point);
        updateContentLayoutParamsHeight(height);
        if (!visible) {
            bottomSheet.postDelayed(() -> {
                VaLog.d(TAG, "setHwBottomSheetAnchor post show", new Object[0]);
                bottomSheet.setVisibility(VISIBLE);
                VaMessageBus.publish(PhoneUnitName.VOICE_UI, FloatUiEvent.FLOAT_UPDATE_BG_WHEN_CONTENT_SHOW);
            }, 50);
        }
    }

    public final void updateBgAlpha(float newOffset, float oldOffset) {
        VaLog.d(TAG, "updateBgAlphaEnd {}", newOffset);
        // Growing sheets wait 250 ms before the background alpha end moves, while shrinking ones
        // apply at once; fractions above 0.3 are lowered by 0.1. Example: 0.3 to 0.56 waits 250 ms
        // and sets 0.46, and 0.56 to 0.25 sets 0.25 immediately.
        int delay = newOffset > oldOffset ? 250 : 0;
        float endHeight = newOffset > 0.3f ? newOffset - 0.1f : newOffset;
        backgroundView.postDelayed(() -> {
            if (backgroundView != null) {
                backgroundView.setAlphaEndHeight(endHeight);
            }
        }, delay);
    }

    /**
     * 是否需要显示jsCard
     *
     * @return boolean
     */
    public final boolean isNeedDisplayJsCard() {
        // Reads the "isNeedDisplayJsCard" flag from MemoryCache, with false as the default.
        return MemoryCache.getCached("isNeedDisplayJsCard", false);
    }

    public final boolean hasVisibleCardItem() {
        // True as soon as any type-100 entry of the current session has a stored height above 0.
        final int len = viewEntries.size();
        for (int j = startIndex; j <= len - 1; j++) {
            final ViewEntry entry = viewEntries.get(j);
            if (entry.getViewType() == 100) {
                if (entry.getViewHeight() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void updateContentLayoutParamsHeight(int height) {
        VaLog.d(TAG, "updateContentLayoutParamsHeight height {}", height);
        // Only the height of the list's existing layout params changes; width and margins are
        // kept.
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        lp.height = height;
        recyclerView.setLayoutParams(lp);
    }

    public final void addItem(ViewEntry entry, boolean isNewSession) {
        VaLog.d(TAG, "addItem, type: {} isNewSession: {}", entry.getViewType(), isNewSession);
        // The first add of a session destroys all entries and clears the list, then notifies the
        // adapter. It also sets startIndex to the list size right after clearing, so session scans
        // begin there.
        if (!itemsAdded) {
            destroyEntries();
            adapter.notifyDataSetChanged();
            startIndex = viewEntries.size();
            itemsAdded = true;
            VaLog.d(TAG, "addItem, isAdd " + startIndex, new Object[0]);
        }
        updateAsrEntryProperty(entry);

        // 类型101的条目插入到列表头部
        if (entry.getViewType() == 101) {
            // A fresh list iterator sits before the first element, so add puts the entry at index
            // 0.
            viewEntries.listIterator().add(entry);
        } else {
            viewEntries.add(entry);
        }
        // Measuring right away stores the height, which calls setEntryHeight and schedules a
        // resize.
        calcEntryHeight(entry);
    }

    public final void destroyEntries() {
        // Destroys each entry and then clears the list; an empty list is left untouched.
        List<ViewEntry> items = getViewEntryItems();
        if (items == null) {
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        for (ViewEntry item : items) {
            item.destroy();
        }
        viewEntries.clear();
    }

    public final void disableEntries() {
        // Entries stay in the list; each is disabled, and its card view is made non-clickable when
        // the card, template data and view all exist.
        VaLog.d(TAG, "disableEntry", new Object[0]);
        for (ViewEntry item : viewEntries) {
            item.disable();
            if (item.getCard() != null && item.getCard().getTemplateData() != null
                && item.getCard().getTemplateData().getCardView() != null) {
                item.getCard().getTemplateData().getCardView().setClickable(false);
            }
        }
    }

    public final void calcEntryHeight(ViewEntry entry) {
        // Only entries with a stored height of 0 are measured. Types 100 and 113 are not measured
        // but still pass 0 through setEntryHeight, so the resize and reporting run for them too.
        // When the factory has no holder for the type, the height stays 0 and no resize is
        // scheduled.
        Context context = getContext();
        if (entry.getViewHeight() == 0 && context != null) {
            boolean needCalcHeight =
                entry.getViewType() != 100 && entry.getViewType() != 113;
            if (needCalcHeight) {
                BaseViewHolder viewHolder =
                    cardTemplateFactory.createViewHolder(context, null, entry.getViewType());
                if (viewHolder == null) {
                    VaLog.d(TAG, "viewHolder is null, viewType={}", entry.getViewType());
                    return;
                }
                VaLog.d(TAG, "calcHeight", new Object[0]);
                bindAndMeasure(viewHolder, entry);
            } else {
                setEntryHeight(entry, 0);
            }
        }
    }

    public final void bindAndMeasure(BaseViewHolder viewHolder, ViewEntry entry) {
        // The entry is marked as not coming from the list, bound to a holder created without a
        // parent, and measured at calculateRecyclerWidth.
        entry.setFromRecycler(false);
        viewHolder.bind(entry);
        setEntryHeight(entry, viewHolder.calculateHeight(calculateRecyclerWidth()));
    }

    public final void setEntryHeight(ViewEntry entry, int height) {
        // Each stored height schedules a resize. Type 1 ends the DISPLAY_ASR delay report, and a
        // type-64 entry that shows evaluation scrolls the last position to the top with offset 0.
        entry.setViewHeight(height);
        resizeFooter();
        int viewType = entry.getViewType();
        switch (viewType) {
            case 1:
                DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.DISPLAY_ASR);
                break;
            case 2:
            case 100:
                break;
            default:
                VaLog.d(TAG, "card show end with view_type={}", viewType);
                break;
        }
        if (viewType == 64) {
            UiConversationCard conversationCard = entry.getCard();
            if (conversationCard != null && conversationCard.getTemplateData() != null
                && conversationCard.getTemplateData().isShowEvaluation()) {
                VaLog.d(TAG, "omt robot msg need scroll", new Object[0]);
                layoutManager.scrollToPositionWithOffset(viewEntries.size() - 1, 0);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void onShow(Intent intent) {
        // Order: column layout, presenter onShow, keep the screen on, then subscribe the presenter
        // to voice UI messages; dismiss undoes the subscription and the screen hold.
        updateColumnLayout();
        presenter.onShow(intent);
        VaLog.i(TAG, "onShow");
        ScreenUtil.keepScreenOn(0L);
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, presenter);
    }

    public void dismiss() {
        // Also runs from onDetachedFromWindow. It destroys the entries, hides the sheet, clears
        // both showing flags and ends the presenter. It then releases the screen, unsubscribes,
        // reports the float window end with an empty string and publishes REMOVED_HALF_SCREEN.
        VaLog.i(TAG, "onDismiss");
        destroyEntries();
        if (bottomSheet != null) {
            bottomSheet.setVisibility(INVISIBLE);
        }
        VoiceSession.setHalfScreenShowing(false);
        setShowing(false);
        presenter.onDismiss();
        ScreenUtil.releaseScreenOn();
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, presenter);
        HalfScreenReportUtil.reportFloatWindowEnd("");
        VaMessageBus.publish(PhoneUnitName.VOICE_UI, FloatUiEvent.REMOVED_HALF_SCREEN);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        VaLog.d(TAG, "onConfigurationChanged", new Object[0]);
        updateColumnLayout();
        // 旋转屏幕是否需要刷新气泡
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The list is rebuilt only on a theme switch; nightMode is updated after the comparison,
        // so the next change is measured against this one.
        boolean isNewStatusDarkEnable = IaUtils.isDarkThemeEnabled(getContext());
        VaLog.d(TAG, "onConfigurationChanged newNightMode {} lastNightMode {}", isNewStatusDarkEnable, nightMode);
        if (nightMode != isNewStatusDarkEnable) {
            drawLayoutAgain();
        }
        nightMode = isNewStatusDarkEnable;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
    }

    public void showHalfScreen() {
        // Marks the half screen as showing and runs onShow with no intent. It then turns on
        // background drawing and enables blur on the background through EmuiService from
        // VoiceRouter.
        VoiceSession.setHalfScreenShowing(true);
        onShow(null);
        backgroundView.setDrawBackground(true);
        EmuiService blurService = VoiceRouter.getService(EmuiService.class);
        blurService.setBlurEnabled(backgroundView, true);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    @Override
    public void clearAsrText() {
        VaLog.i(TAG, "clearAsrText");
        // Asks the voice UI unit to hide the ASR text through a HIDE_ASR_TEXT event.
        VaMessageBus.publish(PhoneUnitName.VOICE_UI, PhoneEvent.HIDE_ASR_TEXT);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setShowing(true);
    }

    @Override
    public void doShowChips(HelpTipsEntry entry) {
        // Posts a DO_SHOW_CHIPS message carrying the entry to the voice UI unit.
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.DO_SHOW_CHIPS, entry));
    }

    @Override
    public CardTemplateFactory getCardTemplateFactory() {
        return cardTemplateFactory;
    }
}
