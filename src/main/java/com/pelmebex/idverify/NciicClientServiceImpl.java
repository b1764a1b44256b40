/*
 * Calls a remote SOAP check service through an XFire proxy and builds the XML request it expects.
 * executeClient registers HTTPS on port 443, creates a ServiceInf proxy at a base URL plus the
 * service name, reads a license key from a file and sends it with the condition XML from
 * buildXmlString. The base URL comes from the system property nciic.service.url, else SERVICE_URL.
 * Any failure while reading the file or calling the service is logged and null is returned.
 */
package com.pelmebex.idverify;

import com.pelmebex.core.logger.SimpleLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.client.XFireProxy;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.util.dom.DOMOutHandler;
import org.springframework.stereotype.Service;

/**
 * 国家公民身份认证服务第三方接口实现.
 */
@Service
public class NciicClientServiceImpl implements NciicClientService {
	SimpleLogger logger = SimpleLogger.getLogger(NciicClientServiceImpl.class);
	/** 接口服务域名. */
	public static final String SERVICE_URL = "https://api.nciic.com.cn/nciic_ws/services/";

	@Override
	public String executeClient(String serviceName, String license,
			String condition) throws MalformedURLException {
		// 获得ProtocolSocketFactory对象
		ProtocolSocketFactory sslFactory = new SSLProtocolSocketFactory();
		// 设置443端口
		Protocol httpsDefault = new Protocol("https", sslFactory, 443);
		// The commons-httpclient protocol registry is static, so this registration affects every
		// later https connection made through that library, and it is redone on each call.
		Protocol.registerProtocol("https", httpsDefault);
		org.codehaus.xfire.service.Service serviceModel = new ObjectServiceFactory().create(
				ServiceInf.class, "NciicServices", null, null);
		// serviceName is appended with no separator, so an overriding base URL must end with a
		// slash as SERVICE_URL does.
		ServiceInf service = (ServiceInf) new XFireProxyFactory()
				.create(serviceModel, System.getProperty("nciic.service.url", SERVICE_URL) + serviceName);
		Client client = ((XFireProxy) Proxy.getInvocationHandler(service))
				.getClient();
		client.addOutHandler(new DOMOutHandler());
		// enable gzip
		client.setProperty("gzip.enabled", Boolean.TRUE);
		// disable continue header
		client.setProperty("disable.expect-continue", "1");
		// no timeout
		client.setProperty("http.timeout", "0");
		String licensecode = null;
		String result = null;
		BufferedReader br = null;
		try {
			// The path gets .txt appended and only its first line is used as the key; a missing
			// file throws here, is caught below, and the service is never called.
			br = new BufferedReader(new FileReader(license + ".txt"));
			licensecode = br.readLine();
			result =  service
					.nciicCheck(licensecode, condition);
		} catch (Exception e) {
			logger.error("身份验证请求第三方接口时出错:" + e.getMessage());
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				logger.error("关闭身份验证读取授权文件流时出错:" + e.getMessage());
			}
		}
		return result ;
	}

	/**
	 * 生成请求XML.
	 */
	@Override
	public String buildXmlString(String sbm, String fsd, String gmsfhm,
			String xm) {
		// Every caller value is XML-escaped so quotes or angle brackets cannot break the markup;
		// the first ROW is a fixed header row, the second carries fsd as an attribute plus gmsfhm
		// and xm.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><ROWS><INFO><SBM>"
				+ StringEscapeUtils.escapeXml(sbm) + "</SBM></INFO>"
				+ "<ROW><GMSFHM>公民身份号码</GMSFHM><XM>姓名</XM></ROW>"
				+ "<ROW FSD=\"" + StringEscapeUtils.escapeXml(fsd) + "\" YWLX=\"身份验证\" >" + "<GMSFHM>"
				+ StringEscapeUtils.escapeXml(gmsfhm) + "</GMSFHM><XM>" + StringEscapeUtils.escapeXml(xm) + "</XM></ROW>" + "</ROWS>";
	}

}
