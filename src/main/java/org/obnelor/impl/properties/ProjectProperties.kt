/*
 * Project settings keyed by name, plus timeouts; loadBeans is called by ProviderEventListener on
 * each context refresh.
 */
package org.obnelor.impl.properties

import org.springframework.context.support.GenericApplicationContext

interface ProjectProperties<T : SdkProperties<out MockProperties>> {

    fun getProject(): Map<String, T>
    fun getTimeoutProperties(): OLTimeoutProperties
    fun loadBeans(applicationContext: GenericApplicationContext)
}
