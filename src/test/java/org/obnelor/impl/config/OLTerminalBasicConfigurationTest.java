/*
 * Starts two auto-configured non-web contexts and checks which framework beans each one holds. One
 * application declares a TerminalSession and a screens registry scanned from this package; the
 * other declares nothing. Each test closes its own context through try-with-resources.
 */
package org.obnelor.impl.config;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.core.terminal.ScreenEntityBinder;
import org.obnelor.core.terminal.TerminalSession;
import org.obnelor.core.terminal.services.ScreenEntitiesRegistry;
import org.obnelor.impl.modules.trail.TrailUtil;
import org.obnelor.impl.terminal.mock.MockStateMachineTerminalConnectionFactory;
import org.obnelor.impl.terminal.modules.trail.TerminalTrailXmlWriter;
import org.obnelor.impl.terminal.support.DefaultScreensRegistryLoader;
import org.obnelor.impl.terminal.support.DefaultTerminalSession;
import org.obnelor.impl.utils.OLScreensBeanUtils;
import org.obnelor.impl.validator.screen.ScreenEntityFieldValidator;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * The framework's auto-configuration as the program loads it: the terminal configuration joins only
 * when the application defines a TerminalSession bean.
 */
class OLTerminalBasicConfigurationTest {

	@SpringBootConfiguration
	@EnableAutoConfiguration
	static class Application {
	}

	@SpringBootConfiguration
	@EnableAutoConfiguration
	static class TerminalApplication {

		@Bean
		public TerminalSession terminalSession() {
			return new DefaultTerminalSession();
		}

		@Bean
		public ScreenEntitiesRegistry screensEntitiesRegistry(@Qualifier("screenRegistryLoader") RegistryLoader registryLoader) {
			return OLScreensBeanUtils.screensRegistry(Collections.singletonList("org.obnelor.impl.config"), registryLoader);
		}
	}

	/**
	 * Web type NONE starts the context without a web server.
	 */
	private static ConfigurableApplicationContext start(Class<?> application) {
		return new SpringApplicationBuilder(application).web(WebApplicationType.NONE).run();
	}

	@Test
	void terminalBeansWithATerminalSession() {
		try (ConfigurableApplicationContext context = start(TerminalApplication.class)) {
			// Each bean is looked up by name and checked against its class, so renaming or
			// replacing one of them fails here.
			assertThat(context.getBean("screenRegistryLoader")).isInstanceOf(DefaultScreensRegistryLoader.class);
			assertThat(context.getBean("mockTerminalConnectionFactory")).isInstanceOf(MockStateMachineTerminalConnectionFactory.class);
			assertThat(context.getBean("screenEntityFieldValidator")).isInstanceOf(ScreenEntityFieldValidator.class);
			assertThat(context.getBean("trailWriter")).isInstanceOf(TerminalTrailXmlWriter.class);
			// Exactly 12 binders are expected, so adding or removing a binder changes this count.
			assertThat(context.getBeansOfType(ScreenEntityBinder.class)).hasSize(12);
			// names that the common and the terminal configurations both declare stand once
			assertThat(context.getBeansOfType(TrailUtil.class)).containsOnlyKeys("trailUtil");
			assertThat(context.getBean("spelExpressionParser")).isInstanceOf(SpelExpressionParser.class);
		}
	}

	@Test
	void noTerminalBeansWithoutATerminalSession() {
		try (ConfigurableApplicationContext context = start(Application.class)) {
			// Without a TerminalSession none of the terminal beans exist, yet
			// entitiesRegistryManager is still registered, so it does not depend on the terminal
			// configuration.
			assertThat(context.getBeansOfType(TerminalSession.class)).isEmpty();
			assertThat(context.containsBean("screenRegistryLoader")).isFalse();
			assertThat(context.containsBean("mockTerminalConnectionFactory")).isFalse();
			assertThat(context.getBeansOfType(ScreenEntityBinder.class)).isEmpty();
			assertThat(context.containsBean("entitiesRegistryManager")).isTrue();
		}
	}
}
