/*
 * Runs one identity check: builds request XML from the model, sends it through NciicClientService
 * with a license file found at the classpath root, parses the reply into a map and maps that to a
 * VerifyResultModel. readStringXmlOut accepts two reply shapes, a ROW with INPUT and OUTPUT items
 * or nested ROWS carrying error codes, and returns whatever keys it found. A null reply or an
 * unrecognised map yields a model with no status set.
 */
package com.pelmebex.idverify;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.idverify.model.VerifyModel;
import com.pelmebex.idverify.model.VerifyResultModel;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.xml.sax.InputSource;

/**
 * 身份认证.
 */
@Service
public class VerifyServiceImpl implements IdVerifyService {

	private SimpleLogger log = SimpleLogger.getLogger(getClass()); 
	/** 第三方国家公民身份认证服务接口. */
	@Autowired
	private NciicClientService nciicClient;

	@Override
	public VerifyResultModel verifyIdCard(VerifyModel vo) throws IOException {
		// 获取认证请求授权文件所在地
		String classesUrl = URI.create(Thread.currentThread().getContextClassLoader()
				.getResource("").toString()).getPath();
		// URI.getPath decodes escapes such as %20 in the directory; for a root of /app/classes/
		// the license becomes /app/classes/authorizeFile, and executeClient opens
		// /app/classes/authorizeFile.txt.
		String license = classesUrl + "authorizeFile";
		// The user id is passed as sbm and a fixed "100000" as fsd.
		String con = nciicClient.buildXmlString(vo.getUserId(), "100000", vo.getIdCard(),
				vo.getName());
		// 获取第三方实名认证接口返回结果
		String result = nciicClient.executeClient("NciicServices",
				license, con);
		VerifyResultModel verifyResult = new VerifyResultModel();
		// A null result means executeClient already logged a failure; the model is returned empty.
		if (result != null) {
			Map<String, String> map = readStringXmlOut(result);
			if (log.isDebugEnabled()) {
				log.debug("身份认证接口返回结果：" + result);
			}
			// Order matters: a non-blank xp means success, a present but blank xp means mismatch,
			// and errormesage is checked for the not-in-database text only when xp is absent.
			if (map.containsKey("xp")
					&& StringUtils.isNotBlank(map.get("xp"))) { // 实名认证成功，接口返回成功采集的照片才标识验证成功
				verifyResult.setStatus(VerifyResult.SUCCESS.getValue());
				verifyResult.setResult("身份验证成功");
				verifyResult.setImageString(map.get("xp"));
			} else if (map.containsKey("xp")
					&& StringUtils.isBlank(map.get("xp"))) { // 姓名与身份证号码不匹配.
				verifyResult.setStatus(VerifyResult.INCONSISTENT.getValue());
				verifyResult.setResult("姓名与身份证号码不匹配");
			} else if (map.containsKey("errormesage")
					&& map.get("errormesage").indexOf("库中无此号") != -1) { // 库中无此号
				verifyResult.setStatus(VerifyResult.INVALID.getValue());
				verifyResult.setResult("库中无此身份证号,请到户籍所在地进行核实");
			} else {
				// Any other reply, including the ErrorCode/ErrorMsg shape, leaves status unset.
				log.error("第三方身份验证返回数据解析失败，返回结果:"+ result);
			}
		}
		return verifyResult;
	}

	/**
	 * 处理身份验证返回xml字符串.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> readStringXmlOut(String xml) {
		Map<String, String> map = new HashMap<String, String>();
		Document doc = null;
		try {
			// 将字符串转为XML，不解析外部实体
			SAXReader reader = new SAXReader();
			// With both entity features off, the parser does not fetch files or URLs declared in
			// the reply.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = reader.read(new InputSource(new StringReader(xml)));
			// 获取根节点
			Element rootElt = doc.getRootElement();
			Iterator iter = rootElt.elementIterator("ROW"); // 获取根节点下的子节点ROW
			// Only the first ROW is read; repeated INPUT elements or ITEMs with the same key
			// overwrite earlier map entries.
			if (iter.hasNext()) { // 判断是否是身份信息验证结果返回值，如果是XML格式就为：<ROWS><ROW></ROW></ROWS>
				Element recordEle = (Element) iter.next();
				Iterator inputiter = recordEle.elementIterator("INPUT");// 获取子节点INPUT
				while (inputiter.hasNext()) {
					Element inputEle = (Element) inputiter.next();
					map.put("gmsfhm", inputEle.elementText("gmsfhm")); // 身份证号
					map.put("xm", inputEle.elementText("xm")); // 身份证姓名
				}
				Iterator outputiter = recordEle.elementIterator("OUTPUT");// 获取子节点OUTPUT
				while (outputiter.hasNext()) {
					Element outputEle = (Element) outputiter.next();
					Iterator itemiter = outputEle.elementIterator("ITEM"); // 获取子节点
					// ITEM
					while (itemiter.hasNext()) {
						Element itemEle = (Element) itemiter.next();
						// Each ITEM records at most one key, tested in this order, so an ITEM
						// holding both result_gmsfhm and xp records only result_gmsfhm.
						if (itemEle.elementIterator("result_gmsfhm").hasNext()) { // 身份证号码是否存在.
							map.put("result_gmsfhm", itemEle
									.elementText("result_gmsfhm"));
						} else if (itemEle.elementIterator("result_xm")
								.hasNext()) { // 身份证姓名是否存在.
							map
									.put("result_xm", itemEle
											.elementText("result_xm"));
						} else if (itemEle.elementIterator("xp").hasNext()) { // BASE64编码的相片.
							map.put("xp", itemEle.elementText("xp"));
						} else if (itemEle.elementIterator("errormesage")
								.hasNext()) { // 错误信息
							map.put("errormesage", itemEle
									.elementText("errormesage"));
						} else if (itemEle.elementIterator("errormesagecol")
								.hasNext()) { // 错误代码
							map.put("errormesagecol", itemEle
									.elementText("errormesagecol"));
						}
					}
				}
			} else {
				Iterator rowsiter = rootElt.elementIterator("ROWS"); // 获取根节点下的子节点ROWS
				while (rowsiter.hasNext()) {
					Element rowsEle = (Element) rowsiter.next();
					Iterator rowiter = rowsEle.elementIterator("ROW");// 获取子节点
					// ROW
					while (rowiter.hasNext()) {
						Element rowEle = (Element) rowiter.next();
						if (rowEle.elementIterator("ErrorCode").hasNext()) { // 错误代码
							map.put("ErrorCode", rowEle.elementText("ErrorCode"));
						}
						if (rowEle.elementIterator("ErrorMsg").hasNext()) { // 错误描述
							map.put("ErrorMsg", rowEle.elementText("ErrorMsg"));
						}
					}
				}
			}
		} catch (Exception e) {
			// On a parse error, the map is returned with whatever was stored before the failure,
			// possibly nothing.
			log.error("处理身份验证返回xml字符串时出错:", e);
		}
		return map;
	}
}
