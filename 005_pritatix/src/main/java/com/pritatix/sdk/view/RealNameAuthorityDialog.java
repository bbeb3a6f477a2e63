/*
 * Collects a real name and an ID-card number in a non-cancelable dialog fragment and reports them
 * through OnEventListener. Cancel dismisses the dialog and then calls onCancel. Submit validates
 * the inputs and calls onSubmit without dismissing, so closing the dialog after a submit is left
 * to the caller.
 */
package com.pritatix.sdk.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

public final class RealNameAuthorityDialog extends CustomDialog implements View.OnClickListener {

    private OnEventListener eventListener;
    private Button cancelButton;
    private Button submitButton;
    private EditText realNameEditView;
    private EditText idCardNumberEditView;

    /**
     * Instances come from the CustomDialog factory with the normal dialog type, not from the
     * constructor.
     */
    public static RealNameAuthorityDialog getInstance() {
        return CustomDialog.newInstance(CustomDialog.DIALOG_TYPE_NORMAL, RealNameAuthorityDialog.class);
    }

    public void setEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId = ResUtil.getResId(getActivity(), "layout", ResId.layout.lt_layout_real_name_authority);
        // The inflated layout is handed to the base class, and the view returned is the one the
        // base class builds around it.
        setContentView(inflater.inflate(resId, container, false));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        realNameEditView = view.findViewById(ResUtil.getResId(getActivity(), "id", ResId.id.real_name_input_view));
        idCardNumberEditView = view.findViewById(ResUtil.getResId(getActivity(), "id", ResId.id.id_card_number_input_view));
        cancelButton = view.findViewById(ResUtil.getResId(view.getContext(), "id", ResId.id.real_name_authority_cancel_button));
        submitButton = view.findViewById(ResUtil.getResId(getActivity(), "id", ResId.id.real_name_authority_submit_button));
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Back presses and outside touches don't close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
            // throws after the Activity's state is saved. The listener is told after the dismiss.
            dismissAllowingStateLoss();
            if (null != eventListener) {
                eventListener.onCancel();
            }
        } else if (v == submitButton) {
            String realName = realNameEditView.getText().toString();
            String idCard = idCardNumberEditView.getText().toString();
            // The checks run in order, and each failure shows one toast and returns: empty name,
            // empty ID, blank name, then an ID that fails PreCheck.isIdCard. Only input that
            // passes all four reaches onSubmit. With no listener set, valid input is ignored.
            if (TextUtils.isEmpty(realName)) {
                Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(idCard)) {
                Toast.makeText(getActivity(), "请输入身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (PreCheck.isAnyBlankOrNull(realName)) {
                Toast.makeText(getActivity(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!PreCheck.isIdCard(idCard)) {
                Toast.makeText(getActivity(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                return;
            }

            if (null != eventListener) {
                eventListener.onSubmit(realName, idCard);
            }
        }
    }

    @Override
    protected int adjustWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public interface OnEventListener {
        void onCancel();

        void onSubmit(String realName, String idCard);
    }
}
