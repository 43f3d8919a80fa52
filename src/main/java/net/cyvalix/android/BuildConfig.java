package net.cyvalix.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.wiselabs.WeekPlan";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "121";
  public static final int VERSION_CODE = 121;
}
