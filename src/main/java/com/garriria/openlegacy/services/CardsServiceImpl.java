/*
 * Implements the Cards service by binding the request into a Fininq2 host entity, filling the
 * entity's commarea with a fixed list of five credit cards, and binding that card list back into a
 * CardsOut. Each call takes a host session from the Spring context and disconnects it in a finally
 * block, whether the method returns or throws.
 */
package com.garriria.openlegacy.services;

import com.mainframe_ts_sdk.openlegacy.Fininq2;
import com.mainframe_ts_sdk.openlegacy.Fininq2CreditCards;
import com.mainframe_ts_sdk.openlegacy.Fininq2Dfhcommarea;

import java.util.ArrayList;
import java.util.List;

import org.obnelor.core.annotations.OpenlegacyDesigntime;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindOutputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.annotations.services.EntityMapping;
import org.obnelor.core.annotations.services.LogServiceUsage;
import org.obnelor.core.annotations.services.Service;
import org.obnelor.core.annotations.services.ServiceMethod;
import org.obnelor.core.rpc.RpcSession;
import org.obnelor.impl.services.ws.ServiceBinder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Service(name = "Cards")
@OpenlegacyDesigntime(editor = "WebServiceEditor")
@Component
public class CardsServiceImpl implements CardsService {

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private ServiceBinder serviceBinder;

	/**
	 * These annotations drive the binder: the input rule copies customerId into the commarea's
	 * custId, and the output rule copies the commarea's creditCards into the response field, both
	 * through the alias fininq2.
	 */
	@Override
	@ServiceMethod(name = "getCards", entities = { @EntityMapping(alias = "fininq2", entity = Fininq2.class) })
	@LogServiceUsage
	@BindInputs(endpoints = { @BindTo(endpoint = "fininq2.dfhcommarea.custId", expression = "customerId") })
	@BindOutputs(endpoints = {
			@BindFrom(endpoint = "creditCards", expression = "fininq2.dfhcommarea.creditCards") })
	public CardsOut getCards(CardsIn cardsIn) throws Exception {

		CardsOut cardsOut = new CardsOut();

		// The session is looked up before the try, so the finally block runs only once a session
		// exists; if the lookup fails, there is nothing to disconnect.
		RpcSession mainframeTsSdkSession = applicationContext.getBean("mainframeTsSdkSession", RpcSession.class);
		try {

			// The method name and alias passed here must match the ServiceMethod and EntityMapping
			// values above, or the binder cannot find the input rules.
			Fininq2 fininq2 = serviceBinder.bindInputs(this, "getCards", "fininq2", new Fininq2(), cardsIn);

			//
			// Code below mocks an RPC call that connects to a host.
			//

			fininq2.setDfhcommarea(new Fininq2Dfhcommarea());

			// Create mock Credit Cards List
			List<Fininq2CreditCards> creditCards = new ArrayList<Fininq2CreditCards>();

			// The list keeps insertion order, so the response lists these five cards as built,
			// starting with GOLD at usage 1783 against a limit of 5000.
			Fininq2CreditCards creditCard = new Fininq2CreditCards();
			creditCard.setCardLimit(5000);
			creditCard.setCardNumber("4580123412341234");
			creditCard.setCardType("GOLD");
			creditCard.setCardUsage(1783);
			creditCards.add(creditCard);

			creditCard = new Fininq2CreditCards();
			creditCard.setCardLimit(10000);
			creditCard.setCardNumber("4580002377826452");
			creditCard.setCardType("PLATINUM");
			creditCard.setCardUsage(567);
			creditCards.add(creditCard);

			creditCard = new Fininq2CreditCards();
			creditCard.setCardLimit(7000);
			creditCard.setCardNumber("4580887386255265");
			creditCard.setCardType("BUSINESS-G");
			creditCard.setCardUsage(4873);
			creditCards.add(creditCard);

			creditCard = new Fininq2CreditCards();
			creditCard.setCardLimit(1000);
			creditCard.setCardNumber("4580108372533424");
			creditCard.setCardType("BASIC");
			creditCard.setCardUsage(0);
			creditCards.add(creditCard);

			creditCard = new Fininq2CreditCards();
			creditCard.setCardLimit(2000);
			creditCard.setCardNumber("4580773685986244");
			creditCard.setCardType("FT-MEMBER");
			creditCard.setCardUsage(600);
			creditCards.add(creditCard);

			// The list has to be on the commarea before output binding, because the output rule
			// reads fininq2.dfhcommarea.creditCards.
			fininq2.getDfhcommarea().setCreditCards(creditCards);

			// Names and values are paired by position, so cardsIn and fininq2 must stay in
			// matching order for the alias to resolve.
			return serviceBinder.bindOutput(this, "getCards", cardsOut, new String[] { "cardsIn", "fininq2" },
					new Object[] { cardsIn, fininq2 });

		} finally {
			mainframeTsSdkSession.disconnect();
		}
	}
}
