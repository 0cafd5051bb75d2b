package com.gartetia.taxi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.worthentity.User;
import com.melvoria.naoyang.TestServer;

import java.net.ServerSocket;
import java.util.HashMap;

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

    private CoreMsg last;
    private final CoreMsgListener listener = cmsg -> last = cmsg;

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
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(CommandBase.SERVER_BASE_PROPERTY, "http://localhost:" + port);
        HashMap<String, Object> none = new HashMap<>();
        CoreLayer.getInstance().doWorthConfig(listener, coreData, none);
        assertEquals(511, last.mEventType);
        assertEquals(7002, last.mEventCode);
    }
}
