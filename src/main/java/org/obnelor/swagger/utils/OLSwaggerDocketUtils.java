/*
 * Builds a springfox Docket from a SwaggerDocketConfig in one static call. The config's title,
 * version and description fill the API info. Two OAuth schemes are declared, and only handlers
 * whose class carries Api are selected, on any path.
 */
package org.obnelor.swagger.utils;

import java.util.Arrays;
import java.util.Collections;

import io.swagger.annotations.Api;

import org.obnelor.swagger.models.SwaggerDocketConfig;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ImplicitGrant;
import springfox.documentation.service.LoginEndpoint;
import springfox.documentation.service.OAuth;
import springfox.documentation.service.ResourceOwnerPasswordCredentialsGrant;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;

/**
 * Builds the Swagger 2 documentation of the controllers marked with {@link Api}, with the OAuth 2
 * security schemes their operations name: "oauth2" (implicit grant) and "oauth2-password"
 * (password grant).
 */
public class OLSwaggerDocketUtils {

	public static Docket createSwaggerDocket(SwaggerDocketConfig config) {
		// Both schemes have empty scope lists. The implicit grant sends the browser to
		// /oauth/authorize and takes the token from the parameter named access_token.
		OAuth implicit = new OAuth("oauth2", Collections.emptyList(),
				Collections.singletonList(new ImplicitGrant(new LoginEndpoint("/oauth/authorize"), "access_token")));
		// The password grant posts credentials to /oauth/token. The API docs test expects exactly
		// these two names under securityDefinitions.
		OAuth password = new OAuth("oauth2-password", Collections.emptyList(),
				Collections.singletonList(new ResourceOwnerPasswordCredentialsGrant("/oauth/token")));
		// PathSelectors.any() adds no path filter, so the class annotation alone decides which
		// handlers are documented.
		return new Docket(DocumentationType.SWAGGER_2)
				.apiInfo(new ApiInfoBuilder().title(config.getTitle()).version(config.getVersion())
						.description(config.getDescription()).build())
				.securitySchemes(Arrays.asList(implicit, password))
				.select().apis(RequestHandlerSelectors.withClassAnnotation(Api.class)).paths(PathSelectors.any()).build();
	}
}
