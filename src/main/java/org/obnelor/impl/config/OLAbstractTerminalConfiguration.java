/*
 * Default Spring bean definitions for terminal sessions: field validators, screen recognition and
 * field/table definition providers, trail writing, session navigation, session modules, proxy
 * handlers, screen entity binders, an expression parser and a wait condition factory. Being
 * abstract, the class takes effect only through a concrete subclass registered as configuration.
 * Most beans are built with no arguments. A few are wired from other beans declared here: the
 * validator list, the proxy interceptor and the trail module each receive sibling beans as
 * parameters. Several methods share one return type, so those beans are told apart by bean name,
 * which defaults to the method name.
 */
package org.obnelor.impl.config;

import java.util.Arrays;
import java.util.List;

import org.obnelor.core.SessionsManager;
import org.obnelor.core.modules.SessionModule;
import org.obnelor.core.modules.menu.MenuOptionFinder;
import org.obnelor.core.modules.trail.SessionTrail;
import org.obnelor.core.modules.trail.TrailWriter;
import org.obnelor.core.terminal.DeviceAllocator;
import org.obnelor.core.terminal.FieldComparator;
import org.obnelor.core.terminal.ScreenEntityBinder;
import org.obnelor.core.terminal.actions.TerminalActions;
import org.obnelor.core.terminal.module.TerminalSessionTrail;
import org.obnelor.core.terminal.providers.ScreenFieldsDefinitionProvider;
import org.obnelor.core.terminal.providers.TablesDefinitionProvider;
import org.obnelor.core.terminal.services.ScreensRecognizer;
import org.obnelor.core.terminal.services.SessionNavigator;
import org.obnelor.core.terminal.wait_conditions.WaitConditionFactory;
import org.obnelor.impl.modules.support.menu.DefaultMenuOptionFinder;
import org.obnelor.impl.modules.trail.TrailUtil;
import org.obnelor.impl.recognizers.RegistryBasedScreensRecognizer;
import org.obnelor.impl.support.DefaultSessionsManager;
import org.obnelor.impl.terminal.modules.globals.DefaultGlobalsModule;
import org.obnelor.impl.terminal.modules.messages.DefaultTerminalMessagesModule;
import org.obnelor.impl.terminal.modules.navigation.DefaultTerminalNavigationModule;
import org.obnelor.impl.terminal.modules.table.DefaultTerminalTableModule;
import org.obnelor.impl.terminal.modules.trail.DefaultTerminalTrail;
import org.obnelor.impl.terminal.modules.trail.DefaultTerminalTrailModule;
import org.obnelor.impl.terminal.modules.trail.TerminalTrailXmlWriter;
import org.obnelor.impl.terminal.support.ContentDifferentFieldComparator;
import org.obnelor.impl.terminal.support.FreeDeviceAllocator;
import org.obnelor.impl.terminal.support.binders.BooleanFieldsBinder;
import org.obnelor.impl.terminal.support.binders.DateFieldsBinder;
import org.obnelor.impl.terminal.support.binders.DateFieldsPatternBinder;
import org.obnelor.impl.terminal.support.binders.DynamicEnumFieldsBinder;
import org.obnelor.impl.terminal.support.binders.EnumFieldsBinder;
import org.obnelor.impl.terminal.support.binders.FieldAttributeBinder;
import org.obnelor.impl.terminal.support.binders.ListFieldsBinder;
import org.obnelor.impl.terminal.support.binders.MultyScreenTableBindUtil;
import org.obnelor.impl.terminal.support.binders.ScreenBinderLogic;
import org.obnelor.impl.terminal.support.binders.ScreenEntityActionsBinder;
import org.obnelor.impl.terminal.support.binders.ScreenEntityFieldsBinder;
import org.obnelor.impl.terminal.support.binders.ScreenEntityPartsBinder;
import org.obnelor.impl.terminal.support.binders.ScreenEntityTableActionsBinder;
import org.obnelor.impl.terminal.support.binders.ScreenEntityTablesBinder;
import org.obnelor.impl.terminal.support.binders.ScreenFieldsExpressionBinder;
import org.obnelor.impl.terminal.support.navigation.DefaultSessionNavigator;
import org.obnelor.impl.terminal.support.providers.RegistryBasedFieldMappingsProvider;
import org.obnelor.impl.terminal.support.providers.RegistryBasedTablesDefinitionProvider;
import org.obnelor.impl.terminal.support.proxy.RecordValuesProxyHandler;
import org.obnelor.impl.terminal.support.proxy.ReferredScreenEntityProxyHandler;
import org.obnelor.impl.terminal.support.proxy.ScreenEntityMethodInterceptor;
import org.obnelor.impl.terminal.support.proxy.ScreenEntityProxyHandler;
import org.obnelor.impl.terminal.support.wait_conditions.DefaultWaitConditionFactory;
import org.obnelor.impl.terminal.utils.ScreenEntityUtils;
import org.obnelor.impl.utils.OLScreensBeanUtils;
import org.obnelor.impl.validator.ScreenFieldValidator;
import org.obnelor.impl.validator.screen.ScreenFieldEnumValidator;
import org.obnelor.impl.validator.screen.ScreenFieldGeneralValidator;
import org.obnelor.impl.validator.screen.ScreenFieldNullOrEmptyValidator;
import org.obnelor.impl.validator.screen.ScreenFieldRegexValidator;
import org.obnelor.utils.EntityUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * This class sets the default values for terminal configuration params
 */
public abstract class OLAbstractTerminalConfiguration {

	/**
	 * Four beans share the ScreenFieldValidator type, so plain type-based injection would be
	 * ambiguous; each qualifier names one of the validator bean methods at the end of the class,
	 * and renaming one of those methods breaks this injection. The list keeps the argument order:
	 * general, null-or-empty, regex, enum. Arrays.asList returns a fixed-size list, so adding or
	 * removing elements throws UnsupportedOperationException.
	 */
	@Bean
	public List<ScreenFieldValidator> validators(@Qualifier("screenFieldGeneralValidator") ScreenFieldValidator screenFieldGeneralValidator,
			@Qualifier("screenFieldNullOrEmptyValidator") ScreenFieldValidator screenFieldNullOrEmptyValidator,
			@Qualifier("screenFieldRegexValidator") ScreenFieldValidator screenFieldRegexValidator,
			@Qualifier("screenFieldEnumValidator") ScreenFieldValidator screenFieldEnumValidator) {
		return Arrays.asList(screenFieldGeneralValidator, screenFieldNullOrEmptyValidator, screenFieldRegexValidator,
				screenFieldEnumValidator);
	}

	/**
	 * The condition skips this definition when a TrailUtil bean is already registered in the
	 * context.
	 */
	@Bean
	@ConditionalOnMissingBean(TrailUtil.class)
	public TrailUtil trailUtil() {
		return new TrailUtil();
	}

	@Bean
	public ScreensRecognizer screensRecognizer() {
		return new RegistryBasedScreensRecognizer();
	}

	@Bean
	public ScreenFieldsDefinitionProvider fieldMappingsProvider() {
		return new RegistryBasedFieldMappingsProvider();
	}

	@Bean
	public TablesDefinitionProvider tableDefinitionsProvider() {
		return new RegistryBasedTablesDefinitionProvider();
	}

	@Bean
	public TrailWriter trailWriter() {
		return new TerminalTrailXmlWriter();
	}

	@Bean
	public FieldComparator fieldComparator() {
		return new ContentDifferentFieldComparator();
	}

	@Bean
	public ScreenEntityUtils screenEntityUtils() {
		return new ScreenEntityUtils();
	}

	@Bean
	public MultyScreenTableBindUtil multyScreenTableBindUtil() {
		return new MultyScreenTableBindUtil();
	}

	@Bean
	public EntityUtils entityUtils() {
		return new EntityUtils();
	}

	@Bean
	public SessionNavigator sessionNavigator() {
		return new DefaultSessionNavigator();
	}

	@Bean
	public MenuOptionFinder menuOptionFinder() {
		return new DefaultMenuOptionFinder();
	}

	/**
	 * The diamond leaves the manager's type argument to inference, because the declared return
	 * type is the raw SessionsManager.
	 */
	@Bean
	public SessionsManager sessionsManager() {
		return new DefaultSessionsManager<>();
	}

	@Bean
	public DeviceAllocator deviceAllocator() {
		return new FreeDeviceAllocator();
	}

	/**
	 * The parameter is satisfied by the terminalTrail bean below. The cast to SessionTrail
	 * succeeds only if that object also implements SessionTrail; otherwise creating this bean
	 * fails with ClassCastException during context startup.
	 */
	@Bean
	public SessionModule terminalTrailModule(TerminalSessionTrail terminalTrail) {
		DefaultTerminalTrailModule sessionModule = new DefaultTerminalTrailModule();
		sessionModule.setSessionTrail((SessionTrail) terminalTrail);
		return sessionModule;
	}

	@Bean
	public TerminalSessionTrail terminalTrail() {
		// The history count set on the trail is 3.
		DefaultTerminalTrail terminalTrail = new DefaultTerminalTrail();
		terminalTrail.setHistoryCount(3);
		return terminalTrail;
	}

	/**
	 * The default exit action is supplied as a class, TerminalActions.F3, not as an instance.
	 */
	@Bean
	public SessionModule terminalNavigationModule() {
		DefaultTerminalNavigationModule sessionModule = new DefaultTerminalNavigationModule();
		sessionModule.setDefaultExitActionClass(TerminalActions.F3.class);
		return sessionModule;
	}

	/**
	 * The default skip action is given as the TerminalActions.ENTER class.
	 */
	@Bean
	public SessionModule terminalMessagesModule() {
		DefaultTerminalMessagesModule sessionModule = new DefaultTerminalMessagesModule();
		sessionModule.setDefaultSkipActionClass(TerminalActions.ENTER.class);
		return sessionModule;
	}

	@Bean
	public SessionModule globalsModule() {
		return new DefaultGlobalsModule();
	}

	/**
	 * Construction of this module is delegated to OLScreensBeanUtils rather than done here.
	 */
	@Bean
	public SessionModule resetMessagesModule() {
		return OLScreensBeanUtils.resetMessagesModule();
	}

	/**
	 * The explicit name equals the name Spring would derive from the method, so it does not change
	 * how the bean is looked up.
	 */
	@Bean("terminalTableModule")
	public SessionModule terminalTableModule() {
		return new DefaultTerminalTableModule();
	}

	/**
	 * The two qualifiers must match the method names of the proxy handler beans that follow,
	 * because both handlers share the ScreenEntityProxyHandler type. The interceptor itself is
	 * assembled by OLScreensBeanUtils.
	 */
	@Bean
	public ScreenEntityMethodInterceptor interceptor(@Qualifier("referredScreenEntityProxyHandler") ScreenEntityProxyHandler referredScreenEntityProxyHandler,
			@Qualifier("recordValuesProxyHandler") ScreenEntityProxyHandler recordValuesProxyHandler) {
		return OLScreensBeanUtils.interceptor(referredScreenEntityProxyHandler, recordValuesProxyHandler);
	}

	@Bean
	public ScreenEntityProxyHandler referredScreenEntityProxyHandler() {
		return new ReferredScreenEntityProxyHandler();
	}

	@Bean
	public ScreenEntityProxyHandler recordValuesProxyHandler() {
		return new RecordValuesProxyHandler();
	}

	/**
	 * All of the binder beans from here on that return ScreenEntityBinder share that type. A
	 * consumer therefore has to take them as a collection or pick one by name; a single
	 * unqualified injection would be ambiguous.
	 */
	@Bean
	public ScreenEntityBinder screenEntityPartsBinder() {
		return new ScreenEntityPartsBinder();
	}

	@Bean
	public ScreenEntityBinder booleanFieldsBinder() {
		return new BooleanFieldsBinder();
	}

	@Bean
	public ScreenEntityBinder dateFieldsBinder() {
		return new DateFieldsBinder();
	}

	@Bean
	public ScreenEntityBinder dateFieldsPatternBinder() {
		return new DateFieldsPatternBinder();
	}

	@Bean
	public ScreenEntityBinder enumFieldsBinder() {
		return new EnumFieldsBinder();
	}

	@Bean
	public ScreenEntityBinder fieldAttributeBinder() {
		return new FieldAttributeBinder();
	}

	@Bean
	public ScreenEntityBinder listFieldsBinder() {
		return new ListFieldsBinder();
	}

	@Bean
	public ScreenEntityBinder screenEntityFieldsBinder() {
		return new ScreenEntityFieldsBinder();
	}

	@Bean
	public ScreenEntityBinder screenEntityTablesBinder() {
		return new ScreenEntityTablesBinder();
	}

	@Bean
	public ScreenEntityBinder screenEntityActionsBinder() {
		return new ScreenEntityActionsBinder();
	}

	@Bean
	public ScreenEntityBinder screenEntityTableActionsBinder() {
		return new ScreenEntityTableActionsBinder();
	}

	/**
	 * This bean is exposed under its own class type rather than as a ScreenEntityBinder.
	 */
	@Bean
	public ScreenBinderLogic screenBinderLogic() {
		return new ScreenBinderLogic();
	}

	@Bean
	public ScreenFieldsExpressionBinder screenFieldsExpressionBinder() {
		return new ScreenFieldsExpressionBinder();
	}

	@Bean
	public ScreenEntityBinder dynamicEnumFieldsBinder() {
		return new DynamicEnumFieldsBinder();
	}

	@Bean
	@Primary
	@ConditionalOnMissingBean(name = "spelExpressionParser")
	public SpelExpressionParser spelExpressionParser() {
		return new SpelExpressionParser();
	}

	@Bean
	public WaitConditionFactory waitConditionFactory() {
		// The timeout of 5000 is 20 times the interval of 250; both are only defaults held by the
		// factory.
		DefaultWaitConditionFactory waitConditionFactory = new DefaultWaitConditionFactory();
		waitConditionFactory.setDefaultWaitInterval(250);
		waitConditionFactory.setDefaultWaitTimeout(5000);
		return waitConditionFactory;
	}

	/**
	 * The bean name "screenFieldGeneralValidator" comes from this method name and is the target of
	 * the first qualifier in validators.
	 */
	@Bean
	public ScreenFieldValidator screenFieldGeneralValidator() {
		return new ScreenFieldGeneralValidator();
	}

	/**
	 * The name of this method is the qualifier validators uses for its second element.
	 */
	@Bean
	public ScreenFieldValidator screenFieldNullOrEmptyValidator() {
		return new ScreenFieldNullOrEmptyValidator();
	}

	/**
	 * The third qualifier in validators resolves to this bean by its method name.
	 */
	@Bean
	public ScreenFieldValidator screenFieldRegexValidator() {
		return new ScreenFieldRegexValidator();
	}

	/**
	 * validators takes this bean by its method name, "screenFieldEnumValidator", as the last list
	 * element.
	 */
	@Bean
	public ScreenFieldValidator screenFieldEnumValidator() {
		return new ScreenFieldEnumValidator();
	}

}
