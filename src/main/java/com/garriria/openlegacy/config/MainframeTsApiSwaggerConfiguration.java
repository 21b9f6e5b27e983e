/*
 * Registers the Springfox Swagger 2 Docket as a Spring bean, and imports the bean-validation
 * plugins so constraint annotations on models can appear in the generated API docs.
 */
package com.garriria.openlegacy.config;

import org.obnelor.swagger.models.SwaggerDocketConfig;
import org.obnelor.swagger.utils.OLSwaggerDocketUtils;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import springfox.bean.validators.configuration.BeanValidatorPluginsConfiguration;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@Configuration
@EnableSwagger2
@Import({ BeanValidatorPluginsConfiguration.class })
public class MainframeTsApiSwaggerConfiguration {

	@Bean
	public Docket swaggerDocket() {
		// A library helper builds the docket from a title, version and description, so editing
		// these strings changes only the published API metadata.
		return OLSwaggerDocketUtils.createSwaggerDocket(SwaggerDocketConfig.builder().title("mainframe-ts-api")
				.version("0.1").description("mainframe-ts-api API").build());
	}

}
