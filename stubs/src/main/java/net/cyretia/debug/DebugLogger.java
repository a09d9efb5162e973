/*
 * Stand-in for the page runtime library's debug logger: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls.
 */
package net.cyretia.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the runtime's error messages.
 */
public class DebugLogger {
    private static final Logger LOG = Logger.getLogger(DebugLogger.class.getName());

    private DebugLogger() {
    }

    public static void logError(String message) {
        LOG.log(Level.WARNING, message);
    }
}
