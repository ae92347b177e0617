package cz.solvilia.iris;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cz.solvilia.iris";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iris";
  public static final int VERSION_CODE = 698;
  public static final String VERSION_NAME = "6.9.8";
}
