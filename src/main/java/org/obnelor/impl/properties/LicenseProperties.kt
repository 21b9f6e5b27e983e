/*
 * Binds the ol.license.key property; key stays null when it is unset.
 */
package org.obnelor.impl.properties

import org.springframework.boot.context.properties.ConfigurationProperties

@ConfigurationProperties(prefix = "ol.license")
open class LicenseProperties {
    var key: String? = null
}
