/*
 * Reads dynamic enum entries from a database table through a connection pool built once from the
 * given Hikari configuration. Each setDynamicEnumValues call selects the key and display columns
 * of every row and returns them as SimpleDynamicEnumValue entries keyed by key text.
 */
package org.obnelor.impl.dictionary;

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
import org.obnelor.impl.definitions.support.SimpleDynamicEnumValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A DictionaryProvider implementation that is using JDBC in order to get the values of a Dynamic Enum.
 */
public class JdbcDictionaryProvider implements DictionaryProvider {

	private static final Logger log = LoggerFactory.getLogger(JdbcDictionaryProvider.class);

	private final DataSource dataSource;

	public JdbcDictionaryProvider(HikariConfig hikariConfig) {
		this.dataSource = new HikariDataSource(hikariConfig);
	}

	@Override
	public Map<String, DynamicEnumValue> setDynamicEnumValues(String model, String key, String value,
			ScreenEnumFieldDefinition enumFieldTypeDefinition) {
		Map<String, DynamicEnumValue> values = new HashMap<>();
		// The fixed aliases _KEY and _VALUE let rows be read the same way whatever column names
		// are given.
		try (Connection connection = this.dataSource.getConnection();
				Statement stmt = connection.createStatement();
				ResultSet resultSet = stmt
						.executeQuery(String.format("SELECT %1$s AS _KEY, %2$s AS _VALUE FROM %3$s",
								key, value, model))) {
			int count = 0;
			while (resultSet.next()) {
				final String enumKey = resultSet.getString("_KEY");
				final String enumDisplay = resultSet.getString("_VALUE");
				// For a field named status, rows are named status0, status1 and so on, with that
				// count as ordinal.
				final String enumName = enumFieldTypeDefinition.getName() + count;
				SimpleDynamicEnumValue dynamicEnum = new SimpleDynamicEnumValue(enumKey, count, enumName, enumDisplay);
				// A repeated key replaces the earlier entry, though count still advances.
				values.put(enumKey, dynamicEnum);
				count = count + 1;
			}
		}
		catch (Exception e) {
			// Failures are only logged, so the caller gets the rows read so far, possibly none.
			log.error(e.getMessage(), e);
		}
		return values;
	}

}
