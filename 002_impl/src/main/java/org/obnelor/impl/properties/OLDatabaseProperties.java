package org.obnelor.impl.properties;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.obnelor.core.designtime.BackendSolution;
import org.obnelor.impl.db.enums.ResultSetConcurrency;
import org.obnelor.impl.db.enums.ResultSetType;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = OLDatabaseProperties.OL_DATABASE_PREFIX)
public class OLDatabaseProperties {
	public static final String OL_DATABASE_PREFIX = "ol.database";
	/**
	 * Format pattern with the project name as its one argument, e.g. "ol.database.project.%s.url"
	 * formatted with "demo" gives "ol.database.project.demo.url".
	 */
	private static final String OL_DATABASE_PROJECT_PREFIX = OL_DATABASE_PREFIX + ".project.%s.";

	public static final String DATABASE_URL_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "url";
	public static final String DATABASE_USER_NAME_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "username";
	public static final String DATABASE_PASSWORD_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "password";
	/**
	 * Used both as each project's starting query timeout and, in init, as the marker for "not
	 * configured".
	 */
	public static final int DEFAULT_TIMEOUT = 60000;

	public static final String DATABASE_CONNECTION_TEST_QUERY_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "connectionTestQuery";

	private Map<String, OLDatabaseProjectProperties> project;

	@Inject
	private OLTimeoutProperties olTimeoutProperties;

	@PostConstruct
	public void init() {
		// A stored-procedures backend timeout, when configured, replaces the query timeout for
		// every project still at DEFAULT_TIMEOUT. A project that explicitly set exactly 60000 is
		// indistinguishable from one left at the default and is overridden too; for example, with
		// a backend timeout of 30000, a project at 60000 becomes 30000 while one at 45000 stays
		// 45000.
		Long backendDefaultTimeout = olTimeoutProperties.getBackend().get(BackendSolution.STORED_PROCEDURES);
		if (backendDefaultTimeout != null) {
			// project has no initial value, so this runs only after at least one
			// ol.database.project entry has been bound.
			project.forEach((s, olDatabaseProjectProperties) -> {
				// Integer compared with an int unboxes the value, so a project whose queryTimeout
				// was set to null fails here with a NullPointerException.
				if (olDatabaseProjectProperties.getQueryTimeout() == DEFAULT_TIMEOUT) {
					olDatabaseProjectProperties.setQueryTimeout(backendDefaultTimeout.intValue());
				}
			});
		}
	}

	public Map<String, OLDatabaseProjectProperties> getProject() {
		return project;
	}

	public OLTimeoutProperties getOlTimeoutProperties() {
		return olTimeoutProperties;
	}

	public void setProject(Map<String, OLDatabaseProjectProperties> project) {
		this.project = project;
	}

	public void setOlTimeoutProperties(OLTimeoutProperties olTimeoutProperties) {
		this.olTimeoutProperties = olTimeoutProperties;
	}

	public static class DatasourcePoolProperties {

		/**
		 * Each project's pool holds at most five connections unless configured otherwise.
		 */
		private int poolMaxSize = 5;

		public int getPoolMaxSize() {
			return poolMaxSize;
		}

		public void setPoolMaxSize(int poolMaxSize) {
			this.poolMaxSize = poolMaxSize;
		}
	}

	public static class OLDatabaseProjectProperties {
		private String url;
		private String driverClassName;
		private String username;
		private String password;
		/**
		 * Defaults to "validate", so the schema is only checked and not changed unless a project
		 * overrides it.
		 */
		private String hbm2ddlAuto = "validate";
		private ResultSetType resultSetType;
		private ResultSetConcurrency resultSetConcurrency;
		private Map<String, String> additionalProperties = new HashMap<String, String>();
		private Integer queryTimeout = DEFAULT_TIMEOUT;
		private TimeZone timezone;
		private Boolean autoCommitMode = false;
		private DatasourcePoolProperties pool = new DatasourcePoolProperties();
		private String connectionTestQuery = null;

		public String getUrl() {
			return url;
		}

		public String getDriverClassName() {
			return driverClassName;
		}

		public String getUsername() {
			return username;
		}

		public String getPassword() {
			return password;
		}

		public String getHbm2ddlAuto() {
			return hbm2ddlAuto;
		}

		public ResultSetType getResultSetType() {
			return resultSetType;
		}

		public ResultSetConcurrency getResultSetConcurrency() {
			return resultSetConcurrency;
		}

		public Map<String, String> getAdditionalProperties() {
			return additionalProperties;
		}

		public Integer getQueryTimeout() {
			return queryTimeout;
		}

		public TimeZone getTimezone() {
			return timezone;
		}

		public Boolean getAutoCommitMode() {
			return autoCommitMode;
		}

		public DatasourcePoolProperties getPool() {
			return pool;
		}

		public String getConnectionTestQuery() {
			return connectionTestQuery;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setDriverClassName(String driverClassName) {
			this.driverClassName = driverClassName;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setHbm2ddlAuto(String hbm2ddlAuto) {
			this.hbm2ddlAuto = hbm2ddlAuto;
		}

		public void setResultSetType(ResultSetType resultSetType) {
			this.resultSetType = resultSetType;
		}

		public void setResultSetConcurrency(ResultSetConcurrency resultSetConcurrency) {
			this.resultSetConcurrency = resultSetConcurrency;
		}

		public void setAdditionalProperties(Map<String, String> additionalProperties) {
			this.additionalProperties = additionalProperties;
		}

		public void setQueryTimeout(Integer queryTimeout) {
			this.queryTimeout = queryTimeout;
		}

		public void setTimezone(TimeZone timezone) {
			this.timezone = timezone;
		}

		public void setAutoCommitMode(Boolean autoCommitMode) {
			this.autoCommitMode = autoCommitMode;
		}

		public void setPool(DatasourcePoolProperties pool) {
			this.pool = pool;
		}

		public void setConnectionTestQuery(String connectionTestQuery) {
			this.connectionTestQuery = connectionTestQuery;
		}
	}

}
