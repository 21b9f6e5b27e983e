package org.obnelor.swagger.models;

import lombok.Builder;
import lombok.Getter;

/**
 * What the API documentation says of the API as a whole.
 */
@Getter
@Builder
public class SwaggerDocketConfig {

	/**
	 * All three values go straight into the API info of the generated documentation.
	 */
	private final String title;

	private final String version;

	private final String description;
}
