/*
 * Checks the license when the application is ready and closes the context if the check fails. The
 * key is read from the LicenseProperties bean; a null key or any exception thrown by
 * LicenseUtil.validateLicense goes to closeApplication, which logs the error and closes the
 * context.
 */
package org.obnelor.impl.config

import mu.KLogging
import org.obnelor.impl.properties.LicenseProperties
import org.obnelor.impl.util.LicenseBdUtil
import org.obnelor.license.LicenseUtil
import org.obnelor.license.exception.MissingLicenseException
import org.springframework.boot.context.event.ApplicationReadyEvent
import org.springframework.context.ConfigurableApplicationContext
import org.springframework.context.annotation.Configuration
import org.springframework.context.event.EventListener

@Configuration
class ImplCommonConfiguration {

    companion object : KLogging()

    @EventListener(ApplicationReadyEvent::class)
    fun licenseListener(event: ApplicationReadyEvent) {
        /**
         * No license check at all when LicenseBdUtil.isJunitContext is true.
         */
        if (LicenseBdUtil.isJunitContext) {
            return
        }
        val licenseProperties = event.applicationContext.getBean(LicenseProperties::class.java)
        licenseProperties.key?.let {
            try {
                LicenseUtil.validateLicense(it)
                logger.debug { "License is valid" }
            } catch (e: Exception) {
                closeApplication(e, event.applicationContext)
            }
        } ?: run {
            // Only reached for a null key, since the let block returns Unit, never null.
            closeApplication(MissingLicenseException(), event.applicationContext)
        }
    }

    private fun closeApplication(
        e: Exception,
        context: ConfigurableApplicationContext
    ) {
        logger.error(e) { e.message }
        context.close()
    }
}
