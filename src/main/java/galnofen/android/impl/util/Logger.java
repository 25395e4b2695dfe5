/*
 * Level-filtered wrapper over android.util.Log that prefixes each line with the calling class's
 * simple name and, for most methods, the current thread id. One static logLevel is shared by every
 * Logger; a call logs only when that level is at or beyond the method's own level in the enum
 * order Error, Warning, Info, Debug, Trace, so the default Error lets only e through.
 * LogLevelChangeHandler ties the level to envars through setDebugLogLevel. Each method returns the
 * Log result, or 0 when filtered out or when formatting throws, in which case the exception goes
 * to Log.d instead of the caller.
 */
package galnofen.android.impl.util;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.Callable;

import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.services.Envars;

import org.json.JSONObject;

public class Logger {

    /**
     * Inner (non-static) class, so it needs an enclosing Logger, e.g. logger.new
     * LogLevelChangeHandler(envars); because the level is static, the change applies to every
     * Logger.
     */
    public class LogLevelChangeHandler implements EnvarsLifecycleCallback {

        private final Envars envars;

        public LogLevelChangeHandler(Envars envars) {
            this.envars = envars;
        }

        /**
         * Load and update both re-read the whole envars object rather than only what changed.
         */
        private void onEnvarsChange() {

            setDebugLogLevel(envars.getEnvars());

        }

        @Override
        public void onEnvarsLoad() {
            onEnvarsChange();
        }

        @Override
        public void onEnvarsUpdate() {
            onEnvarsChange();

        }

    }

    /**
     * Chunk length used by v(String) to split long messages across several Log.v calls.
     */
    private final static int LOGMSGSIZE = 4000;

    public static enum LogLevel {
        Error, Warning, Info, Debug, Trace
    }

    public static LogLevel logLevel = LogLevel.Error;

    private String tag;
    private String clsName;

    public Logger(Class<?> cls) {
        this(cls, null);
    }

    public Logger(Class<?> cls, String tagSuffix) {
        // Only the simple name is used, so same-named classes in different packages share a
        // prefix.
        clsName = cls.getSimpleName();
        // Uses reference comparison with "", so only the literal empty string is treated as
        // absent. An empty string built at runtime still yields the tag "GALNOFEN.".
        tag = (tagSuffix != null && tagSuffix != "") ? "GALNOFEN." + tagSuffix
                : "GALNOFEN";
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls);
    }

    public static Logger getLogger(Class<?> cls, String tagSuffix) {
        return new Logger(cls, tagSuffix);
    }

    private String getTag() {
        return tag;
    }

    /**
     * Reads galnofen.debugLogLevel from envars. The match is exact and upper-case, e.g. "DEBUG"
     * turns on d, i, w and e. An unknown value such as "debug" leaves the level unchanged. A
     * missing key resets the level to Error. Null envars changes nothing.
     */
    private void setDebugLogLevel(JSONObject envars) {
        HashMap<String, Logger.LogLevel> logLevelMap = new HashMap<String, Logger.LogLevel>();
        logLevelMap.put("ERROR", Logger.LogLevel.Error);
        logLevelMap.put("WARNING", Logger.LogLevel.Warning);
        logLevelMap.put("INFO", Logger.LogLevel.Info);
        logLevelMap.put("DEBUG", Logger.LogLevel.Debug);
        logLevelMap.put("TRACE", Logger.LogLevel.Trace);

        String debugLogLevel = null;

        if (envars != null) {
            JSONObject musArgs = envars.optJSONObject("galnofen");
            if (musArgs != null) {
                debugLogLevel = musArgs.optString("debugLogLevel", null);

            }

            if (debugLogLevel != null) {
                LogLevel level = logLevelMap.get(debugLogLevel);
                if (level != null) {
                    setLogLevel(level);
                
                }
            } else {
                setLogLevel(LogLevel.Error);
            }
        }
    }

    /**
     * Synchronized on the Logger class, so concurrent envars callbacks set the level one at a
     * time.
     */
    private static synchronized void setLogLevel(LogLevel aLogLevel) {
        logLevel = aLogLevel;
    }

    public int d(String msg) {
        int ret = 0;
        try {
            // With logLevel Info, Info.compareTo(Debug) is negative, so nothing is logged and 0 is
            // returned.
            if (logLevel.compareTo(LogLevel.Debug) >= 0) {
                msg = clsName + " " + Thread.currentThread().getId() + " " + msg;
                ret = Log.d(tag, msg);
            }
        } catch (Exception e) {
            // Reporting goes through Log.d directly, bypassing the level check, so a formatting
            // failure is visible even when Debug logging is off.
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int d(String format, Object... args) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Debug) >= 0) {
                // Class name and thread id are concatenated into the format before formatting; a
                // bad format or mismatched args throws here and falls to the catch.
                String line = String.format(clsName + " "
                        + Thread.currentThread().getId() + " " + format, args);
                ret = Log.d(tag, line);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int d(String msg, Throwable tr) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Debug) >= 0) {
                // msg is passed as a %s argument, so any % inside it is printed literally rather
                // than parsed.
                String line = String.format(clsName + " "
                        + Thread.currentThread().getId() + "  %s ", msg);
                ret = Log.d(tag, line, tr);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }

        return ret;
    }

    public int d(Throwable tr) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Debug) >= 0) {
                // Called with no args, so this only yields the prefix; the throwable supplies the
                // detail.
                String msg = String.format(clsName + " "
                        + Thread.currentThread().getId() + " ");
                ret = Log.d(tag, msg, tr);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int d(Callable<String> callable) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Debug) >= 0) {
                // The callable runs only when Debug is enabled, so costly message building is
                // skipped otherwise; d(msg) then adds the prefix.
                String msg = callable.call();
                ret = d(msg);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int e(String msg) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Error) >= 0) {
                // e logs at every level, because Error is first in the enum order and every level
                // compares at or above it.
                msg = clsName + " " + Thread.currentThread().getId() + " " + msg;
                ret = Log.e(tag, msg);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int e(String format, Object... args) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Error) >= 0) {
                // Two passes: the first only prepends the class name (no thread id), the second
                // applies args to the combined format.
                String msg = String.format("%s %s", clsName, format);
                String line = String.format(msg, args);
                ret = Log.e(tag, line);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int e(String msg, Throwable tr) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Error) >= 0) {
                // The error variants with a throwable carry only the class name, no thread id.
                msg = String.format("%s %s", clsName, msg);

                ret = Log.e(tag, msg, tr);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int e(Throwable tr) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Error) >= 0) {
                String msg = String.format("%s ", clsName);
                ret = Log.e(tag, msg, tr);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int i(String msg) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Info) >= 0) {

                // Same prefix shape as d and w: class name, thread id and message separated by
                // single spaces.
                msg = clsName + " " + Thread.currentThread().getId() + " " + msg;
                ret = Log.i(tag, msg);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int i(String format, Object... args) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Info) >= 0) {
                String msg = String.format("%s %s", clsName, format);
                String line = String.format(msg, args);
                ret = Log.i(tag, line);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int i(String msg, Throwable tr) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Info) >= 0) {
                msg = String.format("%s %s", clsName, msg);
                ret = Log.i(tag, msg, tr);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }

        return ret;
    }

    public int v(String msg) {
        int ret = 0;
        try {

            if (logLevel.compareTo(LogLevel.Trace) >= 0) {
                // Example: a 9000-char msg logs chars 0 to 3999 with only the thread id, then
                // recurses on a newline plus the 5000-char rest, which splits again into 4000
                // chars and a 1002-char tail; only that last chunk gets the class-name prefix, and
                // this branch returns 0.
                if (msg.length() > LOGMSGSIZE) {

                    Log.v(tag,
                            Thread.currentThread().getId() + " "
                                    + msg.substring(0, LOGMSGSIZE));
                    v("\n" + msg.substring(LOGMSGSIZE));
                } else {
                    msg = clsName + " " + Thread.currentThread().getId() + " " + msg;
                    ret = Log.v(tag, msg);
                }
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int v(String format, Object... args) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Trace) >= 0) {
                // Formatting happens once before any split, so args are applied to the whole
                // message, not per chunk.
                String msg = String.format(format, args);
                ret = v(msg);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int v(Throwable tr) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Trace) >= 0) {
                String msg = String.format(clsName + " "
                        + Thread.currentThread().getId() + " ");
                ret = Log.v(tag, msg, tr);
            }
        } catch (Exception e) {
            Log.v(tag, e.getMessage(), e);
        }

        return ret;
    }

    public int w(String msg) {
        int ret = 0;
        try {
            // Logged at Warning, Info, Debug and Trace; with the default Error it is filtered out.
            if (logLevel.compareTo(LogLevel.Warning) >= 0) {
                msg = clsName + " " + Thread.currentThread().getId() + " " + msg;
                ret = Log.w(tag, msg);
            }

        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int w(String format, Object... args) {
        int ret = 0;
        try {

            if (logLevel.compareTo(LogLevel.Warning) >= 0) {
                String msg = String.format("%s %s", clsName, format);
                String line = String.format(msg, args);
                ret = Log.w(tag, line);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int w(String msg, Throwable tr) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Warning) >= 0) {
                msg = String.format("%s %s", clsName, msg);

                ret = Log.w(tag, msg, tr);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }

    public int w(Throwable tr) {
        int ret = 0;
        try {
            if (logLevel.compareTo(LogLevel.Warning) >= 0) {
                // Passes only the throwable, with no class-name or thread prefix.
                ret = Log.w(tag, tr);
            }
        } catch (Exception e) {
            Log.d(tag, e.getMessage(), e);
        }
        return ret;
    }
}
