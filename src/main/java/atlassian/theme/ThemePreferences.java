package atlassian.theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A user's three theme preferences, and the one definition of the theme keys and color modes that
 * the preferences resource and the page accept.
 */
public record ThemePreferences(String darkThemeKey, String lightThemeKey, String colorMode) {
  /** What a user who has saved nothing, or a visitor without credentials, gets. */
  public static final ThemePreferences DEFAULTS = new ThemePreferences("dark", "light", "LIGHT");

  static final Set<String> DARK_THEME_KEYS = Set.of("dark");
  static final Set<String> LIGHT_THEME_KEYS = Set.of("light", "original");

  public enum ColorMode { LIGHT, DARK, MATCHING }

  /** The color mode that the value names in any case, or null when it names none. */
  static ColorMode colorModeOf(String value) {
    for (ColorMode mode : ColorMode.values()) {
      if (mode.name().equalsIgnoreCase(value)) {
        return mode;
      }
    }
    return null;
  }

  // Set.of(...).contains(null) throws, so a missing value is checked first.
  static boolean isDarkThemeKey(String value) {
    return value != null && DARK_THEME_KEYS.contains(value);
  }

  static boolean isLightThemeKey(String value) {
    return value != null && LIGHT_THEME_KEYS.contains(value);
  }

  /**
   * These preferences with each valid value given in place of its own; a missing, blank or invalid
   * value keeps the one it would replace.
   */
  ThemePreferences overriddenBy(String darkThemeKey, String lightThemeKey, String colorMode) {
    ColorMode mode = colorModeOf(colorMode);
    return new ThemePreferences(
      isDarkThemeKey(darkThemeKey) ? darkThemeKey : this.darkThemeKey,
      isLightThemeKey(lightThemeKey) ? lightThemeKey : this.lightThemeKey,
      mode != null ? mode.name() : this.colorMode);
  }

  /** One message for each field that is given, not blank, and not a valid key or mode. */
  List<String> errors() {
    List<String> errors = new ArrayList<>();
    if (!isBlank(darkThemeKey) && !isDarkThemeKey(darkThemeKey)) {
      errors.add("darkThemeKey: '" + darkThemeKey + "' is not a dark theme key " + DARK_THEME_KEYS);
    }
    if (!isBlank(lightThemeKey) && !isLightThemeKey(lightThemeKey)) {
      errors.add("lightThemeKey: '" + lightThemeKey + "' is not a light theme key " + LIGHT_THEME_KEYS);
    }
    if (!isBlank(colorMode) && colorModeOf(colorMode) == null) {
      errors.add("colorMode: '" + colorMode + "' is not a color mode " + List.of(ColorMode.values()));
    }
    return errors;
  }

  private static boolean isBlank(String value) {
    return value == null || value.isBlank();
  }
}
