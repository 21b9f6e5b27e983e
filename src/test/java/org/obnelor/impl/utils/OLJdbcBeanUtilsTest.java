/*
 * Tests OLJdbcBeanUtils. A Caller configuration builds a DataSource, an entity manager factory and
 * a transaction manager for the crm project from the ol.database.project.crm properties, scanning
 * this test's package for the Customer entity. Each bean takes the previous one as a parameter, so
 * Spring creates them in that order. The tests persist in a committed and a rolled-back
 * transaction, check the error messages for an unknown project key or driver, and start a bare
 * context that only binds the common properties with a JDBC timeout set.
 */
package org.obnelor.impl.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garriria.openlegacy.MainframeTsApiApplication;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.obnelor.impl.config.OLImplCommonPropertiesConfiguration;
import org.obnelor.impl.properties.OLDatabaseProperties;
import org.obnelor.impl.properties.OLDatabaseProperties.OLDatabaseProjectProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.SharedEntityManagerCreator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A caller's DataSource, EntityManagerFactory and transaction manager built from ol.database.project.crm
 * (H2 in memory).
 */
@SpringBootTest(classes = { MainframeTsApiApplication.class, OLJdbcBeanUtilsTest.Caller.class }, properties = {
		"ol.database.project.crm.url=jdbc:h2:mem:crm", "ol.database.project.crm.driver-class-name=org.h2.Driver",
		"ol.database.project.crm.username=sa", "ol.database.project.crm.hbm2ddl-auto=create-drop" })
class OLJdbcBeanUtilsTest {

	@Configuration(proxyBeanMethods = false)
	static class Caller {
		@Bean
		DataSource crmDataSource(OLDatabaseProperties databaseProperties) {
			// getProjectProperties picks the crm entry from the bound properties; the same lookup
			// for billing fails in refusesAnUnknownProjectOrDriver.
			return OLJdbcBeanUtils.dataSource(OLJdbcBeanUtils.getProjectProperties(databaseProperties, "crm"));
		}

		@Bean
		LocalContainerEntityManagerFactoryBean crmEntityManagerFactory(DataSource crmDataSource,
				OLDatabaseProperties databaseProperties) {
			// Passing Customer's package makes the factory scan this test's package; the CUSTOMER
			// query in storesEntitiesInTransactions relies on the table built from that entity.
			return OLJdbcBeanUtils.entityManagerFactoryBean(crmDataSource,
					OLJdbcBeanUtils.getProjectProperties(databaseProperties, "crm"),
					new String[] { Customer.class.getPackageName() });
		}

		@Bean
		PlatformTransactionManager crmTransactionManager(EntityManagerFactory crmEntityManagerFactory) {
			return OLJdbcBeanUtils.transactionManager(crmEntityManagerFactory);
		}
	}

	// The entity and table names are set explicitly, so JPA uses Customer and SQL uses CUSTOMER
	// instead of the nested class's binary name.
	@Entity(name = "Customer")
	@Table(name = "CUSTOMER")
	static class Customer {
		@Id
		String id;

		String name;
	}

	@Autowired
	private DataSource dataSource;

	@Autowired
	private EntityManagerFactory entityManagerFactory;

	@Autowired
	private PlatformTransactionManager transactionManager;

	@Autowired
	private OLDatabaseProperties databaseProperties;

	@Test
	void storesEntitiesInTransactions() {
		// A shared EntityManager joins whatever transaction is active on the calling thread, so
		// each persist below runs inside its template's transaction.
		EntityManager entityManager = SharedEntityManagerCreator.createSharedEntityManager(entityManagerFactory);
		TransactionTemplate transaction = new TransactionTemplate(transactionManager);

		// Commits on normal return, so C123 with the name Dana is stored.
		transaction.executeWithoutResult(status -> entityManager.persist(customer("C123", "Dana")));
		transaction.executeWithoutResult(status -> {
			entityManager.persist(customer("C124", "Eli"));
			// Marks the second transaction for rollback, so Eli is discarded and the query below
			// sees only Dana.
			status.setRollbackOnly();
		});

		assertThat(new JdbcTemplate(dataSource).queryForList("SELECT NAME FROM CUSTOMER", String.class))
				.containsExactly("Dana");
	}

	@Test
	void refusesAnUnknownProjectOrDriver() {
		assertThatThrownBy(() -> OLJdbcBeanUtils.getProjectProperties(databaseProperties, "billing"))
				.hasMessage("Must provide at least one database configuration for key billing");

		// Only the driver class is set, and entityManagerFactoryBean rejects org.example.Driver by
		// its name.
		OLDatabaseProjectProperties project = new OLDatabaseProjectProperties();
		project.setDriverClassName("org.example.Driver");
		assertThatThrownBy(() -> OLJdbcBeanUtils.entityManagerFactoryBean(dataSource, project, new String[0]))
				.hasMessage("Unknown JDBC driver org.example.Driver");
	}

	@Test
	void aJdbcTimeoutStartsWithoutProjects() {
		// A minimal context with property binding and the common properties configuration only: a
		// JDBC backend timeout set while no ol.database.project entries exist must not fail
		// startup.
		new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class))
				.withUserConfiguration(OLImplCommonPropertiesConfiguration.class).withPropertyValues("ol.timeout.backend.JDBC=30000")
				.run(context -> assertThat(context).hasNotFailed());
	}

	// Fills the package-private fields directly, because Customer has no setters or constructor
	// arguments.
	private static Customer customer(String id, String name) {
		Customer customer = new Customer();
		customer.id = id;
		customer.name = name;
		return customer;
	}
}
