package com.pelmebex.idverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmebex.idverify.model.VerifyModel;
import com.pelmebex.idverify.model.VerifyResultModel;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nciic.NciicServiceStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * verifyIdCard and executeClient against the NCIIC stand-in, joined as the example joins them.
 */
public class NciicServicesTest {

    /**
     * Photo text that the success test expects back unchanged as imageString for the matching
     * person.
     */
    private static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGP4DwABAQEAsTj2FAAAAABJRU5ErkJggg==";

    private static Server server;
    private static AnnotationConfigApplicationContext context;
    private static String url;
    private static File authorizeFile;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = NciicServiceStub.start(0);
        // The server starts on port 0, so getLocalPort has to be read after the start to learn
        // which port was actually bound.
        url = "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort() + "/nciic_ws/services/";
        System.setProperty("nciic.service.url", url);
        context = new AnnotationConfigApplicationContext("com.pelmebex.idverify");
        // toURI turns escaped characters in the resource URL, such as %20, back into a real path,
        // which URL.getFile would leave encoded.
        authorizeFile = new File(new File(Thread.currentThread().getContextClassLoader().getResource("").toURI()),
                "authorizeFile.txt");
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        context.close();
        server.stop();
        System.clearProperty("nciic.service.url");
    }

    @After
    public void removeLicence() {
        authorizeFile.delete();
        System.setProperty("nciic.service.url", url);
    }

    private static VerifyResultModel verify(String licence, String idCard, String name) throws Exception {
        if (licence != null) {
            Files.write(authorizeFile.toPath(), licence.getBytes(StandardCharsets.UTF_8));
        }
        VerifyModel model = new VerifyModel();
        model.setUserId("user-1");
        model.setIdCard(idCard);
        model.setName(name);
        return context.getBean(IdVerifyService.class).verifyIdCard(model);
    }

    @Test
    public void matchingPersonIsConsistentWithPhoto() throws Exception {
        VerifyResultModel result = verify("LICENCE", "110105199003070017", "张三");
        assertEquals(VerifyResult.SUCCESS.getValue(), result.getStatus());
        assertEquals("身份验证成功", result.getResult());
        assertEquals(PHOTO, result.getImageString());
    }

    @Test
    public void licenceIsFoundUnderAClassPathRootWithSpacesAndNonAsciiCharacters() throws Exception {
        // A temp directory with spaces and Chinese characters becomes the only class path root of
        // a loader with a null parent. The licence can therefore come only from there, and
        // verify(null, …) writes no other file.
        File root = Files.createTempDirectory("class path 根").toFile();
        Files.write(new File(root, "authorizeFile.txt").toPath(), "LICENCE".getBytes(StandardCharsets.UTF_8));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {root.toURI().toURL()}, null));
        try {
            assertEquals(VerifyResult.SUCCESS.getValue(), verify(null, "110105199003070017", "张三").getStatus());
        } finally {
            // The original loader is restored before cleanup. The file is deleted first because
            // File.delete fails on a directory that is not empty.
            Thread.currentThread().setContextClassLoader(loader);
            new File(root, "authorizeFile.txt").delete();
            root.delete();
        }
    }

    @Test
    public void otherNameIsInconsistent() throws Exception {
        assertEquals(VerifyResult.INCONSISTENT.getValue(), verify("LICENCE", "110105199003070017", "李四").getStatus());
    }

    @Test
    public void unknownNumberIsInvalid() throws Exception {
        assertEquals(VerifyResult.INVALID.getValue(), verify("LICENCE", "110105199003070025", "张三").getStatus());
    }

    @Test
    public void errorReplyOrMissingLicenceFileGivesNoStatus() throws Exception {
        assertNull(verify(" ", "110105199003070017", "张三").getStatus());
        authorizeFile.delete();
        assertNull(verify(null, "110105199003070017", "张三").getStatus());
    }

    @Test
    public void executeClientEchoesTheNumberOrReturnsNullWithNoServer() throws Exception {
        NciicClientService client = context.getBean(NciicClientService.class);
        String condition = client.buildXmlString("user-1", "100000", "310115198511120020", "李四");
        // Only a trailing .txt is cut off, so the licence is passed as the file path without its
        // ending.
        String license = authorizeFile.getPath().replaceAll("\\.txt$", "");
        Files.write(authorizeFile.toPath(), "LICENCE".getBytes(StandardCharsets.UTF_8));
        assertTrue(client.executeClient("NciicServices", license, condition)
                .contains("<INPUT><gmsfhm>310115198511120020</gmsfhm>"));
        // Nothing listens on port 1, so executeClient is expected to return null instead of
        // throwing. @After puts the URL back.
        System.setProperty("nciic.service.url", "http://127.0.0.1:1/nciic_ws/services/");
        assertNull(client.executeClient("NciicServices", license, condition));
    }

}
