/*
 * Shows and hides loading dialogs over an activity, holding each dialog in a static field so that
 * one per field is shown at a time. ppd holds the platform ProgressDialog used by the two show
 * overloads that take a title or a position. pd holds the CustomProgressDialog shared by
 * show(message), showTip and showTipSupportCancelable. pd_payTip and pd_wechatPay each have their
 * own field and dismiss method. Each show rejects a finishing or destroyed activity, remembers it
 * weakly, and builds a dialog only when none is showing in that field. Each dismiss hides and
 * clears its field, then asks PhoneUtil to restore full screen on the last remembered activity.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;

import com.pritatix.sdk.view.CustomProgressDialog;

import java.lang.ref.WeakReference;

public class ProgressUtil {
    /**
     * Positions for the show overload that takes a gravity value; other Gravity constants are
     * passed to the window the same way.
     */
    public static int TOP = Gravity.TOP;
    public static int BOTTOM = Gravity.BOTTOM;
    private static ProgressDialog ppd = null;
    private static CustomProgressDialog pd = null;
    private static CustomProgressDialog pd_payTip = null;
    private static CustomProgressDialog pd_wechatPay = null;

    /**
     * Held weakly so that a remembered activity can still be collected. Every show call replaces
     * it, whichever dialog that call opens.
     */
    private static WeakReference<Activity> reference;

    /**
     * A call while ppd is still showing is ignored, so a new title, message or listener is not
     * applied to the open dialog.
     */
    public static void show(Activity context, String title, String message,
                            DialogInterface.OnCancelListener cancelListener) {
        if (isDestroyed(context)) {
            return;
        }

        reference = new WeakReference<>(context);
        Activity activity = reference.get();
        if (activity == null) {
            return;
        }
        if (ppd == null || !ppd.isShowing()) {
            ppd = new ProgressDialog(activity);
            ppd.setOwnerActivity(activity);
            ppd.setTitle(title);
            ppd.setMessage(message);
            // Cancelable, so a back press closes the dialog and runs cancelListener.
            ppd.setCancelable(true);
            ppd.setOnCancelListener(cancelListener);
            ppd.show();
        }
    }

    public static void show(Activity context, int position, String message,
                            DialogInterface.OnCancelListener cancelListener) {
        if (isDestroyed(context)) {
            return;
        }

        reference = new WeakReference<>(context);
        Activity activity = reference.get();
        if (activity == null) {
            return;
        }
        if (ppd == null || !ppd.isShowing()) {
            // getResId returns 0 when the style is missing, and a theme id of 0 makes the dialog
            // use the activity's default dialog theme.
            int style = ResUtil.getResId(activity, "style", "CustomDialog");
            ppd = new ProgressDialog(activity, style);
            ppd.setOwnerActivity(activity);
            ppd.setMessage(message);
            ppd.setCancelable(true);
            // The window gravity places the dialog at the top or bottom of the screen instead of
            // the center.
            Window window = ppd.getWindow();
            window.setGravity(position);

            ppd.setOnCancelListener(cancelListener);
            ppd.show();
        }
    }

    public static void show(Activity context, String message,
                            DialogInterface.OnCancelListener cancelListener) {
        if (isDestroyed(context)) {
            return;
        }

        reference = new WeakReference<>(context);
        Activity activity = reference.get();
        if (activity == null) {
            return;
        }
        // pd is shared with showTip and showTipSupportCancelable. While pd is showing, later calls
        // to any of the three are dropped along with their messages.
        if (pd == null || !pd.isShowing()) {
            pd = new CustomProgressDialog(activity);
            pd.setOwnerActivity(activity);
            pd.setMessage(message);
            pd.setCancelable(true);
            pd.setOnCancelListener(cancelListener);
            pd.show();
        }
    }

    public static void showTip(Activity context, String message) {
        if (isDestroyed(context)) {
            return;
        }

        reference = new WeakReference<>(context);
        Activity activity = reference.get();
        if (activity == null) {
            return;
        }
        if (pd == null || !pd.isShowing()) {
            pd = new CustomProgressDialog(activity);
            pd.setOwnerActivity(activity);
            pd.setMessage(message);
            // Neither a back press nor an outside touch closes this tip; only dismiss does.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    public static void showTipSupportCancelable(Activity context,
                                                String message, boolean cancelable) {
        if (isDestroyed(context)) {
            return;
        }

        reference = new WeakReference<>(context);
        Activity activity = reference.get();
        if (activity == null) {
            return;
        }
        if (pd == null || !pd.isShowing()) {
            pd = new CustomProgressDialog(activity);
            pd.setOwnerActivity(activity);
            pd.setMessage(message);
            pd.setCancelable(cancelable);
            // One flag controls both back-press cancel and outside-touch cancel.
            pd.setCanceledOnTouchOutside(cancelable);
            pd.show();
        }
    }

    /**
     * Clears only ppd and pd, leaving pd_payTip and pd_wechatPay alone. A dialog whose owner
     * activity is gone is not dismissed, but its field is still cleared, so the next show builds a
     * new one.
     */
    public static void dismiss() {
        if (ppd != null) {
            if (ppd.isShowing() && !isDestroyed(ppd.getOwnerActivity())) {
                ppd.dismiss();
            }
            ppd = null;
        }
        if (pd != null) {
            if (pd.isShowing() && !isDestroyed(pd.getOwnerActivity())) {
                pd.dismiss();
            }
            pd = null;
        }
        try {
            if (reference != null) {
                // reference.get() can be null once the activity is collected; any exception from
                // setFullScreen is printed and ignored.
                PhoneUtil.setFullScreen(reference.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showPayTip(Activity context, String message) {
        if (isDestroyed(context)) {
            return;
        }

        reference = new WeakReference<>(context);
        Activity activity = reference.get();
        if (activity == null) {
            return;
        }
        if (pd_payTip == null || !pd_payTip.isShowing()) {
            pd_payTip = new CustomProgressDialog(activity);
            pd_payTip.setOwnerActivity(activity);
            pd_payTip.setMessage(message);
            pd_payTip.setCancelable(false);
            pd_payTip.setCanceledOnTouchOutside(false);
            pd_payTip.show();
        }
    }

    public static void dismissPayTip() {
        if (pd_payTip != null) {
            if (pd_payTip.isShowing() && !isDestroyed(pd_payTip.getOwnerActivity())) {
                pd_payTip.dismiss();
            }
            pd_payTip = null;
        }
        try {
            if (reference != null) {
                PhoneUtil.setFullScreen(reference.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showWechatPayTip(Activity context, String message,
                                        DialogInterface.OnCancelListener cancelListener) {
        if (isDestroyed(context)) {
            return;
        }

        reference = new WeakReference<>(context);
        Activity activity = reference.get();

        if (activity == null) {
            return;
        }
        if (pd_wechatPay == null || !pd_wechatPay.isShowing()) {
            pd_wechatPay = new CustomProgressDialog(activity);
            pd_wechatPay.setOwnerActivity(activity);
            pd_wechatPay.setMessage(message);
            // A back press cancels and reaches cancelListener, but a touch outside does not.
            pd_wechatPay.setCancelable(true);
            pd_wechatPay.setCanceledOnTouchOutside(false);
            pd_wechatPay.show();
            pd_wechatPay.setOnCancelListener(cancelListener);
        }
    }

    public static void dismissWechatPayTip() {
        if (pd_wechatPay != null) {
            if (pd_wechatPay.isShowing() && !isDestroyed(pd_wechatPay.getOwnerActivity())) {
                pd_wechatPay.dismiss();
            }
            pd_wechatPay = null;
        }
        try {
            if (reference != null) {
                PhoneUtil.setFullScreen(reference.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats null or finishing as destroyed. Activity.isDestroyed exists only from API 17, so
     * older devices rely on isFinishing alone.
     */
    public static boolean isDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }
        return false;
    }
}
