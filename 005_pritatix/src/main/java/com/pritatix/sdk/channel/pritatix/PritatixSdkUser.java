/*
 * Runs the SDK's account and payment flows and reports every result to a caller-supplied Handler.
 * Password login, auto login from a stored sid, pay-to-login and retries all go through
 * setUserBean and then handleLogin. handleLogin posts the request and maps the reply into a
 * UserBean. The one-click token login and guest fast registration parse their own replies but
 * report through the same loginSuccessNotify (what 0) and loginFailNotify (what 2) messages.
 * Payments post what 5 or 6, quit posts 8, and a pay-login prompt from handleLogin is preceded by
 * 12. doSdkLogin must wait until SdkConfigManager has a login URL before any request is built.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.PayLoginBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * sdk登录操作管理类，包含登录、注册、支付操作
 */
public class PritatixSdkUser {
	/**
	 * Supplies resource strings, device and APK data, and the context for progress tips and
	 * dialogs.
	 */
	private Activity mActivity;
	/**
	 * Receives every result message and also runs the delayed re-check in doSdkLogin, so it must
	 * be non-null.
	 */
	private Handler mHandler;

	public PritatixSdkUser(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
	}

	/**
	 * 账号密码登录
	 * 
	 * @param username
	 * @param password
	 */
	public void doSdkLogin(String username, String password) {
		final UserBean userBean = new UserBean();
		// Neither argument may be null, because trim() is called on both before anything else.
		userBean.setUsername(username.trim());
		// The trimmed password is DES-encrypted before it is used. An empty result is reported as
		// status "-3" with isAuto false, and no request is sent.
		String despwd = DesUtil.encrypt(password.trim(),
				"YOUR_SDK_KEY");

		if (TextUtils.isEmpty(despwd)) {
			String type = String.valueOf(-3);
			loginFailNotify(type,
					ResUtil.getString(mActivity, "lt_encrypt_fail_msg"),
					false);
			return;
		}
		userBean.setUserpwd(despwd);
		// Delegates as a manual login, so setUserBean picks the login API and the MD5-based key.
		doSdkLogin(userBean, false);
	}

	/**
	 * 登录操作
	 * 
	 * @param bean
	 *            登录用户的实体
	 * @param isAuto
	 *            是否是自动登录
	 */
	public void doSdkLogin(final UserBean bean, final boolean isAuto) {
		// Re-checks once a second through mHandler until the config has a login URL. No attempt
		// count is kept, so the call keeps rescheduling itself until the URL appears.
		if (SdkConfigManager.getInstance().getLoginUrl() == null) {
			// 等待获取config成功
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doSdkLogin(bean, isAuto);
				}
			}, 1000);
		} else {
			// 设置用户信息
			UserBean userBean = setUserBean(bean, isAuto);
			// 处理用户登录结果
			handleLogin(userBean, isAuto, 0);
		}
	}

	/**
	 * 设置各种登录的key
	 * 
	 * @param bean
	 * @param isAuto
	 * @return
	 */
	public UserBean setUserBean(UserBean bean, boolean isAuto) {
		// Fills the fields every login request carries. checkAuth and os are fixed at "1", and
		// mmid is looked up by username from locally stored values.
		bean.setGame(SdkConfigManager.getInstance().getGame());
		bean.setChannelNo(SdkConfigManager.getInstance().getChannelNo());
		bean.setVersionCode(ApkUtil.getVersionCode(mActivity));
		bean.setVersionName(ApkUtil.getVersionName(mActivity));
		bean.setCheckAuth("1");
		bean.setOs("1");
		bean.setMmid(PritatixUserManager.getInstance().getMimiId(mActivity,
				bean.getUsername()));
		// The auto-login key is derived from the stored sid, so bean.getSid() must already be set,
		// and the check-login API is used.
		if (isAuto) { // 自动登录
			String key = CookieUtil.encryptMobileCookie(bean.getSid(),
					"YOUR_SDK_KEY");
			bean.setKey(key);
			bean.setUrl(SdkConfigManager.getInstance().getLoginUrl()
					+ SdkConfigManager.getInstance().getUrlApi(PritatixConstant.CHECK_LOGIN_API));
		} else { // 输入用户登录
			// A manual login sends the device serial and a key built by CookieUtil.encryptMsgMd5
			// over "username|encryptedPassword|game", for example "alice|<des>|g1".
			bean.setUrl(SdkConfigManager.getInstance().getLoginUrl()
					+ SdkConfigManager.getInstance().getUrlApi(PritatixConstant.LOGIN_API));
			bean.setSerial(PhoneUtil.getUniqueSerial(mActivity));
			String keymsg = bean.getUsername() + "|" + bean.getUserpwd() + "|"
					+ bean.getGame();
			String key = CookieUtil.encryptMsgMd5(keymsg, "YOUR_SDK_KEY");
			bean.setKey(key);
		}
		return bean;
	}

	/**
	 * 处理登录的请求结果
	 * 
	 * @param userBean
	 * @param isAuto
	 *            判断是否是自动登录，接口不一样，取出来的reslut不一样
	 * @param retryStatus
	 *            备用域名重试次数
	 */
	private void handleLogin(final UserBean userBean, final boolean isAuto,
			final int retryStatus) {
		// Shows a progress tip, then posts userBean.toString() as the body with two 5000 ms
		// timeouts. The callback dismisses the tip before it looks at the reply.
		ProgressUtil.showTip(mActivity, "");
		HttpUtils.asyncPost(userBean.getUrl(), userBean.toString(), null,
				5000, 5000,
				new Callable<String>() {
					@Override
					public void call(String s) {
						try {
							ProgressUtil.dismiss();
							// 判断验证登录返回结果为空
							if (PreCheck.isAnyBlank(s)) {
								String type = String
										.valueOf(-3);
								loginFailNotify(
										type,
										ResUtil.getString(mActivity,
												ResId.string.lt_network_abnormal_msg)
												+ "：-1001", isAuto);
								return;
							}
							// retryStatus walks a fixed chain. At 0 the configured login host is
							// swapped for the first backup host and the call retries with 1. At 1
							// that host is swapped for the second backup host and the call retries
							// with 2. At 2 the raw reply is reported as "-3". Each retry shows the
							// progress tip again.
							if (s.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {// 域名访问异常，尝试备用域名
								if (retryStatus == 0) {
									userBean.setUrl(userBean
											.getUrl()
											.replace(
													SdkConfigManager
															.getInstance()
															.getLoginUrl(),
													"https://backup-a.example"));
									handleLogin(userBean, isAuto, 1);
								} else if (retryStatus == 1) {
									userBean.setUrl(userBean
											.getUrl()
											.replace(
													"https://backup-a.example",
													"https://backup-b.example"));
									handleLogin(userBean, isAuto, 2);
								} else {
									String type = String
											.valueOf(-3);
									loginFailNotify(type, s, isAuto);
								}
								return;
							}
							// The reply is an envelope. When its status is "success", its message
							// field holds a JSON string that is parsed a second time into
							// HttpReturnBean.
							BaseBean rbean = JsonUtil.getInstance()
									.fromJson(s, BaseBean.class);
							if (rbean == null) {
								String type = String
										.valueOf(-3);
								loginFailNotify(
										type,
										ResUtil.getString(mActivity,
												ResId.string.lt_data_format_msg),
										isAuto);
								return;
							}
							if ("success".equals(rbean.getStatus())) {
								String message = rbean.getMessage();
								HttpReturnBean dataBean = new Gson().fromJson(
										message, HttpReturnBean.class);

								// An envelope that succeeds but carries no inner data is reported
								// as "-4" with the login-fail text.
								if (dataBean == null) {// 接口返回的data数据空
									String type = String
											.valueOf(-4);
									loginFailNotify(
											type,
											ResUtil.getString(mActivity,
													ResId.string.lt_login_fail_msg),
											isAuto);
									return;
								}
								userBean.setToken(dataBean.getToken());
								userBean.setTimestamp(dataBean.getTimestamp());
								userBean.setWarnEndDate(dataBean
										.getWarnEndDate());
								userBean.setRealNameAuth(dataBean
										.getRealNameAuth());
								userBean.setRegistTime(dataBean
										.getRegistTime());
								userBean.setIsSetPwd(dataBean.getIsSetPwd());
								userBean.setCode(dataBean.getCode());
								userBean.setBind(dataBean.getBind());
								
								// Unless realNameAuth is "1", the server's adult and age values
								// are ignored and the user gets adult "2" and age 0.
								if (!"1".equals(userBean.getRealNameAuth())) {
									userBean
											.setAdult("2");
									userBean.setAge(0);
								} else {
									userBean.setAdult(dataBean.getAdult());
									userBean.setAge(dataBean.getAge());
								}
								// A manual login takes sid from the reply and forces isSetPwd to
								// 1, overriding the value copied just above. For a fast account
								// whose reply includes a password, that password replaces the DES
								// one and the account is saved as the guest user. An auto login
								// instead takes isFast from the reply.
								if (!isAuto) {
									userBean.setSid(dataBean.getSid());
									userBean.setIsSetPwd(1); 
									if ("1".equals(userBean.getIsFast())
											&& !TextUtils.isEmpty(dataBean
													.getUserpwd())) {
										userBean.setUserpwd(dataBean
												.getUserpwd());
										// 保存游客账号
										PritatixUserManager.getInstance()
												.saveGuestUser(userBean);
									}
								} else {
									userBean.setIsFast(dataBean.getIsFast());
								}
								if (PreCheck.isNoneBlank(dataBean
										.getDestroyTip())) {
									userBean.setDestroyTip(dataBean
											.getDestroyTip());
								}

								userBean.setUsableTime(dataBean.getUsableTime());
								userBean.setTip(dataBean.getTip());
								userBean.setNoticeId(dataBean.getNoticeId());
								userBean.setIsRegister(dataBean.getIsRegister());
								// The bean's status receives the envelope's type, not its status.
								userBean.setStatus(rbean.getType());
								userBean.setShowProtocol(dataBean.getShowProtocol());
								if(null != dataBean.getReAuthTip()){
									userBean.setReAuthTip(dataBean.getReAuthTip());
								}
								// A non-blank mmid from the server replaces the local one and is
								// persisted under this username, so the next setUserBean sends it.
								if (!PreCheck.isAnyBlank(dataBean.getMmid())) {
									userBean.setMmid(dataBean.getMmid());
									PritatixUserManager.getInstance()
											.saveMimiId(mActivity,
													userBean.getUsername(),
													dataBean.getMmid());
								}

								loginSuccessNotify(userBean, false, isAuto);
							} else if ("10019".equals(rbean.getType())) {// 需要支付登录
								String message = rbean.getMessage();
								HttpReturnBean dataBean = new Gson().fromJson(
										message, HttpReturnBean.class);
								if (dataBean != null) {
									mHandler.sendEmptyMessage(12);
									userBean.setSid(dataBean.getSid());
									userBean.setBind(dataBean.getBind());
									if (!userBean.getUsername().equals(
											PritatixUserManager.getInstance()
													.getGuestUserName())
											&& !"1".equals(userBean.getIsFast())) {
										// 不是游客账号，提示支付登录
										PritatixUserManager
												.getInstance()
												.remindPayLogin(mActivity,
														userBean,
														rbean.getMessage(),
														isAuto,
														false);
									} else {
										// 游客登录
										PritatixUserManager
												.getInstance()
												.remindPayLogin(mActivity,
														userBean,
														rbean.getMessage(),
														isAuto,
														true);
									}
								} else {
									String type = String
											.valueOf(-4);
									loginFailNotify(
											type,
											ResUtil.getString(mActivity,
													ResId.string.lt_login_fail_msg),
													isAuto);
								}
							} else {
								// Type "10001" also deletes the locally stored account for this
								// username before the server's type and message are reported.
								if ("10001".equals(rbean.getType())) {
									PritatixUserManager
											.getInstance()
											.deleteByUsername(mActivity,
													userBean.getUsername());
								}
								loginFailNotify(rbean.getType(),
										rbean.getMessage(), isAuto);
							}
						} catch (Exception e) {
							// Any exception while parsing or applying the reply is reported as
							// "-3" with the data-format text.
							String type = String
									.valueOf(-3);
							loginFailNotify(
									type,
									ResUtil.getString(mActivity,
											ResId.string.lt_data_format_msg),
									isAuto);
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * The request is made by CommonHttpService, and the reply has an integer status. Every outcome
	 * is reported with isAuto false.
	 */
	public void verifyJiyanLogin(final Activity activity,String phoneToken,String carrier,String authCode) {
		CommonHttpService.verifyJiyanLogin(activity,phoneToken,carrier,authCode, new Callable<NewBaseBean<UserBean>>() {
			@Override
			public void call(final NewBaseBean<UserBean> baseBean) {
				if (baseBean == null) {// 后台返回信息为空
					String type = String.valueOf(-3);
					loginFailNotify(
							type,
							ResUtil.getString(mActivity,
									ResId.string.lt_login_error_msg)
									+ "："
									+ type, false);
					return;
				}
				int status = baseBean.getStatus();
				// Both NEW_STATUS_SUCCESS and 9 count as a login. Success is stored as
				// STATUS_SUCCESS, while 9 is kept as "9" in the bean's status so the receiver can
				// tell the two apart. Missing data is reported as "-4".
				if (status == CommonHttpService.NEW_STATUS_SUCCESS || status == 9) {
					UserBean userBean = baseBean.getData();
					if (userBean == null) {
						String type = String.valueOf(-4);
						loginFailNotify(
								type,
								ResUtil.getString(mActivity,
										ResId.string.lt_login_error_msg)
										+ "："
										+ type, false);
						return;
					}

					if (status == CommonHttpService.NEW_STATUS_SUCCESS) {// 登录成功
						userBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
					} else {
						userBean.setStatus(String.valueOf(status));
					}
					// 保存mimi id
					if (!PreCheck.isAnyBlank(userBean.getMmid())) {
						PritatixUserManager.getInstance().saveMimiId(mActivity,
								userBean.getUsername(), userBean.getMmid());
					}
					loginSuccessNotify(userBean, false,false);
				} else if (status == 10004) {// 强制输入账号密码登录
					final CustomAlertDialog builder = new CustomAlertDialog(activity);
					builder.setTitle("温馨提示");
					builder.setCancelable(false);
					builder.setMessage(baseBean.getMessage());
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							builder.dismiss();
							DialogStack.getInstance().push(new LoginDialog(activity), activity);
						}
					});
					builder.create().show();
				} else if (status == 10019) {// 需要支付登录
					// Uses the same guest rule as handleLogin but sends no message 12, and
					// getData() must be non-null here because getUsername() is called on it
					// directly.
					UserBean userBean = baseBean.getData();
					if (!userBean.getUsername().equals(PritatixUserManager.getInstance()
							.getGuestUserName()) && !"1".equals(userBean.getIsFast())) {
						// 不是游客账号，提示支付登录
						PritatixUserManager.getInstance().remindPayLogin(mActivity,
								userBean, baseBean.getMessage(), false, false);
					} else {
						// 游客登录
						PritatixUserManager.getInstance().remindPayLogin(mActivity,
								userBean, baseBean.getMessage(), false, true);
					}
				} else {
					// Any other status is reported as its own number with the server message.
					String type = String.valueOf(status);
					loginFailNotify(type, baseBean.getMessage(), false);
				}
			}
		});
	}

	public void payLogin(String payMessage, final UserBean userBean, final boolean isAuto) {
		Gson gson = new Gson();
		// payMessage is parsed as a PayLoginBean. Its amount and msg, together with the bean's
		// game and username, become the JSON that getPayParams turns into pay parameters, with msg
		// passed through as isPayLogin.
		final PayLoginBean payLoginBean = gson.fromJson(payMessage,
				PayLoginBean.class);
		try{
			JSONObject json = new JSONObject();
			json.put("game", userBean.getGame());
			json.put("username", userBean.getUsername());
			json.put("money", payLoginBean.getAmount());
			json.put("isPayLogin", payLoginBean.getMsg());
			PritatixPay.getInstance().pay(mActivity, getPayParams(json.toString()), new IPayCallback() {
				@Override
				public void success() {
					// After payment the same bean is sent through handleLogin again from retry
					// level 0, with the original isAuto.
					handleLogin(userBean, isAuto, 0);
				}

				@Override
				public void fail(String errMsg) {
					loginFailNotify("10019",
							ResUtil.getString(mActivity, "lt_pay_login_fail"), isAuto);
				}
			});
		}catch (Exception e){
			// Any exception, including a null PayLoginBean or null parameters, is reported like a
			// payment failure, as "10019".
			loginFailNotify("10019",
					ResUtil.getString(mActivity, "lt_pay_login_fail"), isAuto);
		}
	}

	/**
	 * Message what 0 carries the bean in obj, and its Bundle holds isRegister and isAuto.
	 */
	public void loginSuccessNotify(UserBean bean, boolean isRegister,boolean isAuto) {
		Message msg = mHandler.obtainMessage();
		msg.obj = bean;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isRegister", isRegister);
		bundle.putBoolean("isAuto", isAuto);
		msg.setData(bundle);
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	/**
	 * 登录失败的通知操作
	 * 
	 * @param isAuto
	 */
	public void loginFailNotify(String type, String message, boolean isAuto) {
		// Message what 2 carries a string status, either a local code ("-3" for network or format
		// problems, "-4" for empty data, "10019" for pay-login failure) or the server's type, plus
		// the memo text and isAuto.
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("status", type);
		data.putString("memo", message);
		data.putBoolean("isAuto", isAuto);
		msg.what = 2;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * Sends an empty message 8.
	 */
	public void quitNotify() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "sdk主动回调退出接口");
		mHandler.sendEmptyMessage(8);
	}

	/**
	 * Only the fast-register URL and channelNo are set here, so the caller must fill in every
	 * other request field first.
	 */
	public void fastRegister(UserBean bean) {
		bean.setUrl(SdkConfigManager.getInstance().getLoginUrl()
				+ SdkConfigManager.getInstance().getUrlApi(PritatixConstant.FAST_REGISTER_API));
		bean.setChannelNo(SdkConfigManager.getInstance().getChannelNo());
		register(bean);
	}

	/**
	 * Unlike handleLogin, this shows no progress tip and never retries backup hosts. The reply is
	 * a flat HttpReturnBean rather than an envelope.
	 */
	public void register(final UserBean userbean) {
		HttpUtils.asyncPost(userbean.getUrl(), userbean.toString(), null,
				5000, 5000,
				new Callable<String>() {

					@Override
					public void call(String s) {
						// 判断注册返回结果为空
						if (PreCheck.isAnyBlank(s)) {
							String type = String
									.valueOf(-3);
							loginFailNotify(
									type,
									ResUtil.getString(mActivity,
											ResId.string.lt_network_abnormal_msg)
											+ "：-1001", false);
							return;
						}
						if (s.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {// 网络请求异常
							String type = String
									.valueOf(-3);
							loginFailNotify(type, s, false);
							return;
						}
						// 返回json数据有异常
						HttpReturnBean rbean = null;
						// A parse exception is swallowed here and ends up in the null check below
						// as "-3".
						try {
							rbean = JsonUtil.getInstance().fromJson(s,
									HttpReturnBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (rbean == null) {
							String type = String
									.valueOf(-3);
							loginFailNotify(
									type,
									ResUtil.getString(mActivity,
											ResId.string.lt_data_format_msg),
									false);
							return;
						}
						// The reply is accepted when its status is HTTP_RESULT_SUC or
						// STATUS_NEED_ACTIVATE, or its type is "10019". Anything else is reported
						// as "2" with the server message.
						if (!BaseConstantUtil.HTTP_RESULT_SUC.equals(rbean
								.getStatus())
								&& !"10019".equals(rbean.getType())
								&& !BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(rbean
										.getStatus())) {
							loginFailNotify("2", rbean.getMessage(), false);
						} else {
							// Builds a fresh bean from the reply and applies the same real-name
							// rule as login. The account is saved as the guest user in every
							// accepted case, including "10019".
							UserBean userBean = new UserBean();
							userBean.setUsername(rbean.getUsername());
							userBean.setUserpwd(rbean.getUserpwd());
							userBean.setSid(rbean.getSid());
							userBean.setBind(rbean.getBind());
							userBean.setToken(rbean.getToken());
							userBean.setTimestamp(rbean.getTimestamp());
							userBean.setRealNameAuth(rbean.getRealNameAuth());
							userBean.setRegistTime(rbean.getRegistTime());

							userBean.setUsableTime(rbean.getUsableTime());
							userBean.setTip(rbean.getTip());
							userBean.setNoticeId(rbean.getNoticeId());
							if (!"1".equals(userBean.getRealNameAuth())) {
								userBean.setAdult("2");
								userBean.setAge(0);
							} else {
								userBean.setAdult(rbean.getAdult());
								userBean.setAge(rbean.getAge());
							}
							userBean.setStatus(rbean.getStatus());					
							userBean.setShowProtocol(rbean.getShowProtocol());
							PritatixUserManager.getInstance()
									.saveGuestUser(userBean);
							// A normal result is a success with isRegister true. Type "10019"
							// prompts pay-to-login with the guest flag true.
							if (!"10019".equals(rbean.getType())) {
								loginSuccessNotify(userBean, true, false);
							} else {// 需要支付登录
								PritatixUserManager
										.getInstance()
										.remindPayLogin(mActivity,
												userBean,
												rbean.getMessage(),
												false,
												true);
							}
						}
					}
				});
	}

	/**
	 * 调用sdk支付
	 * 
	 * @param paramsMap
	 *            支付参数
	 */
	public void doSdkPay(Map<String, Object> paramsMap) {
		PritatixPay.getInstance().pay(mActivity, paramsMap, new IPayCallback() {
			@Override
			public void success() {
				// Pay details are read from PritatixPay when the callback runs. Missing entries
				// become the string "null" through String.valueOf, and payChannel receives the
				// chargeChannel value.
				Map payInfo = PritatixPay.getInstance().getPayInfo();
				Message msg = mHandler.obtainMessage();
				msg.what = 5;
				Bundle data = new Bundle();
				data.putString(
						"pritatixNo",
						String.valueOf(payInfo.get("pritatixNo")));
				data.putString(
						"money",
						String.valueOf(payInfo.get("money")));
				data.putString(
						"currency",
						String.valueOf(payInfo.get("currency")));
				data.putString(
						"payChannel",
						String.valueOf(payInfo
								.get("chargeChannel")));
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put(
						"chargeChannel",
						String.valueOf(payInfo.get("chargeChannel")));
				dataMap.put("productName",
						String.valueOf(payInfo.get("productName")));
				dataMap.put("productId",
						String.valueOf(payInfo.get("productId")));
				dataMap.put(
						"userId",
						String.valueOf(payInfo.get("userId")));
				// reportData is a JSON object with chargeChannel, productName, productId and
				// userId, sent in message what 5.
				String extendData = new Gson().toJson(dataMap);
				data.putString("reportData", extendData);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}

			@Override
			public void fail(String errMsg) {
				// A failed payment posts message 6 with the error text under resultMsg.
				Message msg = mHandler.obtainMessage();
				msg.what = 6;
				Bundle data = new Bundle();
				data.putString("resultMsg", errMsg);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 组装支付参数
	 * 
	 * @param strJson
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getPayParams(String strJson) {
		try {
			// Converts the game's JSON order into PritatixPay parameters. Any exception, for
			// example a missing or non-numeric money value, is printed and null is returned.
			Map<String, Object> map = JsonUtil.getInstance().fromJson(strJson,
					Map.class);
			String channelNo = SdkConfigManager.getInstance().getChannelNo();
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			String game = SdkConfigManager.getInstance().getGame();
			paramsMap.put("channelNo", channelNo);
			paramsMap.put("game", game);
			paramsMap.put("imei", PhoneUtil.getImei(mActivity));
			paramsMap.put("apkSign", SdkConfigManager.getInstance().getApkSign());
			paramsMap.put("apkSize", ApkUtil.getApkSize(mActivity));

			// Game "wd" always uses a fixed product name. Otherwise the input productName is used
			// unless it is null or empty, in which case a resource string is used.
			if ("wd".equals(game)) {
				paramsMap.put("productName", "金元宝");
			} else {
				Object productName = map.get("productName");
				if (productName != null && !"".equals(productName)) {
					paramsMap.put("productName", productName);
				} else {
					paramsMap.put("productName",
							ResUtil.getString(mActivity, ResId.string.lt_product_name));
				}
			}
			String gameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
			paramsMap.put("gameName", gameName);
			// money is parsed as a double and truncated, for example "6.99" to 6 and 6.0 to 6. The
			// integer is written back into map, so the signature, the cookie and both money fields
			// all see "6" rather than "6.0".
			int amount = Double
					.valueOf(String.valueOf(map.get("money")))
					.intValue();
			map.put("money", amount);
			// Defaults to "CNY" when the input has no currency.
			String currency = "CNY";
			if (map.get("currency") != null) {
				currency = String.valueOf(map.get("currency"));
			}
			// Signs "channelNo#game#orderId#money#key", for example "c1#g1#o42#6#<key>", with MD5.
			// Changing the field order or the separators changes the signature.
			StringBuilder signStr = new StringBuilder();
			signStr.append(channelNo).append("#").append(game).append("#")
					.append(map.get("orderId")).append("#")
					.append(map.get("money")).append("#")
					.append("YOUR_SDK_KEY");
			String sign = MD5Util.getMD5(signStr.toString());
			paramsMap.put("sign", sign);
			String cookie = CookieUtil.createPayCookie(
					String.valueOf(map.get("userId")),
					game,
					String.valueOf(map.get("money")));

			paramsMap.put("cookie", cookie);
			String username;
			// The currently logged-in user's name takes precedence over the username in the input.
			if(PritatixUserManager.getInstance().getLoginUser() != null) {
				username = PritatixUserManager.getInstance().getLoginUser().getUsername();
			} else {
				username = String.valueOf(map.get("username"));
			}
			paramsMap.put("username", username);
			// Input userId is sent as both sid and userId, and the truncated money as both money
			// and amount. orderId, zoneId and notifyUri are renamed to gameOrderNo, gameArea and
			// notifyUrl.
			paramsMap.put("sid", map.get("userId"));
			paramsMap.put("userId", map.get("userId"));
			paramsMap.put("roleId", map.get("roleId"));
			paramsMap.put("money", map.get("money"));
			paramsMap.put("amount", map.get("money"));
			paramsMap.put("currency", currency);
			paramsMap.put("gameOrderNo", map.get("orderId"));
			paramsMap.put("gameArea", map.get("zoneId"));
			paramsMap.put("notifyUrl", map.get("notifyUri"));
			paramsMap.put("extInfo", map.get("extInfo"));
			paramsMap.put("showGameArea",
					map.get("showGameArea"));
			paramsMap.put("productId", map.get("productId"));
			paramsMap.put("pageMode", map.get("pageMode"));
			paramsMap.put("isPayLogin", map.get("isPayLogin"));
			return paramsMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用户隐私协议和敏感权限使用情况上报
	 * @param dataMap
	 * @param callable
	 */
	public void reportPrivacyPolicyPermission(Map<String, String> dataMap, final Callable callable) {
		// Adds updateTime, version and sign directly to the caller's map. The sign is the MD5 of
		// the formatted time plus a key, so it changes every second.
		String strDate = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
		dataMap.put("updateTime", strDate);
		dataMap.put("version", "1.0");
		String sign = MD5Util.getMD5(strDate + "YOUR_REPORT_SIGN_KEY");
		dataMap.put("sign", sign);
		String content = ObjectUtil.toJson(dataMap);
		// The JSON is sent form-style as a single params field, for example "params={...}".
		String params = String.format("params=%s", content);
		String url = SdkConfigManager.getInstance().getLogmonitorUrl() + "/api/log_report!gdprAgreeLog.action";
		HttpUtils.asyncPost(url, params, new Callable<String>() {
			@Override
			public void call(String s) {
				if(PreCheck.isAnyBlank(s)){//返回结果为空
					BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
					return;
				}
				try{
					BaseBean baseBean = JsonUtil.getInstance().fromJson(s, BaseBean.class);
					if (baseBean != null
							&& "success".equals(baseBean.getStatus())) {
						BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission success");
					} else {
						BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
					}
					// The callable receives null whenever a non-blank reply parses without an
					// exception, whatever its status. A blank reply skips it.
					if (callable != null) {
						callable.call(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

}
