package org.obnelor.impl.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.vertx.core.Vertx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.FieldFormatter;
import org.obnelor.core.SessionPropertiesProvider;
import org.obnelor.core.SessionsRegistry;
import org.obnelor.core.aop.BeanProxyChecker;
import org.obnelor.core.authorization.AuthorizationService;
import org.obnelor.core.definitions.DictionaryProvider;
import org.obnelor.core.event.EventListener;
import org.obnelor.core.event.EventType;
import org.obnelor.core.loaders.ServiceClassAnnotationsLoader;
import org.obnelor.core.loaders.ServiceMethodAnnotationsLoader;
import org.obnelor.core.loaders.ServicesRegistryLoader;
import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.core.modules.trail.TrailWriter;
import org.obnelor.core.services.registry.ServicesRegistry;
import org.obnelor.impl.aop.services.ServiceBeanNameAutoProxyCreator;
import org.obnelor.impl.aop.services.ServiceProxyChecker;
import org.obnelor.impl.authorization.DefaultAuthorizationService;
import org.obnelor.impl.dictionary.DummyDictionaryProvider;
import org.obnelor.impl.log.dummy.DummyServiceUsageLogger;
import org.obnelor.impl.modules.trail.TrailUtil;
import org.obnelor.impl.orchestrating.DefaultEntitiesRegistryManager;
import org.obnelor.impl.properties.OLVertxProperties;
import org.obnelor.impl.services.ws.DefaultServiceBinder;
import org.obnelor.impl.services.ws.ServiceBinder;
import org.obnelor.impl.support.DefaultServicesRegistryLoader;
import org.obnelor.impl.support.DummyTrailWriter;
import org.obnelor.impl.support.ServiceAnnotationProcessor;
import org.obnelor.impl.support.SimpleFieldFormatter;
import org.obnelor.impl.support.SimpleServicesRegistry;
import org.obnelor.impl.support.SimpleSessionPropertiesProvider;
import org.obnelor.impl.support.SimpleSessionsRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.FilterType;

/**
 * Base Spring configuration: scans all of org.obnelor.impl except the config package itself, so
 * the sibling configurations there are only picked up when they are imported explicitly and are
 * not registered twice.
 */
@Configuration
@ComponentScan(basePackages = "org.obnelor.impl", excludeFilters = @ComponentScan.Filter(type = FilterType.REGEX, pattern = "org\\.openlegacy\\.impl\\.config\\..*"))
@EnableAspectJAutoProxy
public class OLCommonBasicConfiguration {

	/**
	 * Used only to warn when the services package list has not been overridden.
	 */
	private static final Logger log = LoggerFactory.getLogger(OLCommonBasicConfiguration.class);

	@Bean
	public SessionsRegistry sessionsRegistry() {
		return new SimpleSessionsRegistry<>();
	}

	@Bean
	public SessionPropertiesProvider sessionPropertiesProvider() {
		return new SimpleSessionPropertiesProvider();
	}

	@Bean
	public FieldFormatter fieldFormatter() {
		SimpleFieldFormatter simpleFieldFormatter = new SimpleFieldFormatter();
		// Trimming is on by default, so formatted field values lose leading and trailing
		// whitespace unless a bean replaces this one.
		simpleFieldFormatter.setTrim(true);
		return simpleFieldFormatter;
	}

	@Bean
	public AuthorizationService authorizationService() {
		return new DefaultAuthorizationService();
	}

	@Bean
	public EntitiesRegistryManager entitiesRegistryManager() {
		return new DefaultEntitiesRegistryManager();
	}

	@Bean
	public ServicesRegistryLoader servicesRegistryLoader(BeanFactory beanFactory,
			List<ServiceClassAnnotationsLoader> classAnnotationsLoaders,
			List<ServiceMethodAnnotationsLoader> methodAnnotationsLoaders) {

		// Only loaders under this support package are used. The list is wrapped in ArrayList so
		// the loader gets a mutable list, which Collections.singletonList alone would not give.
		return new DefaultServicesRegistryLoader(beanFactory, classAnnotationsLoaders, methodAnnotationsLoaders,
				new ArrayList<>(Collections.singletonList("org.obnelor.impl.services.loaders.support")));
	}

	@Bean
	public ServiceAnnotationProcessor serviceAnnotationProcessor(ServicesRegistryLoader servicesRegistryLoader) {
		return new ServiceAnnotationProcessor(servicesRegistryLoader);
	}

	@Bean
	public ServiceBinder serviceBinder() {
		return new DefaultServiceBinder();
	}

	@Bean
	public BeanProxyChecker serviceProxyChecker() {
		return new ServiceProxyChecker();
	}

	/**
	 * Proxies beans whose names contain or end with "Service" or end with "Impl". The checker
	 * decides for each matched bean whether it is really proxied. Renaming a service bean outside
	 * these patterns drops it from proxying.
	 */
	@Bean
	public ServiceBeanNameAutoProxyCreator serviceProxy(BeanProxyChecker serviceProxyChecker) {
		ServiceBeanNameAutoProxyCreator result = new ServiceBeanNameAutoProxyCreator();
		result.setChecker(serviceProxyChecker);
		// "*Service" is already covered by "*Service*"; both patterns are kept as given.
		result.setBeanNames(new String[] { "*Service*", "*Service", "*Impl" });
		return result;
	}

	@Bean
	public TrailUtil trailUtil() {
		return new TrailUtil();
	}

	/**
	 * Fires CONTEXT_INITIALIZED on every EventListener at the moment this bean is created, not
	 * after the context refresh completes. Listeners created later than this bean are not found
	 * and are not notified.
	 */
	@Bean
	public Map<String, EventListener> openlegacyEventListeners(ApplicationContext applicationContext) {
		Map<String, EventListener> listeners = applicationContext.getBeansOfType(EventListener.class);
		listeners.values().forEach(l -> l.onEvent(EventType.CONTEXT_INITIALIZED));
		return listeners;
	}

	/**
	 * Falls back to a no-op logger only when no logger bean exists and neither logging
	 * configuration class is on the classpath.
	 */
	@Bean
	@ConditionalOnMissingBean(ServiceUsageLogger.class)
	@ConditionalOnMissingClass({ "org.obnelor.logging.rabbit.RabbitLoggingAutoConfiguration",
			"org.obnelor.datasource.logging.OpenLegacyLoggingConfiguration" })
	public ServiceUsageLogger serviceUsageLogger() {
		return new DummyServiceUsageLogger();
	}

	@Bean
	public ServicesRegistry serviceRegistry(ServiceAnnotationProcessor serviceAnnotationProcessor) {
		// The package list comes from getServicesPackages(), which subclasses are expected to
		// override.
		return new SimpleServicesRegistry(serviceAnnotationProcessor, getServicesPackages());
	}

	@Bean
	@ConditionalOnMissingBean(DictionaryProvider.class)
	public DummyDictionaryProvider dictionaryProvider() {
		return new DummyDictionaryProvider();
	}

	@Bean
	@ConditionalOnMissingBean(TrailWriter.class)
	public TrailWriter defaultTrailWriter() {
		return new DummyTrailWriter();
	}

	@Bean("objectMapper")
	@ConditionalOnMissingBean(ObjectMapper.class)
	public ObjectMapper defaultObjectMapper() {
		return new ObjectMapper();
	}

	/**
	 * Returns an empty list and logs a warning. A project that does not override this method
	 * registers no service packages.
	 */
	public List<String> getServicesPackages() {
		log.warn("Services packages should be overridden and defined in the project");
		return new ArrayList<>();
	}

	/**
	 * The system property must be set before Vertx.vertx() creates the instance; setting it
	 * afterwards has no effect on that instance. It is JVM-wide and also applies to any other
	 * Vert.x instance created later.
	 */
	@Bean
	@ConditionalOnMissingBean(Vertx.class)
	public Vertx vertx(OLVertxProperties olVertxProperties) {
		System.setProperty("vertx.disableFileCPResolving", String.valueOf(olVertxProperties.isDisableFileCpResolving()));
		return Vertx.vertx();
	}

}
