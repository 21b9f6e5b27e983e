package org.obnelor.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Gives code that Spring does not create, such as deserialized session modules, the application
 * context. It is registered as a context initializer in META-INF/spring.factories.
 */
public class SpringUtil implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	/**
	 * Static so code outside Spring can reach it. It stays null until initialize runs, and a later
	 * context replaces the earlier one.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void initialize(ConfigurableApplicationContext context) {
		applicationContext = context;
	}

	/**
	 * Returns null before any context has been initialized.
	 */
	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
