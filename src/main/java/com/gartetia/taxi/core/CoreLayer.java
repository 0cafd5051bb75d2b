/*
 * Hands each server request to a fresh command object. Every public doXxx creates the command for
 * its request and passes it to excute, together with the caller's listener, app data and
 * parameters. getInstance makes one shared instance lazily; it holds no other state, so calls
 * through it do not depend on one another. A new command per call matters because a command
 * collects its form fields in its own list, and a reused one would carry earlier fields into the
 * next post.
 */
package com.gartetia.taxi.core;

import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.command.worth.CommandWorthAddMeasure;
import com.gartetia.taxi.core.command.worth.CommandWorthAddOpFeedback;
import com.gartetia.taxi.core.command.worth.CommandWorthAddProfile;
import com.gartetia.taxi.core.command.worth.CommandWorthConfig;
import com.gartetia.taxi.core.command.worth.CommandWorthDeleteProfile;
import com.gartetia.taxi.core.command.worth.CommandWorthLogin;
import com.gartetia.taxi.core.command.worth.CommandWorthScoreLog;
import com.gartetia.taxi.core.command.worth.CommandWorthSendCode;
import com.gartetia.taxi.core.command.worth.CommandWorthShowMeasure;
import com.gartetia.taxi.core.command.worth.CommandWorthShowMeasureList;
import com.gartetia.taxi.core.command.worth.CommandWorthShowMeasureLog;
import com.gartetia.taxi.core.command.worth.CommandWorthShowProfileList;
import com.gartetia.taxi.core.command.worth.CommandWorthUpdateProfile;
import com.gartetia.taxi.core.command.worth.CommandWorthUserSetting;

import java.util.HashMap;

/**
 * The app's way to the server: each doXxx runs one command on the caller's thread, and the
 * listener hears its one CoreMsg before the method returns.
 */
public class CoreLayer {

    /**
     * Created on first use by getInstance and never reset.
     */
    private static CoreLayer instance;

    /**
     * synchronized, so two threads that call it first at the same moment still get one instance.
     */
    public static synchronized CoreLayer getInstance() {
        if (instance == null) {
            instance = new CoreLayer();
        }
        return instance;
    }

    /**
     * Commands read each value with toString(), so any value type may be posted.
     */
    @SuppressWarnings("unchecked")
    private void excute(CommandBase a_command, CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, ?> a_params) {
        // The cast is unchecked. Generics are erased, so nothing is converted or checked here and
        // the same map reaches the command as is.
        a_command.excute(a_listener, a_coredata, (HashMap<String, String>) a_params);
    }

    /**
     * The only entry point that declares HashMap<String, ?>, so config params may carry values
     * that are not strings. The other methods take string maps.
     */
    public void doWorthConfig(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, ?> a_params) {
        excute(new CommandWorthConfig(), a_listener, a_coredata, a_params);
    }

    public void doWorthLogin(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthLogin(), a_listener, a_coredata, a_params);
    }

    /**
     * Runs CommandWorthSendCode: the public name differs from the command's.
     */
    public void doWorthGetCode(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthSendCode(), a_listener, a_coredata, a_params);
    }

    public void doWorthShowProfileList(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthShowProfileList(), a_listener, a_coredata, a_params);
    }

    /**
     * Add, update and delete of a profile each use their own command class. Which keys each one
     * needs is set by that command, not here.
     */
    public void doWorthAddProfile(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthAddProfile(), a_listener, a_coredata, a_params);
    }

    public void doWorthUpdateProfile(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthUpdateProfile(), a_listener, a_coredata, a_params);
    }

    public void doWorthDeleteProfile(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthDeleteProfile(), a_listener, a_coredata, a_params);
    }

    /**
     * The four measure methods (add, show one, show list, show log) each map to a separate
     * command.
     */
    public void doWorthAddMeasure(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthAddMeasure(), a_listener, a_coredata, a_params);
    }

    public void doWorthShowMeasure(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthShowMeasure(), a_listener, a_coredata, a_params);
    }

    public void doWorthShowMeasureList(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthShowMeasureList(), a_listener, a_coredata, a_params);
    }

    public void doWorthShowMeasureLog(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthShowMeasureLog(), a_listener, a_coredata, a_params);
    }

    public void doWorthScoreLog(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthScoreLog(), a_listener, a_coredata, a_params);
    }

    public void doWorthUserSetting(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthUserSetting(), a_listener, a_coredata, a_params);
    }

    /**
     * Like every method here, it builds a new command per call, so no fields linger from an
     * earlier feedback.
     */
    public void doWorthAddOpFeedback(CoreMsgListener a_listener, CoreData a_coredata, HashMap<String, String> a_params) {
        excute(new CommandWorthAddOpFeedback(), a_listener, a_coredata, a_params);
    }
}
