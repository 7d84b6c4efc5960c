/*
 * Base home-page fragment that shows a vertical list of card entries in an HwRecyclerView. Setup
 * happens in steps: the constructor sets the layout and title, onCreate may override them from the
 * arguments, initView finds the views, and onViewInflated builds the template factory, adapter,
 * network helper and chain animation. initData then adds the scroll listener and asks the
 * presenter for cards. The presenter answers through onGetCardData, which rebuilds the shared
 * viewEntries list through convertCardData. That method returns nothing here, so subclasses supply
 * the conversion. The bus listener is registered in onResume and unregistered in onStop.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseFragment;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ConversationViewInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.operationcard.OperationCardViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.operationcard.OperationCardViewHolder;
import com.huawei.vassistant.platform.ui.operation.NetworkViewHelper;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Operation fragment
 *
 */
public class BaseOperationFragment extends BaseFragment implements OperationContract.View, DisplayAsrView, ConversationViewInterface {
    private static final String TAG = "OperationFragment";

    /**
     * This list is filled in place, never reassigned, and the same instance is handed to every
     * adapter created.
     */
    public List<ViewEntry> viewEntries = new ArrayList<>(0);
    public LinearLayoutManager layoutManager;
    public HwRecyclerView recyclerView;
    public NetworkViewHelper networkHelper;
    public HwColumnFrameLayout columnFrameLayout;
    public CardTemplateFactory templateFactory;
    public OperationPageAdapter adapter;
    /**
     * Set from the fragment arguments in onCreate and applied to the list in onViewInflated.
     */
    public boolean isVerticalFadingEdgeEnabled = true;

    public RequestResultCode resultCode;
    /**
     * Created during field initialisation, before onCreate runs, with this fragment as its view.
     */
    public OperationContract.Presenter presenter = new OperationPresenter(this);

    public OperationPageListener messageListener = new OperationPageListener(this);

    public HwChainAnimationHelper chainAnimationHelper;

    public BaseOperationFragment() {
        setLayoutRes(R.layout.va_home_page_fragment);
        setTitleRes(R.string.title_home_operation_page);
    }

    @Override
    public OperationContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        VaLog.debug(TAG, "initView");
        recyclerView = (HwRecyclerView) findView(R.id.rv);
        columnFrameLayout = (HwColumnFrameLayout) findView(R.id.home_page_ll);
    }

    @Override
    public void initData() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                VaLog.debug(TAG, "onScrollStateChanged: {}", newState);
                // Only the idle state refreshes the visible card holders; other states are just
                // logged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handleScrollIdle(BaseOperationFragment.this);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                VaLog.debug(TAG, "onScrolled: {}", dx + "," + dy);
                // recyclerView 滚动时通知其余 viewholder
                int cardCount = adapter.getItemCount();
                // Scroll deltas go to every adapter entry, visible or not, that is an
                // OperationCardViewEntry with a helper.
                for (int i = 0; i < cardCount; i++) {
                    adapter.getItem(i).ifPresent(entry -> {
                        if (entry instanceof OperationCardViewEntry) {
                            ((OperationCardViewEntry) entry)
                                    .getHelper()
                                    .ifPresent(helper -> helper.onScrolled(recyclerView, dx, dy));
                        }
                    });
                }
            }
        });
        // Passes the same empty argument that the network retry uses.
        presenter.requestCardList("");
    }

    public static void handleScrollIdle(BaseOperationFragment fragment) {
        fragment.refreshCardHolders();
    }

    @Override
    public void onViewInflated(@Nullable Bundle savedInstanceState) {
        templateFactory = new CardTemplateFactory(this);
        templateFactory.initialize();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A null animator means the list changes caused by notifyDataSetChanged are applied
        // without item animations.
        recyclerView.setItemAnimator(null);

        // Card width is fixed when the adapter is built; OperationFragment builds a new adapter on
        // configuration change to recompute it.
        adapter = new OperationPageAdapter(getContext(), viewEntries, calculateCardWidth(), templateFactory);
        recyclerView.setAdapter(adapter);
        recyclerView.enableTopOverScroll(true);
        recyclerView.enableBottomOverScroll(true);
        recyclerView.setVerticalFadingEdgeEnabled(isVerticalFadingEdgeEnabled);
        // network
        networkHelper = new NetworkViewHelper(getContext(), contentView, view -> presenter.requestCardList(""));

        applyColumnType(columnFrameLayout);

        chainAnimationHelper = new HwChainAnimationHelper(
                getResources().getDimensionPixelOffset(R.dimen.margin_18dp), 0);
        chainAnimationHelper.attachToRecyclerView(recyclerView, layoutManager);
    }

    @Override
    public void onGetCardData(RequestResultCode requestResultCode, List<CardData> cardData) {
        VaLog.debug(TAG, "onGetCardData");
        // Entries are replaced in place before notifying. A null result code still updates the
        // list but leaves the network state, resultCode and reporting untouched.
        viewEntries.clear();
        viewEntries.addAll(convertCardData(cardData));
        adapter.notifyDataSetChanged();
        if (requestResultCode != null) {
            // 更新状态
            networkHelper.updateByResultCode(requestResultCode);
            resultCode = requestResultCode;
            // 上报数据
            reportEnterMainPage();
        }
    }

    @Override
    public void setPresenter(OperationContract.Presenter operationPresenter) {
        // do nothing
    }

    @Override
    public boolean needsActivityStyle() {
        return false;
    }

    @Override
    public void updateTitleVisible(boolean visible) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        VaLog.debug(TAG, "onCreate arguments:{}", args);

        if (args != null) {
            // An argument of 0, or one that is absent, keeps the resource set in the constructor.
            int toolbarId = args.getInt("toolbarId", 0);
            if (toolbarId != 0) {
                setToolbarRes(toolbarId);
            }
            int titleId = args.getInt("titleId", 0);
            if (titleId != 0) {
                setTitleRes(titleId);
            }
            isVerticalFadingEdgeEnabled = args.getBoolean("isVerticalFadingEdgeEnabled", true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.info(TAG, "onStop");
        // Stop message listening
        VaMessageBus.unregister(PhoneUnitName.VOICE_UI, messageListener);
        // The page end is reported only when the activity is finishing, not on an ordinary stop.
        if (getActivity() != null && getActivity().isFinishing()) {
            OperationPageReportUtils.reportPageEnd("3");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.info(TAG, "onPause");
        // 上报
        OperationPageReportUtils.reportCachedModules();
        ReportUtils.clearFragmentSession(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy");
        if (presenter != null) {
            presenter.destroy();
        }

        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info(TAG, "onResume");
        // Start message listening
        VaMessageBus.register(PhoneUnitName.VOICE_UI, messageListener);
        ReportUtils.refreshFragmentSession(TAG);
    }

    @Override
    public void refreshFooter(boolean isTail) {

    }

    /**
     * 转化接口返回数据
     *
     * @param cardDataList 接口返回的卡片数据
     *
     * @return 卡片视图条目列表
     */
    public List<ViewEntry> convertCardData(List<CardData> cardDataList) {
        // The base version yields no entries, so this class alone shows an empty list.
        return Collections.emptyList();
    }

    /**
     * Before the first layout, the measured width is 0 and the screen width is used instead. For
     * example, a width of 1080 with start and end padding of 24 each gives a card width of 1032.
     */
    public int calculateCardWidth() {
        int recyclerViewWidth;
        if (recyclerView.getMeasuredWidth() == 0) {
            recyclerViewWidth = VaUtils.getScreenWidth();
        } else {
            recyclerViewWidth = recyclerView.getMeasuredWidth();
        }
        int cardWidth = recyclerViewWidth - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
        VaLog.debug(TAG, "HeightCalculator actual recyclerViewWidth{}", recyclerViewWidth);
        return cardWidth;
    }

    public final void reportEnterMainPage() {
        // Nothing is reported until onGetCardData has stored a non-null result code.
        if (resultCode != null) {
            VaLog.debug(TAG, "reportEnterMainPage");
            OperationPageReportUtils.reportRequestResult(resultCode);
        }
    }

    public void applyColumnType(HwColumnFrameLayout columnFrameLayout) {
        boolean isPad = IaUtils.isTablet();
        // The column type is set only on devices that are neither tablets nor in PC cast mode;
        // otherwise the layout keeps its default.
        if (!isPad && !PropertyUtil.isPcCastMode()) {
            columnFrameLayout.setColumnType(3);
        }
    }

    public final void refreshCardHolders() {
        // Returns early if called before onViewInflated has set the adapter and the list.
        if (adapter == null || recyclerView == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            // Positions without a laid-out holder return null and fail the instanceof check, so
            // only on-screen card holders are refreshed.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof OperationCardViewHolder) {
                ((OperationCardViewHolder) holder).refreshItemViews();
            }
        }
    }
}
