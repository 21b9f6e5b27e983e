/*
 * Wires the default RPC-side beans: the registry loader, page builder, image renderer, session
 * modules, SpEL parser, field-type validators, the trail writer and a size-scanning chain. The
 * size beans depend on each other by type: the callback goes into the direct binder, and the
 * binder goes into the scanner. Spring builds them in dependency order. Every bean declared here
 * is skipped unless the context already holds an RpcSession bean.
 */
package org.obnelor.impl.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obnelor.core.EntitiesRegistry;
import org.obnelor.core.layout.PageBuilder;
import org.obnelor.core.loaders.ClassAnnotationsLoader;
import org.obnelor.impl.support.loaders.FieldAnnotationsLoader;
import org.obnelor.core.loaders.FieldLoader;
import org.obnelor.core.loaders.RegistryLoader;
import org.obnelor.core.model.field.RpcActionStage;
import org.obnelor.core.modules.SessionModule;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.core.rpc.render.RpcImageRenderer;
import org.obnelor.impl.modules.trail.RpcTrailWriter;
import org.obnelor.impl.rpc.layout.support.DefaultRpcPageBuilder;
import org.obnelor.impl.rpc.modules.login.DefaultRpcLoginModule;
import org.obnelor.impl.modules.registry.DefaultSessionRegistryModule;
import org.obnelor.impl.rpc.modules.transaction.DefaultRpcTransaction;
import org.obnelor.impl.rpc.binders.utils.RpcDynamicFieldUtil;
import org.obnelor.impl.rpc.render.DefaultRpcImageRenderer;
import org.obnelor.impl.rpc.support.DefaultRpcRegistryLoader;
import org.obnelor.impl.rpc.support.binders.RpcBindCallback;
import org.obnelor.impl.rpc.support.binders.RpcDirectBinder;
import org.obnelor.impl.rpc.utils.RpcEntityUtils;
import org.obnelor.impl.rpc.utils.dynamic.SizeUtil.RpcSizeCallback;
import org.obnelor.impl.rpc.utils.dynamic.SizeUtil.RpcSizeDirectBinder;
import org.obnelor.impl.rpc.utils.dynamic.SizeUtil.RpcSizeScanner;
import org.obnelor.impl.rpc.utils.dynamic.sizeutil.SizeCollector;
import org.obnelor.impl.validator.RpcFieldTypeValidation;
import org.obnelor.impl.validator.rpc.RpcBooleanFieldTypeValidation;
import org.obnelor.impl.validator.rpc.RpcDateFieldTypeValidation;
import org.obnelor.impl.validator.rpc.RpcFieldGeneralValidations;
import org.obnelor.impl.validator.rpc.RpcNumberFieldTypeValidation;
import org.obnelor.impl.validator.rpc.RpcPartFieldTypeValidation;
import org.obnelor.impl.validator.rpc.RpcStringFieldTypeValidation;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

@Configuration
@ConditionalOnBean(RpcSession.class)
public class OLRpcBasicConfiguration {

	/**
	 * Spring injects every bean of each loader type and every registry clean action as lists. The
	 * loader keeps the same list objects it was given, and the package filter below is then
	 * applied to them.
	 */
	@Bean(value = "rpcRegistryLoader")
	public RegistryLoader rpcRegistryLoader(List<ClassAnnotationsLoader> classAnnotationsLoaders,
			List<FieldAnnotationsLoader> fieldAnnotationLoaders, List<FieldLoader> fieldLoaders,
			List<EntitiesRegistry.EntityRegistryCleanAction> registryCleanActions) {
		DefaultRpcRegistryLoader registryLoader = new DefaultRpcRegistryLoader();
		registryLoader.setAnnotationLoaders(classAnnotationsLoaders);
		registryLoader.setFieldAnnotationLoaders(fieldAnnotationLoaders);
		registryLoader.setFieldLoaders(fieldLoaders);
		registryLoader.setRegistryCleanActions(registryCleanActions);

		// Wrapping the fixed-size Arrays.asList view in an ArrayList makes a list that can grow,
		// so elements can be added to it. The same three package names are applied to all three
		// loader lists.
		List<String> loadersPackages = new ArrayList<>(Arrays.asList("org.obnelor.impl.rpc.loaders.support",
				"org.obnelor.impl.cache.loaders", "org.obnelor.impl.contentfilter.loaders"));
		// The filter runs after the setters and is given the same list references, so whatever it
		// does to them is seen by the loader.
		registryLoader.filterByPackage(classAnnotationsLoaders, loadersPackages);
		registryLoader.filterByPackage(fieldAnnotationLoaders, loadersPackages);
		registryLoader.filterByPackage(fieldLoaders, loadersPackages);

		return registryLoader;
	}

	@Bean
	public RpcEntityUtils rpcEntityUtils() {
		return new RpcEntityUtils();
	}

	@Bean
	public PageBuilder<?, ?> pageBuilder() {
		return new DefaultRpcPageBuilder();
	}

	@Bean
	public RpcImageRenderer imageRenderer() {
		return new DefaultRpcImageRenderer();
	}

	@Bean
	public SessionModule defaultSessionRegistryModule() {
		DefaultSessionRegistryModule sessionRegistryModule = new DefaultSessionRegistryModule();
		sessionRegistryModule.setOrchestratedKey("");

		return sessionRegistryModule;
	}

	/**
	 * The login module and the transaction module are both SessionModule beans, like the session
	 * registry module above. The explicit names let injection points choose one of them with a
	 * qualifier.
	 */
	@Bean("rpcLoginModule")
	public SessionModule rpcLoginModule() {
		return new DefaultRpcLoginModule();
	}

	@Bean("rpcTransactionModule")
	public SessionModule rpcTransaction() {
		return new DefaultRpcTransaction();
	}

	/**
	 * Exposed as the interface type, so consumers get a standard SpEL parser without depending on
	 * the concrete class.
	 */
	@Bean
	public ExpressionParser spelExpressionParser() {
		return new SpelExpressionParser();
	}

	/**
	 * Each validator is a separately named RpcFieldTypeValidation bean. Several beans share this
	 * one type, so a single instance can only be chosen by its bean name.
	 */
	@Bean("rpcFieldBooleanValidation")
	public RpcFieldTypeValidation rpcBooleanFieldTypeValidation() {
		return new RpcBooleanFieldTypeValidation();
	}

	@Bean("rpcFieldDateValidation")
	public RpcFieldTypeValidation rpcDateFieldTypeValidation() {
		return new RpcDateFieldTypeValidation();
	}

	@Bean("rpcFieldGenralValidation")
	public RpcFieldTypeValidation rpcFieldGeneralValidations() {
		return new RpcFieldGeneralValidations();
	}

	@Bean("rpcFieldNumericValidation")
	public RpcFieldTypeValidation rpcNumberFieldTypeDefinition() {
		return new RpcNumberFieldTypeValidation();
	}

	@Bean("rpcFieldStringValidation")
	public RpcFieldTypeValidation rpcStringFieldTypeDefinition() {
		return new RpcStringFieldTypeValidation();
	}

	@Bean("rpcFieldEnumValidation")
	public RpcFieldTypeValidation rpcEnumFieldTypeDefinition() {
		return new RpcStringFieldTypeValidation();
	}

	@Bean("rpcFieldPartValidation")
	public RpcFieldTypeValidation rpcPartFieldTypeDefinition() {
		return new RpcPartFieldTypeValidation();
	}

	@Bean
	public RpcTrailWriter rpcTrailWriter() {
		return new RpcTrailWriter();
	}

	/**
	 * First link of the size chain. Its RpcBindCallback<SizeCollector> type is what the binder
	 * below asks for.
	 */
	@Bean
	public RpcBindCallback<SizeCollector> rpcSizeCallback() {
		return new RpcSizeCallback();
	}

	/**
	 * The binder is fixed to the PRE_ACTION stage. RpcDynamicFieldUtil is not declared in this
	 * class and must come from elsewhere in the context.
	 */
	@Bean
	public RpcDirectBinder<SizeCollector> rpcScannerDirectBinder(RpcBindCallback<SizeCollector> rpcBindCallback,
			RpcDynamicFieldUtil rpcDynamicFieldUtil) {
		return new RpcSizeDirectBinder(rpcBindCallback, RpcActionStage.PRE_ACTION, rpcDynamicFieldUtil);
	}

	/**
	 * Spring resolves the parameter by its generic type, so the scanner receives the binder built
	 * just above.
	 */
	@Bean
	public RpcSizeScanner rpcSizeScanner(RpcDirectBinder<SizeCollector> rpcScannerDirectBinder) {
		return new RpcSizeScanner(rpcScannerDirectBinder);
	}

}
