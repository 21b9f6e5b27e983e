/*
 * Maps each supported database to its JDBC driver class and Hibernate dialect. getValueOfDriver
 * scans the constants in declaration order and returns the first whose driver name equals the
 * given one.
 */
package org.obnelor.core.db;

/**
 * The databases a project can use, by JDBC driver class, with the Hibernate dialect of each.
 */
public enum DbType {
	H2("org.h2.Driver", "org.hibernate.dialect.H2Dialect"),
	POSTGRESQL("org.postgresql.Driver", "org.hibernate.dialect.PostgreSQL10Dialect"),
	MYSQL("com.mysql.cj.jdbc.Driver", "org.hibernate.dialect.MySQL8Dialect"),
	ORACLE("oracle.jdbc.OracleDriver", "org.hibernate.dialect.Oracle12cDialect"),
	SQLSERVER("com.microsoft.sqlserver.jdbc.SQLServerDriver", "org.hibernate.dialect.SQLServer2012Dialect"),
	DB2("com.ibm.db2.jcc.DB2Driver", "org.hibernate.dialect.DB2Dialect");

	private final String driver;
	private final String dialect;

	DbType(String driver, String dialect) {
		this.driver = driver;
		this.dialect = dialect;
	}

	public String getDialect() {
		return dialect;
	}

	public static DbType getValueOfDriver(String driver) {
		for (DbType dbType : values()) {
			if (dbType.driver.equals(driver)) {
				return dbType;
			}
		}
		// Reached for an unknown driver name and also for null, because equals with a null
		// argument returns false.
		throw new IllegalArgumentException("Unknown JDBC driver " + driver);
	}
}
