/*
 * Spring configuration whose only effect is the @Import: registering this one empty class also
 * registers the eleven listed classes in the context.
 */
package org.obnelor.impl;

import org.obnelor.impl.config.ImplCommonConfiguration;
import org.obnelor.impl.config.OLCacheConfiguration;
import org.obnelor.impl.config.OLCommonBasicConfiguration;
import org.obnelor.impl.config.OLCommonServiceConfiguration;
import org.obnelor.impl.config.OLDbBasicConfiguration;
import org.obnelor.impl.config.OLImplCommonPropertiesConfiguration;
import org.obnelor.impl.config.OLInternalApiUsageConfiguration;
import org.obnelor.impl.config.OLServiceUsageConfiguration;
import org.obnelor.impl.config.OLTerminalBasicConfiguration;
import org.obnelor.impl.config.OLTracingConfiguration;
import org.obnelor.impl.utils.OLCommonBeanUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ OLImplCommonPropertiesConfiguration.class, ImplCommonConfiguration.class, OLCommonBasicConfiguration.class,
		OLCacheConfiguration.class, OLTracingConfiguration.class, OLTerminalBasicConfiguration.class,
		OLDbBasicConfiguration.class, OLInternalApiUsageConfiguration.class,
		OLServiceUsageConfiguration.class, OLCommonServiceConfiguration.class, OLCommonBeanUtils.class })
public class OLImplAutoConfiguration {

}
