package org.obnelor.impl.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Binds settings under "ol.management"; the framework defines none yet.
 */
@ConfigurationProperties(prefix = "ol.management")
public class OLManagementProperties {
}
