package atlassian.theme;

import java.security.Principal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

/**
 * Reads and saves the signed-in user's theme preferences. They are kept by user name, in memory, for
 * the life of the process.
 */
@RestController
@RequestMapping(path = "/rest/atlassian-theme/1/user-preferences", produces = APPLICATION_JSON_VALUE)
public class UserPreferencesResource {
  private final Map<String, ThemePreferences> preferences = new ConcurrentHashMap<>();

  /** The stored preferences of the user, or the defaults for one who has saved nothing. */
  ThemePreferences preferencesOf(String userName) {
    return preferences.getOrDefault(userName, ThemePreferences.DEFAULTS);
  }

  @GetMapping
  public ThemePreferences get(Principal user) {
    return preferencesOf(user.getName());
  }

  /**
   * Saves the fields given; a missing or blank one keeps its stored value. Any invalid field makes
   * the answer 400 with every error, and nothing is saved.
   */
  @PostMapping
  public ResponseEntity<Map<String, List<String>>> save(Principal user, @RequestBody ThemePreferences update) {
    List<String> errors = update.errors();
    if (!errors.isEmpty()) {
      return ResponseEntity.badRequest().body(Map.of("errors", errors));
    }
    preferences.compute(user.getName(), (name, stored) -> (stored == null ? ThemePreferences.DEFAULTS : stored)
      .overriddenBy(update.darkThemeKey(), update.lightThemeKey(), update.colorMode()));
    return ResponseEntity.ok().build();
  }
}
