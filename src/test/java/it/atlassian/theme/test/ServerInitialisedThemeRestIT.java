/*
 * Checks that the page served at the base URL renders the stored theme preferences as attributes
 * on its html element, and that query parameters override them. Each test fetches HTML and parses
 * it with htmlPath. It then reads data-theme, data-color-mode and data-color-mode-auto from the
 * root node. Before each test, setup stores a fixed preference set, so the expected values don't
 * depend on test order.
 */
package it.atlassian.theme.test;

import io.restassured.path.xml.XmlPath;

import org.junit.Before;
import org.junit.Test;

import static io.restassured.http.ContentType.JSON;
import static it.atlassian.theme.test.RestTestUtil.getBaseUrl;
import static it.atlassian.theme.test.RestTestUtil.getUserPreferencesRestUrl;
import static it.atlassian.theme.test.RestTestUtil.userOneAuthedRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ServerInitialisedThemeRestIT {

  /**
   * This runs before every test, so the MATCHING mode stored by the colour-mode test is set back
   * to DARK for the next one. A non-200 status here fails the test before its body runs.
   */
  @Before
  public void setup() {
    userOneAuthedRequest()
      .when().contentType(JSON).body("" +
          "{\n" +
          "  \"darkThemeKey\": \"dark\",\n" +
          "  \"lightThemeKey\": \"light\",\n" +
          "  \"colorMode\": \"DARK\"\n" +
          "}")
      .post(getUserPreferencesRestUrl())
      .then().statusCode(200);
  }

  @Test
  public void testPreferencesFromServer_shouldMatchUserPreferences() {
    XmlPath response = userOneAuthedRequest().when().contentType("text/html").get(getBaseUrl())
      .then().statusCode(200)
      .extract().body().htmlPath();

    // data-theme pairs each mode with its theme key as mode:key, separated by a space. With the
    // stored keys dark and light this gives "dark:dark light:light".
    assertEquals("theme preferences match", "dark:dark light:light", response.getNode("html").getAttribute("data-theme"));
    assertEquals("color mode matches", "dark", response.getNode("html").getAttribute("data-color-mode"));
    // The stored mode DARK is explicit, so the attribute for matching the user agent is absent.
    assertNull("color mode matching to UA disabled", response.getNode("html").getAttribute("data-color-mode-auto"));
  }

  @Test
  public void testPreferencesFromServer_shouldBeOverrideable() {
    // Query parameters take precedence over the stored preferences for this request only.
    XmlPath response = userOneAuthedRequest().when().contentType("text/html")
      .get(getBaseUrl() + "?atlThemeColorMode=light&atlThemeDark=dark&atlThemeLight=original&atlThemeMatchUa=true")
      .then().statusCode(200)
      .extract().body().htmlPath();

    // atlThemeLight=original replaces the stored light key, while the dark key is dark both stored
    // and overridden.
    assertEquals("theme preferences match", "dark:dark light:original", response.getNode("html").getAttribute("data-theme"));
    // atlThemeMatchUa=true drops the explicit mode attribute even though atlThemeColorMode=light
    // is also given, and the auto attribute appears instead.
    assertNull("color mode matches", response.getNode("html").getAttribute("data-color-mode"));
    assertNotNull("color mode matching to UA disabled", response.getNode("html").getAttribute("data-color-mode-auto"));
  }

  @Test
  public void testColorMode_isNotSetWhenThePreferenceIsToMatchTheUserAgent() {
    // first verify the test is valid
    XmlPath overrideResponse = userOneAuthedRequest().when().contentType("text/html")
      .get(getBaseUrl() + "?atlThemeMatchUa=true")
      .then().statusCode(200)
      .extract().body().htmlPath();

    // This first pass uses only the query override, to confirm that matching mode yields the auto
    // attribute and no explicit mode before the same outcome is checked from stored preferences.
    assertNotNull("test is invalid - color mode matching to UA needs to be enabled",
      overrideResponse.getNode("html").getAttribute("data-color-mode-auto"));
    assertNull("color mode should be set by AUI", overrideResponse.getNode("html").getAttribute("data-color-mode"));

    // just to double-check that the user preferences are also set that way!
    userOneAuthedRequest()
      .when().contentType(JSON).body("" +
        "{\n" +
        "  \"colorMode\": \"MATCHING\"\n" +
        "}")
        .post(getUserPreferencesRestUrl())
      .then().statusCode(200);

    // This is fetched without query parameters, so the attributes must come from the MATCHING
    // preference that was just posted.
    XmlPath updatedPreferencesResponse = userOneAuthedRequest().when().contentType("text/html")
      .get(getBaseUrl())
      .then().statusCode(200)
      .extract().body().htmlPath();

    assertNotNull("test is invalid - color mode matching to UA needs to be enabled",
      updatedPreferencesResponse.getNode("html").getAttribute("data-color-mode-auto"));
    assertNull("color mode should be set by AUI", updatedPreferencesResponse.getNode("html").getAttribute("data-color-mode"));
  }

  @Test
  public void testPreferenceOverrides_shouldFallbackToWhatIsValid() {
    // Invalid override values are ignored rather than rejected, so the page still returns 200.
    XmlPath response = userOneAuthedRequest().when().contentType("text/html")
      .get(getBaseUrl() + "?atlThemeColorMode=invalid&atlThemeDark=invalid&atlThemeLight=invalid")
      .then().statusCode(200)
      .extract().body().htmlPath();

    // Each invalid parameter falls back to the value stored by setup: the keys dark and light, and
    // mode DARK.
    assertEquals("theme preferences match", "dark:dark light:light", response.getNode("html").getAttribute("data-theme"));
    assertEquals("color mode matches", "dark", response.getNode("html").getAttribute("data-color-mode"));
  }
}
