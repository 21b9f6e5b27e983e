/*
 * Loads a recorded RPC trail from a JSON resource at startup and hands it to each mock connection
 * it creates, so RPC calls can be answered from recorded results instead of a backend. Spring runs
 * fetchRpcSnapshots after construction. It reads the trail path and flags from the mock
 * properties, parses the file with a Jackson mapper that uses RpcPersistedSnapshotDeserializer for
 * each recorded call, and stores the result keyed by entity name. getConnection then passes that
 * map and the verifySend flag to a new MockRpcConnection, so both must be in place before the
 * first connection is requested.
 */
package org.obnelor.impl.rpc.mock;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.obnelor.core.definitions.BackendSolution;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.modules.trail.RpcEntitySnapshot;
import org.obnelor.core.modules.trail.RpcPersistedSnapshot;
import org.obnelor.core.rpc.MockRpcConnectionFactory;
import org.obnelor.core.rpc.RpcConnection;
import org.obnelor.impl.properties.OLCommonProperties;
import org.obnelor.impl.properties.SdkProperties;
import org.obnelor.impl.rpc.modules.trail.RpcEntitySnapshotImpl;
import org.obnelor.impl.rpc.properties.RpcMockProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.Assert;

public class MockRpcConnectionFactoryImpl implements MockRpcConnectionFactory {

	private static final Logger log = LoggerFactory.getLogger(MockRpcConnectionFactoryImpl.class);
	private static final String TRAIL_NOT_FOUND = "Trail file not found. In development, "
			+ "Verify it exist in a src/main/resources";

	private final ResourceLoader resourceLoader = new DefaultResourceLoader();
	private final SdkProperties<RpcMockProperties> sdkProperties;
	/**
	 * Keyed by entity name. It stays empty when the trail is not loaded, and the same instance is
	 * passed to every connection returned by getConnection.
	 */
	private Map<String, RpcEntitySnapshot> entitiesSnapshots = new HashMap<>();
	private boolean verifySend = false;
	@Autowired
	private OLCommonProperties olCommonProperties;

	@PostConstruct
	private void fetchRpcSnapshots() throws IOException {

		boolean failed = false;

		String trailFilePath = sdkProperties.getMock().getTrailPath();
		// The trail is loaded when not running live, and also in live mode when trail saving is
		// on.
		if (!sdkProperties.getLive() || this.sdkProperties.getMock().getSaveTrail()) {
			verifySend = this.sdkProperties.getMock().getVerifySend();

			Resource trailResource = resourceLoader.getResource(trailFilePath);
			// A missing resource always fails startup, even in live mode.
			if (!trailResource.exists()) {
				throw new OpenLegacyRuntimeException(TRAIL_NOT_FOUND);
			}
			InputStream trailStream = trailResource.getInputStream();

			ObjectMapper mapper = new ObjectMapper();
			SimpleModule module = new SimpleModule();
			module.addDeserializer(RpcPersistedSnapshot.class, new RpcPersistedSnapshotDeserializer());
			mapper.registerModule(module);
			// The anonymous subclass keeps the generic map type at runtime so Jackson builds
			// RpcEntitySnapshotImpl values.
			TypeReference<HashMap<String, RpcEntitySnapshotImpl>> typeRef = new TypeReference<HashMap<String, RpcEntitySnapshotImpl>>() {
			};

			try {
				HashMap<String, RpcEntitySnapshotImpl> mapFromJson = mapper.readValue(trailStream, typeRef);
				entitiesSnapshots = mapFromJson.entrySet().stream()
						.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
			} catch (Exception e) {
				// A parse failure is only logged here; the assertion below decides whether startup
				// fails.
				failed = true;
				log.error("Invalid trail file {}", trailFilePath);
			}
			// Throws when parsing failed and live is not true; in live mode a bad trail leaves the
			// map empty and startup continues.
			Assert.isTrue(!failed || Boolean.TRUE.equals(this.sdkProperties.getLive()), TRAIL_NOT_FOUND);
		}
	}

	public MockRpcConnectionFactoryImpl(SdkProperties sdkProperties) {
		this.sdkProperties = sdkProperties;
	}

	@Override
	public Map<String, RpcEntitySnapshot> getEntitiesSnapshots() {
		return entitiesSnapshots;
	}

	public void setEntitiesSnapshots(Map<String, RpcEntitySnapshot> entitiesSnapshots) {
		this.entitiesSnapshots = entitiesSnapshots;
	}

	public boolean isVerifySend() {
		return verifySend;
	}

	public void setVerifySend(boolean verifySend) {
		this.verifySend = verifySend;
	}

	public RpcConnection getConnection() {
		// Each call builds a new connection over the same snapshot map.
		return new MockRpcConnection(entitiesSnapshots, verifySend);
	}

	public void disconnect(RpcConnection rpcConnection) {
		rpcConnection.disconnect();
	}

	public BackendSolution getBackendSolution() {
		return null;
	}

}
