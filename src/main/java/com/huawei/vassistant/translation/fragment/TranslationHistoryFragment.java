/*
 * Shows the saved translation history as a list and lets the user delete single entries or all of
 * them. loadHistory reads every entry from TranslationHistoryManager, reverses the list in place
 * and builds the adapter over that same list object. Because the fragment and the adapter share
 * this list, both delete paths remove from it and from storage, then refresh the adapter and call
 * updateEmptyState. updateEmptyState switches between the list and the empty container and turns
 * the toolbar's delete-all icon on or off. Tapping an entry shows it on the main translation
 * screen and finishes the activity.
 */
package com.huawei.vassistant.translation.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationHistoryActivity;

import huawei.android.widget.ListView;

import java.util.Collections;
import java.util.List;

/**
 * 历史界面 listview ftagment
 *
 */

public class TranslationHistoryFragment extends Fragment {

    public ListView historyListView;

    /**
     * The same list object the adapter holds as historyItems, so changes through either reference
     * show up in both.
     */
    public List<TranslationHistoryBean> historyBeans; // 数据源

    public MyBaseAdapter adapter; // 适配器

    /**
     * Kept so onDestroy can cancel a dialog that is still showing.
     */
    public AlertDialog deleteDialog = null;

    public ImageView emptyImage;

    public View emptyChildView;

    public ActionBar actionBar;

    public ViewGroup emptyContainer;

    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDeleteConfirmDialog();
        }
    };

    /**
     * Requires initViews to have run, since it changes the visibility of historyListView and
     * emptyContainer.
     */
    public final void updateEmptyState() {
        // The toolbar is changed only when the activity had an action bar and is a
        // TranslationHistoryActivity.
        if (actionBar != null) {
            ClassUtil
                .castOptional(getActivity(), TranslationHistoryActivity.class)
                .map(TranslationHistoryActivity::getToolbar)
                .ifPresent(toolBar -> {
                    // The delete-all icon and its listener are set only when there is at least
                    // one entry. Otherwise the icon is turned off with no listener.
                    if (historyBeans != null && historyBeans.size() > 0) {
                        ActivityUtil.configureActionBar(getActivity(), toolBar, true, R.drawable.ic_translation_delete,
                            deleteClickListener);
                    } else {
                        ActivityUtil.configureActionBar(getActivity(), toolBar, false, R.drawable.ic_translation_delete,
                            null);
                    }
                });

        }

        // A null or empty list hides the list and shows the empty container with its adjusted
        // layout.
        if (historyBeans != null && historyBeans.size() > 0) {
            historyListView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            historyListView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            showEmptyView();
        }
    }

    public final void updateListViewWidth() {
        ViewGroup.LayoutParams layoutParams = historyListView.getLayoutParams();
        if (layoutParams == null) {
            VaLog.d("TranslationHistoryFragment", "getListViewWidth null");
            return;
        }

        // Tablets use a fixed width of 1136 pixels; any other device fills its parent.
        if (IaUtils.isTablet()) {
            // 宽屏设备上列表使用固定宽度
            layoutParams.width = 1136;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        historyListView.setLayoutParams(layoutParams);
    }

    public final void showDeleteConfirmDialog() {
        VaLog.d("TranslationHistoryFragment", "showWeChatOpenDialog");
        if (getActivity() == null) {
            VaLog.e("TranslationHistoryFragment", "getActivity is null!");
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        // The dialog has no title, only the confirmation message.
        builder.setTitle(null);
        builder.setMessage(R.string.translation_history_del_message);
        // Confirming reports the click, dismisses the dialog and only then deletes every entry.
        builder.setPositiveButton(R.string.translation_history_del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface == null) {
                    return;
                }
                TranslationReportUtils.reportClick("10");
                dialogInterface.dismiss();
                deleteAllHistory();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        deleteDialog = builder.create();
        // Touches outside the dialog do not close it; only the two buttons do.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
        // The button is fetched after show(), because AlertDialog creates its buttons only when it
        // is shown.
        deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getColor(R.color.emui_badge_red));
    }

    public final void showEmptyView() {
        // The adjustment of the container, child view and image waits until the container has been
        // laid out.
        ViewUtil.waitForLayoutAndAdjust(this.emptyContainer, emptyChildView, emptyImage, true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d("TranslationHistoryFragment", "onConfigurationChanged newConfig.orientation={}:newConfig.screenLayout={}",
                newConfig.orientation, newConfig.screenLayout);

        // Repeats the visibility rule of updateEmptyState without touching the toolbar, because
        // only the layout depends on the configuration.
        updateListViewWidth();
        if (historyBeans != null && historyBeans.size() > 0) {
            historyListView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            historyListView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            showEmptyView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.translation_history_fragment, container, false);
        // Read before updateEmptyState, which checks it before configuring the toolbar.
        actionBar = getActivity().getActionBar();
        // Order matters: loadHistory creates the adapter that initViews attaches, and
        // updateEmptyState needs the views from initViews.
        loadHistory();
        initViews(rootView);
        updateEmptyState();
        return rootView;
    }

    public final void initViews(View rootVeiw) {
        historyListView = rootVeiw.findViewById(R.id.lv_translatehistory);
        ActivityUtils.applyRingDeviceFitToView(historyListView);
        updateListViewWidth();

        // The adapter was built by loadHistory, which runs first in onCreateView.
        historyListView.setAdapter(adapter); // 设置适配器

        emptyContainer = rootVeiw.findViewById(R.id.rl_no_history);
        emptyChildView = rootVeiw.findViewById(R.id.ll_no_history_child);
        emptyImage = rootVeiw.findViewById(R.id.iv_empty);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d("TranslationHistoryFragment", "onDestroy");
        // A dialog that is still showing is cancelled so it does not outlive the fragment.
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
    }

    // 删除全部历史记录
    public final void deleteAllHistory() {
        VaLog.d("TranslationHistoryFragment", "deleteAllHistory");
        // The shared list is cleared first, then storage, then the adapter is told to redraw from
        // the now empty list.
        historyBeans.clear();
        // 清空数据库
        TranslationHistoryManager.getInstance().deleteAllHistory();
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    // 加载历史记录
    public final void loadHistory() {
        historyBeans = TranslationHistoryManager.getInstance().queryAllHistory();
        // 倒序显示
        Collections.reverse(historyBeans);
        // The adapter gets the same list object, not a copy.
        adapter = new MyBaseAdapter(historyBeans, getActivity());
    }

    class MyBaseAdapter extends BaseAdapter {
        public List<TranslationHistoryBean> historyItems;

        public LayoutInflater inflater;

        public MyBaseAdapter(List<TranslationHistoryBean> list, Context context) {
            this.historyItems = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return historyItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Valid positions run from 0 to size minus 1; with 3 items, position 3 or -1 returns
            // null.
            if (position < 0 || position > historyItems.size() - 1) {
                return null;
            }
            return historyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the entry id is read from the bean when deleting.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 重用converView
            View view = null;

            // An out-of-range position returns null instead of a row.
            if (position < 0 || position > historyItems.size() - 1) {
                return view;
            }

            ViewHolder holder;
            if (convertView == null) {
                // 初始化返回的view并赋值给holder
                holder = new ViewHolder();
                // Inflated with no parent, so the row uses the item layout's own root params.
                convertView = inflater.inflate(R.layout.translation_history_listview_item, null);

                holder.chineseText = (TextView) convertView.findViewById(R.id.tv_translatehistory_chinese);
                holder.englishText = (TextView) convertView.findViewById(R.id.tv_translatehistory_english);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_translatehistory_delete);
                convertView.setTag(holder);
            } else {
                // A recycled view with any other tag is not reused, and null is returned.
                if (!(convertView.getTag() instanceof ViewHolder)) {
                    return view;
                }
                holder = (ViewHolder) convertView.getTag();
            }

            holder.chineseText.setText(historyItems.get(position).getOriText());
            holder.englishText.setText(historyItems.get(position).getDesText());

            // The listener captures the position at bind time and checks it again on click,
            // because the list may have shrunk. Example: with 3 items, deleting position 1 removes
            // its id from storage and the item from the list, and notifyDataSetChanged rebinds the
            // row that was at 2 as position 1.
            holder.deleteButton.setOnClickListener(v -> {
                if (position < 0 || position > historyItems.size() - 1) {
                    return;
                }
                TranslationReportUtils.reportClick("10");
                // The id is read from the item before the item is removed from the list.
                TranslationHistoryManager.getInstance().deleteHistoryById(historyItems.get(position).getId());
                historyItems.remove(position);
                notifyDataSetChanged();
                updateEmptyState();
            });

            convertView.setOnClickListener(v -> {
                if (position < 0 || position > historyItems.size() - 1) {
                    return;
                }
                TranslationReportUtils.reportClick("9");
                // The chosen entry is passed to the main translation screen, and the history
                // activity then closes.
                TranslationUtils.showTranslationOnMain(getActivity(), historyItems.get(position));
                getActivity().finish();
            });

            return convertView;
        }

        // 图标和文本内容
        class ViewHolder {
            /**
             * Holds the entry's origin text; englishText holds its destination text.
             */
            public TextView chineseText;

            public TextView englishText;

            public ImageView deleteButton;
        }

    }

}
