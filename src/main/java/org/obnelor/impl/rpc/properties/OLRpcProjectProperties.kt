/*
 * Holds the RPC projects bound from configuration and, when loadBeans runs, registers the
 * orchestrated beans of each project into the given context. Spring fills the project map through
 * getProject, which returns the live map, so each bound key becomes an entry here. The timeout
 * properties are injected and handed out as they are.
 */
package org.obnelor.impl.rpc.properties

import org.obnelor.impl.properties.OLTimeoutProperties
import org.obnelor.impl.properties.ProjectProperties
import org.obnelor.impl.properties.SdkProperties
import org.obnelor.impl.rpc.config.RpcConfigurationDsl
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.context.support.GenericApplicationContext
import org.springframework.context.support.beans

/**
 * The RPC SDK projects, bound under "ol.rpc.project.<key>": the packages of the SDK's entities,
 * live or mock, and the mock settings. Once the context is refreshed, each key gets its RPC beans
 * (e.g. "<key>Session").
 */
@ConfigurationProperties(prefix = "ol.rpc")
class OLRpcProjectProperties : ProjectProperties<OLRpcProjectProperties.RpcSdkProperties>, RpcConfigurationDsl {

    /**
     * LinkedHashMap keeps the keys in binding order, which is also the order loadBeans walks them
     * in.
     */
    private val project: MutableMap<String, RpcSdkProperties> = LinkedHashMap()

    /**
     * Injected by the container; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Autowired
    private lateinit var olTimeoutProperties: OLTimeoutProperties

    override fun getProject(): MutableMap<String, RpcSdkProperties> = project

    override fun getTimeoutProperties(): OLTimeoutProperties = olTimeoutProperties

    override fun loadBeans(applicationContext: GenericApplicationContext) {
        // The beans DSL only collects definitions; nothing reaches the context until initialize
        // runs them against it.
        beans {
            // commonOrchestratedBeans is called once for each project key with its settings.
            project.entries.forEach { commonOrchestratedBeans(it, applicationContext) }
        }.initialize(applicationContext)
    }

    class RpcSdkProperties : SdkProperties<RpcMockProperties> {

        /**
         * Defaults are no packages, not live and a default-constructed RpcMockProperties, so a
         * project that sets only some keys still has values for the rest.
         */
        private var basePackages: List<String> = emptyList()
        private var live = false
        private var mock = RpcMockProperties()

        override fun getBasePackages(): List<String> = basePackages

        fun setBasePackages(basePackages: List<String>) {
            this.basePackages = basePackages
        }

        override fun getLive(): Boolean = live

        fun setLive(live: Boolean) {
            this.live = live
        }

        override fun getMock(): RpcMockProperties = mock

        fun setMock(mock: RpcMockProperties) {
            this.mock = mock
        }
    }
}
