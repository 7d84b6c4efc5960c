/*
 * Generic RecyclerView adapter that lays out header views, data entries and footer views in that
 * order: headers take positions [0, h), data takes [h, h + d) and footers take the rest. Header
 * and footer views are stored under synthetic view-type keys and wrapped as they are. Data rows
 * inflate either the layout registered for the entry's type or, when no types are registered, the
 * single rootId layout. onBindViewHolder stores the data index in currentPosition before calling
 * the subclass convert, and subclasses read it through getCurrentPosition.
 */
package com.huawei.vassistant.platform.ui.help.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * recyclerView Adapter.
 *
 */
public abstract class BaseAdapter<E extends BaseEntry, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Header keys start at 100000 and each new header takes one more than the highest key in use,
     * so the third header gets 100002.
     * Footers work the same from 200000. Item types must stay clear of these ranges and of ONE.
     */
    public static final int BASE_ITEM_TYPE_HEADER = 100000;

    public static final int BASE_ITEM_TYPE_FOOTER = 200000;

    /**
     * Returned by getItemViewType for data rows when no item types are registered;
     * onCreateViewHolder finds no entry for it and inflates rootId.
     */
    public static final int ONE = -900;

    private static final String TAG = "BaseAdapter";

    /**
     * Owned copy of the constructor list, so later changes to the caller's list are not seen here.
     */
    public List<E> dataList = new ArrayList<>();

    /**
     * Maps the value an entry returns from getType to the layout that is inflated for it.
     */
    public SparseArrayCompat<Integer> itemTypes = new SparseArrayCompat<>();

    public SparseArrayCompat<View> headViews = new SparseArrayCompat<>();

    public SparseArrayCompat<View> footViews = new SparseArrayCompat<>();

    public OnRecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * Set by the first addItemType and never cleared. From then on, rows whose type is not
     * registered get no holder and no binding.
     */
    public boolean isMultipleLayouts = false;

    /**
     * Layout inflated for every data row while no item types are registered.
     */
    public int rootId;

    /**
     * Shared scratch index written by getItemViewType and onBindViewHolder. It is only meaningful
     * inside convert, where it holds the data index of the row being bound.
     */
    public int currentPosition = 0;

    /**
     *
     * Creates viewholder and accept when this onCreateViewHolder is called every time.
     *
     * @param rootId root tree id
     * @param dataList list of data for adapter.
     */
    public BaseAdapter(@IdRes int rootId, List<E> dataList) {
        this.rootId = rootId;
        this.dataList.clear();
        // addAll throws on a null list, so a list is required even when it is empty.
        this.dataList.addAll(dataList);
    }

    /**
     * rootId stays 0 here, so single-layout rows need item types registered, or rootId set, before
     * views are created.
     */
    public BaseAdapter(List<E> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    public BaseAdapter(Context context, @IdRes int rootId, List<E> dataList) {
        this.rootId = rootId;
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    private int getItemType(BaseEntry iteme) {
        if (iteme.getType() != 900) {
            return 900;
        }
        return iteme.getType();
    }

    /**
     * add footView.
     *
     * @param view footView.
     */
    public void addFootView(View view) {
        // With footers keyed 200000 and 200001, the next one gets 200002. Nothing is notified
        // here, so the caller refreshes the adapter after adding.
        int key = footViews.size() == 0 ? BASE_ITEM_TYPE_FOOTER : footViews.keyAt(footViews.size() - 1) + 1;
        footViews.put(key, view);
    }

    /**
     * add headView.
     *
     * @param view headView.
     */
    public void addHeaderView(View view) {
        int key = headViews.size() == 0 ? BASE_ITEM_TYPE_HEADER : headViews.keyAt(headViews.size() - 1) + 1;
        headViews.put(key, view);
    }

    /**
     * different views.
     *
     * @param type a type
     * @param layoutId resource id
     */
    public void addItemType(int type, @IdRes int layoutId) {
        // The layout is stored under the type value that entries return from getType.
        itemTypes.put(type, layoutId);
        isMultipleLayouts = true;
    }

    /**
     * GridLayoutManager. header and footer will take up the full width.
     *
     * @param recyclerView recycleView
     */
    public void adjustSpanSize(RecyclerView recyclerView) {
        // Does nothing unless a GridLayoutManager is already attached, so call it after setting
        // the layout manager.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeaderFooter = isHeaderPosition(position) || isFooterPosition(position);
                    // Headers and footers fill the whole row; each data entry takes one span.
                    return isHeaderFooter ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public List<E> getDataList() {
        return dataList;
    }

    public SparseArrayCompat<View> getHeadViews() {
        return headViews;
    }

    private boolean isFooterPosition(int position) {
        // Any position past the data counts as a footer: with 2 headers and 5 entries, positions 7
        // and up are footers.
        return position >= headViews.size() + dataList.size();
    }

    private boolean isHeaderPosition(int position) {
        return position < headViews.size();
    }

    private boolean isFooterViewType(int viewType) {
        return footViews.indexOfKey(viewType) >= 0;
    }

    private boolean isHeaderViewType(int viewType) {
        return headViews.indexOfKey(viewType) >= 0;
    }

    @Override
    public int getItemCount() {
        return headViews.size() + dataList.size() + footViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Example with 2 headers, 5 entries and 1 footer: position 1 returns 100001, position
            // 4 is data index 2, and position 7 returns footer key 200000.
            return headViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // This also overwrites currentPosition with a footer index, which is why
            // onBindViewHolder recomputes it before convert.
            currentPosition = position - headViews.size() - dataList.size();
            return footViews.keyAt(currentPosition);
        } else {
            // Data rows report the entry's own type only when item types are registered; otherwise
            // every data row reports ONE.
            if (position >= headViews.size() && itemTypes.size() > 0
                    && position < getItemCount() - footViews.size()) {
                currentPosition = position - headViews.size();
                if (currentPosition >= 0 && currentPosition < dataList.size()) {
                    return dataList.get(currentPosition).getType();
                }
            }
            return ONE;
        }
    }

    /**
     * remove FootView.
     *
     * @param v view.
     */
    public void removeFooterView(View v) {
        // The lookup compares views by reference. The remaining footers keep their keys, so
        // positions shift but type keys do not.
        int idx = footViews.indexOfValue(v);
        if (idx < 0) {
            return;
        }
        footViews.removeAt(idx);
        notifyDataSetChanged();
    }

    /**
     * remove headView.
     *
     * @param v Root view.
     */
    public void removeHeaderView(View v) {
        int idx = headViews.indexOfValue(v);
        if (idx < 0) {
            return;
        }
        headViews.removeAt(idx);
        notifyDataSetChanged();
    }

    /**
     * ItemBindHolder
     *
     * @param holder viewHolder
     * @param viewType viewType
     * @param entry entry
     */
    public abstract void convert(BaseViewHolder holder, int viewType, E entry);

    /**
     * SetOnRecyclerViewItemClickListener
     *
     * @param recyclerViewItemClickListener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        // Header and footer rows are not bound and get no item click listener.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }

        //Different item type.
        int viewType = getItemViewType(position);
        if (itemTypes.get(viewType) != null) {
            currentPosition = position - headViews.size();
            if (currentPosition < 0 || currentPosition >= dataList.size()) {
                return;
            }
            E item = dataList.get(currentPosition);
            // convert receives the registered layout id as its viewType argument, not the entry's
            // type.
            convert(holder, itemTypes.get(viewType), item);
        } else {
            if (!isMultipleLayouts) {
                currentPosition = position - headViews.size();
                if (currentPosition < 0 || currentPosition >= dataList.size()) {
                    return;
                }
                E item = dataList.get(currentPosition);
                // The single-layout path passes 0 as the viewType argument.
                convert(holder, 0, item);
            } else {
                // use only a certain style
                VaLog.logIfEnabled(TAG, "ignore");
            }
        }

    holder.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onClick() {
                if (recyclerViewItemClickListener != null) {
                    // Reports the adapter position this holder was bound at, with header rows
                    // included in the count.
                    recyclerViewItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder holder = null;
        // Header and footer keys resolve to the stored View, which is wrapped without inflating
        // anything.
        if (headViews.get(viewType) != null) {
            holder = BaseViewHolder.of(headViews.get(viewType));
        } else if (footViews.get(viewType) != null) {
            holder = BaseViewHolder.of(footViews.get(viewType));
        } else if (itemTypes.get(viewType) != null) {
            int resource = itemTypes.get(viewType);
            if (parent == null) {
                return holder;
            }
            view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            holder = BaseViewHolder.of(view);
        } else {
            // Unregistered types inflate rootId only in single-layout mode.
            if (!isMultipleLayouts) {
                if (parent == null) {
                    return holder;
                }
                view = LayoutInflater.from(parent.getContext()).inflate(rootId, parent, false);
                holder = BaseViewHolder.of(view);
            } else {
                VaLog.logIfEnabled(TAG, "ignore");
            }
        }
        return holder;
    }

    private RecyclerView.ViewHolder createHeaderFooterViewHolder(View v) {
        return new RecyclerView.ViewHolder(v) {};
    }

    /**
     * OnRecyclerViewItemClickListener
     *
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * onItemClick
         *
         * @param view view
         * @param position
         */
        void onItemClick(View view, int position);
    }
}
