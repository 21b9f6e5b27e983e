/*
 * Binds per-project database settings under ol.database.project.<name>, one
 * OLDatabaseProjectProperties per name, each with its own DatasourcePoolProperties. After binding,
 * init consults the injected OLTimeoutProperties. When a JDBC backend timeout is configured, init
 * replaces every project query timeout still at DEFAULT_TIMEOUT with it. The string constants give
 * full property names for one project, for code that looks values up directly instead of through
 * this object.
 */
package org.obnelor.impl.properties;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.PostConstruct;

import org.obnelor.core.db.enums.ResultSetConcurrency;
import org.obnelor.core.db.enums.ResultSetType;
import org.obnelor.core.definitions.BackendSolution;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "ol.database")
public class OLDatabaseProperties {

	// Consts
	public static final String OL_DATABASE_PREFIX = "ol.database";
	/**
	 * Default query timeout for a project. init also uses it as the marker for a timeout that was
	 * not configured.
	 */
	public static final int DEFAULT_TIMEOUT = 60000;

	private static final String OL_DATABASE_PROJECT_PREFIX = "ol.database.project.%s.";
	// Property name formats, %s is the project name
	public static final String DATABASE_URL_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "url";
	public static final String DATABASE_USER_NAME_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "username";
	public static final String DATABASE_PASSWORD_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "password";
	public static final String DATABASE_CONNECTION_TEST_QUERY_PROPERTY = OL_DATABASE_PROJECT_PREFIX + "connectionTestQuery";

	/**
	 * Keyed by the project name segment of the property path. It stays null when no project is
	 * configured.
	 */
	private Map<String, OLDatabaseProjectProperties> project;

	// Extra
	@Autowired
	private OLTimeoutProperties olTimeoutProperties;


	@PostConstruct
	public void init() {
		// Reads the JDBC entry of the backend timeout map. A missing entry leaves every project
		// timeout as bound.
		Long backendDefaultTimeout = olTimeoutProperties.getBackend().get(BackendSolution.JDBC);
		// project is null when no project is configured; there is then nothing to replace.
		if (backendDefaultTimeout != null && project != null) {
			project.forEach((s, olDatabaseProjectProperties) -> {
				// The Integer is unboxed, so this compares values. A value equal to the default
				// cannot be told apart from an unset one, so an explicit 60000 is replaced too.
				// Example: a JDBC backend of 30000 turns a project left at 60000 into 30000, while
				// a project set to 45000 keeps 45000.
				if (olDatabaseProjectProperties.getQueryTimeout() == DEFAULT_TIMEOUT) {
					// The Long is narrowed with intValue because queryTimeout is an Integer.
					olDatabaseProjectProperties.setQueryTimeout(backendDefaultTimeout.intValue());
				}
			});
		}
	}

	// Properties
	public Map<String, OLDatabaseProjectProperties> getProject() {
		return project;
	}

	public OLTimeoutProperties getOlTimeoutProperties() {
		return olTimeoutProperties;
	}


	// Setters
	public void setProject(final Map<String, OLDatabaseProjectProperties> project) {
		this.project = project;
	}

	public void setOlTimeoutProperties(final OLTimeoutProperties olTimeoutProperties) {
		this.olTimeoutProperties = olTimeoutProperties;
	}

	//Classes
	public static class OLDatabaseProjectProperties {

		private String url;

		private String driverClassName;

		private String username;

		private String password;

		private String hbm2ddlAuto = "validate";

		/**
		 * Null unless configured; no default result set type or concurrency is chosen here.
		 */
		private ResultSetType resultSetType;

		private ResultSetConcurrency resultSetConcurrency;

		/**
		 * Each project gets its own map, so entries added for one project do not appear in
		 * another.
		 */
		private Map<String, String> additionalProperties = new HashMap<>();

		/**
		 * Starts at DEFAULT_TIMEOUT so that init can tell which projects were left at the default.
		 */
		private Integer queryTimeout = DEFAULT_TIMEOUT;

		private TimeZone timezone;

		private Boolean autoCommitMode = false;

		/**
		 * Created eagerly, so a bound project has a pool object with defaults even when no pool
		 * keys are given.
		 */
		private DatasourcePoolProperties pool = new DatasourcePoolProperties();

		private String connectionTestQuery = null;


		// Getters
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


		// Setters
		public void setUrl(final String url) {
			this.url = url;
		}

		public void setDriverClassName(final String driverClassName) {
			this.driverClassName = driverClassName;
		}

		public void setUsername(final String username) {
			this.username = username;
		}

		public void setPassword(final String password) {
			this.password = password;
		}

		public void setHbm2ddlAuto(final String hbm2ddlAuto) {
			this.hbm2ddlAuto = hbm2ddlAuto;
		}

		public void setResultSetType(final ResultSetType resultSetType) {
			this.resultSetType = resultSetType;
		}

		public void setResultSetConcurrency(final ResultSetConcurrency resultSetConcurrency) {
			this.resultSetConcurrency = resultSetConcurrency;
		}

		public void setAdditionalProperties(final Map<String, String> additionalProperties) {
			this.additionalProperties = additionalProperties;
		}

		public void setQueryTimeout(final Integer queryTimeout) {
			this.queryTimeout = queryTimeout;
		}

		public void setTimezone(final TimeZone timezone) {
			this.timezone = timezone;
		}

		public void setAutoCommitMode(final Boolean autoCommitMode) {
			this.autoCommitMode = autoCommitMode;
		}

		public void setPool(final DatasourcePoolProperties pool) {
			this.pool = pool;
		}

		public void setConnectionTestQuery(final String connectionTestQuery) {
			this.connectionTestQuery = connectionTestQuery;
		}
	}

	/**
	 * Connection pool settings for one project. Unless configured, the pool allows at most 5
	 * connections and does not use the time zone as a region. Extra pool entries live in a map
	 * separate from the project's own additionalProperties.
	 */
	public static class DatasourcePoolProperties {
		private int poolMaxSize = 5;
		private boolean useTimeZoneAsRegion = false;
		private Map<String, String> additionalProperties = new HashMap<>();


		// Getters
		public int getPoolMaxSize() {
			return poolMaxSize;
		}
		public boolean isUseTimeZoneAsRegion() {
			return useTimeZoneAsRegion;
		}

		public Map<String, String> getAdditionalProperties() {
			return additionalProperties;
		}


		// Setters
		public void setPoolMaxSize(final int poolMaxSize) {
			this.poolMaxSize = poolMaxSize;
		}
		public void setUseTimeZoneAsRegion(final boolean useTimeZoneAsRegion) {
			this.useTimeZoneAsRegion = useTimeZoneAsRegion;
		}
		public void setAdditionalProperties(final Map<String, String> additionalProperties) {
			this.additionalProperties = additionalProperties;
		}
	}
}
