/*
 * Holds one AppSettingsValues as an immutable AppSettings; instances come only from StateBuilder,
 * which requires settings before build. Equality, hashing and toString all delegate to the nested
 * values, so two states are equal exactly when their values are.
 */
package in.zalviza.alarmclock.settings;

import java.util.ArrayList;
import java.util.List;

public final class SettingsState implements AppSettings {
  private final AppSettings.AppSettingsValues settings;

  private SettingsState(AppSettings.AppSettingsValues settings) {
    this.settings = settings;
  }

  @Override
  public AppSettings.AppSettingsValues getSettings() {
    return settings;
  }

  @Override
  public boolean equals(Object another) {
    // instanceof is false for null, so equals(null) returns false without a separate check.
    if (this == another) return true;
    return another instanceof SettingsState
        && isSameSettings((SettingsState) another);
  }

  private boolean isSameSettings(SettingsState another) {
    return settings.equals(another.settings);
  }

  @Override
  public int hashCode() {
    // Example: a values hash of 5 gives 31 * 17 + 5 = 532; overflow wraps as in any int
    // arithmetic.
    int h = 31;
    h = h * 17 + settings.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "State{"
        + "settings=" + settings
        + "}";
  }


  /**
   * Creates a builder for {@link SettingsState SettingsState}.
   * @return A new SettingsState builder
   */
  public static SettingsState.StateBuilder builder() {
    return new SettingsState.StateBuilder();
  }


  public static final class StateBuilder {
    /**
     * Each required attribute owns one bit; initBits starts with every required bit set, and each
     * setter clears its own.
     */
    private static final long INIT_BIT_SETTINGS = 0x1L;
    private long initBits = 0x1L;

    private AppSettings.AppSettingsValues settings;

    private StateBuilder() {
    }

    public final SettingsState.StateBuilder setSettings(AppSettings.AppSettingsValues settings) {
      // A null argument throws NullPointerException before the bit is cleared, so a later build
      // still fails.
      this.settings = checkNotNull(settings, "settings");
      initBits &= ~INIT_BIT_SETTINGS;
      return this;
    }

    /**
     * Builds a new {@link SettingsState SettingsState}.
     * @return An immutable instance of State
     * @throws IllegalStateException if any required attributes are missing
     */
    public SettingsState build() {
      // Any bit still set means a required attribute was never supplied; the message names it,
      // e.g. [settings].
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new SettingsState(settings);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_SETTINGS) != 0) attributes.add("settings");
      return "Cannot build State, some of required attributes are not set " + attributes;
    }
  }

  private static <T> T checkNotNull(T reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }}
