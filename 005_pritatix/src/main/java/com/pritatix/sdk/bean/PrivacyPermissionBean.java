/*
 * Describes one permission entry with a name, icon text, description and key, plus two independent
 * flags: whether it is required and whether it is chosen. It is a plain mutable bean with no
 * logic.
 */
package com.pritatix.sdk.bean;

/**
 * Accessor names differ from some field names: getDescription reads descript and getKey reads mKey.
 * Both booleans start false.
 */
public class PrivacyPermissionBean {

    private String name;
    private String icon;
    private String descript;
    private String mKey;
    /**
     * Nothing here ties mChoose to must. An entry with must true still reports choose false until
     * a caller sets it.
     */
    private boolean mChoose;
    private boolean must;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return descript;
    }

    public void setDescription(String description) {
        this.descript = description;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public boolean isChoose() {
        return mChoose;
    }

    public void setChoose(boolean choose) {
        this.mChoose = choose;
    }
}
