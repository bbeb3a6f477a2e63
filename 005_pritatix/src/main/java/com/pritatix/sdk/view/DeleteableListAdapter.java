/*
 * Adapts a list of strings to rows that each carry a delete button, found by the id name user_del
 * in the activity's package. getView inflates or reuses a row through a ViewHolder, fills the text
 * from the list by position, and binds the button. A click removes the item through
 * ArrayAdapter.remove and then tells the OnDeleteListener. This happens at once, or after the user
 * confirms in a CustomAlertDialog when setNeedConfirm(true) was called.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

import java.util.List;

public class DeleteableListAdapter extends ArrayAdapter<String> {

    private int textViewId;
    private int delButtonId;
    private List<String> mList;
    private int mResource;
    private Activity mActivity;
    private OnDeleteListener mOnDeleteListener;
    private boolean mNeedConfirm = false;

    public DeleteableListAdapter(Activity activity, int resource, int textViewResourceId, List<String> objects) {
        super(activity, resource, textViewResourceId, objects);
        Resources resources = activity.getResources();
        // Resolved once by resource name. getView looks this id up in each freshly inflated row.
        delButtonId = resources.getIdentifier("user_del", "id", activity.getPackageName());
        mActivity = activity;
        textViewId = textViewResourceId;
        mResource = resource;
        mList = objects;
    }

    private static class ViewHolder {
        public ImageView delBtn;
        public TextView textView;
    }

    /**
     * 设置删除监听者
     */
    public void setDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    public void setNeedConfirm(boolean needConfirm) {
        mNeedConfirm = needConfirm;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only freshly inflated rows look up their views. Recycled rows reuse the holder stored in
        // their tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(mResource, null);
            holder.textView = convertView.findViewById(textViewId);
            holder.delBtn = convertView.findViewById(delButtonId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(mList.get(position));

        // The click listener is set on every bind because a recycled row may now show another
        // position. The item is read from the list when the button is clicked, not when the row is
        // bound.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String item = mList.get(position);
                // With confirmation on, removal and notification happen only in the positive
                // button handler. The negative button's handler does nothing itself.
                if (mNeedConfirm) {
                    CustomAlertDialog builder = new CustomAlertDialog(mActivity);
                    builder.setTitle(ResUtil.getString(mActivity, ResId.string.lt_hint_text));
                    builder.setMessage(ResUtil.getString(mActivity, ResId.string.lt_delete_msg));
                    builder.setPositiveButton(ResUtil.getString(mActivity, ResId.string.lt_delete_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteItem(item);
                            if (mOnDeleteListener != null) {
                                mOnDeleteListener.delete(item);
                            }
                        }
                    });
                    builder.setNegativeButton(ResUtil.getString(mActivity, ResId.string.lt_cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
                else {
                    deleteItem(item);
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.delete(item);
                    }
                }
            }
        });
        return convertView;
    }

    public interface OnDeleteListener {
        void delete(String item);
    }

    /**
     * ArrayAdapter.remove deletes the first equal string, so with duplicates the first matching
     * row is removed even if a later one was clicked.
     */
    public void deleteItem(String item) {
        remove(item);
        this.notifyDataSetChanged();
    }
}
