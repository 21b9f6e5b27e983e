/*
 * Loads dynamic enum values from a database table through a Hikari connection pool built from the
 * given config. Each call runs one SELECT of a key column and a display column from the model
 * table. Every row becomes a SimpleDynamicEnumValue, stored under its key.
 */
package org.obnelor.impl.dictionary_enum;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.obnelor.core.definitions.DictionaryProvider;
import org.obnelor.core.definitions.DynamicEnumValue;
import org.obnelor.core.model.field.screen.ScreenEnumFieldDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcDictionaryProvider implements DictionaryProvider {
	private static final Logger log = LoggerFactory.getLogger(JdbcDictionaryProvider.class);

	private final DataSource dataSource;

	public JdbcDictionaryProvider(HikariConfig hikariConfig) {
		dataSource = new HikariDataSource(hikariConfig);
	}

	@Override
	public Map<String, DynamicEnumValue> setDynamicEnumValues(String model, String key, String value, ScreenEnumFieldDefinition enumFieldTypeDefinition) {
		try {
			// Column and table names are placed as text into the query and aliased _KEY and
			// _VALUE, so rows are read the same way whatever the columns are called.
			try (
					Connection connection = dataSource.getConnection();
					Statement statement = connection.createStatement();
					ResultSet resultSet = statement.executeQuery(String.format("SELECT %1$s AS _KEY, %2$s AS _VALUE FROM %3$s", key, value, model))
			) {
				int count = 0;
				Map<String, DynamicEnumValue> dynamicEnumValues = new HashMap<>();
				while (resultSet.next()) {
					String enumKey = resultSet.getString("_KEY");
					String enumDisplay = resultSet.getString("_VALUE");
					// Names and ordinals follow row order: with definition name "status", rows get
					// status0 and status1 with ordinals 0 and 1.
					String enumName = enumFieldTypeDefinition.getName() + count;

					SimpleDynamicEnumValue dynamicEnum = new SimpleDynamicEnumValue(enumKey, count, enumName, enumDisplay);

					// A repeated key replaces the earlier entry while count still advances, so
					// stored ordinals can skip numbers.
					dynamicEnumValues.put(enumKey, dynamicEnum);
					count++;
				}
				return dynamicEnumValues;
			}
		} catch (Exception e) {
			// Any failure, including connection or SQL errors, is logged and turned into null.
			log.error(e.getMessage(), e);
			return null;
		}
	}
}
