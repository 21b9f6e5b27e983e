/*
 * Adapts the program's entities registry to the RPC registry interface by wrapping its class
 * definitions in views built on each call. A class counts only when its name falls under one of
 * the given packages. RpcEntityDefinitionImpl definitions become Entity views, other
 * RpcClassDefinition ones become Part views, and their fields become Field views. A view holds
 * only the wrapped definition, so fields and parts are rebuilt from it each time they are asked
 * for.
 */
package org.obnelor.impl.rpc.support;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.cache.OLCacheEvictDefinition;
import org.obnelor.core.definitions.ActionDefinition;
import org.obnelor.core.definitions.FieldTypeDefinition;
import org.obnelor.core.model.entity.ClassDefinition;
import org.obnelor.core.model.entity.RpcClassDefinition;
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl;
import org.obnelor.core.model.field.RpcCollectionFieldDefinition;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;
import org.obnelor.core.rpc.definitions.RpcFieldDefinition;
import org.obnelor.core.rpc.definitions.RpcListFieldTypeDefinition;
import org.obnelor.core.rpc.definitions.RpcPartEntityDefinition;
import org.obnelor.core.rpc.services.RpcEntitiesRegistry;
import org.obnelor.core.utils.StringUtil;
import org.springframework.util.ClassUtils;

/**
 * The RPC entities and parts of one SDK key, read from the program's entities registry: the classes of the
 * key's base packages, as the older definitions API sees them. A part is named by the field that holds it, so
 * that "entity.part.field" paths reach it on the entity.
 */
public class DefaultRpcEntitiesRegistry implements RpcEntitiesRegistry {

	private final EntitiesRegistry entitiesRegistry;
	/**
	 * Package names this registry is limited to; they are also passed as they are to
	 * getEntitiesByPackageName.
	 */
	private final List<String> packages;

	public DefaultRpcEntitiesRegistry(EntitiesRegistry entitiesRegistry, List<String> packages) {
		this.entitiesRegistry = entitiesRegistry;
		this.packages = packages;
	}

	@Override
	public RpcEntityDefinition get(Class<?> entityClass) {
		ClassDefinition definition = find(entityClass);
		// Null when the class is outside the packages, unknown to the registry, or a part rather
		// than an entity.
		return definition instanceof RpcEntityDefinitionImpl ? new Entity((RpcEntityDefinitionImpl) definition) : null;
	}

	@Override
	public RpcEntityDefinition get(String entityName) {
		// Builds every entity view and then scans them, so each lookup costs a full pass; the
		// first name that equals entityName wins, and null means there is no match.
		return getEntitiesDefinitions().stream().filter(entity -> entity.getEntityName().equals(entityName)).findFirst()
				.orElse(null);
	}

	@Override
	public RpcPartEntityDefinition getPart(Class<?> partClass) {
		ClassDefinition definition = find(partClass);
		// Any RPC class that is not an entity counts as a part. It is named here after its class,
		// so OrderPart becomes orderPart, while parts() names a part after the field that holds
		// it.
		return definition instanceof RpcClassDefinition && !(definition instanceof RpcEntityDefinitionImpl)
				? new Part(StringUtil.toJavaFieldName(partClass.getSimpleName()), definition.getOriginalName(),
						(RpcClassDefinition) definition)
				: null;
	}

	@Override
	public Collection<RpcEntityDefinition> getEntitiesDefinitions() {
		// Only entities, not parts, are returned; each call gives a new list of new views.
		return entitiesRegistry.getEntitiesByPackageName(packages).stream().filter(RpcEntityDefinitionImpl.class::isInstance)
				.map(definition -> new Entity((RpcEntityDefinitionImpl) definition)).collect(Collectors.toList());
	}

	private ClassDefinition find(Class<?> type) {
		// The dot stops a package from matching a sibling with a longer name: with package a.b,
		// a.bc.Order is left out while a.b.c.Order is kept.
		boolean inPackages = packages.stream().anyMatch(packageName -> type.getName().startsWith(packageName + "."));
		// The lookup key is Class.getName(), so a nested class is looked up under its Outer$Inner
		// name.
		return inPackages ? entitiesRegistry.safeGet(type.getName()) : null;
	}

	private static Class<?> toClass(String className) {
		// With a null loader Spring's ClassUtils uses the default class loader and throws
		// IllegalArgumentException for a name it cannot load, so getEntityClass, getPartClass and
		// getJavaType can all fail that way.
		return ClassUtils.resolveClassName(className, null);
	}

	private Map<String, RpcFieldDefinition> fields(RpcClassDefinition definition) {
		Map<String, RpcFieldDefinition> fields = new LinkedHashMap<>();
		// Entries follow the order of the definition's map; a later field with the same name
		// replaces an earlier one.
		definition.getFieldDefinitions().values().forEach(field -> fields.put(field.getName(), new Field(field)));
		return fields;
	}

	/**
	 * The parts held by the fields of the class, lists of parts included, keyed by field name.
	 */
	private Map<String, RpcPartEntityDefinition> parts(RpcClassDefinition definition) {
		Map<String, RpcPartEntityDefinition> parts = new LinkedHashMap<>();
		for (org.obnelor.core.model.field.RpcFieldDefinition field : definition.getFieldDefinitions().values()) {
			// For a list the element type decides, so a list of parts gives a part entry just as a
			// single part field does.
			String type = field instanceof RpcCollectionFieldDefinition
					? ((RpcCollectionFieldDefinition) field).getElement().getJavaType()
					: field.getJavaType();
			// A null result fails the instanceof check below, so fields of types the registry does
			// not know are skipped.
			ClassDefinition part = entitiesRegistry.safeGet(type);
			if (part instanceof RpcClassDefinition && !(part instanceof RpcEntityDefinitionImpl)) {
				// Keyed and named by field, so two fields of the same part class give two entries.
				parts.put(field.getName(), new Part(field.getName(), field.getOriginalName(), (RpcClassDefinition) part));
			}
		}
		return parts;
	}

	/**
	 * Inner rather than static, because its methods call fields() and parts() on the enclosing
	 * registry.
	 */
	private class Entity implements RpcEntityDefinition {

		private final RpcEntityDefinitionImpl definition;

		Entity(RpcEntityDefinitionImpl definition) {
			this.definition = definition;
		}

		@Override
		public String getEntityName() {
			// get(String) matches on this value, while getEntityClass loads the class from
			// getQualifiedName.
			return definition.getName();
		}

		@Override
		public Map<String, RpcFieldDefinition> getFieldsDefinitions() {
			return fields(definition);
		}

		@Override
		public Class<?> getEntityClass() {
			return toClass(definition.getQualifiedName());
		}

		@Override
		public ActionDefinition getAction(Class<?> actionClass) {
			// Compares the exact runtime class of each stored action, so a subclass of actionClass
			// does not match. Null means no action matched; otherwise a new anonymous view
			// forwards the cache and cache evicts.
			return definition.getActionDefinitions().stream().filter(action -> action.getAction().getClass() == actionClass)
					.findFirst().map(action -> new ActionDefinition() {

						@Override
						public OLCacheDefinition getCache() {
							return action.getCache();
						}

						@Override
						public List<OLCacheEvictDefinition> getCacheEvicts() {
							return action.getCacheEvict();
						}
					}).orElse(null);
		}

		@Override
		public Map<String, RpcPartEntityDefinition> getPartsDefinitions() {
			return parts(definition);
		}
	}

	/**
	 * Inner for the same reason as Entity. getInnerPartsDefinitions goes through parts() again, so
	 * nesting is resolved one level per call.
	 */
	private class Part implements RpcPartEntityDefinition {

		private final String partName;
		private final String originalName;
		private final RpcClassDefinition definition;

		Part(String partName, String originalName, RpcClassDefinition definition) {
			this.partName = partName;
			this.originalName = originalName;
			this.definition = definition;
		}

		@Override
		public String getPartName() {
			return partName;
		}

		@Override
		public Map<String, RpcFieldDefinition> getFieldsDefinitions() {
			return fields(definition);
		}

		@Override
		public Map<String, RpcPartEntityDefinition> getInnerPartsDefinitions() {
			return parts(definition);
		}

		@Override
		public String getOriginalName() {
			return originalName;
		}

		@Override
		public Class<?> getPartClass() {
			return toClass(definition.getQualifiedName());
		}

		@Override
		public Map<String, String> getAttributes() {
			return definition.getAdditionalAttributes();
		}
	}

	/**
	 * Static, because it needs only the static toClass.
	 */
	private static class Field implements RpcFieldDefinition {

		private final org.obnelor.core.model.field.RpcFieldDefinition definition;

		Field(org.obnelor.core.model.field.RpcFieldDefinition definition) {
			this.definition = definition;
		}

		@Override
		public String getName() {
			return definition.getName();
		}

		@Override
		public String getShortName() {
			return definition.getName();
		}

		@Override
		public String getOriginalName() {
			return definition.getOriginalName();
		}

		@Override
		public Class<?> getJavaType() {
			return toClass(definition.getJavaType());
		}

		/**
		 * The list type of a list field; other fields have no type beyond their Java type.
		 */
		@Override
		public FieldTypeDefinition getFieldTypeDefinition() {
			if (!(definition instanceof RpcCollectionFieldDefinition)) {
				return null;
			}
			RpcCollectionFieldDefinition list = (RpcCollectionFieldDefinition) definition;
			// A new anonymous view on each call; getCount passes the definition's count through.
			return new RpcListFieldTypeDefinition() {

				@Override
				public String getTypeName() {
					return "list";
				}

				@Override
				public Class<?> getItemJavaType() {
					return toClass(list.getElement().getJavaType());
				}

				@Override
				public FieldTypeDefinition getItemTypeDefinition() {
					// Recurses on the element, so a list of lists gives a nested list type and a
					// list of plain items gives null.
					return new Field(list.getElement()).getFieldTypeDefinition();
				}

				@Override
				public int getCount() {
					return list.getCount();
				}
			};
		}

		@Override
		public String getDefaultValue() {
			return definition.getDefaultValue();
		}

		@Override
		public boolean isRequired() {
			return definition.getRequired();
		}

		@Override
		public boolean isKey() {
			return definition.getKey();
		}

		@Override
		public String getRegularExpression() {
			// Only string fields carry a pattern; every other kind of field gives null.
			return definition instanceof org.obnelor.core.model.field.RpcStringFieldDefinition
					? ((org.obnelor.core.model.field.RpcStringFieldDefinition) definition).getRegex()
					: null;
		}

		@Override
		public String getInvalidMessage() {
			return null;
		}

		@Override
		public Direction getDirection() {
			return definition.getDirection();
		}

		@Override
		public int getLength() {
			return definition.getLength();
		}
	}
}
