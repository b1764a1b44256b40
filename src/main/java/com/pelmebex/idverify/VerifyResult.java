/*
 * Lists the three outcomes of an identity check, each pairing the status string put into results
 * ("1", "-1" or "0") with a display label.
 */
package com.pelmebex.idverify;

/**
 * 实名认证结果状态类型枚举.
 */
public enum VerifyResult {
    /** 身份证一致. */
    SUCCESS("1", "身份证一致"),
    /** 身份证不一致. */
    INCONSISTENT("-1", "身份证不一致"),
    /** 身份证无效. */
    INVALID("0", "身份证无效");

    /** 实名认证结果状态值. */
    private final String value;

    /** 实名认证结果状态值名称. */
    private final String name;

    /** Constructor. */
    VerifyResult(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }


}
