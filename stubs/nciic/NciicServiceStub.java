/*
 * Stand-in for the national citizen-identity web service (NCIIC), which can't be reached from here.
 * It is served by XFire on 127.0.0.1 and answers from the people listed in stubs/nciic/people.txt.
 */
package nciic;

import com.pelmebex.idverify.ServiceInf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.transport.http.XFireServlet;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;

import static org.apache.commons.lang.StringEscapeUtils.escapeXml;

/**
 * NCIIC服务替身.
 */
public class NciicServiceStub implements ServiceInf {

    /** 身份证号码 -> {姓名, 相片}. */
    private final Map<String, String[]> people = new HashMap<String, String[]>();

    public NciicServiceStub() throws Exception {
        for (String line : Files.readAllLines(new File("stubs/nciic/people.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split(",");
            people.put(fields[0], new String[] {fields[1], fields[2]});
        }
    }

    /** Nothing in the project calls this. */
    @Override
    public String nciicGetCondition(String inputXml) {
        throw new UnsupportedOperationException("nciicGetCondition");
    }

    @Override
    public String nciicCheck(String license, String inputXml) {
        if (StringUtils.isBlank(license)) {
            return error("-10", "授权码不能为空");
        }
        Element query = null;
        try {
            for (Object row : DocumentHelper.parseText(inputXml).getRootElement().elements("ROW")) {
                if (((Element) row).attribute("FSD") != null) {
                    query = (Element) row;
                }
            }
        } catch (Exception e) {
            // not XML: query stays null
        }
        if (query == null) {
            return error("-20", "条件格式错误");
        }
        String gmsfhm = query.elementText("GMSFHM");
        String xm = query.elementText("XM");
        String[] person = people.get(gmsfhm);
        String items;
        if (person == null) {
            items = "<ITEM><errormesage>库中无此号</errormesage></ITEM>";
        } else {
            boolean same = person[0].equals(xm);
            items = "<ITEM><result_gmsfhm>一致</result_gmsfhm></ITEM><ITEM><result_xm>" + (same ? "一致" : "不一致")
                    + "</result_xm></ITEM><ITEM><xp>" + (same ? person[1] : "") + "</xp></ITEM>";
        }
        return "<ROWS><ROW><INPUT><gmsfhm>" + escapeXml(gmsfhm) + "</gmsfhm><xm>" + escapeXml(xm)
                + "</xm></INPUT><OUTPUT>" + items + "</OUTPUT></ROW></ROWS>";
    }

    private static String error(String code, String message) {
        return "<RESPONSE><ROWS><ROW><ErrorCode>" + code + "</ErrorCode><ErrorMsg>" + message
                + "</ErrorMsg></ROW></ROWS></RESPONSE>";
    }

    /** Serves the stand-in at http://127.0.0.1:PORT/nciic_ws/services/NciicServices; port 0 takes a free one. */
    public static Server start(int port) throws Exception {
        Service service = new ObjectServiceFactory().create(ServiceInf.class, "NciicServices", null, null);
        service.setInvoker(new BeanInvoker(new NciicServiceStub()));
        XFireFactory.newInstance().getXFire().getServiceRegistry().register(service);
        Server server = new Server();
        SocketConnector connector = new SocketConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        Context context = new Context(server, "/nciic_ws");
        context.addFilter(GzipRequestFilter.class, "/*", Handler.DEFAULT);
        context.addServlet(XFireServlet.class, "/services/*");
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8191).join();
    }

}
