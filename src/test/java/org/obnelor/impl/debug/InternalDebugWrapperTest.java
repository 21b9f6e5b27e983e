/*
 * Boots the program's application with the internal debug type set to FOLDER and the debug folder
 * placed inside a JUnit temporary directory. The tests then build InternalDebugWrapper objects and
 * hand them raw bytes together with a name and an id. The first test uses the injected properties;
 * the other two build their own OLDebugProperties to try the LOG and REQUEST_CONTEXT types.
 */
package org.obnelor.impl.debug;

import static org.assertj.core.api.Assertions.assertThat;

import com.garriria.openlegacy.MainframeTsApiApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.obnelor.impl.debug.impl.RequestContextInternalDebug;
import org.obnelor.impl.debug.impl.http.InternalDebugHolder;
import org.obnelor.impl.properties.OLDebugProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The internal debug of host traffic, chosen by ol.debug.internal.type.
 */
@SpringBootTest(classes = MainframeTsApiApplication.class, properties = "ol.debug.internal.type=FOLDER")
@ExtendWith(OutputCaptureExtension.class)
class InternalDebugWrapperTest {

	@TempDir
	static Path folder;

	@DynamicPropertySource
	static void folder(DynamicPropertyRegistry registry) {
		// The supplier runs when the property is read, after JUnit has set the temporary
		// directory.
		registry.add("ol.debug.internal.folder", () -> folder.resolve("debug").toString());
	}

	@Autowired
	private OLDebugProperties olDebugProperties;

	@Test
	void writesRequestAndResponseToTheFolder() throws Exception {
		InternalDebugWrapper debug = new InternalDebugWrapper(olDebugProperties);

		// In FOLDER mode the request comes back as text. The files are named from the name, the
		// direction and the id, as in host_request_7.bin and host_response_7.bin.
		assertThat(debug.handleRequest(bytes("C123"), "host", "7")).isEqualTo("C123");
		debug.handleResponse(bytes("GOLD"), "host", "7");

		assertThat(debug.getType()).isEqualTo(InternalDebugType.FOLDER);
		assertThat(Files.readAllBytes(folder.resolve("debug/host_request_7.bin"))).isEqualTo(bytes("C123"));
		assertThat(Files.readAllBytes(folder.resolve("debug/host_response_7.bin"))).isEqualTo(bytes("GOLD"));
	}

	@Test
	void logDecodesWithTheConfiguredEncoding(CapturedOutput output) throws Exception {
		OLDebugProperties properties = properties(InternalDebugType.LOG);
		// Cp037 is an EBCDIC code page; bytes encoded with it are decoded back to text and
		// prefixed with the direction and the id.
		properties.getInternal().setEncoding("Cp037");
		InternalDebugWrapper debug = new InternalDebugWrapper(properties);

		assertThat(debug.handleRequest("C123".getBytes("Cp037"), "host", "7")).isEqualTo("Host request(7): C123");
		assertThat(debug.handleResponse("GOLD".getBytes("Cp037"), "host", "7")).isEqualTo("Host response(7): GOLD");
		assertThat(output).contains("Host request(7): C123", "Host response(7): GOLD");

		// The encoding is changed after the wrapper was built, and the test expects the change to
		// apply; an unknown encoding gives an empty string rather than an exception.
		properties.getInternal().setEncoding("no-such-encoding");
		assertThat(debug.handleRequest(bytes("C123"), "host", "8")).isEmpty();
	}

	@Test
	void requestContextKeepsTheBytesInTheCurrentRequest() {
		InternalDebugWrapper debug = new InternalDebugWrapper(properties(InternalDebugType.REQUEST_CONTEXT));
		// With no request bound to the thread, the call still returns the decoded text.
		assertThat(debug.handleRequest(bytes("outside"), "host", "6")).isEqualTo("outside");

		ServletRequestAttributes request = new ServletRequestAttributes(new MockHttpServletRequest());
		// Binds a mock request to this thread; the finally block unbinds it so later code on the
		// thread sees no request.
		RequestContextHolder.setRequestAttributes(request);
		try {
			debug.handleRequest(bytes("C123"), "host", "7");
			debug.handleResponse(bytes("GOLD"), "host", "7");
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}

		InternalDebugHolder holder = (InternalDebugHolder)request.getAttribute(
				RequestContextInternalDebug.INTERNAL_DEBUG_HOLDER_NAME, RequestAttributes.SCOPE_REQUEST);
		// The request and response of one exchange share a single entry keyed by name and id, here
		// "host_7".
		assertThat(holder.getProvider()).containsOnlyKeys("host_7");
		assertThat(holder.getProvider().get("host_7").getRequest()).isEqualTo(bytes("C123"));
		assertThat(holder.getProvider().get("host_7").getResponse()).isEqualTo(bytes("GOLD"));
	}

	private static OLDebugProperties properties(InternalDebugType type) {
		OLDebugProperties properties = new OLDebugProperties();
		properties.getInternal().setType(type);
		return properties;
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
