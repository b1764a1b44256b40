package com.pelmebex.idverify;

/**
 * 服务接口.
 */
public interface ServiceInf {

	/**
	 * 获取服务提供对象处理.
	 * 
	 * @param inputXml
	 *            xml数据
	 * @return 处理结果
	 * @throws Exception
	 */
	String nciicGetCondition(String inputXml) throws Exception;

	/**
	 * 请求数据验证.
	 * 
	 * @param license
	 *            授权key
	 * @param inputXml
	 *            xml数据
	 * @return 请求结果
	 */
	String nciicCheck(String license, String inputXml);

}
