/*
 * Starts the whole application on a random port and drives it over HTTP through TestRestTemplate.
 * One test asks for a customer's cards and checks the JSON, the session log, the usage log call
 * and the error for a missing parameter. The other reads the Swagger 2 document and checks its
 * info, parameters, models and security.
 */
package com.garriria.openlegacy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;

import java.util.List;
import java.util.Map;

import com.garriria.openlegacy.services.CardsService.CardsIn;
import com.garriria.openlegacy.services.CardsService.CardsOut;
import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.obnelor.core.log.ServiceUsageLogger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * The program on a real port, behind the licence gate that JUnit runs pass.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class MainframeTsApiApplicationTests {

	@Autowired
	private TestRestTemplate rest;

	/**
	 * As a spy, the logger still runs for real while its calls are recorded for verify.
	 */
	@SpyBean
	private ServiceUsageLogger serviceUsageLogger;

	@Test
	void cardsOfACustomer(CapturedOutput output) {
		// C123 matches the customer id in the recorded Fininq2 input built by HostCalls.
		ResponseEntity<String> response = rest.getForEntity("/api/cards?customerId=C123", String.class);

		assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
		List<Map<String, Object>> cards = JsonPath.read(response.getBody(), "$.creditCards");
		// containsExactly checks both the values and their order for all five cards. Limits and
		// usage arrive as JSON integers, so they compare to int values.
		assertThat(cards).extracting("cardNumber", "cardType", "cardLimit", "cardUsage").containsExactly(
				org.assertj.core.groups.Tuple.tuple("4580123412341234", "GOLD", 5000, 1783),
				org.assertj.core.groups.Tuple.tuple("4580002377826452", "PLATINUM", 10000, 567),
				org.assertj.core.groups.Tuple.tuple("4580887386255265", "BUSINESS-G", 7000, 4873),
				org.assertj.core.groups.Tuple.tuple("4580108372533424", "BASIC", 1000, 0),
				org.assertj.core.groups.Tuple.tuple("4580773685986244", "FT-MEMBER", 2000, 600));
		// The captured output shows that the session was disconnected after the call.
		assertThat(output).contains("Disconnecting session");
		// The log call must name getCards, pass a CardsIn and a CardsOut, and give host as the
		// source; the duration and third argument may be anything.
		verify(serviceUsageLogger).log(eq("getCards"), anyLong(), any(), any(CardsIn.class), any(CardsOut.class), eq("host"));

		// Without customerId the request is refused with 400 Bad Request.
		assertThat(rest.getForEntity("/api/cards", String.class).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
	}

	@Test
	void apiDocs() {
		String docs = rest.getForObject("/v2/api-docs", String.class);

		// These values come from the SwaggerDocketConfig passed to OLSwaggerDocketUtils.
		assertThat((Map<String, Object>)JsonPath.read(docs, "$.info")).containsEntry("title", "mainframe-ts-api")
				.containsEntry("version", "0.1").containsEntry("description", "mainframe-ts-api API");
		// The JsonPath filter keeps only query parameters, so customerId must be the only one.
		assertThat((List<String>)JsonPath.read(docs, "$.paths['/api/cards'].get.parameters[?(@.in == 'query')].name"))
				.containsExactly("customerId");
		assertThat((Map<String, Object>)JsonPath.read(docs, "$.definitions")).containsKey("CardsOut");
		List<Map<String, Object>> security = JsonPath.read(docs, "$.paths['/api/cards'].get.security");
		// Each security entry maps one scheme name to its scopes, so the flattened keys show that
		// the operation names both schemes.
		assertThat(security).flatExtracting(Map::keySet).containsExactlyInAnyOrder("oauth2", "oauth2-password");
		// containsOnlyKeys ensures that no scheme beyond the two built in OLSwaggerDocketUtils is
		// declared.
		assertThat((Map<String, Object>)JsonPath.read(docs, "$.securityDefinitions")).containsOnlyKeys("oauth2", "oauth2-password");
	}
}
