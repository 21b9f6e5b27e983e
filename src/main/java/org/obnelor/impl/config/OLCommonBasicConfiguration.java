/*
 * Builds the common runtime beans: session, entity and service registries and their loaders, field
 * formatting, authorization, event listeners, value converters for service binding, the Vert.x
 * instance, a JSON mapper and the tracer. The entity registry scans base packages gathered from
 * every ProjectProperties bean. The service registry scans whatever getServicesPackages returns,
 * which is empty here. Many beans are conditional on a missing bean of the same type, so an
 * application bean replaces the default. AspectJ auto-proxying is switched on so that aspect beans
 * declared elsewhere take effect, and TracingProperties is bound.
 */
package org.obnelor.impl.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import io.vertx.core.Vertx;
import io.vertx.core.json.jackson.DatabindCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.FieldFormatter;
import org.obnelor.core.SessionPropertiesProvider;
import org.obnelor.core.SessionsRegistry;
import org.obnelor.core.aop.BeanProxyChecker;
import org.obnelor.core.authorization.AuthorizationService;
import org.obnelor.core.definitions.DictionaryProvider;
import org.obnelor.core.event.EventListener;
import org.obnelor.core.event.EventType;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.loaders.ClassAnnotationsLoader;
import org.obnelor.core.loaders.FieldLoader;
import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.core.loaders.ServiceClassAnnotationsLoader;
import org.obnelor.core.loaders.ServiceMethodAnnotationsLoader;
import org.obnelor.core.loaders.ServicesRegistryLoader;
import org.obnelor.core.log.ServiceUsageLogger;
import org.obnelor.core.modules.trail.TrailWriter;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.core.services.registry.ServicesRegistry;
import org.obnelor.impl.authorization.DefaultAuthorizationService;
import org.obnelor.impl.dictionary_enum.DummyDictionaryProvider;
import org.obnelor.impl.event.ContextEventHandler;
import org.obnelor.impl.log.dummy.DummyServiceUsageLogger;
import org.obnelor.impl.modules.trail.TrailUtil;
import org.obnelor.impl.orchestrating.DefaultEntitiesRegistryManager;
import org.obnelor.impl.properties.OLCommonProperties;
import org.obnelor.impl.properties.OLVertxProperties;
import org.obnelor.impl.properties.ProjectProperties;
import org.obnelor.impl.properties.SdkProperties;
import org.obnelor.impl.services.ServiceBeanNameAutoProxyCreator;
import org.obnelor.impl.services.ServiceProxyChecker;
import org.obnelor.impl.services.ws.DirectServiceBinder;
import org.obnelor.impl.services.ws.ServiceBinder;
import org.obnelor.impl.services.ws.converter.BigDecimalToStringValueConverter;
import org.obnelor.impl.services.ws.converter.BinderValueConverter;
import org.obnelor.impl.services.ws.converter.IntegerToStringValueConverter;
import org.obnelor.impl.services.ws.converter.StringToBigDecimalValueConverter;
import org.obnelor.impl.services.ws.converter.StringToIntegerValueConverter;
import org.obnelor.impl.support.DefaultRegistryLoader;
import org.obnelor.impl.support.DefaultServicesRegistryLoader;
import org.obnelor.impl.support.DummyTrailWriter;
import org.obnelor.impl.support.ServiceAnnotationProcessor;
import org.obnelor.impl.support.SimpleFieldFormatter;
import org.obnelor.impl.support.SimpleServicesRegistry;
import org.obnelor.impl.support.SimpleSessionPropertiesProvider;
import org.obnelor.impl.support.SimpleSessionsRegistry;
import org.obnelor.impl.support.loaders.FieldAnnotationsLoader;
import org.obnelor.impl.support.registry.EntitiesRegistryImpl;
import org.obnelor.impl.tracing.TracingExecutor;
import org.obnelor.impl.tracing.context.TracingContext;
import org.obnelor.impl.tracing.properties.TracerType;
import org.obnelor.impl.tracing.properties.TracingProperties;
import org.obnelor.impl.tracing.tracers.LogTracer;
import org.obnelor.impl.tracing.tracers.Tracer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

@Configuration
@EnableAspectJAutoProxy
@EnableConfigurationProperties(TracingProperties.class)
public class OLCommonBasicConfiguration {

	private static final Logger log = LoggerFactory.getLogger(OLCommonBasicConfiguration.class);

	/**
	 * Vert.x's DatabindCodec mappers are static and shared across the JVM. Registration therefore
	 * happens as a side effect when Spring instantiates this configuration class, before any of
	 * its bean methods run.
	 */
	public OLCommonBasicConfiguration() {
		// Let Vert.x's JSON mappers handle Kotlin classes
		DatabindCodec.mapper().registerModule(new KotlinModule());
		DatabindCodec.prettyMapper().registerModule(new KotlinModule());
	}

	@ConditionalOnMissingBean(SessionsRegistry.class)
	@Bean
	public SessionsRegistry sessionsRegistry() {
		return new SimpleSessionsRegistry<>();

	}

	/**
	 * The bean is named registryLoader so that it matches the qualifier that entitiesRegistry uses
	 * to pick its loader.
	 */
	@Bean("registryLoader")
	@ConditionalOnMissingBean(RegistryLoader.class)
	public RegistryLoader rpcRegistryLoader(List<ClassAnnotationsLoader> classAnnotationsLoaders,
			List<FieldAnnotationsLoader> fieldAnnotationLoaders, List<FieldLoader> fieldLoaders) {
		return new DefaultRegistryLoader(classAnnotationsLoaders, fieldAnnotationLoaders, fieldLoaders);
	}

	@Bean("entitiesRegistry")
	@ConditionalOnBean(RegistryLoader.class)
	@ConditionalOnMissingBean(EntitiesRegistry.class)
	public EntitiesRegistry entitiesRegistry(@Qualifier("registryLoader") RegistryLoader loader,
			OLCommonProperties olCommonProperties, List<ProjectProperties<? extends SdkProperties>> projectProperties) {
		// Flattens the base packages of every SDK entry in every ProjectProperties bean and drops
		// duplicates in first-seen order. For example, projects listing [a, b] and [b, c] yield
		// [a, b, c]. With no project properties the list is empty.
		final List<String> packages = projectProperties.stream()
				.flatMap(properties -> properties.getProject().values().stream())
				.flatMap(sdkProperties -> sdkProperties.getBasePackages().stream()).distinct().collect(Collectors.toList());
		// The cache depth falls back to 5 only when OLCommonProperties has no cache section at
		// all. A configured depth is passed through unchanged, including zero.
		return new EntitiesRegistryImpl(loader, new ArrayList<>(packages),
				olCommonProperties.getCache() != null ? olCommonProperties.getCache().getDepth() : 5);
	}

	@Bean
	public SessionPropertiesProvider sessionPropertiesProvider() {
		return new SimpleSessionPropertiesProvider();
	}

	@Bean
	@ConditionalOnMissingBean(FieldFormatter.class)
	public FieldFormatter fieldFormatter() {
		SimpleFieldFormatter formatter = new SimpleFieldFormatter();
		formatter.setTrim(true);
		return formatter;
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

		// The services loader gets the bean factory, both lists of annotation loaders and one
		// fixed package name. That package is wrapped in a new ArrayList rather than the immutable
		// singleton list.
		return new DefaultServicesRegistryLoader(beanFactory, classAnnotationsLoaders, methodAnnotationsLoaders,
				new ArrayList<>(Collections.singletonList("org.obnelor.impl.services.loaders.layout")));
	}

	@Bean
	public ServiceAnnotationProcessor serviceAnnotationProcessor(ServicesRegistryLoader servicesRegistryLoader) {
		return new ServiceAnnotationProcessor(servicesRegistryLoader);
	}

	@Bean
	public BeanProxyChecker serviceProxyChecker() {
		return new ServiceProxyChecker();
	}

	/**
	 * Creates the auto-proxy creator that considers beans by name pattern, with the injected
	 * checker attached.
	 */
	@Bean
	public ServiceBeanNameAutoProxyCreator serviceProxy(BeanProxyChecker serviceProxyChecker) {
		ServiceBeanNameAutoProxyCreator proxyCreator = new ServiceBeanNameAutoProxyCreator();
		proxyCreator.setChecker(serviceProxyChecker);
		// Names such as orderService, serviceRegistryX or accountImpl match these patterns.
		// ServiceProxyChecker then decides about each matching bean.
		proxyCreator.setBeanNames("*Service*", "*Service", "*Impl");
		return proxyCreator;
	}

	@Bean
	@ConditionalOnMissingBean(TrailUtil.class)
	public TrailUtil trailUtil() {
		return new TrailUtil();
	}

	@Bean
	public Map<String, EventListener> openlegacyEventListeners(ApplicationContext applicationContext) {
		// getBeansOfType instantiates every EventListener bean now, so CONTEXT_INITIALIZED is
		// fired while the context is still starting up, not after it has finished. The returned
		// map itself becomes the bean.
		final Map<String, EventListener> listeners = applicationContext.getBeansOfType(EventListener.class);
		listeners.values().forEach(listener -> listener.onEvent(EventType.CONTEXT_INITIALIZED));
		return listeners;
	}

	/**
	 * The no-op logger is registered only when no ServiceUsageLogger bean exists and neither named
	 * logging configuration class is on the classpath. If either class is present, a logger must
	 * come from elsewhere, because serviceCacheableAspect and serviceUsageLoggerAspect both
	 * require one.
	 */
	@Bean
	@ConditionalOnMissingBean(ServiceUsageLogger.class)
	@ConditionalOnMissingClass({ "org.obnelor.logging.rabbit.RabbitLoggingAutoConfiguration",
			"org.obnelor.logging.OpenLegacyLoggingConfiguration" })
	public ServiceUsageLogger serviceUsageLogger() {
		return new DummyServiceUsageLogger();
	}

	@Bean
	public ServicesRegistry serviceRegistry(ServiceAnnotationProcessor serviceAnnotationProcessor) {
		// Packages come from a plain method rather than a bean, so a subclass that overrides
		// getServicesPackages controls what the service registry scans.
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
		// This plain ObjectMapper does not get the Kotlin module. The constructor registers that
		// module only on Vert.x's own mappers.
		return new ObjectMapper();
	}

	/**
	 * Returns a fresh empty list and logs a warning on every call. Unless it is overridden, the
	 * service registry therefore receives no packages.
	 */
	public List<String> getServicesPackages() {
		log.warn("Services packages should be overridden and defined in the project");
		return new ArrayList<>();
	}

	@Bean
	@ConditionalOnMissingBean({ Vertx.class })
	public Vertx vertx(OLVertxProperties olVertxProperties) {
		// The property is JVM-wide and is set before Vertx.vertx() builds the instance, so the new
		// instance sees the configured value.
		System.setProperty("vertx.disableFileCPResolving", String.valueOf(olVertxProperties.isDisableFileCpResolving()));
		return Vertx.vertx();
	}

	@Bean
	public ContextEventHandler contextEventHandler(@Autowired(required = false) List<EventListener> listeners) {
		return new ContextEventHandler(listeners);
	}

	@Bean
	@ConditionalOnMissingBean(IntegerToStringValueConverter.class)
	public IntegerToStringValueConverter binderIntegerToStringValueConverter() {
		return new IntegerToStringValueConverter();
	}

	@Bean
	@ConditionalOnMissingBean(StringToIntegerValueConverter.class)
	public StringToIntegerValueConverter binderStringToIntegerValueConverter() {
		return new StringToIntegerValueConverter();
	}

	@Bean
	@ConditionalOnMissingBean(BigDecimalToStringValueConverter.class)
	public BigDecimalToStringValueConverter binderBigDecimalToStringValueConverter() {
		return new BigDecimalToStringValueConverter();
	}

	@Bean
	@ConditionalOnMissingBean(StringToBigDecimalValueConverter.class)
	public StringToBigDecimalValueConverter binderStringToBigDecimalValueConverter() {
		return new StringToBigDecimalValueConverter();
	}

	@Bean
	@ConditionalOnMissingBean(ServiceBinder.class)
	public ServiceBinder serviceBinder(List<BinderValueConverter<?, ?>> converters) {
		return new DirectServiceBinder(converters);
	}

	/**
	 * This tracer is defined only when Brave is absent; with Brave present, OLTracingConfiguration
	 * supplies olTracer instead. Here ZIPKIN aborts startup with an exception, LOGS gives a
	 * LogTracer, and every other type gives a no-op tracer.
	 */
	@Bean
	@ConditionalOnMissingClass("brave.Tracer")
	public org.obnelor.impl.tracing.tracers.Tracer olTracer(TracingProperties tracingProperties) {
		final TracerType tracerType = tracingProperties.getTracerType();
		// A null tracer type makes this switch throw a NullPointerException.
		switch (tracerType) {
		case ZIPKIN:
			throw new OpenLegacyRuntimeException(
					"Cannot create zipkin tracer. Missing class of type org.springframework.cloud.sleuth.Tracer");
		case LOGS:
			return new LogTracer();
		default:
			// No-op tracer
			return options -> new TracingContext(successResponse -> {
			}, failureResponse -> {
			}, options);
		}
	}

	@Bean
	public TracingExecutor tracingExecutor(org.obnelor.impl.tracing.tracers.Tracer tracer) {
		return new TracingExecutor(tracer);
	}

	@Bean
	@ConditionalOnMissingBean({ SpelExpressionParser.class })
	public ExpressionParser spelExpressionParser() {
		return new SpelExpressionParser();
	}

}
