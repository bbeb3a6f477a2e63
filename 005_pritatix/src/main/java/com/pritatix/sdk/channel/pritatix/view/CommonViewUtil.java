/*
 * Static helpers that find rows inside an inflated dialog layout by resource-name tags resolved
 * with ResUtil.getResId, set their input type, icon and buttons, and return the EditText or View
 * the caller reads later. Two values are static and so shared by every caller: the button stored
 * by the latest setCode call, returned by getCodeBtn, and the agreement checked state flipped by
 * setAgreement's listener. Each helper expects the named ids to exist under the given root. A
 * missing id makes findViewById return null, and the next call on it throws.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

public class CommonViewUtil {
    /**
     * Checked state of the agreement row; because it is static, a new setAgreement call overwrites
     * it and every listener made earlier flips this same value.
     */
    private static boolean isAgreement = false;
    /**
     * Holds only the button from the latest setCode call; getCodeBtn returns null before any such
     * call.
     */
    private static Button mCodeBtn;

    /**
     * The tag names a row container that must hold iv_icon, et_content and iv_option children. The
     * tag chooses the input type and icon: phone, either password tag, item_reaName, item_idCard,
     * or any other tag as plain text with the user icon. iv_option is hidden in every branch.
     */
    public static EditText setCommonEdit(final Activity activity, View view, String hint, String tag) {
        int itemRes = ResUtil.getResId(activity, "id", tag);
        final View itemView = view.findViewById(itemRes);

        final ImageView iv_icon = itemView.findViewById(ResUtil.getResId(activity, "id", "iv_icon"));
        final EditText et_content = itemView.findViewById(ResUtil.getResId(activity, "id", "et_content"));
        ImageView iv_option = itemView.findViewById(ResUtil.getResId(activity, "id", "iv_option"));

        et_content.setHint(hint);

        if ("item_phone_num".equals(tag)) {
            et_content.setInputType(InputType.TYPE_CLASS_PHONE);
            iv_icon.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_phone_black"));
            iv_option.setVisibility(View.GONE);
        } else if ("item_password".equals(tag) || "item_password2".equals(tag)) {
            // Adding the constants equals OR-ing them, because TYPE_CLASS_TEXT and
            // TYPE_TEXT_VARIATION_PASSWORD use separate bits, giving a masked text field.
            et_content.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_icon.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_key_black"));
            iv_option.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_password_enable"));
            iv_option.setVisibility(View.GONE);
        }else if ("item_reaName".equals(tag)) {
            et_content.setInputType(InputType.TYPE_CLASS_TEXT);
            iv_icon.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_name_black"));
            iv_option.setVisibility(View.GONE);
        }else if ("item_idCard".equals(tag)) {
            et_content.setInputType(InputType.TYPE_CLASS_TEXT);
            iv_icon.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_id_black"));
            iv_option.setVisibility(View.GONE);
        } else {
            et_content.setInputType(InputType.TYPE_CLASS_TEXT);
            iv_icon.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_user_black"));
            iv_option.setVisibility(View.GONE);
        }

        return et_content;
    }


    /**
     * Uses the item_code row. Its et_content accepts digits only, and the listener goes to
     * code_btn, which is also kept in mCodeBtn so other code can reach it through getCodeBtn.
     */
    public static EditText setCode(final Activity activity, View view, View.OnClickListener listener) {
        int itemRes = ResUtil.getResId(activity, "id", "item_code");
        View itemCode = view.findViewById(itemRes);

        EditText codeEdit = itemCode.findViewById(ResUtil.getResId(activity, "id", "et_content"));
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        mCodeBtn = itemCode.findViewById(ResUtil.getResId(activity, "id", "code_btn"));
        mCodeBtn.setOnClickListener(listener);

        return codeEdit;
    }

    /**
     * The visibility applies only to phone_btn; the edit field stays visible and accepts number
     * input only.
     */
    public static EditText setPhoneWithBtn(final Activity activity, View view, int visibility, View.OnClickListener listener) {
        int itemRes = ResUtil.getResId(activity, "id", "item_phone_with_btn");
        View itemPhoneBtn = view.findViewById(itemRes);
        EditText phoneEdit = itemPhoneBtn.findViewById(ResUtil.getResId(activity, "id", "et_content"));
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        Button phoneBtn = itemPhoneBtn.findViewById(ResUtil.getResId(activity, "id", "phone_btn"));
        phoneBtn.setOnClickListener(listener);
        phoneBtn.setVisibility(visibility);

        return phoneEdit;
    }

    public static Button getCodeBtn() {
        return mCodeBtn;
    }

    /**
     * agreed sets the starting checked state. callable is told the new state after each
     * toggle, not during this initial setup.
     */
    public static void setAgreement(final Activity activity, View root, boolean agreed, final Callable<Boolean> callable) {
        // Forces the agreement row visible, then looks up the check image, its label and the two
        // link texts inside it.
        int agreementRes = ResUtil.getResId(activity, "id", ResId.id.lt_item_agreement);
        View agreementItem = root.findViewById(agreementRes);
        agreementItem.setVisibility(View.VISIBLE);
        final ImageView agreementBtn = agreementItem.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_agreement_btn));
        TextView agreementText = agreementItem.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_agreement_text));
        TextView protocolText = agreementItem.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_protocol_text));
        TextView privacyPolicyText = agreementItem.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_privacy_policy_text));

        // Sets the static flag and the icon without calling callable, so the caller must already
        // know the starting state.
        if (agreed) {
            isAgreement = true;
            agreementBtn.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_check_click"));
        } else {
            isAgreement = false;
            agreementBtn.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_check_normal"));
        }

        // One listener serves both the check image and its label, so tapping either flips
        // isAgreement, swaps the icon and reports the new value. Starting unchecked, the first tap
        // reports true and the second false.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAgreement) {
                    isAgreement = false;
                    agreementBtn.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_check_normal"));
                    callable.call(false);
                } else {
                    isAgreement = true;
                    agreementBtn.setImageResource(ResUtil.getDrawableId(activity, "lt_ic_check_click"));
                    callable.call(true);
                }
            }
        };

        agreementBtn.setOnClickListener(listener);
        agreementText.setOnClickListener(listener);
        // Each link tap builds a new PrivacyPolicyDialog and is skipped when BaseUtil.isFastClick
        // reports a fast repeat; this link passes 3 and the privacy-policy link below passes 1.
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(activity, false);
                privacyPolicyDialog.show(3, null);
            }
        });
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(activity, false);
                privacyPolicyDialog.show(1, null);
            }
        });
    }

    /**
     * Resolves tag as an id under root, applies the visibility and returns the view so the caller
     * can keep configuring it.
     */
    public static View setViewVisibility(Activity activity, View root, String tag, int visibility) {
        int resId = ResUtil.getResId(activity, "id", tag);
        View item = root.findViewById(resId);
        item.setVisibility(visibility);
        return item;
    }
}
