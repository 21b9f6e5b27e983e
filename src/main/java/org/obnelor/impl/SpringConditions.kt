package org.obnelor.impl

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.NoSuchBeanDefinitionException
import org.springframework.context.support.GenericApplicationContext

object SpringConditions {

    val log: Logger = LoggerFactory.getLogger(this::class.java)

    /**
     * Runs block only when no bean definition named name is registered. It checks definitions
     * rather than instances, so nothing gets instantiated.
     */
    inline fun conditionalOnMissingBean(name: String, applicationContext: GenericApplicationContext, block: () -> Unit) {
        try {
            applicationContext.getBeanDefinition(name)
            log.debug("Bean with name $name already exist")
        } catch (e: Exception) {
            if (e is NoSuchBeanDefinitionException) {
                block()
            }
        }
    }

    /**
     * Runs block only when a definition named name exists. A missing one is just logged at debug
     * level; any other failure, of the block too, is thrown on.
     */
    inline fun conditionalOnBean(name: String, applicationContext: GenericApplicationContext, block: () -> Unit) {
        try {
            applicationContext.getBeanDefinition(name)
            block()
            log.debug("Bean with name $name created")
        } catch (e: Exception) {
            if (e is NoSuchBeanDefinitionException) {
                log.debug(e.message)
            } else {
                throw e
            }
        }
    }
}
