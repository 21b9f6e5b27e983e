/*
 * Static factory methods that build and configure the objects a terminal session is assembled
 * from: a proxy method interceptor, session modules, a connection and session, menu helpers, a
 * key-to-command action map and a field validator. Each method creates a new instance, sets a few
 * properties and returns it under its interface type; the class keeps no state between calls. Most
 * methods take an orchestratedKey and set it on the object they build. The outputs fit together as
 * inputs: terminalSession accepts a connection such as terminalConnection returns, a list of
 * modules such as the module methods return, and the interceptor from interceptor, while
 * actionMappings produces the map that actionMapper wraps.
 */
package org.obnelor.impl.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.core.modules.SessionModule;
import org.obnelor.core.modules.menu.MenuBuilder;
import org.obnelor.core.modules.menu.MenuOptionFinder;
import org.obnelor.core.terminal.TerminalActionMapper;
import org.obnelor.core.terminal.TerminalConnection;
import org.obnelor.core.terminal.TerminalConnectionFactory;
import org.obnelor.core.terminal.TerminalSession;
import org.obnelor.core.terminal.actions.CombinedTerminalAction;
import org.obnelor.core.terminal.actions.TerminalAction;
import org.obnelor.core.terminal.actions.TerminalActions;
import org.obnelor.core.terminal.actions.TerminalMappedAction;
import org.obnelor.core.terminal.services.ScreenEntitiesRegistry;
import org.obnelor.impl.modules.support.menu.RightToLeftMenuOptionFinder;
import org.obnelor.impl.properties.OLFieldValidationProperties;
import org.obnelor.impl.properties.OLFieldValidatorsProperties;
import org.obnelor.impl.support.SessionModules;
import org.obnelor.impl.terminal.mock.MockTerminalConnectionFactory;
import org.obnelor.impl.terminal.modules.login.DefaultTerminalLoginModule;
import org.obnelor.impl.terminal.modules.login.LoginMetadata;
import org.obnelor.impl.terminal.modules.menu.DefaultMenuBuilder;
import org.obnelor.impl.terminal.modules.menu.DefaultTerminalMenuModule;
import org.obnelor.impl.terminal.modules.messages.ResetMessagesModule;
import org.obnelor.impl.terminal.modules.registry.DefaultSessionRegistryModule;
import org.obnelor.impl.terminal.support.DefaultScreenEntitiesRegistry;
import org.obnelor.impl.terminal.support.DefaultTerminalActionMapper;
import org.obnelor.impl.terminal.support.DefaultTerminalSession;
import org.obnelor.impl.terminal.support.TerminalConnectionDelegator;
import org.obnelor.impl.terminal.support.proxy.ScreenEntityMethodInterceptor;
import org.obnelor.impl.terminal.support.proxy.ScreenEntityProxyHandler;
import org.obnelor.impl.validator.screen.ScreenEntityFieldValidator;

public class OLScreensBeanUtils {

	/**
	 * Puts both handlers into a new list, the referred-entity handler first and the record-values
	 * handler second, and sets that list on a fresh interceptor; neither argument is checked, so a
	 * null is added to the list as is.
	 */
	public static ScreenEntityMethodInterceptor interceptor(ScreenEntityProxyHandler referredScreenEntityProxyHandler,
			ScreenEntityProxyHandler recordValuesProxyHandler) {

		ScreenEntityMethodInterceptor interceptor = new ScreenEntityMethodInterceptor();

		List<ScreenEntityProxyHandler> proxyHandlers = new ArrayList<ScreenEntityProxyHandler>();

		proxyHandlers.add(referredScreenEntityProxyHandler);
		proxyHandlers.add(recordValuesProxyHandler);

		interceptor.setProxyHandlers(proxyHandlers);

		return interceptor;

	}

	public static SessionModule resetMessagesModule() {
		ResetMessagesModule sessionModule = new ResetMessagesModule();
		// The module is pointed at the entity field named "message".
		sessionModule.setMessageField("message");
		List<String> messagesList = new ArrayList<String>();
		// The single entry ".*" is regular-expression syntax that matches any text, including an
		// empty string.
		messagesList.add(".*");
		sessionModule.setMessages(messagesList);
		return sessionModule;

	}

	public static ScreenEntitiesRegistry screensRegistry(List<String> packages, RegistryLoader registryLoader) {
		// Passes both arguments straight to the registry constructor; no packages are scanned or
		// loaded in this method.
		return new DefaultScreenEntitiesRegistry(packages, registryLoader);
	}

	public static TerminalConnection terminalConnection(String orchestratedKey) {

		// Only the delegator is created and keyed here; no connection is opened in this method.
		TerminalConnectionDelegator terminalConnection = new TerminalConnectionDelegator();
		terminalConnection.setOrchestratedKey(orchestratedKey);
		return terminalConnection;

	}

	public static TerminalSession terminalSession(String orchestratedKey, TerminalConnection terminalConnection,
			List<SessionModule> sessionModulesList, ScreenEntityMethodInterceptor interceptor) {

		DefaultTerminalSession terminalSession = new DefaultTerminalSession();
		terminalSession.setOrchestratedKey(orchestratedKey);
		terminalSession.setConnection(terminalConnection);

		// The caller's module list is wrapped in a new SessionModules holder, and the holder, not
		// the list, is set on the session.
		SessionModules sessionModules = new SessionModules();

		sessionModules.setModules(sessionModulesList);

		terminalSession.setSessionModules(sessionModules);

		// The interceptor is set last, after the connection and modules, but the setters here do
		// not depend on each other's order.
		terminalSession.setInterceptor(interceptor);

		return terminalSession;
	}

	public static TerminalConnectionFactory mockTerminalConnectionFactory(String orchestratedKey) {
		// Builds the mock connection factory rather than a real one; only the orchestrated key is
		// configured.
		MockTerminalConnectionFactory terminalConnectionFactory = new MockTerminalConnectionFactory();
		terminalConnectionFactory.setOrchestratedKey(orchestratedKey);
		return terminalConnectionFactory;

	}

	public static SessionModule terminalLoginModule(String orchestratedKey) {
		DefaultTerminalLoginModule sessionModule = new DefaultTerminalLoginModule();
		// ENTER is set as the login action class and F3 as the default exit action class.
		sessionModule.setLoginActionClass(TerminalActions.ENTER.class);
		sessionModule.setDefaultExitActionClass(TerminalActions.F3.class);
		// The limit of 5 actions and the timeout value of 2000 are fixed here, so changing them
		// means editing this method.
		sessionModule.setMaxActionsToLogin(5);
		sessionModule.setLoginTimeout(2000L);
		sessionModule.setOrchestratedKey(orchestratedKey);
		return sessionModule;

	}

	public static SessionModule terminalMenuModule(String orchestratedKey) {
		// Only the orchestrated key is set; every other property keeps the module's own default.
		DefaultTerminalMenuModule sessionModule = new DefaultTerminalMenuModule();
		sessionModule.setOrchestratedKey(orchestratedKey);
		return sessionModule;

	}

	public static SessionModule sessionRegistryModule(String orchestratedKey) {
		DefaultSessionRegistryModule sessionModule = new DefaultSessionRegistryModule();
		sessionModule.setOrchestratedKey(orchestratedKey);
		return sessionModule;
	}

	public static MenuBuilder menuBuilder(String orchestratedKey) {
		// Like the other key-only factories, this sets nothing but the orchestrated key on a new
		// builder.
		DefaultMenuBuilder menuBuilder = new DefaultMenuBuilder();
		menuBuilder.setOrchestratedKey(orchestratedKey);
		return menuBuilder;
	}

	public static LoginMetadata loginMetadata(String orchestratedKey) {
		LoginMetadata loginMetadata = new LoginMetadata();
		loginMetadata.setOrchestratedKey(orchestratedKey);
		return loginMetadata;

	}

	public static TerminalActionMapper actionMapper(Map<TerminalAction, Object> actionMappings) {
		DefaultTerminalActionMapper actionMapper = new DefaultTerminalActionMapper();
		// The map is handed to the mapper as given; building it is the job of actionMappings.
		actionMapper.setActionMappings(actionMappings);
		return actionMapper;
	}

	public static Map<TerminalAction, Object> actionMappings() {
		// Keys are new CombinedTerminalAction objects, so a HashMap lookup finds an entry only if
		// CombinedTerminalAction compares instances by modifier and action class rather than by
		// identity. Putting a key that is equal to an earlier one replaces that entry; the pairs
		// listed here are 30 distinct modifier/key combinations.
		Map<TerminalAction, Object> actionMappings = new HashMap<TerminalAction, Object>();
		// Unmodified keys map one to one: ESCAPE gives "[reset]", ENTER gives "[enter]", F1 to F12
		// give "[pf1]" to "[pf12]", and the paging keys give "[pgdown]" and "[pgup]".
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.ESCAPE.class), "[reset]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.ENTER.class), "[enter]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F1.class), "[pf1]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F2.class), "[pf2]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F3.class), "[pf3]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F4.class), "[pf4]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F5.class), "[pf5]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F6.class), "[pf6]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F7.class), "[pf7]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F8.class), "[pf8]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F9.class), "[pf9]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F10.class), "[pf10]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F11.class), "[pf11]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.F12.class), "[pf12]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.PAGE_DOWN.class), "[pgdown]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.NONE, TerminalActions.PAGE_UP.class), "[pgup]");
		// F13-F24
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F1.class), "[pf13]");
		// Each SHIFT entry adds 12 to the function key number, for example SHIFT with F2 gives
		// "[pf14]" and SHIFT with F12 gives "[pf24]".
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F2.class), "[pf14]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F3.class), "[pf15]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F4.class), "[pf16]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F5.class), "[pf17]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F6.class), "[pf18]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F7.class), "[pf19]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F8.class), "[pf20]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F9.class), "[pf21]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F10.class), "[pf22]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F11.class), "[pf23]");
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.F12.class), "[pf24]");
		// special actions
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.ALT, TerminalActions.F1.class), "[help]");
		// SHIFT with ESCAPE is a different pair from plain ESCAPE, which maps to "[reset]", so
		// both entries stay in the map.
		actionMappings.put(constructCombinedAction(TerminalAction.AdditionalKey.SHIFT, TerminalActions.ESCAPE.class), "[sysreq]");

		return actionMappings;
	}

	// The result is typed as TerminalMappedAction so it can be used as a key in the action map.
	public static TerminalMappedAction constructCombinedAction(TerminalAction.AdditionalKey additionalKey,
			Class<? extends TerminalAction> terminalAction) {
		// A new object is built on every call, so two calls with the same arguments return
		// separate instances.
		CombinedTerminalAction combinedTerminalAction = new CombinedTerminalAction();
		combinedTerminalAction.setAdditionalKey(additionalKey);
		combinedTerminalAction.setTerminalAction(terminalAction);
		return combinedTerminalAction;
	}

	public static MenuOptionFinder rtlMenuOptionFinder() {
		// Returns a new finder each time; it takes no orchestrated key and has no settings.
		return new RightToLeftMenuOptionFinder();
	}

	public static ScreenEntityFieldValidator screenEntityFieldValidator(OLFieldValidatorsProperties validatorsProperties,
			OLFieldValidationProperties validationProperties, String orchestratedkey) {
		ScreenEntityFieldValidator validator = new ScreenEntityFieldValidator();
		// Both properties objects are dereferenced without a check, so a null argument throws a
		// NullPointerException.
		validator.setDisabledValidators(validatorsProperties.getDisabled());
		// The disabled list comes from the validators properties, while the enabled flag comes
		// from the validation properties.
		validator.setEnabled(validationProperties.getEnabled());
		validator.setOrchestratedKey(orchestratedkey);
		return validator;
	}

}
