package org.app.groupman;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
