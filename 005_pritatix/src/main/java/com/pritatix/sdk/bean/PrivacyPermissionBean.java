package com.pritatix.sdk.bean;

/**
 * Accessor names differ from field names: getmIcon reads icon, getmPerName reads name, getmPerDesc
 * reads descript and getKey reads mKey. Both booleans start false.
 */
public class PrivacyPermissionBean {

    private String name;
    private String icon;
    private String descript;
    private String mKey;
    private boolean mChoose;
    private boolean must;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getmIcon() {
        return icon;
    }

    public void setmIcon(String mIcon) {
        this.icon = mIcon;
    }

    public String getmPerName() {
        return name;
    }

    public void setmPerName(String mPerName) {
        this.name = mPerName;
    }

    public String getmPerDesc() {
        return descript;
    }

    public void setmPerDesc(String mPerDesc) {
        this.descript = mPerDesc;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean mMust) {
        this.must = mMust;
    }

    public boolean isChoose() {
        return mChoose;
    }

    public void setChoose(boolean mChoose) {
        this.mChoose = mChoose;
    }
}
