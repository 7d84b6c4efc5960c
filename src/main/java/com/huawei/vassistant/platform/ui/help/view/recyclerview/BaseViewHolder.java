/*
 * Wraps a row's root view and caches child lookups by id, with chainable helpers that set text,
 * images and click listeners on those children. The click helpers adapt the parameterless
 * OnItemClickListener to View.OnClickListener. The adapters in this package create holders through
 * of.
 */
package com.huawei.vassistant.platform.ui.help.view.recyclerview;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.ClassUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * BaseViewHolder
 *
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    // 根视图
    public View rootView;
    //缓存集合
    public SparseArray<View> viewCache = new SparseArray<View>();

    //layoutInflate
    public LayoutInflater layoutInflater;

    /**
     * BaseViewHolder 框架能自定义响应视图绑定的接口
     *
     * BaseViewHolder 构造函数
     *
     * @param itemView 子项根视图
     */
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;
        // Inflater built from the root view's context, so it carries that context's theme.
        this.layoutInflater = LayoutInflater.from(this.rootView.getContext());
    }

    /**
     * 根据视图Id查站View
     *
     * @param viewId 试图Id
     * @return 查找到的View
     */
    public View findViewById(@IdRes int viewId) {
        View child = viewCache.get(viewId);
        // A missing id caches null, which reads as a miss, so it is searched again on every call.
        if (child == null) {
            child = rootView.findViewById(viewId);
            viewCache.put(viewId, child);
        }
        return child;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * 设置文本
     *
     * @param viewId 文本框Id
     * @param text 待设置文本
     * @return Holder自身
     */
    public BaseViewHolder setText(@IdRes int viewId, String text) {
        View view = findViewById(viewId);
        // The cast helper yields an Optional, and the text is set only when it holds a value, so a
        // missing id is skipped without error.
        ClassUtil.castNonNullOptional(view, TextView.class).ifPresent((v) -> v.setText(text));
        return this;
    }

    public static BaseViewHolder of(View itemView) {
        return new BaseViewHolder(itemView);
    }

    /**
     * 设置图片
     *
     * @param viewId view id
     * @param iconId res id
     * @return Holder自身
     */
    public BaseViewHolder setImageResource(@IdRes int viewId, int iconId) {
        View view = findViewById(viewId);
        // Same pattern as setText, applied to image views.
        ClassUtil.castNonNullOptional(view, ImageView.class).ifPresent((v) -> v.setImageResource(iconId));
        return this;
    }

    public BaseViewHolder setOnItemClickListener(final OnItemClickListener itemClickListener) {
        // The wrapper listener is never null, so the root becomes clickable even when the given
        // listener is null; in that case clicks do nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
        });
        return this;
    }

    public BaseViewHolder setChildClickListener(@IdRes int viewId,
                                                final OnItemClickListener itemClickListener) {
        // Unlike setText there is no null guard here: the id must exist under the root view, or
        // this call throws.
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
        });
        return this;
    }

    /**
     * 获取rootView
     *
     * @return rootView
     */
    public View getRootView() {
        return rootView;
    }


    /**
     * 设置可见性的值定义
     *
     */
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility{}

    /**
     * Item 点击监听
     *
     */
    public interface OnItemClickListener {

        /**
         * 点击事件响应
         *
         */
        void onClick();
    }
}
