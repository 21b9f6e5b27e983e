/*
 * Records one inquiry through the recorder session, then checks the written trail file and what
 * the replayer session answers from it.
 */
package org.obnelor.impl.rpc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.obnelor.impl.rpc.MockHostTest.accounts;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.impl.rpc.sdk.Accounts;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * The "recorder" project saves its calls to target/rpc-trail/recorded.json, the trail of the
 * "replayer" project.
 */
@SpringBootTest(classes = RpcTestApplication.class)
@ActiveProfiles("rpc")
class TrailRecordingTest {

	@Autowired
	private ApplicationContext applicationContext;

	@Test
	void recordedCallsReplay() throws Exception {
		Path trail = Paths.get("target/rpc-trail/recorded.json");
		// Deleting the file first stops a file from an earlier run from passing the content check.
		Files.deleteIfExists(trail);
		RpcSession recorder = applicationContext.getBean("recorderSession", RpcSession.class);

		recorder.doAction(new Accounts.Inquire(), accounts("C9"));
		// The file is read only after the recorder is disconnected.
		recorder.disconnect();
		Accounts replayed = applicationContext.getBean("replayerSession", RpcSession.class).doAction(new Accounts.Inquire(),
				accounts("C9"));

		assertThat(trail).content().contains("\"customerId\" : \"C9\"");
		// The replayer's answer is asserted as C1 with two accounts, not as an echo of the C9
		// request.
		assertThat(replayed.getCustomerId()).isEqualTo("C1");
		assertThat(replayed.getItems()).extracting("number").containsExactly("1000000001", "1000000002");
	}
}
