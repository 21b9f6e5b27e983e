/*
 * Registers one bean each for the license, common, database, management, Vert.x, session pool,
 * debug and timeout properties, each built with its no-argument constructor. Other configuration
 * injects them: for example, OLCommonProperties supplies the entity cache depth and
 * OLVertxProperties controls Vert.x file class-path resolving. Whether their values come from
 * external settings depends on the property classes themselves.
 */
package org.obnelor.impl.config;

import org.obnelor.impl.properties.LicenseProperties;
import org.obnelor.impl.properties.OLCommonProperties;
import org.obnelor.impl.properties.OLDatabaseProperties;
import org.obnelor.impl.properties.OLDebugProperties;
import org.obnelor.impl.properties.OLManagementProperties;
import org.obnelor.impl.properties.OLSessionPoolProperties;
import org.obnelor.impl.properties.OLTimeoutProperties;
import org.obnelor.impl.properties.OLVertxProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLImplCommonPropertiesConfiguration {

	@Bean
	public LicenseProperties licenseProperties() {
		return new LicenseProperties();
	}

	@Bean
	public OLCommonProperties olCommonProperties() {
		return new OLCommonProperties();
	}

	@Bean
	public OLDatabaseProperties olDatabaseProperties() {
		return new OLDatabaseProperties();
	}

	@Bean
	public OLManagementProperties olManagementProperties() {
		return new OLManagementProperties();
	}

	@Bean
	public OLVertxProperties olVertxProperties() {
		return new OLVertxProperties();
	}

	@Bean
	public OLSessionPoolProperties olSessionPoolProperties() {
		return new OLSessionPoolProperties();
	}

	@Bean
	public OLDebugProperties olDebugProperties() {
		return new OLDebugProperties();
	}

	@Bean
	public OLTimeoutProperties olTimeoutProperties() {
		return new OLTimeoutProperties();
	}

}
