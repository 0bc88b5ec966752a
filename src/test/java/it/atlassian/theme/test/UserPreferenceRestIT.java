/*
 * Exercises the user-preferences REST endpoint directly. The tests round-trip values through POST
 * then GET, and check the status codes for empty, missing, malformed, unauthenticated, invalid and
 * blank bodies. Every authenticated test writes to the same account's stored preferences, and
 * nothing resets them between tests. So a test that asserts on stored values first posts the state
 * it expects.
 */
package it.atlassian.theme.test;

import io.restassured.path.json.JsonPath;

import org.junit.Test;

import static io.restassured.http.ContentType.JSON;
import static it.atlassian.theme.test.RestTestUtil.getUserPreferencesRestUrl;
import static it.atlassian.theme.test.RestTestUtil.unauthedRequest;
import static it.atlassian.theme.test.RestTestUtil.userOneAuthedRequest;
import static org.junit.Assert.assertEquals;

public class UserPreferenceRestIT {
  /**
   * Two POST then GET rounds with different values show that the second POST replaces the stored
   * preferences rather than the GET returning the earlier ones. colorMode comes back as the exact
   * name sent, LIGHT and then MATCHING.
   */
  @Test
  public void testUserPreferencesCanBeChanged() {
    // when we set preferences
    userOneAuthedRequest()
      .when().contentType(JSON).body("" +
        "{\n" +
        "  \"darkThemeKey\": \"dark\",\n" +
        "  \"lightThemeKey\": \"original\",\n" +
        "  \"colorMode\": \"LIGHT\"\n" +
        "}")
        .post(getUserPreferencesRestUrl())
      .then().statusCode(200);

    // then we get them back
    JsonPath firstResponse = userOneAuthedRequest().when().accept(JSON).get(getUserPreferencesRestUrl())
      .then().statusCode(200).contentType(JSON)
      .extract().body().jsonPath();

    assertEquals("dark", firstResponse.getString("darkThemeKey"));
    assertEquals("original", firstResponse.getString("lightThemeKey"));
    assertEquals("LIGHT", firstResponse.getString("colorMode"));


    // and when we change them
    userOneAuthedRequest()
      .when().contentType(JSON).body("" +
        "{\n" +
        "  \"darkThemeKey\": \"dark\",\n" +
        "  \"lightThemeKey\": \"light\",\n" +
        "  \"colorMode\": \"MATCHING\"\n" +
        "}")
      .post(getUserPreferencesRestUrl())
      .then().statusCode(200);

    // the changes are saved and returned
    JsonPath secondResponse = userOneAuthedRequest().when().accept(JSON).get(getUserPreferencesRestUrl())
      .then().statusCode(200).contentType(JSON)
      .extract().body().jsonPath();

    assertEquals("dark", secondResponse.getString("darkThemeKey"));
    assertEquals("light", secondResponse.getString("lightThemeKey"));
    assertEquals("MATCHING", secondResponse.getString("colorMode"));
  }

  @Test
  public void testEveryUserPreferenceFieldIsOptional() {
    // An empty JSON object is accepted with 200, so none of the three fields is required.
    userOneAuthedRequest()
      .when().contentType(JSON).body("" +
        "{\n" +
        "}")
        .post(getUserPreferencesRestUrl())
      .then().statusCode(200);
  }

  @Test
  public void testTheBodyIsNotOptional() {
    // Sending no body at all, even with a JSON content type, gives 400, unlike the empty object
    // accepted above.
    userOneAuthedRequest()
      .when().contentType(JSON)
        .post(getUserPreferencesRestUrl())
      .then().statusCode(400);
  }

  @Test
  public void testInvalidJsonBodies_shouldNotBeAccepted() {
    // A body that isn't parseable JSON is rejected with 400.
    userOneAuthedRequest()
      .when().contentType(JSON).body("invalid json <>")
        .post(getUserPreferencesRestUrl())
      .then().statusCode(400);
  }

  @Test
  public void testSettingPreferencesRequiresAuthentication() {
    // Without credentials the POST gets 401 even though the empty body would otherwise be
    // accepted.
    unauthedRequest()
      .when().contentType(JSON).body("" +
      "{\n" +
      "}")
      .post(getUserPreferencesRestUrl())
      .then().statusCode(401);
  }

  @Test
  public void testSettingPreferencesWithInvalidThemeKeysAndColorMode_shouldReturnABadRequest() {
    JsonPath response = userOneAuthedRequest()
      .when().contentType(JSON).body("" +
      "{\n" +
      "  \"darkThemeKey\": \"invalid\",\n" +
      "  \"lightThemeKey\": \"invalid\",\n" +
      "  \"colorMode\": \"invalid\"\n" +
      "}")
      .post(getUserPreferencesRestUrl())
      .then().statusCode(400).contentType(JSON)
      .extract().body().jsonPath();

    // Validation reports each field separately in a JSON error body: three invalid fields give an
    // errors list of size 3.
    assertEquals("an error for every invalid param", 3, response.getList("errors").size());
  }

  @Test
  public void testSettingPreferencesIgnoresBlankParameterValues() {
    // Empty and whitespace-only values, with one or several spaces, are accepted with 200 rather
    // than rejected like the invalid keys in the test above.
    userOneAuthedRequest()
      .when().contentType(JSON).body("" +
        "{\n" +
        "  \"darkThemeKey\": \"\",\n" +
        "  \"lightThemeKey\": \" \",\n" +
        "  \"colorMode\": \"      \"\n" +
        "}")
        .post(getUserPreferencesRestUrl())
      .then().statusCode(200);
  }
}
