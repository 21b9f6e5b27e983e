/*
 * Resolves entity metadata: it finds the action definition that matches a given RPC or terminal
 * action, chooses between a parent and a child direction by their order, and builds the set of
 * annotation names that mark entity classes. The functions keep no shared state, so they can be
 * called in any order.
 */
package org.obnelor.impl.support.utils

import java.text.MessageFormat
import java.util.HashSet

import javax.persistence.Entity

import org.obnelor.core.annotations.BusinessEntity
import org.obnelor.core.annotations.rpc.Direction
import org.obnelor.core.annotations.rpc.RpcEntity
import org.obnelor.core.annotations.rpc.RpcPart
import org.obnelor.core.annotations.screen.ScreenEntity
import org.obnelor.core.annotations.screen.ScreenTable
import org.obnelor.core.exceptions.OpenLegacyRuntimeException
import org.obnelor.core.model.entity.ActionDefinition
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.entity.ScreenEntityDefinition
import org.obnelor.core.rpc.actions.RpcAction
import org.obnelor.core.terminal.actions.TerminalAction

fun getAction(rpcEntityDefinition: RpcEntityDefinition, rpcAction: RpcAction): ActionDefinition {
	try {
		// Kotlin's first returns the earliest definition whose action equals rpcAction. If none
		// matches, it throws NoSuchElementException, which the catch below turns into the runtime
		// error.
		return rpcEntityDefinition.actionDefinitions.first({ actionDefinition -> actionDefinition.action == rpcAction })
	} catch (exception: Exception) {
		// Any exception raised during the lookup ends up here. In MessageFormat a doubled
		// apostrophe prints as one, so the text reads "don't".
		throw OpenLegacyRuntimeException(
				MessageFormat.format(
						"Entity {0} don''t have action with alias {1}",
						rpcEntityDefinition.qualifiedName,
						rpcAction.javaClass.simpleName))
	}

}

fun getAction(screenEntityDefinition: ScreenEntityDefinition, terminalAction: TerminalAction): ActionDefinition {

	try {
		return screenEntityDefinition.actionDefinitions.first({ actionDefinition -> actionDefinition.action == terminalAction })
	} catch (exception: Exception) {
		throw OpenLegacyRuntimeException(MessageFormat.format("Entity {0} don''t have action with alias {1}", screenEntityDefinition.qualifiedName, terminalAction.javaClass.simpleName))
	}

}

/**
 * Returns whichever of the two directions has the higher order
 */

fun getEffectiveDirection(parent: Direction, child: Direction): Direction {
	// A tie goes to parent. For example, parent order 1 with child order 2 gives child, while
	// equal orders give parent.
	return if (parent.getOrder() < child.getOrder()) child else parent
}


fun getEntityAnnotationNames(includeInnerClasses: Boolean): Set<String> {
	// A new set is built on each call and holds every annotation under both its simple name and
	// its fully qualified name, so either form matches.
	val entityAnnotations = HashSet<String>()
	// add simple names
	entityAnnotations.add(Entity::class.java.simpleName)
	entityAnnotations.add(RpcEntity::class.java.simpleName)
	entityAnnotations.add(ScreenEntity::class.java.simpleName)
	entityAnnotations.add(BusinessEntity::class.java.simpleName)

	// add full java names
	entityAnnotations.add(Entity::class.java.name)
	entityAnnotations.add(RpcEntity::class.java.name)
	entityAnnotations.add(ScreenEntity::class.java.name)
	entityAnnotations.add(BusinessEntity::class.java.name)
	// Only with this flag are the RpcPart and ScreenTable names added, again in both forms.
	if (includeInnerClasses) {
		entityAnnotations.add(RpcPart::class.java.simpleName)
		entityAnnotations.add(RpcPart::class.java.name)
		entityAnnotations.add(ScreenTable::class.java.name)
		entityAnnotations.add(ScreenTable::class.java.simpleName)
	}

	return entityAnnotations

}
