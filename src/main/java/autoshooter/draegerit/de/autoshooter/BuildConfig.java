package autoshooter.draegerit.de.autoshooter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "autoshooter.draegerit.de.autoshooter";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.44";
      public static final Long BUILD_TIMESTAMP = 0L;
      public static final int VERSION_CODE = 38;
}
