/*
 * Binds the single ol.vertx flag disableFileCpResolving, which stays false unless configuration
 * sets it.
 */
package org.obnelor.impl.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "ol.vertx")
public class OLVertxProperties {

	private boolean disableFileCpResolving = false;

	public boolean isDisableFileCpResolving() { return disableFileCpResolving; }

	public void setDisableFileCpResolving(boolean disableFileCpResolving) { this.disableFileCpResolving = disableFileCpResolving; }
}
