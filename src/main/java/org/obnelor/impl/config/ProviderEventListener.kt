/*
 * On each context refresh, asks every ProjectProperties bean to register its beans in the context,
 * which loadBeans needs as a GenericApplicationContext; any other context type makes the listener
 * throw.
 */
package org.obnelor.impl.config

import org.obnelor.core.exceptions.OpenlegacyContextException
import org.obnelor.impl.properties.ProjectProperties
import org.springframework.context.ApplicationListener
import org.springframework.context.event.ContextRefreshedEvent
import org.springframework.context.support.GenericApplicationContext

class ProviderEventListener : ApplicationListener<ContextRefreshedEvent> {

    override fun onApplicationEvent(event: ContextRefreshedEvent) {
        val applicationContext = event.applicationContext

        if (applicationContext !is GenericApplicationContext) {
            throw OpenlegacyContextException(
                "Application context must be a subtype of ${GenericApplicationContext::class.java.name}"
            )
        }
        // Found by type, so each ProjectProperties bean runs loadBeans once per refresh.
        applicationContext.getBeansOfType(ProjectProperties::class.java).forEach { (_, projectProps) ->
            projectProps.loadBeans(applicationContext)
        }
    }
}
