package br.com.zenviro.pitstop;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "br.com.zenviro.pitstop";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1151;
  public static final String VERSION_NAME = "0.10.0 (1151)";
}
