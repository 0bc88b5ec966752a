package atlassian.theme;

import java.security.Principal;
import java.util.Locale;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.http.MediaType.TEXT_HTML_VALUE;

/**
 * The page whose html element carries the theme preferences: the signed-in user's stored ones, or
 * the defaults for a visitor, each overridable for this one page by a URL parameter.
 */
@RestController
public class ThemedPageController {
  private final UserPreferencesResource userPreferences;

  public ThemedPageController(UserPreferencesResource userPreferences) {
    this.userPreferences = userPreferences;
  }

  @GetMapping(path = {"", "/"}, produces = TEXT_HTML_VALUE)
  public String page(Principal user,
      @RequestParam(required = false) String atlThemeDark,
      @RequestParam(required = false) String atlThemeLight,
      @RequestParam(required = false) String atlThemeColorMode,
      @RequestParam(required = false) String atlThemeMatchUa) {
    ThemePreferences stored = user == null ? ThemePreferences.DEFAULTS : userPreferences.preferencesOf(user.getName());
    // Matching the user agent wins over a color mode given beside it.
    String colorMode = Boolean.parseBoolean(atlThemeMatchUa) ? ThemePreferences.ColorMode.MATCHING.name() : atlThemeColorMode;
    ThemePreferences shown = stored.overriddenBy(atlThemeDark, atlThemeLight, colorMode);

    // With MATCHING the color mode is left to the browser, so only the auto flag is set.
    String colorModeAttribute = shown.colorMode().equals(ThemePreferences.ColorMode.MATCHING.name())
      ? "data-color-mode-auto"
      : "data-color-mode=\"" + shown.colorMode().toLowerCase(Locale.ROOT) + "\"";
    // Only valid keys and modes reach here, so nothing needs escaping.
    return "<!DOCTYPE html>\n"
      + "<html data-theme=\"dark:" + shown.darkThemeKey() + " light:" + shown.lightThemeKey() + "\" "
      + colorModeAttribute + ">\n"
      + "<head><title>Theme preferences</title></head>\n"
      + "<body></body>\n"
      + "</html>\n";
  }
}
