// Stand-in for the Flurry analytics/ads SDK (outside code, not available here). It keeps the
// session state in memory so the listener hears about session starts; analytics go nowhere.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Agent entry point: built once with an api key, then sessions follow the activities passed to
 * onStartSession and onEndSession. Events and user settings are accepted and not sent anywhere.
 */
public final class FlurryAgent {

    private static String apiKey;
    private static FlurryAgentListener listener;
    private static int openSessions;

    private FlurryAgent() {
    }

    /**
     * Collects the agent settings; build initialises the agent with them.
     */
    public static class Builder {

        private FlurryAgentListener listener;

        /**
         * Log, continue-session and crash-capture settings are ignored in this stub, where the
         * real Flurry builder applies them to the agent.
         */
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A new agent has no open session yet, so its listener hears the next session start.
         */
        public void build(Context context, String apiKey) {
            synchronized (FlurryAgent.class) {
                FlurryAgent.apiKey = apiKey;
                FlurryAgent.listener = this.listener;
                FlurryAgent.openSessions = 0;
            }
        }
    }

    /**
     * The first open session after none were open starts a session, and the listener hears it
     * on the main looper. Nothing happens before build.
     */
    public static void onStartSession(Context context) {
        final FlurryAgentListener toNotify;
        synchronized (FlurryAgent.class) {
            if (apiKey == null) {
                return;
            }
            openSessions++;
            toNotify = openSessions == 1 ? listener : null;
        }
        if (toNotify != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toNotify.onSessionStarted();
                }
            });
        }
    }

    public static void onEndSession(Context context) {
        synchronized (FlurryAgent.class) {
            if (openSessions > 0) {
                openSessions--;
            }
        }
    }

    public static void setLogEvents(boolean logEvents) {
    }

    public static void setUserId(String userId) {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    /**
     * Events are dropped in this stub, unlike the real Flurry agent, which records them for its
     * analytics reports.
     */
    public static void logEvent(String eventName, boolean timed) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
    }

    public static void endTimedEvent(String eventName) {
    }

    public static void endTimedEvent(String eventName, Map<String, String> parameters) {
    }
}
