package org.obnelor.impl.rpc;

import org.obnelor.impl.OLImplAutoConfiguration;
import org.obnelor.impl.rpc.config.OLRpcBasicConfiguration;
import org.obnelor.impl.rpc.config.OLRpcCacheConfiguration;
import org.obnelor.impl.rpc.config.OLRpcInternalApiUsageConfiguration;
import org.obnelor.impl.rpc.config.OLRpcTracingConfiguration;
import org.obnelor.impl.rpc.properties.OLRpcProjectProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Auto-configuration class for all the RPC related beans.
 * Imports all the configuration classes needed for the RPC module
 */
@Configuration
@EnableConfigurationProperties(OLRpcProjectProperties.class)
@Import({ OLImplAutoConfiguration.class, OLRpcBasicConfiguration.class, OLRpcCacheConfiguration.class,
    OLRpcInternalApiUsageConfiguration.class, OLRpcTracingConfiguration.class })
public class OLImplRpcAutoConfiguration {
}
