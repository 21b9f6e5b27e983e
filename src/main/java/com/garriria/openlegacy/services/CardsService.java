/*
 * Defines the Cards service contract: one operation that takes a holder with a customer id and
 * returns a holder with a list of credit-card records. The binding framework reads the service
 * annotations, and the implementation relies on it to copy fields by name between these holders
 * and the host entity.
 */
package com.garriria.openlegacy.services;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mainframe_ts_sdk.openlegacy.Fininq2CreditCards;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import org.obnelor.core.annotations.OpenlegacyDesigntime;
import org.obnelor.core.annotations.services.RestLocation;
import org.obnelor.core.annotations.services.Service;
import org.obnelor.core.annotations.services.ServiceField;

@Service(name = "Cards")
@OpenlegacyDesigntime(editor = "WebServiceEditor")
public interface CardsService {

	/**
	 * Cards<br>
	 * 
	 * @param cardsIn
	 *            {@link CardsIn}
	 * @return {@link CardsOut}
	 **/
	CardsOut getCards(CardsIn cardsIn) throws Exception;

	/**
	 *
	 * Cards
	 *
	 **/
	class CardsIn {
		/**
		 * Jackson leaves this field out of JSON bodies, and the service field annotation places it
		 * in the query string. Input binding reads it by the name customerId, so renaming it
		 * breaks that expression.
		 */
		@JsonIgnore
		@ServiceField(location = RestLocation.QUERY)
		String customerId;

		public String getCustomerId() {
			return customerId;
		}

		public void setCustomerId(String customerId) {
			this.customerId = customerId;
		}

	}

	/**
	 *
	 * Cards
	 *
	 **/

	@ApiModel(value = "CardsOut", description = "")
	class CardsOut {

		@ApiModelProperty(value = "Fininq2Credit Cards")
		List<Fininq2CreditCards> creditCards;

		public List<Fininq2CreditCards> getCreditCards() {
			return creditCards;
		}

		public void setCreditCards(List<Fininq2CreditCards> creditCards) {
			this.creditCards = creditCards;
		}

	}
}
