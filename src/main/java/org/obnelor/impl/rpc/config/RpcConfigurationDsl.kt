/*
 * Registers, for one orchestrated key, the Spring beans that make up an RPC session over mock
 * connections: field validations, a mock connection factory and its session trail, converter
 * holders, session modules, a prototype connection delegator, a prototype session and an entities
 * registry. commonOrchestratedBeans is the entry point. For each bean it builds a name by
 * appending a fixed suffix to the key, checks the GenericApplicationContext for a definition with
 * that name, and calls the matching private builder only when none exists. The builders wire to
 * each other by these same key-prefixed names through ref(), so a suffix and its lookups must
 * match exactly, while their other dependencies are resolved by type.
 */
package org.obnelor.impl.rpc.config

import org.obnelor.core.modules.SessionModule
import org.obnelor.core.rpc.MockRpcConnectionFactory
import org.obnelor.core.rpc.RpcSession
import org.obnelor.core.rpc.services.RpcEntitiesRegistry
import org.obnelor.impl.SpringConditions
import org.obnelor.impl.modules.registry.DefaultSessionRegistryModule
import org.obnelor.impl.properties.SdkProperties
import org.obnelor.impl.rpc.mock.MockRpcConnectionFactoryImpl
import org.obnelor.impl.rpc.modules.trail.DefaultRpcSessionTrail
import org.obnelor.impl.rpc.modules.trail.DefaultRpcTrailModule
import org.obnelor.impl.rpc.properties.RpcMockProperties
import org.obnelor.impl.rpc.support.DefaultRpcEntitiesRegistry
import org.obnelor.impl.rpc.support.DefaultRpcSession
import org.obnelor.impl.rpc.support.RpcConnectionDelegator
import org.obnelor.impl.rpc.support.binders.converters.InputConvertFunctionsHolder
import org.obnelor.impl.rpc.support.binders.converters.OutputConvertFunctionsHolder
import org.obnelor.impl.rpc.validator.DefaultRpcFieldValidation
import org.obnelor.impl.rpc.validator.RpcFieldValidation
import org.obnelor.impl.support.SessionModules
import org.springframework.beans.factory.NoSuchBeanDefinitionException
import org.springframework.context.ApplicationContext
import org.springframework.context.support.BeanDefinitionDsl
import org.springframework.context.support.BeanDefinitionDsl.Scope
import org.springframework.context.support.GenericApplicationContext

/**
 * Every member is an extension on BeanDefinitionDsl, so it can only be called inside a
 * bean-definition block of an implementing class.
 */
interface RpcConfigurationDsl {

    /**
     * Registers beans specific to orchestrated configuration, skipping beans whose names are already defined
     *
     * @param entry orchestrated key mapped to its sdk properties
     */
    fun BeanDefinitionDsl.commonOrchestratedBeans(entry: Map.Entry<String,SdkProperties<RpcMockProperties>>, applicationContext: GenericApplicationContext) {
        var orchestratedKey = entry.key
        var sdkProperties = entry.value

        val fieldTypeValidationBeanName = orchestratedKey+ "RpcFieldTypeValidations"
        // getBeanDefinition throws NoSuchBeanDefinitionException for an unknown name, so the catch
        // is the registration path and a found definition is only logged. Any other exception is
        // caught as well, and then nothing is registered for this name.
        try {
            applicationContext.getBeanDefinition(fieldTypeValidationBeanName)
            SpringConditions.log.debug("Bean with name $fieldTypeValidationBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                fieldTypeValidations(orchestratedKey, applicationContext)
            }
        }

        // This factory also feeds the session trail, which looks it up by this exact name to read
        // its entitiesSnapshots.
        val mockRpcConnectionFactoryBeanName = orchestratedKey+ "MockRpcConnectionFactory"
        try {
            applicationContext.getBeanDefinition(mockRpcConnectionFactoryBeanName)
            SpringConditions.log.debug("Bean with name $mockRpcConnectionFactoryBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                rpcMockConnectionFactory(orchestratedKey, sdkProperties)
            }
        }

        val trailBeanName = orchestratedKey+ "RpcSessionTrail"
        try {
            applicationContext.getBeanDefinition(trailBeanName)
            SpringConditions.log.debug("Bean with name $trailBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                rpcSessionTrail(orchestratedKey, sdkProperties)
            }
        }

        // The suffix starts lowercase, so for key "billing" the name is
        // "billinginputConvertorsHolder". The check and the builder use the same spelling.
        val inputConvertorHolderBeanName = orchestratedKey+ "inputConvertorsHolder"
        try {
            applicationContext.getBeanDefinition(inputConvertorHolderBeanName)
            SpringConditions.log.debug("Bean with name $inputConvertorHolderBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                inputConvertFunctionHolder(orchestratedKey)
            }
        }


        val outputConvertorHolderBeanName = orchestratedKey+ "outputConvertorsHolder"
        try {
            applicationContext.getBeanDefinition(outputConvertorHolderBeanName)
            SpringConditions.log.debug("Bean with name $outputConvertorHolderBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                outputConvertFunctionHolder(orchestratedKey)
            }
        }

        // This is the name sessionModules looks up, for example "billingrpcTrailModule" for key
        // "billing".
        val rpcTrailModuleBeanName = orchestratedKey+ "rpcTrailModule"
        try {
            applicationContext.getBeanDefinition(rpcTrailModuleBeanName)
            SpringConditions.log.debug("Bean with name $rpcTrailModuleBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                rpcTrailModule(orchestratedKey)
            }
        }

        // The check uses the name that rpcConnectionDelegator registers and rpcSession references.
        val rpcConnectionBeanName = orchestratedKey+ "RpcConnection"
        try {
            applicationContext.getBeanDefinition(rpcConnectionBeanName)
            SpringConditions.log.debug("Bean with name $rpcConnectionBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                rpcConnectionDelegator(orchestratedKey, sdkProperties, applicationContext)
            }
        }

        val sessionRegistryModuleBeanName = orchestratedKey+ "SessionRegistryModule"
        try {
            applicationContext.getBeanDefinition(sessionRegistryModuleBeanName)
            SpringConditions.log.debug("Bean with name $sessionRegistryModuleBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                sessionRegistryModule(orchestratedKey)
            }
        }

        val rpcEntityFieldValidationsBeanName = orchestratedKey+ "rpcEntityFieldValidations"
        try {
            applicationContext.getBeanDefinition(rpcEntityFieldValidationsBeanName)
            SpringConditions.log.debug("Bean with name $rpcEntityFieldValidationsBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                rpcFieldValidation(orchestratedKey)
            }
        }

        // The session is prototype-scoped, so each lookup of, for example, "billingSession" builds
        // a new instance.
        val rpcSessionBeanName = orchestratedKey+ "Session"
        try {
            applicationContext.getBeanDefinition(rpcSessionBeanName)
            SpringConditions.log.debug("Bean with name $rpcSessionBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                rpcSession(orchestratedKey)
            }
        }

        val sessionModulesBeanName = orchestratedKey+ "SessionModules"
        try {
            applicationContext.getBeanDefinition(sessionModulesBeanName)
            SpringConditions.log.debug("Bean with name $sessionModulesBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                sessionModules(orchestratedKey)
            }
        }

        val rpcEntitiesRegistryBeanName = orchestratedKey+ "RpcEntitiesRegistry"
        try {
            applicationContext.getBeanDefinition(rpcEntitiesRegistryBeanName)
            SpringConditions.log.debug("Bean with name $rpcEntitiesRegistryBeanName already exist")
        }catch (ex:Exception){
            if(ex is NoSuchBeanDefinitionException) {
                rpcEntitiesRegistry(orchestratedKey, sdkProperties)
            }
        }
    }

    private fun BeanDefinitionDsl.fieldTypeValidations(orchestratedKey: String, applicationContext: GenericApplicationContext){
        // The list is built when the bean is first created, from every RpcFieldTypeValidation bean
        // the context holds at that point. If there are none, the list is empty.
        bean<List<RpcFieldValidation.RpcFieldTypeValidation>>(orchestratedKey + "RpcFieldTypeValidations") {
            applicationContext.getBeansOfType(RpcFieldValidation.RpcFieldTypeValidation::class.java).values.toList()
        }
    }

    private fun BeanDefinitionDsl.rpcConnectionDelegator(orchestratedKey: String, sdkProperties: SdkProperties<RpcMockProperties>, applicationContext: ApplicationContext){
        // With prototype scope, each session gets its own delegator, because rpcSession, also
        // prototype, pulls it by name on every creation. The last constructor argument is resolved
        // by type.
        bean<RpcConnectionDelegator>(orchestratedKey+"RpcConnection", scope= Scope.PROTOTYPE) {
            RpcConnectionDelegator(orchestratedKey, sdkProperties, applicationContext, ref())
        }
    }

    private fun BeanDefinitionDsl.rpcFieldValidation(orchestratedKey: String){
        bean<RpcFieldValidation>(orchestratedKey+"rpcEntityFieldValidations") {
            // The type-validation list is fetched by name and cast, because a generic List's
            // element type cannot drive a lookup by type. The first argument is resolved by type.
            DefaultRpcFieldValidation(
                ref(),
                ref(orchestratedKey + "RpcFieldTypeValidations") as List<RpcFieldValidation.RpcFieldTypeValidation>
            ).also {
                it.orchestratedKey = orchestratedKey
            }
        }
    }

    private fun BeanDefinitionDsl.rpcMockConnectionFactory(orchestratedKey: String, sdkProperties: SdkProperties<RpcMockProperties>){
        bean<MockRpcConnectionFactory>(orchestratedKey+"MockRpcConnectionFactory") {
            // The factory is built from the same properties entry that the trail and the delegator
            // receive.
            MockRpcConnectionFactoryImpl(sdkProperties)
        }
    }

    private fun BeanDefinitionDsl.rpcSessionTrail(orchestratedKey: String, sdkProperties: SdkProperties<RpcMockProperties>){
        bean<DefaultRpcSessionTrail>(orchestratedKey+"RpcSessionTrail") {
            // The factory is resolved by the key-prefixed name, so each key's trail reads
            // snapshots from its own factory rather than from another key's.
            val mockRpcConnectionFactory = ref<MockRpcConnectionFactory>(orchestratedKey+"MockRpcConnectionFactory")

            DefaultRpcSessionTrail().apply {
                // Both trail settings come from the mock section and are read once, when the trail
                // bean is created.
                saveTrail = sdkProperties.getMock().saveTrail
                trailFileName = sdkProperties.getMock().saveTrailPath
                // The trail takes whatever the factory's entitiesSnapshots returns at the time the
                // trail is created.
                entities = mockRpcConnectionFactory.entitiesSnapshots
            }

        }
    }

    private fun BeanDefinitionDsl.rpcTrailModule(orchestratedKey: String){
        bean<DefaultRpcTrailModule>(orchestratedKey+"rpcTrailModule") {
            DefaultRpcTrailModule().apply {
                // The trail is bound by name to this key's trail bean. The writer is resolved by
                // type, so the context needs a single matching candidate.
                sessionTrail = ref(orchestratedKey+"RpcSessionTrail")
                rpcTrailWriter = ref()
            }
        }
    }

    private fun BeanDefinitionDsl.outputConvertFunctionHolder(orchestratedKey: String){
        bean<OutputConvertFunctionsHolder>(orchestratedKey+"outputConvertorsHolder") {
            OutputConvertFunctionsHolder()
        }
    }

    private fun BeanDefinitionDsl.inputConvertFunctionHolder(orchestratedKey: String){
        bean<InputConvertFunctionsHolder>(orchestratedKey+"inputConvertorsHolder") {
            InputConvertFunctionsHolder()
        }
    }

    private fun BeanDefinitionDsl.rpcSession(orchestratedKey: String){
        bean<RpcSession>(orchestratedKey+"Session", scope= Scope.PROTOTYPE) {
            // Only the key, the connection and the module list are tied to this key. The five
            // untyped ref() arguments are resolved by type from the context each time a session is
            // built.
            DefaultRpcSession(
                orchestratedKey,
                ref(),
                ref(orchestratedKey+"RpcConnection"),
                ref(orchestratedKey+"SessionModules"),
                ref(),
                ref(),
                ref(),
                ref()
            )
        }
    }

    private fun BeanDefinitionDsl.sessionRegistryModule(orchestratedKey: String){
        bean<DefaultSessionRegistryModule>(orchestratedKey+"SessionRegistryModule") {
            DefaultSessionRegistryModule().apply {
                this.orchestratedKey = orchestratedKey
            }
        }
    }

    private fun BeanDefinitionDsl.rpcEntitiesRegistry(orchestratedKey: String, sdkProperties: SdkProperties<RpcMockProperties>){
        // The key's entities and parts as the older definitions API reads them, for the
        // entitiesRegistryManager, which finds a key by this name
        bean<RpcEntitiesRegistry>(orchestratedKey+"RpcEntitiesRegistry") {
            // The properties supply the base packages, and the first argument is resolved by type.
            DefaultRpcEntitiesRegistry(ref(), sdkProperties.getBasePackages())
        }
    }

    private fun BeanDefinitionDsl.sessionModules(orchestratedKey: String){
        bean<SessionModules>(orchestratedKey+"SessionModules") {
            // The list keeps this order: this key's trail and registry modules first, then the
            // login and transaction modules. Those last two are looked up by fixed names with no
            // key prefix, so every key refers to the same two names.
            SessionModules(mutableListOf(
                ref<SessionModule>(orchestratedKey+"rpcTrailModule"),
                ref<SessionModule>(orchestratedKey+"SessionRegistryModule"),
                ref<SessionModule>("rpcLoginModule"),
                ref<SessionModule>("rpcTransactionModule")
            ))
        }
    }
}
