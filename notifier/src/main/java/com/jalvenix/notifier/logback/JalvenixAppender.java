/*
 * Logback appender that sets up Jalvenix when Logback starts it. For each event carrying a
 * throwable, it sends the formatted message, the throwable wrapped in LogbackThrowableProxy, and
 * the event's own timestamp.
 */
package com.jalvenix.notifier.logback;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import com.jalvenix.notifier.Jalvenix;
import com.jalvenix.notifier.core.exceptions.NotifierException;

import java.util.Date;

/**
 * Reports each logged event that carries an exception to Jalvenix. The notifier takes its
 * configuration from the default sources; see ConfigurationFactory.fromDefault.
 */
public class JalvenixAppender extends AppenderBase<ILoggingEvent> {
    @Override
    public void start() {
        try {
            Jalvenix.init();
        } catch (RuntimeException e) {
            addError("Jalvenix could not be configured: " + e.getMessage(), e);
            // Returning before super.start leaves the appender unstarted, so AppenderBase never
            // calls append.
            return;
        }
        super.start();
    }

    @Override
    protected void append(ILoggingEvent event) {
        if (event.getThrowableProxy() == null) {
            return;
        }
        try {
            Jalvenix.notify(event.getFormattedMessage(), new LogbackThrowableProxy(event.getThrowableProxy()),
                    new Date(event.getTimeStamp()));
        } catch (NotifierException e) {
            // Failures go to Logback's status messages instead of being thrown, so logging goes
            // on.
            addError("Could not report the logged exception to Jalvenix", e);
        }
    }
}
