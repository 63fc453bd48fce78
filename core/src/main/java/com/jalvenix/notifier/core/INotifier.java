package com.jalvenix.notifier.core;

import com.jalvenix.notifier.core.exceptions.NotifierException;
import com.jalvenix.notifier.core.proxy.ThrowableProxy;

import java.util.Date;

/**
 * Sends one report per call and returns the recorder's answer. Without a timestamp the report is
 * dated now.
 */
public interface INotifier {

  IResponse notify(String message, Throwable throwable) throws NotifierException;

  IResponse notify(String message, Throwable throwable, Date timestamp) throws NotifierException;

  IResponse notify(String message, ThrowableProxy throwableProxy) throws NotifierException;

  IResponse notify(String message, ThrowableProxy throwableProxy, Date timestamp) throws NotifierException;

}
