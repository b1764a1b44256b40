/*
 * Wraps a java.util.logging Logger named after the given class, with debug going to FINE and error
 * going to SEVERE. Each getLogger call builds a new wrapper, but JUL returns the same Logger for
 * the same name, so levels and handlers are shared.
 */
package com.pelmebex.core.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志记录类.
 */
public final class SimpleLogger {

    /** 底层日志对象. */
    private final Logger logger;

    private SimpleLogger(Class<?> clazz) {
        this.logger = Logger.getLogger(clazz.getName());
    }

    public static SimpleLogger getLogger(Class<?> clazz) {
        return new SimpleLogger(clazz);
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }

}
