/*
 * Drives CoreLayer, and one command directly, against servers on this machine and records each
 * reply a command hands its listener. Most tests use the TestServer that @Before starts and @After
 * stops; stopping it also clears the server address property. The others point that property at a
 * free port where nothing listens, or at a small HttpServer that answers every request with one
 * fixed body. Each assertion reads the last captured reply straight after the call returns.
 */
package com.gartetia.taxi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.command.CommandVerifyOrder;
import com.gartetia.taxi.core.worthentity.Share;
import com.gartetia.taxi.core.worthentity.User;
import com.melvoria.naoyang.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The commands' reply branches, through CoreLayer, against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {
    private TestServer server;
    private final CoreData coreData = new CoreData();

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Holds whichever reply the listener saw last; each call overwrites it.
     */
    private CoreMsg last;
    private final CoreMsgListener listener = cmsg -> last = cmsg;

    /**
     * Takes keys and values in alternating order, so params("a", "1") maps a to 1; an odd count
     * throws when it reads the value past the end.
     */
    private static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Test
    public void phoneLoginWithThePrintedCodeGivesAUserWithAToken() throws Exception {
        CoreLayer.getInstance().doWorthGetCode(listener, coreData, params("mobile", "13800000001"));
        assertEquals(502, last.mEventType);
        assertEquals(200, last.mEventCode);

        CoreLayer.getInstance().doWorthLogin(listener, coreData,
                params("mobile", "13800000001", "code", server.codeSentTo("13800000001"), "openid", ""));
        assertEquals(200, last.mEventCode);
        User user = (User) last.mEventObject;
        assertFalse(user.token.isEmpty());
        assertTrue(user.is_first_login);
    }

    @Test
    public void refusalsCarryTheServersMessage() {
        CoreLayer.getInstance().doWorthGetCode(listener, coreData, params("mobile", "123"));
        assertEquals(400, last.mEventCode);
        assertEquals("手机号码不正确", last.mEventMsg);

        // No code was requested for this number in this test.
        CoreLayer.getInstance().doWorthLogin(listener, coreData, params("mobile", "13800000002", "code", "000000"));
        assertEquals(400, last.mEventCode);
        assertEquals("验证码错误", last.mEventMsg);
    }

    @Test
    public void anUnknownTokenAnswers8010() {
        CoreLayer.getInstance().doWorthUserSetting(listener, coreData, params("uid", "no-such-token"));
        assertEquals(513, last.mEventType);
        assertEquals(8010, last.mEventCode);
    }

    @Test
    public void nothingListeningAnswers7002() throws Exception {
        int port;
        // Binding to port 0 gets a free port, and closing the socket at the end of the block
        // leaves nothing listening there, so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // This overrides the address TestServer set; stopping TestServer in @After clears the
        // property again.
        System.setProperty(CommandBase.SERVER_BASE_PROPERTY, "http://localhost:" + port);
        HashMap<String, Object> none = new HashMap<>();
        CoreLayer.getInstance().doWorthConfig(listener, coreData, none);
        assertEquals(511, last.mEventType);
        assertEquals(7002, last.mEventCode);
    }

    @Test
    public void eachEventTypeNamesOneEvent() throws Exception {
        Map<Integer, String> names = new HashMap<>();
        for (Field field : CoreMsg.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("KJC_EVT_TYPE_")) {
                // getInt(null) reads a static field; put returns the name already stored under the
                // same number, so any repeat fails and names the later field.
                String other = names.put(field.getInt(null), field.getName());
                assertEquals(field.getName() + " repeats a number", null, other);
            }
        }
    }

    @Test
    public void deleteAndUpdateRepliesAreToldApartByType() {
        CoreLayer.getInstance().doWorthDeleteProfile(listener, coreData, params("uid", "no-such-token", "id", "1"));
        // The delete reply's type is saved before the update call overwrites last.
        int deleteType = last.mEventType;
        CoreLayer.getInstance().doWorthUpdateProfile(listener, coreData, params("uid", "no-such-token", "id", "1"));
        assertEquals(CoreMsg.KJC_EVT_TYPE_DeletePROFILE, deleteType);
        assertNotEquals(deleteType, last.mEventType);
    }

    /** Points the commands at a server of this machine that gives every request the same reply. */
    private static HttpServer answering(String body) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reports after binding.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length given up front is the body's byte count, so the client reads exactly the
            // UTF-8 bytes written next.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        // Setting the property after start points the commands at this server until @After clears
        // it.
        System.setProperty(CommandBase.SERVER_BASE_PROPERTY, "http://localhost:" + http.getAddress().getPort());
        return http;
    }

    @Test
    public void aVerifiedOrderReplyOf200CarriesItsOrders() throws Exception {
        // The one order sits under the key 0, beside error and code; the test expects it back as a
        // list of one.
        HttpServer http = answering("{\"error\":\"\",\"code\":200,\"0\":{\"mobile\":\"13800000003\"}}");
        try {
            // The command runs without CoreLayer and with no parameters; stop sits in finally so
            // the server goes even if the command throws, and the assertions come after.
            new CommandVerifyOrder().excute(listener, coreData, null);
        } finally {
            http.stop(0);
        }
        assertEquals(200, last.mEventCode);
        assertEquals(1, ((List<?>) last.mEventObject).size());
    }

    @Test
    public void anUploadWhoseReplyHasNoShareStillSucceeds() throws Exception {
        // share is null in this reply, yet the listener should still get a Share carrying the
        // score of 10.
        HttpServer http = answering("{\"data_code\":200,\"error\":\"\",\"data\":{\"measure_id\":5,\"score\":10,\"share\":null}}");
        try {
            CoreLayer.getInstance().doWorthAddMeasure(listener, coreData, params("uid", "token", "profile_id", "1"));
        } finally {
            http.stop(0);
        }
        assertEquals(200, last.mEventCode);
        assertEquals(10, ((Share) last.mEventObject).score);
    }
}
