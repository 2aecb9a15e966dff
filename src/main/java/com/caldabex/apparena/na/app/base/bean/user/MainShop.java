/*
 * Serializable shop record that mixes public fields (id, name, companyId, introduction, authState)
 * with private ones reached through plain getters and setters. Each accessor stores or returns the
 * value as given, with no validation, trimming or conversion. Coordinates are BigDecimal rather
 * than double. showType starts at 1, while the other int fields start at 0 and the object fields
 * start null, except introduction, which starts as an empty string.
 */
package com.caldabex.apparena.na.app.base.bean.user;

import java.io.Serializable;
import java.math.BigDecimal;

public class MainShop implements Serializable {

    public String id;

    /**
     * Separate from shopName; this class never copies one into the other.
     */
    public String name;

    private String companyCode;
    private String companyLogo;
    private String companyName;
    private String superShopLogo;
    private String shopCode;
    private String shopName;
    private String logo;
    /**
     * Independent of logo; nothing here derives one from the other.
     */
    private String logoUrl;
    //店铺类型
    private int shopType;
    private String superShopCode;

    /**
     * No accessor limits its range; 0 until set.
     */
    private int shopRole;
    public String companyId;
    private String tel;
    private String district;
    private String city;
    private String address;
    /**
     * BigDecimal avoids binary rounding of the coordinate; null until set, so callers doing
     * arithmetic must check first.
     */
    private BigDecimal latitude;
    private String industry;

    private BigDecimal longitude;
    private String houseNumber;

    private String province;
    /**
     * Kept as a String; no date parsing happens here.
     */
    private String foundTime;
    /**
     * 店铺简介
     */
    public String introduction = "";
    /**
     * 授权/认证状态
     */
    public int authState;

    /**
     * 付款展示方式
     */
    private int showType = 1;

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSuperShopLogo() {
        return superShopLogo;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopName() {
        return shopName;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getShopType() {
        return shopType;
    }

    public String getSuperShopCode() {
        return superShopCode;
    }

    public int getShopRole() {
        return shopRole;
    }

    public String getTel() {
        return tel;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public String getIndustry() {
        return industry;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getProvince() {
        return province;
    }

    public String getFoundTime() {
        return foundTime;
    }

    /**
     * Each setter overwrites without checks, so null or empty values are stored as they are.
     */
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setSuperShopLogo(String superShopLogo) {
        this.superShopLogo = superShopLogo;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public void setSuperShopCode(String superShopCode) {
        this.superShopCode = superShopCode;
    }

    public void setShopRole(int shopRole) {
        this.shopRole = shopRole;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setFoundTime(String foundTime) {
        this.foundTime = foundTime;
    }

    /**
     * Returns 1 unless setShowType has changed it.
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
