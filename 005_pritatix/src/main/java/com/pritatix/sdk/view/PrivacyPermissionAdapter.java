/*
 * Lists PrivacyPermissionBean entries as tappable rows, inflating a portrait or landscape row
 * layout by the orientation given at construction. Each tap flips the bean's choose flag, swaps
 * the row background to match and notifies the listener. setData copies the beans into the
 * adapter's own list, and getData returns that live list, so a caller reads the current selections
 * from it after taps.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPermissionAdapter extends BaseAdapter {

	private Context mContext;
	private List<PrivacyPermissionBean> mLists;
	/**
	 * Fixed at construction; rows never switch layout later.
	 */
	private int mScreenOrientation;
	
	private Callable mCallback;

	public PrivacyPermissionAdapter(Context context, int screenOrientation) {
		mContext = context;
		mLists = new ArrayList<PrivacyPermissionBean>();
		mScreenOrientation = screenOrientation;
	}

	public void setData(List<PrivacyPermissionBean> list) {
		// A null list is ignored and the previous rows stay; an empty list clears them.
		if (list == null) {
			return;
		}
		
		mLists.clear();
		// Only references are copied, so flag changes from taps also show on the caller's bean
		// objects.
		mLists.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<PrivacyPermissionBean> getData() {
		return mLists;
	}
	
	/**
	 * Called with null after every toggle, whether selecting or deselecting, for any row.
	 */
	public void setMustPermissionNoChooseListener(Callable callback) {
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivacyPermissionHolder holder;
		if (null == convertView) {
			// Any orientation other than portrait, including undefined, uses the landscape layout.
			if(mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayoutId(mContext, "lt_privacy_permission_adapter"),
						parent, false);
			}else {
				convertView = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayoutId(mContext, "lt_privacy_permission_adapter_landscape"),
						parent, false);
			}
			holder = new PrivacyPermissionHolder();
			holder.layout = convertView.findViewById(ResUtil.getId(mContext, "rl_layout"));
			holder.iconImg = convertView.findViewById(ResUtil.getId(mContext, "iv_per"));
			holder.nameText = convertView.findViewById(ResUtil.getId(mContext, "tv_per_name"));
			holder.flagText = convertView.findViewById(ResUtil.getId(mContext, "tv_per_flag"));
			holder.descText = convertView.findViewById(ResUtil.getId(mContext, "tv_per_desc"));
			convertView.setTag(holder);
		} else {
			holder = (PrivacyPermissionHolder) convertView.getTag();
		}

		final PrivacyPermissionBean bean = mLists.get(position);
		if (bean == null) {
			return null;
		}

		holder.iconImg.setImageResource(ResUtil.getResId(mContext, "drawable", bean.getIcon()));
		holder.nameText.setText(bean.getName());

		holder.descText.setText(bean.getDescription());
		// Set on every bind because a recycled row still carries the background of the bean it
		// showed before.
		if (bean.isChoose()) {
			holder.layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_choose"));
		} else {
			holder.layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_cancle"));
		}

		/**
		 * 多选点击响应
		 */
		final PrivacyPermissionHolder clickedHolder = holder;
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.isChoose()) {
					clickedHolder.layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_cancle"));
					bean.setChoose(false);
				} else {
					clickedHolder.layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_choose"));
					bean.setChoose(true);
				}
				
				if (mCallback != null) {
					mCallback.call(null);
				}
			}
		});

		return convertView;
	}

	class PrivacyPermissionHolder {
		RelativeLayout layout;
		ImageView iconImg;
		TextView nameText;
		TextView flagText;
		TextView descText;
	}
}
