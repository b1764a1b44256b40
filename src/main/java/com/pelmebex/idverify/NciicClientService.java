package com.pelmebex.idverify;

import java.net.MalformedURLException;

/**
 * 国家公民身份认证服务接口.
 */
public interface NciicClientService {
    /**
     * 请求第三方认证接口.
     *
     * @param serviceName
     *            提供服务名称
     */
    public String executeClient(String serviceName, String license, String condition) throws MalformedURLException;

    /**
     * 构造输入参数XML.
     *
     * @param xm
     *            姓名
     * @param gmsfhm
     *            身份证号码
     */
    public String buildXmlString(String sbm, String fsd, String gmsfhm, String xm);

}
