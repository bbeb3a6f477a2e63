/*
 * Generic ListView adapter over a caller-owned List. The row count and items come straight from
 * mDatas. Each row view is inflated once, then reused, and subclasses fill it in convert through a
 * ViewHolder that looks up child views by id.
 */
package com.pritatix.sdk.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表通用适配器：每行用 itemLayoutId 布局，由子类在 convert 中填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Held, not copied, so it must be non-null; changes to the list show after
     * notifyDataSetChanged.
     */
    protected List<T> mDatas;
    private final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the row; the holder rides in the tag so recycled rows reuse it.
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        convert((ViewHolder) convertView.getTag(), getItem(position));
        return convertView;
    }

    public abstract void convert(ViewHolder holder, T item);

    public static class ViewHolder {
        private final View mConvertView;

        ViewHolder(View convertView) {
            mConvertView = convertView;
        }

        public View getView(int viewId) {
            // Calls findViewById on every call, with no caching; it returns null when the id is
            // not in the row.
            return mConvertView.findViewById(viewId);
        }

        /**
         * The id must name a TextView, or the cast throws ClassCastException; setImageResource
         * likewise needs an ImageView.
         */
        public void setText(int viewId, String text) {
            ((TextView) getView(viewId)).setText(text);
        }

        public void setImageResource(int viewId, int resId) {
            ((ImageView) getView(viewId)).setImageResource(resId);
        }
    }
}
