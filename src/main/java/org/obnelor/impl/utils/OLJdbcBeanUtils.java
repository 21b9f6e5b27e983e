/*
 * Builds the JDBC and JPA beans of a Spring Java configuration from one named database project's
 * properties. getProjectProperties picks that project's entry, dataSource turns it into a Hikari
 * connection pool, entityManagerFactoryBean joins the pool to Hibernate with the scanned entity
 * packages and vendor properties, and transactionManager wraps the resulting EntityManagerFactory,
 * so each step's output feeds the next.
 */
package org.obnelor.impl.utils;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Objects;
import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.obnelor.core.db.DbType;
import org.obnelor.impl.properties.OLDatabaseProperties;
import org.obnelor.impl.properties.OLDatabaseProperties.OLDatabaseProjectProperties;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Utility class containing JDBC datasource and JPA methods for use with Java Configuration
 */
public class OLJdbcBeanUtils {

	public static DataSource dataSource(OLDatabaseProjectProperties project) {
		HikariConfig dataSourceConfig = new HikariConfig();
		dataSourceConfig.setDriverClassName(project.getDriverClassName());
		dataSourceConfig.setJdbcUrl(project.getUrl());
		dataSourceConfig.setUsername(project.getUsername());
		dataSourceConfig.setPassword(project.getPassword());
		// 30000 * 60L is 1,800,000 ms, a 30-minute idle timeout; the long literal keeps the
		// product in long arithmetic.
		dataSourceConfig.setIdleTimeout(30000 * 60L);
		return new HikariDataSource(dataSourceConfig);
	}

	public static LocalContainerEntityManagerFactoryBean entityManagerFactoryBean(DataSource dataSource,
			OLDatabaseProjectProperties project, String[] packagesToScan) {
		LocalContainerEntityManagerFactoryBean entityManagerFactoryBean = new LocalContainerEntityManagerFactoryBean();
		setJpaVendorProperties(entityManagerFactoryBean, project);
		entityManagerFactoryBean.setDataSource(dataSource);
		entityManagerFactoryBean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		entityManagerFactoryBean.setPackagesToScan(packagesToScan);
		return entityManagerFactoryBean;
	}

	public static PlatformTransactionManager transactionManager(EntityManagerFactory emf) {
		JpaTransactionManager transactionManager = new JpaTransactionManager();
		transactionManager.setEntityManagerFactory(emf);
		return transactionManager;
	}

	private static void setJpaVendorProperties(LocalContainerEntityManagerFactoryBean entityManagerFactoryBean,
			OLDatabaseProjectProperties olDatabaseProperties) {
		Properties properties = new Properties();
		// Properties rejects a null value, so the project must define hbm2ddlAuto.
		properties.setProperty("hibernate.hbm2ddl.auto", olDatabaseProperties.getHbm2ddlAuto());
		// The dialect is derived from the driver class name rather than configured directly.
		DbType dbType = DbType.getValueOfDriver(olDatabaseProperties.getDriverClassName());
		properties.setProperty("hibernate.dialect", dbType.getDialect());
		if (olDatabaseProperties.getAdditionalProperties() != null) {
			// Added after the two fixed keys, so an additional entry with the same key replaces
			// the hbm2ddl.auto or dialect value set above.
			properties.putAll(olDatabaseProperties.getAdditionalProperties());
		}
		entityManagerFactoryBean.setJpaProperties(properties);
	}

	public static OLDatabaseProjectProperties getProjectProperties(OLDatabaseProperties databaseProperties, String projectName) {
		Objects.requireNonNull(databaseProperties, "Properties not set for database project");
		// Fails with a message naming the missing project key instead of returning null.
		Objects.requireNonNull(databaseProperties.getProject().get(projectName),
				"Must provide at least one database configuration for key " + projectName);
		return databaseProperties.getProject().get(projectName);
	}

}
