/*
 * Static helpers build the server URLs and the preconfigured REST Assured request specifications
 * from which the integration tests start every HTTP call.
 */
package it.atlassian.theme.test;

import io.restassured.RestAssured;
import io.restassured.specification.RequestSpecification;

import java.util.Optional;

public class RestTestUtil {
  /**
   * Throws so that the class can't be instantiated, even through reflection.
   */
  private RestTestUtil() {
    throw new RuntimeException("util class");
  }

  public static String getBaseUrl() {
    // the "base.url" system property overrides the local refapp default
    return Optional.ofNullable(System.getProperty("base.url")).orElse("http://localhost:5990/refapp");
  }

  public static String getUserPreferencesRestUrl() {
    return getBaseUrl() + "/rest/atlassian-theme/1/user-preferences";
  }

  public static RequestSpecification adminAuthedRequest() {
    return RestAssured.given().auth().preemptive().basic("admin", "admin");
  }

  public static RequestSpecification unauthedRequest() {
    return RestAssured.given();
  }

  /**
   * Sends the same preemptive basic credentials as adminAuthedRequest, so tests written for user
   * one act as the admin account.
   */
  public static RequestSpecification userOneAuthedRequest() {
    return adminAuthedRequest();
  }
}
