/*
 * Builds in-memory screen definitions for tests. add() turns a screen class, a cache definition
 * that may be null and Field objects into an anonymous ScreenEntityDefinition stored under that
 * class. The get methods look a definition up by class or by the class's simple name. Field is a
 * fluent ScreenFieldDefinition: chained calls set its columns, required flag and pattern before
 * add() reads it. Parts and tables are not modelled, so their lookups return null, and every
 * definition reports no action and no keys.
 */
package org.obnelor.impl.terminal;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.obnelor.core.cache.OLCacheDefinition;
import org.obnelor.core.definitions.ActionDefinition;
import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.definitions.FieldTypeDefinition;
import org.obnelor.core.definitions.PartEntityDefinition;
import org.obnelor.core.terminal.TerminalPosition;
import org.obnelor.core.terminal.definitions.ScreenEntityDefinition;
import org.obnelor.core.terminal.definitions.ScreenFieldDefinition;
import org.obnelor.core.terminal.services.ScreenEntitiesRegistry;

/**
 * Screen definitions as the terminal engine, which no part holds, registers them for a terminal project.
 */
public class TestScreensRegistry implements ScreenEntitiesRegistry {

	/**
	 * Insertion-ordered, so getEntitiesDefinitions() and the name lookup visit screens in the
	 * order add() was called; adding the same class again replaces its definition but keeps its
	 * first position.
	 */
	private final Map<Class<?>, ScreenEntityDefinition> entities = new LinkedHashMap<>();

	public TestScreensRegistry add(Class<?> screenClass, OLCacheDefinition cache, Field... fields) {
		// Fields are keyed by name in argument order; on a duplicate name the merge function keeps
		// the first Field and drops the later one.
		Map<String, ScreenFieldDefinition> definitions = Arrays.stream(fields)
				.collect(Collectors.toMap(Field::getName, Function.identity(), (a, b) -> a, LinkedHashMap::new));
		entities.put(screenClass, new ScreenEntityDefinition() {

			public String getEntityName() {
				return screenClass.getSimpleName();
			}

			public Map<String, ScreenFieldDefinition> getFieldsDefinitions() {
				return definitions;
			}

			public OLCacheDefinition getOlCacheDefinition() {
				return cache;
			}

			public ActionDefinition getAction(Class<?> actionClass) {
				return null;
			}

			public List<? extends FieldDefinition> getKeys() {
				return Collections.emptyList();
			}
		});
		return this;
	}

	public ScreenEntityDefinition get(Class<?> entityClass) {
		return entities.get(entityClass);
	}

	/**
	 * Scans in insertion order and returns the first definition whose simple class name equals
	 * entityName, or null when none does; two classes with the same simple name in different
	 * packages resolve to the one added first.
	 */
	public ScreenEntityDefinition get(String entityName) {
		return entities.values().stream().filter(entity -> entity.getEntityName().equals(entityName)).findFirst().orElse(null);
	}

	public PartEntityDefinition<?> getPart(Class<?> partClass) {
		return null;
	}

	/**
	 * Returns the map's live values view, so screens added later appear in it.
	 */
	public Collection<ScreenEntityDefinition> getEntitiesDefinitions() {
		return entities.values();
	}

	public Object getTable(Class<?> tableClass) {
		return null;
	}

	/**
	 * A field of a screen: its length, or else the columns it spans, and its rules.
	 */
	public static class Field implements ScreenFieldDefinition {

		private final String name;
		private final Class<?> javaType;
		private final int length;
		/**
		 * Column and endColumn stay 0 unless columns() is called, required stays false, and
		 * pattern values stay null.
		 */
		private int column;
		private int endColumn;
		private boolean required;
		private String regularExpression;
		private String invalidMessage;

		public Field(String name, Class<?> javaType, int length) {
			this.name = name;
			this.javaType = javaType;
			this.length = length;
		}

		public Field columns(int column, int endColumn) {
			this.column = column;
			this.endColumn = endColumn;
			return this;
		}

		public Field required() {
			required = true;
			return this;
		}

		public Field pattern(String regularExpression, String invalidMessage) {
			this.regularExpression = regularExpression;
			this.invalidMessage = invalidMessage;
			return this;
		}

		public String getName() {
			return name;
		}

		public Class<?> getJavaType() {
			return javaType;
		}

		public FieldTypeDefinition getFieldTypeDefinition() {
			return null;
		}

		public Object getDefaultValue() {
			return null;
		}

		public boolean isRequired() {
			return required;
		}

		public boolean isKey() {
			return false;
		}

		public String getRegularExpression() {
			return regularExpression;
		}

		public String getInvalidMessage() {
			return invalidMessage;
		}

		public int getLength() {
			return length;
		}

		/**
		 * Every position is on row 1 and only the column varies; for example columns(20, 23)
		 * yields (1, 20) and (1, 23).
		 */
		public TerminalPosition getPosition() {
			return position(column);
		}

		public TerminalPosition getEndPosition() {
			return position(endColumn);
		}

		/**
		 * Builds a new object on each call and captures the column argument, not the field, so a
		 * later columns() call doesn't change positions already handed out.
		 */
		private static TerminalPosition position(int column) {
			return new TerminalPosition() {

				public int getRow() {
					return 1;
				}

				public int getColumn() {
					return column;
				}
			};
		}
	}
}
