/*
 * Shows a caller-supplied view in a frameless DialogFragment whose window is sized as a fraction
 * of the screen. A factory stores the dialog type in the arguments bundle, and onCreate reads it
 * back. onCreateView turns the type and the current display size into a width and a height, and
 * onStart applies them to the dialog window. Subclasses can replace either dimension through the
 * two adjust hooks. setContentView has to be called before the view is created, since that view is
 * returned unchanged.
 */
package com.pritatix.sdk.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class CustomDialog extends DialogFragment {

    /**
     * Window size in pixels or a ViewGroup.LayoutParams constant. It is written in onCreateView
     * and read in onStart.
     */
    private int mWidth;
    private int mHeight;
    private View mContentView;

    public static final int DIALOG_TYPE_NORMAL = 0;
    public static final int DIALOG_TYPE_TEL = 1;

    /**
     * Arguments key for the dialog type. Keeping the type in the arguments bundle lets a recreated
     * fragment read it again in onCreate.
     */
    private static final String ARG_DIALOG_TYPE = "param1";
    private int mType = DIALOG_TYPE_NORMAL;

    public static CustomDialog newInstance(int dialogType) {
        CustomDialog fragment = new CustomDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_TYPE, dialogType);
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        return fragment;
    }

    /**
     * Builds a subclass through its no-argument constructor by reflection and configures it like
     * the other factory. It returns null for a null class, and also returns null when
     * instantiation fails, after printing the stack trace.
     */
    public static <T extends CustomDialog> T newInstance(int dialogType, Class<T> tClass) {
        T fragment = null;
        try {
            if (tClass == null) return null;
            fragment = tClass.newInstance();
            Bundle args = new Bundle();
            args.putInt(ARG_DIALOG_TYPE, dialogType);
            fragment.setArguments(args);
            fragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (null != dialog) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(mWidth, mHeight);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_DIALOG_TYPE);
        }
    }
    
    protected int adjustWindowWidth() {
        return mWidth;
    }

    protected int adjustWindowHeight() {
        return mHeight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Landscape means strictly wider than tall. For example, a 1080x1920 screen with the
        // normal type gives width 972 and a WRAP_CONTENT height, and a 1920x1080 screen with the
        // tel type gives 960x540.
        switch (mType) {
            case DIALOG_TYPE_NORMAL: {
                if (dm.widthPixels > dm.heightPixels) {
                    mWidth = (int) (dm.widthPixels * 0.7);
                    mHeight = (int) (dm.heightPixels * 0.7);
                } else {
                    mWidth = (int) (dm.widthPixels * 0.9);
                    mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
            }
            case DIALOG_TYPE_TEL: {
                if (dm.widthPixels > dm.heightPixels) {
                    mWidth = (int) (dm.widthPixels * 0.5);
                    mHeight = (int) (dm.heightPixels * 0.5);
                }
                else {
                    mWidth = (int) (dm.widthPixels * 0.8);
                    mHeight = (int) (dm.heightPixels * 0.3);
                }
                break;
            }
            // Any type other than the two constants fills the width and wraps the height.
            default:
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
        }

        // The default hooks return the values just computed, so the size only changes when a
        // subclass overrides them.
        mWidth = adjustWindowWidth();
        mHeight = adjustWindowHeight();

        return mContentView;
    }
}
