package org.obnelor.impl;

import org.obnelor.impl.config.OLCacheConfiguration;
import org.obnelor.impl.config.OLCommonBasicConfiguration;
import org.obnelor.impl.config.OLDbBasicConfiguration;
import org.obnelor.impl.config.OLInternalApiUsageConfiguration;
import org.obnelor.impl.config.OLRpcBasicConfiguration;
import org.obnelor.impl.config.OLServiceUsageConfiguration;
import org.obnelor.impl.config.OLTerminalBasicConfiguration;
import org.obnelor.impl.config.OLTracingConfiguration;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ OLCommonBasicConfiguration.class, OLCacheConfiguration.class, OLTracingConfiguration.class,
		OLTerminalBasicConfiguration.class, OLDbBasicConfiguration.class, OLRpcBasicConfiguration.class,
		OLInternalApiUsageConfiguration.class, OLServiceUsageConfiguration.class })
public class OLImplAutoConfiguration {

}
