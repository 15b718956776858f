package com.solrinia.core;

/**
 * Hosts and switches of the running app. The server base URL comes from the JVM setting
 * "heartsquare.server" (e.g. http://127.0.0.1:8765); without it the hosts are empty.
 */
public class ApplicationConfig {

    // ApiRequests cuts the last 3 characters ("/v1") of the API host and appends this segment
    private static final String API_VERSION = "/v1";
    private static final String RECORD_VERSION = "/v2";

    private static ApplicationConfig instance;

    private final boolean forLive;
    private boolean debug;

    private ApplicationConfig() {
        forLive = Boolean.getBoolean("heartsquare.live");
        debug = Boolean.getBoolean("heartsquare.debug");
    }

    /**
     * Read on every call, so a changed setting takes effect on the next request.
     */
    private String getServer() {
        String value = System.getProperty("heartsquare.server", "");
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    public static synchronized ApplicationConfig getInstance() {
        if (instance == null) {
            instance = new ApplicationConfig();
        }
        return instance;
    }

    public String getHostApi() {
        return getServer() + "/api" + API_VERSION;
    }

    public String getFileApi() {
        return getServer() + "/files";
    }

    public String getYdApi() {
        return getServer() + "/yd";
    }

    public String getVersionName() {
        return RECORD_VERSION;
    }

    public int getMinCount() {
        return 1;
    }

    public boolean isForLive() {
        return forLive;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
