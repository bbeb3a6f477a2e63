/*
 * Shows a modal dialog that collects a real name and an ID card number, posts them with an MD5
 * signature to an identity-check endpoint, and reports the outcome to the caller's Callable as a
 * JSON string. showIdCardDialog attaches the dialog through a fragment transaction. initViewAction
 * wires the buttons once the dialog's view exists, and doQuery performs the request. Every outcome
 * produces status 1 on success or 0 otherwise, and the dialog is dismissed in each case.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryIdCardDialog{
    private CustomScaleDialog mDialog;
    private Activity mActivity;
    private Callable mCallable;
    
    private EditText mRealNameEdit;
    private EditText mIdCardEdit;
    private String mGame;
    
    private static final String QUERY_IDCARD_URL = "https://member.sdk-vendor.example/identity/validity_check";
    /**
     * Appended last to the string that doQuery hashes into the sign parameter.
     */
    public static final String KEY="SIGN_KEY_PLACEHOLDER";

    /**
     * Reads the game property once. initViewAction uses it to choose the title logo.
     */
    public QueryIdCardDialog(Activity activity) {
    	mActivity = activity;
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
    }
    
    public void showIdCardDialog(Callable callable) {
		// Any dialog left from an earlier call is dismissed first, so repeated calls never stack
		// two instances. mCallable is then replaced by the new callback.
		if(mDialog != null){
			mDialog.dismissAllowingStateLoss();
		}
		this.mCallable = callable;
		mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
		mDialog.setContentView(ResId.layout.lt_query_idcard_dialog, true);
		mDialog.setCancelable(false);

		// View lookups must wait for this callback, because the fragment creates its view only
		// after the transaction runs.
		mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
			@Override
			public void setViewAction(View view, int screenOrientation) {
				initViewAction(view, screenOrientation);
			}
		});
		FragmentManager fm = mActivity.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(mDialog, "queryIdCardDialog");
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state, where commit would throw.
		transaction.commitAllowingStateLoss();
	}
    
    public void initViewAction(View view, int screenOrientation){
    	mRealNameEdit = view.findViewById(ResUtil.getResId(mActivity, "id", "real_name_content"));
    	mIdCardEdit = view.findViewById(ResUtil.getResId(mActivity, "id", "id_card_content"));
        Button submit = view.findViewById(ResUtil.getResId(mActivity, "id", "btn_submit"));
        ImageView close = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_iv_dialog_close"));
        ImageView titleImg = view.findViewById(ResUtil.getResId(mActivity, "id", "title_img"));

        try {
            // A numeric game value selects logo_mini and anything else selects lt_ic_ltlogo. A
            // failed lookup is only logged and leaves the image unset.
            if (PreCheck.isNum(mGame)) {
                titleImg.setImageResource(ResUtil.getDrawableId(mActivity,"logo_mini"));
            } else {
                titleImg.setImageResource(ResUtil.getDrawableId(mActivity,"lt_ic_ltlogo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
    	submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String realName = mRealNameEdit.getText().toString().trim();
            	String idCard = mIdCardEdit.getText().toString().trim();
            	// The name is checked before the ID number, so only one toast appears per tap.
            	// doQuery runs only when both checks pass.
            	if(PreCheck.isAnyBlank(realName)) {
                    Toast.makeText(mActivity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            	}
                else if(!PreCheck.isIdCard(idCard)) {
                	Toast.makeText(mActivity, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                }
                else {
                	doQuery(realName, idCard);
                }
            }
        });
    	
    	close.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View v) {            	
    			// Cancel reports status 0 before the dialog is dismissed. The callback is skipped
    			// when none was given.
    			if (mCallable != null) {
            		Map<String, String> returnMsg = new HashMap<>();
                    returnMsg.put("status", "0");
                    returnMsg.put("message", "取消操作");
                    mCallable.call(JsonUtil.getInstance().toJson(returnMsg));
                }
                dismiss();
            }
    	});
    }
    
    private void doQuery(final String realName, final String idCard) {
    	
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("realName", realName);
    	map.put("idCard", idCard);
    	String time = DateUtil.getDateStrCompact(new Date());
		// The signature is the lowercase MD5 of idCard, realName, the compact timestamp and KEY,
		// concatenated in that order. The request body carries idCard, realName and sign.
		String sign = MD5Util.getMD5(idCard + realName + time + KEY);
		sign = sign.toLowerCase();
		map.put("sign", sign);
		
        String param = "idCard=" + idCard + "&realName=" + realName + "&sign=" + sign;
    	
        // The callback closes this progress tip first, so every response path, empty or not,
        // removes it along with the dialog.
        ProgressUtil.showTip(mActivity,"");
    	HttpUtils.asyncPost(QUERY_IDCARD_URL, param, new Callable<String>() {
            @Override
            public void call(String response) {
            	ProgressUtil.dismiss();
            	dismiss();
            	Map<String, String> returnMsg = new HashMap<>();
            	
            	if (TextUtils.isEmpty(response)) {
            		if (mCallable != null) {
            			returnMsg.put("status", "0");
                        returnMsg.put("message", "服务器异常，请重试~");
                        mCallable.call(JsonUtil.getInstance().toJson(returnMsg));
                    }
                } else {		
                	try {
                		JSONObject jsonObject = new JSONObject(response);
                		String status = jsonObject.getString("status");
                		
                		// The server's status 0 means success and is reported to the caller as
                		// status 1 with birthday and age. Any other server status becomes caller
                		// status 0 with the server's message.
                		if("0".equalsIgnoreCase(status)) {
                			JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                			returnMsg.put("status", "1");
                			returnMsg.put("birthday", dataObject.getString("birthday"));
                			returnMsg.put("age", dataObject.getString("age"));
                			
                		} else {
                			String message = jsonObject.getString("message");
                			returnMsg.put("status", "0");
                			returnMsg.put("message", message);
                		}
                		
                		if (mCallable != null) {
                            mCallable.call(JsonUtil.getInstance().toJson(returnMsg));
                            
                        }
                    
                	} catch (JSONException e) {
                		// Invalid JSON, or a missing status, data, birthday, age or message key,
                		// lands here and is reported as status 0 with the exception text.
                		e.printStackTrace();
                        returnMsg.put("status", "0");
                        returnMsg.put("message", e.getMessage());
                        if (mCallable != null) {
                            mCallable.call(JsonUtil.getInstance().toJson(returnMsg));
                        }
                    }
                	
                	
                    
                }
            }
        });

    }
    
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    
}
