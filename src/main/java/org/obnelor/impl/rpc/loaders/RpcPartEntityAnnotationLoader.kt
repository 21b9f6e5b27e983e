/*
 * Registers a class definition for each class annotated with RpcPart and links it to its direct
 * superclass. When the class extends something other than Object, load first makes sure the
 * superclass and the class both have registry entries, creating placeholders from a null
 * annotation where none exist. It then stores a copy of the class entry that names the superclass.
 * Last, loadAnnotation rebuilds the entry from the real annotation. Only one level of superclass
 * is linked per call. The Order value places this loader among other ordered Spring components.
 */
package org.obnelor.impl.rpc.loaders

import java.util.LinkedHashMap

import org.obnelor.core.annotations.common.PartAttributes
import org.obnelor.core.annotations.rpc.RpcPart
import org.obnelor.core.model.entity.ClassDefinition
import org.obnelor.core.model.entity.RpcClassDefinitionImpl
import org.obnelor.core.registry.EntitiesRegistry
import org.obnelor.core.utils.StringUtil
import org.obnelor.impl.support.AbstractClassAnnotationLoader
import org.springframework.core.annotation.Order

@Order(2)
class RpcPartEntityAnnotationLoader : AbstractClassAnnotationLoader() {

	override fun match(annotation: Annotation): Boolean {
		return annotation is RpcPart
	}

	override fun load(entitiesRegistry: EntitiesRegistry, annotation: Annotation, containingClass: Class<*>) {
		// A class that extends Object directly gets no superclass link.
		if (containingClass.superclass != containingClass && containingClass.superclass != Any::class.java) {
			val superclass = containingClass.superclass
			loadExtendedClass(entitiesRegistry, superclass, containingClass)
		}
		// Runs after the merge, so the annotated values of this class overwrite any placeholder
		// entry registered during the merge; its superclass and inherited original name stay.
		loadAnnotation(entitiesRegistry, annotation, containingClass)
	}

	/**
	 * From load, containingClass is the superclass and currentClass is the annotated class.
	 */
	private fun loadExtendedClass(entitiesRegistry: EntitiesRegistry, containingClass: Class<*>, currentClass: Class<*>) {
		loadExtendedClass(entitiesRegistry, containingClass)

		val containingClassPart = entitiesRegistry[containingClass.name]
		// Without an entry, a placeholder is built from a null annotation, so its display name
		// comes from the simple class name.
		if (!entitiesRegistry.contains(currentClass.name)) {
			loadAnnotation(entitiesRegistry, null, currentClass)
		}
		val currentClassDefinition = entitiesRegistry[currentClass.name]
		val currentRpcClassPart = currentClassDefinition as RpcClassDefinitionImpl
		val containingRpcClassPart = containingClassPart as RpcClassDefinitionImpl

		if (containingClass === currentClass) {
			// same class: nothing to merge
		} else if (containingClass.superclass === currentClass) {
			// When one class extends the other, the subclass keeps its own original name unless it
			// is empty, and takes the qualified name of the other class as its superclass.
			entitiesRegistry.add(
				containingRpcClassPart.copy(
					originalName = if (StringUtil.isEmpty(containingClassPart.originalName)) currentRpcClassPart.originalName else containingRpcClassPart.originalName,
					superClassQualifiedName = currentRpcClassPart.qualifiedName
				)
			)
		} else if (currentClass.superclass === containingClass) {
			// This is the branch taken from load. The annotated class keeps its own original name
			// unless it is empty. For example, if the superclass has "A" and the subclass has "",
			// the subclass gets "A".
			entitiesRegistry.add(
				currentRpcClassPart.copy(
					originalName = if (StringUtil.isEmpty(currentClassDefinition.originalName)) containingClassPart.originalName else currentClassDefinition.originalName,
					superClassQualifiedName = containingRpcClassPart.qualifiedName
				)
			)
		}
	}

	/**
	 * An existing entry, such as one a superclass registered from its own annotation, is left in
	 * place rather than replaced by a placeholder.
	 */
	private fun loadExtendedClass(entitiesRegistry: EntitiesRegistry, containingClass: Class<*>) {
		if (!entitiesRegistry.contains(containingClass.name)) {
			loadAnnotation(entitiesRegistry, null, containingClass)
		}
	}

	/**
	 * containingClass is ignored; only currentClass is loaded.
	 */
	override fun load(entitiesRegistry: EntitiesRegistry, annotation: Annotation, containingClass: Class<*>, currentClass: Class<*>) {
		load(entitiesRegistry, annotation, currentClass)
	}

	/**
	 * A null annotation produces a placeholder entry with an empty name and original name.
	 */
	private fun loadAnnotation(entitiesRegistry: EntitiesRegistry, annotation: Annotation?, containingClass: Class<*>) {
		val rpcPartAnnotation = annotation as RpcPart?
		var displayName = ""
		var originalName = ""
		val attributes = LinkedHashMap<String, String>()
		var name = ""

		// If the annotation is missing or its displayName equals the "$XX$" marker, the name comes
		// from StringUtil.toDisplayName. An empty displayName leaves the display name empty.
		if (rpcPartAnnotation == null || rpcPartAnnotation.displayName == "\$XX\$") {
			displayName = StringUtil.toDisplayName(containingClass.simpleName)
		} else {
			if (rpcPartAnnotation.displayName.isNotEmpty()) {
				displayName = rpcPartAnnotation.displayName
			}
		}

		// Attributes are read even without an RpcPart annotation. The LinkedHashMap keeps their
		// declared order, and a repeated key keeps the last value.
		val attributesAnnotation = containingClass.getAnnotation(PartAttributes::class.java)
		if (attributesAnnotation != null) {
			for (attribute in attributesAnnotation.attributes) {
				attributes[attribute.key] = attribute.value
			}
		}
		if (rpcPartAnnotation != null) {
			originalName = rpcPartAnnotation.originalName
			// With no annotation, or a name equal to the marker, the name stays empty.
			if (rpcPartAnnotation.name != "\$XX\$") {
				name = rpcPartAnnotation.name
			}
		}

		// An entry from the merge keeps its superclass, and its original name when none is set here.
		val merged = entitiesRegistry.safeGet(containingClass.name) as? RpcClassDefinitionImpl
		val rpcPartEntityDefinition: ClassDefinition =
			RpcClassDefinitionImpl(
				name, containingClass.name, displayName, originalName.ifEmpty { merged?.originalName ?: "" },
				attributes, superClassQualifiedName = merged?.superClassQualifiedName
			)
		entitiesRegistry.add(rpcPartEntityDefinition)
	}
}
