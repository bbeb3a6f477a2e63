/*
 * Binds parallel arrays of names and drawable ids to rows inflated from a caller-given layout,
 * finding the icon and text views by resolved ids and caching them in each row's tag. The count
 * comes from the name array, or from the icon array when names are null, and is 0 when both are
 * null. Weight setters only affect rows inflated after they are called. adjustItemTextSize waits
 * for the next pre-draw, then sizes every row's text from the first row's height and shrinks it
 * further so the longest line fits the width.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class PresentListAdapter extends BaseAdapter {

	/**
	 * Stored as the row's tag so recycled rows skip findViewById, and adjustItemTextSize reads
	 * text views back through it.
	 */
	public static class ViewHolder {
    public ImageView icon;
		public TextView textView;
	}

  private int mIconId;
  private int mNameId;
  private float mTextWeight = 0.0f;
  private float mIconWeight = 0.0f;

  private int mResource;
  /**
   * Both arrays are read at the same position, so when both are set the icon array must be at
   * least as long as the name array.
   */
  private int mLength;
	private int[] mIconIdList;
	private String[] mNameList;

	public PresentListAdapter(Activity activity, int resource, String[] nameList, int[] iconIdList) {
		mResource = resource;
		mNameList = nameList;
		mIconIdList = iconIdList;
		if (nameList != null) {
			mLength = nameList.length;
		} else if (iconIdList != null) {
			mLength = iconIdList.length;
		}

		mIconId = ResUtil.getResId(activity, "id", ResId.id.item_icon);
		mNameId = ResUtil.getResId(activity, "id", ResId.id.item_name);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the name or icon.
		return position;
	}

	@Override
	public int getCount() {
		return mLength;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
    if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(mResource, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = convertView.findViewById(mIconId);
			viewHolder.textView = convertView.findViewById(mNameId);

			// Weights are applied only when a row is first inflated; 0 means the layout's own
			// params stay.
			if (mIconWeight != 0.0f) {
			  setViewWeight(viewHolder.icon, mIconWeight);
      }

			if (mTextWeight != 0.0f) {
			  setViewWeight(viewHolder.textView, mTextWeight);
      }

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Null checks let a row layout omit the icon or the text view, and let either array be
		// null.
		if (viewHolder.icon != null && mIconIdList != null) {
			viewHolder.icon.setImageResource(mIconIdList[position]);
		}

		if (viewHolder.textView != null && mNameList != null) {
			viewHolder.textView.setText(mNameList[position]);
		}

		return convertView;
	}

	private void setViewWeight(View view, float weight) {
		// Copies the current width and height into LinearLayout params; the weight only takes
		// effect when the parent is a LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getLayoutParams());
		lp.weight = weight;
		view.setLayoutParams(lp);
	}

	/**
	 * 根据行数，自动调节字体大小（必须在setAdapter之后调用）
	 * 
	 * @param parent 父ViewGroup，子View的相对ViewGroup
	 * @param maxRow 每个字段对应的TextView最多能显示几行
	 */
  public void adjustItemTextSize(final ViewGroup parent, final int maxRow) {
		// Waits until children are laid out and have real sizes; the listener removes itself so
		// the resize runs once, not on every frame.
		parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				parent.getViewTreeObserver().removeOnPreDrawListener(this);
				
				// Assumes parent already has at least one child produced by this adapter, with a
				// text view.
				ViewHolder viewHolder = (ViewHolder) parent.getChildAt(0).getTag();

				// 获取第一个文字域View的高度，根据高度及最大行数，算出适合的字体大小
				int viewHeight = viewHolder.textView.getHeight();
				int viewWidth = viewHolder.textView.getWidth();
				// viewHeight / maxRow is integer division: height 100 and maxRow 2 give 50 * 0.75
				// = 37.5 px.
				float textSize = (viewHeight / maxRow) * 0.75f;

        String longestStr = "";
        List<TextView> textViewList = new ArrayList<TextView>();
				for (int i=0; i < parent.getChildCount(); ++i) {
					ViewHolder childHolder = (ViewHolder) parent.getChildAt(i).getTag();
					String text = childHolder.textView.getText().toString();
					// Names are split on newlines so width is judged per displayed line, not per
					// whole string.
					String[] lines = text.split("\n");
					for (String line : lines) {
						if (line.length() > longestStr.length()) {
							longestStr = line;
						}
					}
					childHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					
					textViewList.add(childHolder.textView);
				}

        boolean needAdjust = false;
				float measureWidth = viewHolder.textView.getPaint().measureText(longestStr);
				if (measureWidth > viewWidth) {
          // Scales to fit with a 4% margin and truncates: 37.5 px, width 200 and a 300 px longest
          // line give 37.5 * 200 * 0.96 / 300 = 24.
          textSize = (int)(textSize * viewWidth * 0.96f / measureWidth);
          needAdjust = true;
				}
				
				if (needAdjust) {
					for (TextView textView : textViewList) {
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					}	
				}

				// Returning true lets the current frame draw.
				return true;
			}
		});
	}

  /**
   * 设置图标显示宽度占比
   * @param weight
   */
  public void setIconWeight(float weight) {
    mIconWeight = weight;
  }

  /**
   * 设置名称显示宽度占比
   * @param weight
   */
  public void setTextWeight(float weight) {
    mTextWeight = weight;
  }

}
