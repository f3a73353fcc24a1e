package ru.elvilia.app;

/**
 * What Android's build would generate for this app.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "ru.elvilia.app";
}
