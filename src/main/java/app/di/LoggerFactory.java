/*
 * Returns a new Logger tagged with AppModules.class on every call, reading neither the scope nor
 * the parameter holder.
 */
package app.di;

import logging.Logger;

import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * The app's shared logger.
 */
public final class LoggerFactory extends Lambda implements BinaryFunction {
    public static final LoggerFactory INSTANCE = new LoggerFactory();

    public LoggerFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        return new Logger(AppModules.class);
    }
}
