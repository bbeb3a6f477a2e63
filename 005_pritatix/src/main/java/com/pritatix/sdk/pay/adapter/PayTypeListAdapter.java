/*
 * Binds one payment-option row per TypeResBean: an icon, the channel description, an optional
 * recommend badge, and a checked or unchecked mark. Every view and drawable id is looked up
 * through ResUtil by resource name, not through compile-time R constants.
 */
package com.pritatix.sdk.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.pay.constant.TypeResBean;
import com.pritatix.sdk.util.ResUtil;

import java.util.List;

public class PayTypeListAdapter extends CommonAdapter<TypeResBean> {


    public PayTypeListAdapter(Context context, List<TypeResBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, TypeResBean item) {
        holder.setImageResource(ResUtil.getResId(mContext, "id", ResId.id.iv_icon),
                ResUtil.getResId(mContext, "drawable", item.getIconId()));
        holder.setText(ResUtil.getResId(mContext, "id", ResId.id.tv_desc), item.getPayChannel().getDesc());
        // GONE rather than INVISIBLE takes the badge's space out of the layout when the item is
        // not recommended.
        int recommendVisibility = item.isRecommend() ? View.VISIBLE : View.GONE;
        holder.getView(ResUtil.getId(mContext, ResId.id.iv_recommend)).setVisibility(recommendVisibility);

        ImageView imageView = (ImageView) holder.getView(ResUtil.getId(mContext, ResId.id.iv_check));
        // Both branches set an image, so the mark always reflects this item's checked flag and not
        // one set by an earlier bind of the same holder.
        if (item.isChecked()) {
            imageView.setImageResource(ResUtil.getDrawableId(mContext, ResId.mipmap.lt_ic_check_click));
        } else {
            imageView.setImageResource(ResUtil.getDrawableId(mContext, ResId.mipmap.lt_ic_check_normal));
        }
    }
}
