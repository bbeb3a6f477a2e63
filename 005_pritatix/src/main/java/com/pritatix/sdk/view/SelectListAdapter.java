/*
 * Single-choice list adapter whose rows may show an icon, a name, a radio button and a recommend
 * image. Each of these is looked up by id and skipped when absent. The selected position lives in
 * mSelectPosition, alongside references to the selected row's view, radio and text, so a click can
 * clear the previous row directly without redrawing the list. getView sets the checked state and
 * text color for whatever position a recycled row now shows. A click on a different row moves the
 * selection and calls the listener with the new position.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

/**
 * 简单的listview选择算法，带有radio
 */
public class SelectListAdapter extends BaseAdapter {

    private Activity mActivity;
    private int mResource;
    private String[] mNameList;
    private int[] mIconIdList;
    /**
     * Row count: the length of the names, else the length of the icons, else 0 when both arrays
     * are null.
     */
    private int mLength;
    private int mSelectIconId;
    private int mRecommendId;
    private int mSelectNameId;
    private int mSelectRadioId;
    private int mSelectPosition;
    private View mSelectView;
    private RadioButton mSelectRadio;
    /**
     * These point at the views last drawn or clicked as selected, so the next click can unselect
     * them.
     */
    private TextView mSelectText;
    private Callable<Integer> mSelectChangeListener;


    /**
     * @param context       上下文对象
     * @param resource      item资源id
     * @param nameList      item显示名字
     * @param iconIdList    item显示图标id，可以为空，不显示图标
     * @param defaultSelect 默认选择option
     */
    public SelectListAdapter(Activity context, int resource, String[] nameList, int[] iconIdList, int defaultSelect) {
        this.mActivity = context;
        this.mResource = resource;
        this.mNameList = nameList;
        this.mIconIdList = iconIdList;
        // When names are given they set the count, so an icon array must be at least as long, or
        // binding a row reads past its end. defaultSelect is not checked; a value outside 0 to
        // count-1 leaves every row unchecked at first.
        if (nameList != null) {
            mLength = nameList.length;
        } else if (iconIdList != null) {
            mLength = iconIdList.length;
        }
        mSelectIconId = ResUtil.getResId(context, "id", ResId.id.item_icon);
        mSelectNameId = ResUtil.getResId(context, "id", ResId.id.item_name);
        mSelectRadioId = ResUtil.getResId(context, "id", ResId.id.radio_btn);
        mRecommendId = ResUtil.getResId(context, "id", ResId.id.recommend_img);

        this.mSelectPosition = defaultSelect;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, so callers get the index back as an Integer.
        return position;
    }

    @Override
    public int getCount() {
        return mLength;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = mActivity.getLayoutInflater();
            // Inflating with a null parent drops the root's layout params from the XML.
            convertView = inflater.inflate(mResource, null);
            viewHolder.icon = convertView.findViewById(mSelectIconId);
            viewHolder.textView = convertView.findViewById(mSelectNameId);
            viewHolder.radioButton = convertView.findViewById(mSelectRadioId);
            viewHolder.recommendImg = convertView.findViewById(mRecommendId);
            if (viewHolder.textView != null) {
                // The colors are captured when the row is first inflated, before any change, so
                // they stay the unselected colors for that row when it is reused later.
                viewHolder.textColors = viewHolder.textView.getTextColors();
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectListAdapter.ViewHolder) convertView.getTag();
        }
        if (viewHolder.icon != null && this.mIconIdList != null) {
            viewHolder.icon.setImageResource(this.mIconIdList[position]);
        }
        if (viewHolder.textView != null && this.mNameList != null) {
            viewHolder.textView.setText(this.mNameList[position]);
        }
        if (viewHolder.radioButton != null) {
            viewHolder.radioButton.setClickable(false); // 选中状态只由整行点击控制
            // A recycled row shows the state of its new position, not of the one it showed before.
            viewHolder.radioButton.setChecked(position == mSelectPosition);
            if (position == mSelectPosition) {
                mSelectRadio = viewHolder.radioButton;
            }
        }
        if (viewHolder.textView != null) {
            // Example: with selection 2, row 2 is drawn black and rows 0, 1 and 3 get their saved
            // colors back, whatever they showed before they were recycled.
            viewHolder.textView.setTextColor(position == mSelectPosition ? ColorStateList.valueOf(Color.BLACK) : viewHolder.textColors);
            if (position == mSelectPosition) {
                mSelectText = viewHolder.textView;
            }
        }

        // The default row's selected state is set only once, when it is created while the list
        // holds exactly as many children as its position. For default 2, that is when the third row
        // is built after two rows are attached. Its radio and text color are set above, as for
        // every row.
        if (mSelectView == null && position == mSelectPosition && parent.getChildCount() == mSelectPosition) {
            mSelectView = convertView;
            // The row's selected state is applied 200 ms later.
            convertView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSelectView.setSelected(true);
                }
            }, 200);
        }

        if (viewHolder.recommendImg != null) {
            if (position == 0) { // 默认第一个显示推荐
                viewHolder.recommendImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recommendImg.setVisibility(View.INVISIBLE);
            }
        }

        // The click listener is attached again on every bind, so a recycled row reports the
        // position it shows now.
        final ViewHolder finalViewHolder = viewHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing and does not call the
                // listener.
                if (position != mSelectPosition) {
                    if (mSelectView != null) {
                        // The previous row's view is unselected before the new one is selected, so
                        // at most one tracked view is selected at a time.
                        mSelectView.setSelected(false);
                    }
                    mSelectView = view;
                    view.setSelected(true);
                    // The previously checked radio, when one is known, is unchecked. Rows without a
                    // radio button skip this.
                    if (finalViewHolder.radioButton != null) {
                        if (mSelectRadio != null) {
                            mSelectRadio.setChecked(false);
                        }
                        finalViewHolder.radioButton.setChecked(true);
                        mSelectRadio = finalViewHolder.radioButton;
                    }
                    if (finalViewHolder.textView != null) {
                        // 还原未选中时的字体颜色
                        if (mSelectText != null) {
                            mSelectText.setTextColor(finalViewHolder.textColors);
                        }
                        // 将选中项的字体颜色变为黑色
                        finalViewHolder.textView.setTextColor(Color.BLACK);// 更改文字颜色
                        mSelectText = finalViewHolder.textView;
                    }
                    // The position is updated after the views, and the listener then receives it:
                    // moving from row 0 to row 2 calls it with 2.
                    mSelectPosition = position;
                    if (mSelectChangeListener != null) {
                        mSelectChangeListener.call(position);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * @param selectChangeListener 返回最新选择的option
     */
    public void setOnSelectChangeListener(Callable<Integer> selectChangeListener) {
        this.mSelectChangeListener = selectChangeListener;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView textView;
        public RadioButton radioButton;
        public ImageView recommendImg;
        /**
         * Each row keeps its own original text colors, taken from its layout.
         */
        public ColorStateList textColors;
    }
}
