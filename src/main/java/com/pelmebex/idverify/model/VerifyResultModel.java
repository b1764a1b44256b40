/*
 * Holds the outcome of one identity check: a status string that the tests compare with
 * VerifyResult values, a result message and the photo as Base64 text. The tests expect a null
 * status when the reply is an error or no licence file is found.
 */
package com.pelmebex.idverify.model;

/**
 * 身份认证结果.
 */
public class VerifyResultModel {

    /** 实名认证结果状态值, 见VerifyResult. */
    private String status;

    /** 认证结果信息. */
    private String result;

    /** BASE64编码的相片. */
    private String imageString;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

}
