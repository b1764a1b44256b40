/*
 * Tests VerifyServiceImpl.readStringXmlOut on an instance built without Spring. It should give a
 * flat map from element name to text for both reply forms, and an empty map for text that isn't
 * XML.
 */
package com.pelmebex.idverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class VerifyServiceImplTest {

    private final VerifyServiceImpl service = new VerifyServiceImpl();

    @Test
    public void readsEachItemOfASuccessReply() {
        // Elements from INPUT and from every ITEM go into one map under their own tags, so
        // result_gmsfhm, result_xm and xp are read without their ITEM wrappers.
        Map<String, String> map = service.readStringXmlOut("<ROWS><ROW><INPUT><gmsfhm>110105199003070017</gmsfhm>"
                + "<xm>张三</xm></INPUT><OUTPUT><ITEM><result_gmsfhm>一致</result_gmsfhm></ITEM>"
                + "<ITEM><result_xm>一致</result_xm></ITEM><ITEM><xp>UEhPVE8=</xp></ITEM></OUTPUT></ROW></ROWS>");
        assertEquals("110105199003070017", map.get("gmsfhm"));
        assertEquals("张三", map.get("xm"));
        assertEquals("一致", map.get("result_gmsfhm"));
        assertEquals("一致", map.get("result_xm"));
        assertEquals("UEhPVE8=", map.get("xp"));
    }

    @Test
    public void readsTheErrorForm() {
        Map<String, String> map = service.readStringXmlOut(
                "<RESPONSE><ROWS><ROW><ErrorCode>-10</ErrorCode><ErrorMsg>授权码错误</ErrorMsg></ROW></ROWS></RESPONSE>");
        // A size of 2 shows that the wrapping RESPONSE, ROWS and ROW elements add no entries of
        // their own.
        assertEquals(2, map.size());
        assertEquals("-10", map.get("ErrorCode"));
        assertEquals("授权码错误", map.get("ErrorMsg"));
    }

    @Test
    public void givesAnEmptyMapForAReplyThatIsNotXml() {
        // A parse failure is expected to give an empty map, not an exception or null.
        assertTrue(service.readStringXmlOut("not xml").isEmpty());
    }

}
