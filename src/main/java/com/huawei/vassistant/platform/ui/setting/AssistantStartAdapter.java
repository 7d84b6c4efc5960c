/*
 * Supplies one row per string in items to a list and recycles rows through a ViewHolder stored in
 * each view's tag. context and items must be assigned before the list first asks for its count or
 * its rows.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.R;

import java.util.List;
import java.util.Optional;

public class AssistantStartAdapter extends BaseAdapter {
    public Context context;
    public List<String> items;

    private static class ViewHolder {
        public HwTextView titleView;
        public View dividerView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.setting_main_list, null);
            holder.titleView = view.findViewById(R.id.va_setting_titleleft);
            holder.dividerView = view.findViewById(R.id.setting_divider);
            view.setTag(holder);
        } else {
            // A recycled row whose tag is not a ViewHolder is returned unchanged, and no title is
            // bound to it.
            Object tag = view.getTag();
            if (!(tag instanceof ViewHolder)) {
                return view;
            }
            holder = (ViewHolder) tag;
        }

        // The first row hides its divider, and the rows after it show theirs.
        if (position == 0 || position == getCount()) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(items.get(position));
        return view;
    }

    @Override
    public Optional<String> getItem(int position) {
        // Out-of-range positions return empty instead of throwing. With three items, positions -1
        // and 3 both return empty. A null entry also returns empty.
        if (position < 0 || position > items.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
