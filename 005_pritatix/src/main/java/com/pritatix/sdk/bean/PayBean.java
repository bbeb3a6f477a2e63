/*
 * Collects the parameters of a payment order as a mutable bean that extends HttpBean and supplies
 * the request address through getHttpUrl. Callers fill it through setters, and toString renders a
 * chosen subset of the fields as key=value pairs joined by '&'. Several String fields start as
 * empty strings instead of null, which changes how they appear in that output.
 */
package com.pritatix.sdk.bean;

public class PayBean extends HttpBean{
	/**
	 * game, gameName, money, payway, paywayName, sid, payNo and pritatixNo default to "". If they
	 * are never set, toString prints game=&money= rather than game=null&money=null.
	 */
	private String game = "";
	private String gameName  = "";
	private String channelNo;
	private String money = "";
	private String payway = "";
	private String paywayName = "";
	private String sid = "";
	private String payNo = "";
	/**
	 * payNo and payno are two separate fields with separate accessor pairs. Only payNo starts as
	 * "", and only payNo is written by toString.
	 */
	private String payno;
	private String pritatixNo = "";
	/**
	 * Non-empty default, so the gameArea pair in toString always carries this literal unless
	 * setGameArea replaces it.
	 */
	private String gameArea = "测试区组1";
	private String notifyUrl;
	private String gameOrderNo;
	private String extInfo;
	private String mweb_url;
	private String unionVersion;
	private String roleName;
	private String productName;
	private String appid;
	private String mch_id;
	private String nonce_str;
	private String sign;
	private String prepay_id;
	private String timestamp;
	private String apkSign;
	private String apkSize;
	private String imei;
	private String orderInfo;
	private String qrCode;
	/**
	 * Primitive booleans start false. The accessor pairs are isPayLogin/setPayLogin and
	 * isJys/setJys, with the setters dropping the is prefix.
	 */
	private boolean isPayLogin;

	private boolean isJys;
	
	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public boolean isJys() {
		return isJys;
	}

	public void setJys(boolean jys) {
		isJys = jys;
	}

	public boolean isPayLogin() {
		return isPayLogin;
	}

	public void setPayLogin(boolean payLogin) {
		isPayLogin = payLogin;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	/**
	 * Returns the url field inherited from HttpBean as is, adding nothing.
	 */
	@Override
	public String getHttpUrl() {
		return super.url;
	}
	
	public String getGame() {
		return game;
	}
	public void setGame(String game) {
		this.game = game;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getPayNo() {
		return payNo;
	}
	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
	public String getGameArea() {
		return gameArea;
	}
	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}
	public String getPayway() {
		return payway;
	}
	public void setPayway(String payway) {
		this.payway = payway;
	}
	
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	
	public String getPaywayName() {
		return paywayName;
	}
	public void setPaywayName(String paywayName) {
		this.paywayName = paywayName;
	}
	
	
	public String getPritatixNo() {
		return pritatixNo;
	}
	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}
	
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	
	public String getGameOrderNo() {
		return gameOrderNo;
	}
	public void setGameOrderNo(String gameOrderNo) {
		this.gameOrderNo = gameOrderNo;
	}
	
	public String getExtInfo() {
		return extInfo;
	}
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getMweb_url() {
		return mweb_url;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}
	
	public String getUnionVersion() {
		return unionVersion;
	}

	public void setUnionVersion(String unionVersion) {
		this.unionVersion = unionVersion;
	}
	
	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}
	
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
	
	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}
	
	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}
	
	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}
	
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public String getApkSign() {
		return apkSign;
	}

	public void setApkSign(String apkSign) {
		this.apkSign = apkSign;
	}
	
	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getPayno() {
		return payno;
	}

	public void setPayno(String payno) {
		this.payno = payno;
	}

	/**
	 * Values are concatenated without URL-encoding, so a value that contains & or = is written
	 * verbatim, and null fields print as the text null. payway is emitted under the key
	 * chargeChannel. appid, mch_id, nonce_str, sign, prepay_id, timestamp, payno, orderInfo,
	 * qrCode and isJys are not included.
	 */
	@Override
	public String toString() {
		return "game=" + game + "&gameName=" + gameName + "&channelNo=" + channelNo + "&money=" + money
				+ "&chargeChannel=" + payway + "&paywayName=" + paywayName + "&sid=" + sid
				+ "&payNo=" + payNo + "&pritatixNo=" + pritatixNo + "&gameArea=" + gameArea
				+ "&notifyUrl=" + notifyUrl + "&gameOrderNo=" + gameOrderNo + "&extInfo=" + extInfo
				+ "&mweb_url=" + mweb_url + "&unionVersion=" + unionVersion
				+ "&roleName=" + roleName + "&apkSign=" + apkSign
				+ "&apkSize=" + apkSize + "&imei=" + imei
				+ "&productName=" + productName + "&isPayLogin=" + isPayLogin
				;
	}
}
