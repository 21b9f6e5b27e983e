/*
 * Supplies a default TrailWriter, the terminal XML writer, which Spring registers only when the
 * context defines no other TrailWriter bean.
 */
package org.obnelor.impl.config;

import org.obnelor.core.modules.trail.TrailWriter;
import org.obnelor.impl.terminal.modules.trail.TerminalTrailXmlWriter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OLDbBasicConfiguration {

	@Bean
	@ConditionalOnMissingBean(TrailWriter.class)
	public TrailWriter trailWriter() {
		return new TerminalTrailXmlWriter();
	}

}
