/*
 * Shows a non-cancelable activation-code dialog, sends the entered code to the activation endpoint
 * on a background task, and on success stores the user's login data and restarts the SDK login.
 * showActivatePage builds the dialog. Once its view exists, initActivatePageViewAction wires the
 * submit and close buttons. Submit leads to doSdkActivate, which builds a request bean and starts
 * MyAsyncTask. onPostExecute then saves the login through saveLoginUser, calls login with the
 * callback given at construction, and dismisses. mUserBean is shared by all these steps, so
 * setUserBean belongs before the page is shown.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivateDialog {

    /**
     * One name passed to the cookie helper, the DES helper and the preferences store, so changing
     * it changes all three at once, including where the saved login is kept.
     */
    private static final String CONFIG_FILE_NAME = "pritatix";
    /**
     * Preferences key under which the encrypted login JSON is written.
     */
    private static final String AUTO_LOGIN_USER = "defaultUser";
    
    private CustomScaleDialog mDialog;

    private IPritaTixCallback mCallback;

    private Activity mActivity;

    private UserBean mUserBean;

    private String sid;
    
    /**
     * Static, so the reference is shared across instances and each submit replaces it; an
     * AsyncTask can be executed only once, hence a fresh one per request.
     */
    private static MyAsyncTask myAsyncTask;

    private String mChannelNo;

    /**
     * The channel number is read once here and later decides whether the activation result is
     * reported. A default activation path is registered only when none is configured, so a
     * configured path always wins.
     */
    public ActivateDialog(Activity activity, IPritaTixCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        // 未配置激活接口时使用默认地址
        if (SdkConfigManager.getInstance().getUrlApi("activate") == null) {
            SdkConfigManager.getInstance().setUrlApi("activate",
              "/terrace/game_service/activateGame.do");
        }
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    /**
     * Any earlier dialog is dismissed first so repeated calls do not stack copies. Cancelable is
     * off, so the user leaves only through submit or close. commitAllowingStateLoss lets the
     * dialog be added even after the activity has saved its state.
     */
    public void showActivatePage() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        mDialog = CustomScaleDialog.newInstance(mActivity, 1);
        mDialog.setContentView(ResId.layout.lt_activate_dialog, true);

        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {

            @Override
            public void setViewAction(View view, int orientation) {

                // 初始化界面
                initActivatePageViewAction(view, orientation);
            }
        });
        mDialog.setCancelable(false);

        FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(mDialog, "activateDialog");
        transaction.commitAllowingStateLoss();
    }

    // 界面初始化 激活
    public void initActivatePageViewAction(View activateView, int orientation) {
        int activate_edt = ResUtil.getResId(mActivity, "id", ResId.id.lt_activate_edit);
        int activate_submit_text = ResUtil.getResId(mActivity, "id", ResId.id.lt_common_submit);
        int lt_close = ResUtil.getResId(mActivity, "id", ResId.id.lt_common_close);
        final EditText activate = (EditText) activateView.findViewById(activate_edt);
        TextView activate_submit = (TextView) activateView.findViewById(activate_submit_text);
        ImageView close = (ImageView) activateView.findViewById(lt_close);

        activate_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fast-click guard drops rapid repeat taps so one click does not start two
                // requests.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                String activateCode = activate.getText().toString();
                if (StringUtil.isEmpty(activateCode)) {
                    Toast.makeText(mActivity,
                      ResUtil.getString(mActivity, ResId.string.lt_input_activate_msg),
                      Toast.LENGTH_SHORT).show();
                    return;
                }
                // A non-empty code is sent exactly as typed, with no trimming.
                doSdkActivate(activateCode);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // Closing reports the user back through loginNotify with status "2"; mUserBean
                // must be non-null by then or this handler throws.
                if (mDialog != null) {
                    mDialog.dismissAllowingStateLoss();
                }
                // 返回登录状态
                mUserBean.setStatus("2");
               PritatixSDK.getInstance().loginNotify(mUserBean.objToStr());
            }
        });
    }

    // 界面关闭
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    // 提交激活码激活
    public void doSdkActivate(String activateCode) {
        // If no user was set, a blank UserBean is created so the reads below have an object to
        // work on.
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }
        // 设置sid，为空时使用userId
        sid = mUserBean.getSid();
        if (StringUtil.isEmpty(sid)) {
            sid = mUserBean.getUserId();
        }
        // 获取cookie 登录凭证
        String cookie = CookieUtil.encryptMobileCookie(sid, CONFIG_FILE_NAME);
        // 用户激活实体
        UserBean userBeanActivate = new UserBean();
        // The request carries a fresh cookie built from sid, the code as key, and username, game
        // and channel taken from mUserBean.
        userBeanActivate.setCookie(cookie);
        userBeanActivate.setKey(activateCode);
        userBeanActivate.setUsername(mUserBean.getUsername());
        userBeanActivate.setSid(sid);
        userBeanActivate.setGame(mUserBean.getGame());
        userBeanActivate.setChannelNo(mUserBean.getChannelNo());

        // 设置激活URL activate
        userBeanActivate.setUrl(
          SdkConfigManager.getInstance().getKernelUrl() + SdkConfigManager.getInstance()
            .getUrlApi("activate"));

        // 启动异步访问http
        myAsyncTask = new MyAsyncTask();
        // execute runs doInBackground on a worker thread and onPostExecute back on the UI thread,
        // where the toasts and dialog calls are made.
        myAsyncTask.execute(userBeanActivate);
    }

    // 异步进行http访问，激活
    private class MyAsyncTask extends AsyncTask<UserBean, Integer, HttpReturnBean> {
        @Override
        protected HttpReturnBean doInBackground(UserBean... userBeanActivate) {
            // The request bean's toString is posted as the JSON body with 5000 passed as the
            // timeout; a null result is what onPostExecute treats as a network failure.
            HttpReturnBean httpBean = HttpUtil.httpPostJson(HttpReturnBean.class, userBeanActivate[0].getUrl(),
              userBeanActivate[0].toString(), 5000);
            return httpBean;
        }

        @Override
        protected void onPostExecute(HttpReturnBean rbean) {
            // 网络异常，弹出提示框
            if (rbean == null) {
                Toast.makeText(mActivity,
                  ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg),
                  Toast.LENGTH_SHORT).show();
                return;
            }

            // Collects the outcome for the event report: {"if_sucess":true} on success, or false
            // plus "false_reason" holding the server message.
            Map map = new HashMap();

            // 返回正确
            if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rbean.getStatus())) {
                // Order matters: timestamp and token, taken from the response's cookie field, are
                // set before saveLoginUser writes them, and login runs before dismiss.
                mUserBean.setTimestamp(String.valueOf(new Date().getTime()));
                mUserBean.setToken(rbean.getCookie());
                // 将用户信息保存至文件中
                saveLoginUser(mActivity, mUserBean);
                // 弹出激活成功
                Toast.makeText(mActivity, "\u6fc0\u6d3b\u6210\u529f", Toast.LENGTH_SHORT).show();
                // 重新调用登陆函数触发登录回调
                PritatixSDK.getInstance().login(mCallback);
                // 界面删除
                dismiss();

                map.put("if_sucess", true);
            }
            else {
                // 返回错误，弹出错误信息
                Toast.makeText(mActivity, rbean.getMessage(), Toast.LENGTH_SHORT).show();

                // On failure the dialog stays open so the user can enter another code.
                map.put("if_sucess", false);
                map.put("false_reason", rbean.getMessage());
            }

            // 上报激活事件
            if (BaseUtil.isOfficial(mChannelNo)) {
                // Reported only for official channels, with the map serialized by Gson.
                PlugManager.getInstance().eventReport("ShushuLog", "token_activate", new Gson()
                  .toJson(map));
            }
        }

    }


    /**
     * 将用户信息保存至文件中
     * 
     * @param activity
     *            上下文
     * @param userBean
     *            用户实体
     */
    private void saveLoginUser(Activity activity, UserBean userBean) {

        // Stays null if building or encrypting throws, because the exception is caught and
        // ignored; the empty check below then skips saving.
        String userInfo = null;
        try {
            // 拼接JSONObject
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", userBean.getUsername());
            jsonObject.put("userpwd", userBean.getUserpwd());
            jsonObject.put("timestamp", userBean.getTimestamp());
            jsonObject.put("token", userBean.getToken());
            // The saved sid is mUserBean's own sid, not the userId fallback held in the sid field.
            jsonObject.put("sid", userBean.getSid());

            // 将信息加密
            userInfo = DesUtil.encrypt(jsonObject.toString(), CONFIG_FILE_NAME);
        } catch (Exception e) {
        }

        // 保存用户信息，下次直接登录使用
        if (!TextUtils.isEmpty(userInfo)) {
            // Overwrites any login previously saved under the same key.
            PreferencesUtil.savePreferences(activity, CONFIG_FILE_NAME, AUTO_LOGIN_USER, userInfo);
        }
    }
}
