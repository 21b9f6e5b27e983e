/*
 * Exposes the Cards service as GET /api/cards, returning JSON. The customerId query parameter is
 * copied into a CardsIn and passed to the injected CardsService, and the resulting CardsOut
 * becomes the response body; any exception from the service propagates out of the handler.
 */
package com.garriria.openlegacy.services.controllers;

import com.garriria.openlegacy.services.CardsService;
import com.garriria.openlegacy.services.CardsService.CardsIn;
import com.garriria.openlegacy.services.CardsService.CardsOut;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import org.obnelor.core.annotations.OpenlegacyDesigntime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/cards", produces = MediaType.APPLICATION_JSON_VALUE)
@Api(value = "Cards")
@OpenlegacyDesigntime(editor = "WebServiceEditor")
public class CardsController {

	@Autowired
	private CardsService cardsService;

	/**
	 * Spring rejects a request without customerId before this handler runs, because the request
	 * parameter is required by default. The two OAuth2 schemes named here are Swagger
	 * documentation metadata; this handler does not check them.
	 */
	@GetMapping()
	@ApiOperation(value = "Cards GET operation", response = CardsOut.class, authorizations = {
			@Authorization(value = "oauth2-password", scopes = { @AuthorizationScope(scope = "test", description = "Test") }),
			@Authorization(value = "oauth2", scopes = { @AuthorizationScope(scope = "test", description = "Test") }) })
	public CardsOut getCards(@RequestParam("customerId") String customerId) throws Exception {

		CardsIn cardsIn = new CardsIn();
		cardsIn.setCustomerId(customerId);

		return cardsService.getCards(cardsIn);
	}

}
