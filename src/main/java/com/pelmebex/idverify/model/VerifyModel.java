/*
 * Holds the userId, ID card number and name for one identity check. The tests and the example fill
 * it through setters and pass it to IdVerifyService.verifyIdCard. Any field left unset stays null.
 */
package com.pelmebex.idverify.model;

/**
 * 身份认证请求.
 */
public class VerifyModel {

    /** 用户标识, 作为SBM发送. */
    private String userId;

    /** 身份证号码. */
    private String idCard;

    /** 姓名. */
    private String name;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
