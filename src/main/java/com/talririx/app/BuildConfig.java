package com.talririx.app;

/** Build-time configuration constants. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talririx.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;

  /** Base URL of the backend (no trailing slash). */
  public static final String BASE_URL = "https://app.example";

  /** Tab paths within the web app. */
  public static final String PATH_WALLET = "/wallet";
  public static final String PATH_P2P = "/p2p";
  public static final String PATH_PROFILE = "/profile";
}
