package atlassian.theme;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.SecurityFilterChain;

import static org.springframework.security.config.Customizer.withDefaults;

/**
 * Starts the theme preferences service. Its one user comes from spring.security.user.* in
 * application.properties.
 */
@SpringBootApplication
public class ThemeApplication {
  public static void main(String[] args) {
    SpringApplication.run(ThemeApplication.class, args);
  }

  /**
   * The preferences resource needs a signed-in user; the page is open to everyone and reads the
   * user only when credentials come with the request. CSRF tokens are off: clients POST without one.
   */
  @Bean
  SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
    return http
      .authorizeHttpRequests(requests -> requests
        .requestMatchers("/rest/**").authenticated()
        .anyRequest().permitAll())
      .httpBasic(withDefaults())
      .csrf(csrf -> csrf.disable())
      .build();
  }
}
