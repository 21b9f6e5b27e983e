/*
 * Registers the RPC building blocks as Spring beans: login and transaction session modules,
 * per-type field validations, a trail writer, the size-scanning chain and the annotation and field
 * loaders. Most methods build their object with a no-argument constructor. Only the size-scanning
 * chain wires beans into each other: callback into direct binder into scanner, with the dynamic
 * field utility passed to the binder. The whole class is skipped when a bean of its own type is
 * already registered.
 */
package org.obnelor.impl.rpc.config;

import org.obnelor.core.model.field.RpcActionStage;
import org.obnelor.core.modules.SessionModule;
import org.obnelor.impl.rpc.binders.utils.RpcDynamicFieldUtil;
import org.obnelor.impl.rpc.loaders.RpcActionsAnnotationLoader;
import org.obnelor.impl.rpc.loaders.RpcBooleanFieldAnnotationLoader;
import org.obnelor.impl.rpc.loaders.RpcDateFieldAnnotationLoader;
import org.obnelor.impl.rpc.loaders.RpcDynamicFieldAnnotationLoader;
import org.obnelor.impl.rpc.loaders.RpcEntityAnnotationLoader;
import org.obnelor.impl.rpc.loaders.RpcEnumFieldsLoader;
import org.obnelor.impl.rpc.loaders.RpcFieldAnnotationLoader;
import org.obnelor.impl.rpc.loaders.RpcFieldLoader;
import org.obnelor.impl.rpc.loaders.RpcListAnnotationLoader;
import org.obnelor.impl.rpc.loaders.RpcNumericFieldAnnotationLoader;
import org.obnelor.impl.rpc.loaders.RpcPartEntityAnnotationLoader;
import org.obnelor.impl.rpc.loaders.RpcPartFieldsLoader;
import org.obnelor.impl.rpc.modules.login.DefaultRpcLoginModule;
import org.obnelor.impl.rpc.modules.trail.RpcTrailWriter;
import org.obnelor.impl.rpc.modules.transaction.DefaultRpcTransaction;
import org.obnelor.impl.rpc.properties.OLRpcFieldValidationProperties;
import org.obnelor.impl.rpc.support.binders.RpcBindCallback;
import org.obnelor.impl.rpc.support.binders.RpcDirectBinder;
import org.obnelor.impl.rpc.utils.dynamic.sizeutil.RpcSizeCallback;
import org.obnelor.impl.rpc.utils.dynamic.sizeutil.RpcSizeDirectBinder;
import org.obnelor.impl.rpc.utils.dynamic.sizeutil.RpcSizeScanner;
import org.obnelor.impl.rpc.utils.dynamic.sizeutil.SizeCollector;
import org.obnelor.impl.rpc.validator.RpcBooleanFieldTypeValidation;
import org.obnelor.impl.rpc.validator.RpcDateFieldTypeValidation;
import org.obnelor.impl.rpc.validator.RpcFieldGeneralValidations;
import org.obnelor.impl.rpc.validator.RpcFieldValidation;
import org.obnelor.impl.rpc.validator.RpcNumberFieldTypeValidation;
import org.obnelor.impl.rpc.validator.RpcPartFieldTypeValidation;
import org.obnelor.impl.rpc.validator.RpcStringFieldTypeValidation;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
 * A basic auto-configuration class for configuring RPC basic beans
 */
@Configuration
@ConditionalOnMissingBean(OLRpcBasicConfiguration.class)
public class OLRpcBasicConfiguration {

    @Bean
    public OLRpcFieldValidationProperties olRpcFieldValidationProperties() {
        return new OLRpcFieldValidationProperties();
    }

    /**
     * Prototype scope gives each injection point or lookup its own DefaultRpcLoginModule. The
     * transaction module below is one shared singleton instead.
     */
    @Bean("rpcLoginModule")
    @Scope("prototype")
    public SessionModule rpcLoginModule() {
        return new DefaultRpcLoginModule();
    }

    @Bean("rpcTransactionModule")
    public SessionModule rpcTransaction() {
        return new DefaultRpcTransaction();
    }

    /**
     * The seven validation beans that follow all share the type
     * RpcFieldValidation.RpcFieldTypeValidation. A single-valued injection of that type needs a
     * qualifier with one of these bean names, while a collection or map injection receives all of
     * them.
     */
    @Bean("rpcFieldBooleanValidation")
    public RpcFieldValidation.RpcFieldTypeValidation rpcBooleanFieldTypeValidation() {
        return new RpcBooleanFieldTypeValidation();
    }

    @Bean("rpcFieldDateValidation")
    public RpcFieldValidation.RpcFieldTypeValidation rpcDateFieldTypeValidation() {
        return new RpcDateFieldTypeValidation();
    }

    @Bean("rpcFieldGenralValidation")
    public RpcFieldValidation.RpcFieldTypeValidation rpcFieldGeneralValidations() {
        return new RpcFieldGeneralValidations();
    }

    @Bean("rpcFieldNumericValidation")
    public RpcFieldValidation.RpcFieldTypeValidation rpcNumberFieldTypeDefinition() {
        return new RpcNumberFieldTypeValidation();
    }

    @Bean("rpcFieldStringValidation")
    public RpcFieldValidation.RpcFieldTypeValidation rpcStringFieldTypeDefinition() {
        return new RpcStringFieldTypeValidation();
    }

    /**
     * Built from the string validation class, so this is a second, separate
     * RpcStringFieldTypeValidation instance registered under the enum bean name.
     */
    @Bean("rpcFieldEnumValidation")
    public RpcFieldValidation.RpcFieldTypeValidation rpcEnumFieldTypeDefinition() {
        return new RpcStringFieldTypeValidation();
    }

    @Bean("rpcFieldPartValidation")
    public RpcFieldValidation.RpcFieldTypeValidation rpcPartFieldTypeDefinition() {
        return new RpcPartFieldTypeValidation();
    }

    @Bean
    public RpcTrailWriter rpcTrailWriter() {
        return new RpcTrailWriter();
    }

    /**
     * Spring matches the generic argument SizeCollector when resolving the binder's parameter.
     * Another bean of the exact type RpcBindCallback<SizeCollector> would make that injection
     * ambiguous.
     */
    @Bean
    public RpcBindCallback<SizeCollector> rpcSizeCallback() {
        return new RpcSizeCallback();
    }

    /**
     * The stage is fixed to RpcActionStage.PRE_ACTION here rather than taken from configuration.
     * The dynamic field utility is the bean declared further down; declaration order within the
     * class does not affect this resolution.
     */
    @Bean
    public RpcDirectBinder<SizeCollector> rpcScannerDirectBinder(RpcBindCallback<SizeCollector> rpcBindCallback, RpcDynamicFieldUtil rpcDynamicFieldUtil) {
        return new RpcSizeDirectBinder(rpcBindCallback, RpcActionStage.PRE_ACTION, rpcDynamicFieldUtil);
    }

    /**
     * Last link of the size-scanning chain. It depends on the binder, which depends on the
     * callback, so Spring creates the callback, then the binder, then the scanner.
     */
    @Bean
    public RpcSizeScanner rpcSizeScanner(RpcDirectBinder<SizeCollector> rpcScannerDirectBinder) {
        return new RpcSizeScanner(rpcScannerDirectBinder);
    }

    @Bean
    public RpcDynamicFieldUtil rpcDynamicFieldUtil() {
        return new RpcDynamicFieldUtil();
    }

    /**
     * Each loader below is a singleton registered under its method name. A user bean with the same
     * name either overrides it or fails startup, depending on the application's bean-overriding
     * setting.
     */
    @Bean
    public RpcPartFieldsLoader rpcPartFieldsLoader() {
        return new RpcPartFieldsLoader();
    }

    @Bean
    public RpcEnumFieldsLoader rpcEnumFieldsLoader() {
        return new RpcEnumFieldsLoader();
    }

    @Bean
    public RpcDynamicFieldAnnotationLoader rpcDynamicFieldAnnotationLoader() {
        return new RpcDynamicFieldAnnotationLoader();
    }

    @Bean
    public RpcActionsAnnotationLoader rpcActionsAnnotationLoader() {
        return new RpcActionsAnnotationLoader();
    }

    @Bean
    public RpcBooleanFieldAnnotationLoader rpcBooleanFieldAnnotationLoader() {
        return new RpcBooleanFieldAnnotationLoader();
    }

    @Bean
    public RpcNumericFieldAnnotationLoader rpcNumericFieldAnnotationLoader() {
        return new RpcNumericFieldAnnotationLoader();
    }

    @Bean
    public RpcFieldLoader rpcFieldLoader() {
        return new RpcFieldLoader();
    }

    @Bean
    public RpcFieldAnnotationLoader rpcFieldAnnotationLoader() {
        return new RpcFieldAnnotationLoader();
    }

    @Bean
    public RpcDateFieldAnnotationLoader rpcDateFieldAnnotationLoader() {
        return new RpcDateFieldAnnotationLoader();
    }

    @Bean
    public RpcEntityAnnotationLoader rpcEntityAnnotationLoader() {
        return new RpcEntityAnnotationLoader();
    }

    @Bean
    public RpcPartEntityAnnotationLoader rpcPartEntityAnnotationLoader() {
        return new RpcPartEntityAnnotationLoader();
    }

    @Bean
    public RpcListAnnotationLoader rpcListAnnotationLoader() {
        return new RpcListAnnotationLoader();
    }
}
