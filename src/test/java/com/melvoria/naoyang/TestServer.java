package com.melvoria.naoyang;

import com.gartetia.taxi.core.command.CommandBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.WorthServer;

/**
 * Starts the API server's replacement on a free port of this machine and points the commands at
 * it; keeps what its SMS stand-in printed.
 */
public class TestServer {
    public final WorthServer server;
    public final String base;
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();

    public TestServer() throws Exception {
        server = new WorthServer(Paths.get("stubs", "server").toAbsolutePath());
        server.sms = new PrintStream(sms, true, "UTF-8");
        base = "http://localhost:" + server.start(0);
        System.setProperty(CommandBase.SERVER_BASE_PROPERTY, base);
    }

    /** The last code that the SMS stand-in printed for this mobile. */
    public String codeSentTo(String mobile) throws Exception {
        Matcher m = Pattern.compile("SMS to " + mobile + ": code (\\d+)").matcher(sms.toString("UTF-8"));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    public void stop() {
        server.stop();
        System.clearProperty(CommandBase.SERVER_BASE_PROPERTY);
    }
}
