package logging;

import android.util.Log;

import java.util.ArrayList;

/**
 * Routes logs to all registered {@link LogSink}s. The static methods of this class hand every
 * message to each sink in {@link #sinks}. All registered {@link LogSink}s receive log messages
 * synchronously, and from the same thread as the caller of this class' static methods.
 */
public final class LogRouter {

  /**
   * The list passed in is not kept. Every dispatch reads the current sinks array, so sinks
   * assigned after class load still receive messages.
   */
  public static final LogSink COMPOSITE = new CompositeLogSink(new ArrayList<LogSink>());
  /**
   * To change the sinks, assign a new array; the volatile write makes it visible to all threads.
   * An empty array drops every message.
   */
  public static volatile LogSink[] sinks = new LogSink[]{new AndroidLogSink()};

  /**
   * Logs a message at info level with the provided {@code formatString} string value.
   *
   * @param formatString
   *     The format string.
   * @param args
   *     The format arguments.
   */
  public static void info(String formatString, Object... args) {
    COMPOSITE.info(formatString, args);
  }

  /**
   * Logs a message at warn level with the provided {@code formatString} string value.
   *
   * @param formatString
   *     The format string.
   * @param args
   *     The format arguments.
   */
  public static void warn(String formatString, Object... args) {
    COMPOSITE.warn(formatString, args);
  }

  /**
   * Logs a message at debug level with the provided {@code formatString} string value.
   *
   * @param formatString
   *     The format string.
   * @param args
   *     The format arguments.
   */
  public static void debug(String formatString, Object... args) {
    COMPOSITE.debug(formatString, args);
  }

  /**
   * Logs the given error, with its stack trace, at error level.
   */
  public static void error(Throwable error) {
    COMPOSITE.error(error);
  }

  /**
   * Fans each call out to every sink in order. An exception thrown by one sink reaches the caller
   * and skips the sinks after it.
   */
  private static class CompositeLogSink extends LogSink {
    CompositeLogSink(ArrayList<LogSink> empty) {
      super();
    }

    @Override
    public void info(String formatString, Object... args) {
      // The array is read once per call, so replacing sinks during a loop does not affect that
      // loop.
      for (LogSink sink : sinks) {
        sink.info(formatString, args);
      }
    }

    @Override
    public void error(Throwable error) {
      for (LogSink sink : sinks) {
        sink.error(error);
      }
    }

    @Override
    public void warn(String formatString, Object... args) {
      for (LogSink sink : sinks) {
        sink.warn(formatString, args);
      }
    }

    @Override
    public void debug(String formatString, Object... args) {
      for (LogSink sink : sinks) {
        sink.debug(formatString, args);
      }
    }
  }

  public abstract static class LogSink {

    private final ThreadLocal<String> nextTag = new ThreadLocal<>();

    public abstract void info(String formatString, Object... args);

    public abstract void error(Throwable t);

    public abstract void warn(String formatString, Object... args);

    public abstract void debug(String formatString, Object... args);

  }

  /**
   * Writes each message to the Android log under the tag "LogRouter", formatting it with
   * {@link String#format} when arguments are given.
   */
  public static class AndroidLogSink extends LogSink {
    private static final String TAG = "LogRouter";

    private static String format(String formatString, Object... args) {
      return args == null || args.length == 0 ? String.valueOf(formatString) : String.format(formatString, args);
    }

    @Override
    public void info(String formatString, Object... args) {
      Log.i(TAG, format(formatString, args));
    }

    @Override
    public void error(Throwable t) {
      Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    @Override
    public void warn(String formatString, Object... args) {
      Log.w(TAG, format(formatString, args));
    }

    @Override
    public void debug(String formatString, Object... args) {
      Log.d(TAG, format(formatString, args));
    }
  }
}
