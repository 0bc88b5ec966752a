/*
 * Checks the preference rules end to end over HTTP: a partial save keeps the stored values it does
 * not name, a save with any invalid field changes nothing, and a visitor without credentials gets
 * the defaults on the page rather than user one's stored preferences. Both tests save as user one
 * and read back through the resource's GET or the page, so they rely on state the running service
 * holds in memory.
 */
package it.atlassian.theme.test;

import io.restassured.path.json.JsonPath;
import io.restassured.path.xml.XmlPath;
import io.restassured.response.ValidatableResponse;

import org.junit.Test;

import static io.restassured.http.ContentType.JSON;
import static it.atlassian.theme.test.RestTestUtil.getBaseUrl;
import static it.atlassian.theme.test.RestTestUtil.getUserPreferencesRestUrl;
import static it.atlassian.theme.test.RestTestUtil.unauthedRequest;
import static it.atlassian.theme.test.RestTestUtil.userOneAuthedRequest;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.Assert.assertEquals;

public class ThemePreferenceRulesIT {
  @Test
  public void testPartialSavesKeepTheRest_andInvalidSavesChangeNothing() {
    // Setting all three fields first makes the later checks independent of what an earlier test
    // left stored.
    save("{\"darkThemeKey\": \"dark\", \"lightThemeKey\": \"original\", \"colorMode\": \"DARK\"}").statusCode(200);
    // A color mode in any case is saved; the two keys not given stay as they were.
    save("{\"colorMode\": \"matching\"}").statusCode(200);
    assertStored("original", "MATCHING");

    // One invalid field rejects the whole save, the valid field beside it included.
    save("{\"lightThemeKey\": \"light\", \"colorMode\": \"bogus\"}").statusCode(400)
      .body("errors.size()", equalTo(1));
    assertStored("original", "MATCHING");
  }

  @Test
  public void testAVisitorSeesTheDefaults_notAUsersPreferences() {
    save("{\"lightThemeKey\": \"original\", \"colorMode\": \"DARK\"}").statusCode(200);

    XmlPath page = unauthedRequest().get(getBaseUrl()).then().statusCode(200).extract().body().htmlPath();

    // The stored "original" and DARK must not show: without credentials there is no principal, so
    // DEFAULTS are used.
    assertEquals("dark:dark light:light", page.getNode("html").getAttribute("data-theme"));
    // DEFAULTS holds LIGHT, which the page writes lowercased.
    assertEquals("light", page.getNode("html").getAttribute("data-color-mode"));
  }

  private static ValidatableResponse save(String body) {
    return userOneAuthedRequest().contentType(JSON).body(body).post(getUserPreferencesRestUrl()).then();
  }

  private static void assertStored(String lightThemeKey, String colorMode) {
    JsonPath stored = userOneAuthedRequest().get(getUserPreferencesRestUrl()).then().statusCode(200).extract().jsonPath();
    // "dark" is the only valid dark key, so every accepted save leaves it unchanged.
    assertEquals("dark", stored.getString("darkThemeKey"));
    assertEquals(lightThemeKey, stored.getString("lightThemeKey"));
    assertEquals(colorMode, stored.getString("colorMode"));
  }
}
