package ru.elvilia.app;

/**
 * What Android's build would generate for this app.
 */
public final class BuildConfig {
  /** This build is a release build. */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.elvilia.app";
  /** The tips service's root, which the system property api.url can point elsewhere. */
  public static final String API_URL = System.getProperty("api.url", "https://tips-service.example/");
}
