package com.veldemex.bedspawnward.diagnostics;

import com.veldemex.bedspawnward.Tags;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mod's log. Messages take {} parameters; a trailing Throwable is logged with its stack trace.
 * State transitions are logged only while debug logging is on.
 */
public final class WardLog {

    private static final Logger LOGGER = LogManager.getLogger(Tags.MOD_ID);

    /** Set from debugLogging each time the config is applied. */
    private static volatile boolean debugEnabled;

    private WardLog() {
    }

    public static void info(String message, Object... params) {
        LOGGER.info(message, params);
    }

    public static void warn(String message, Object... params) {
        LOGGER.warn(message, params);
    }

    public static void error(String message, Object... params) {
        LOGGER.error(message, params);
    }

    /** A state transition and its reason, at a level the server console shows. */
    public static void transition(String message, Object... params) {
        if (debugEnabled) {
            LOGGER.info(message, params);
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
