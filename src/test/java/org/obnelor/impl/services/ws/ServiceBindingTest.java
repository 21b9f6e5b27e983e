/*
 * Checks the serviceBinder bean and the SpEL binder from OLCommonBeanUtils.serviceBinder() against
 * the mappings declared on CustomerService. Inputs flow from a CustomerIn through @BindTo
 * endpoints into a Customer entity under an alias. Outputs flow from one or more aliased entities
 * through @BindFrom endpoints into a CustomerOut, and bindOutputList pairs parallel entity lists
 * into one output row each. Expressions cover nested paths, [*] spreads, fixed indexes, named
 * converters and = or # constants. The SpEL binder takes quoted literals and falls back to class
 * and field bindings when a method has none.
 */
package org.obnelor.impl.services.ws;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.garriria.openlegacy.MainframeTsApiApplication;

import org.junit.jupiter.api.Test;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.core.annotations.services.BindInputs;
import org.obnelor.core.annotations.services.BindOutputs;
import org.obnelor.core.annotations.services.BindTo;
import org.obnelor.core.annotations.services.RestLocation;
import org.obnelor.core.annotations.services.ServiceField;
import org.obnelor.core.exceptions.OpenLegacyException;
import org.obnelor.core.exceptions.ServiceBinderException;
import org.obnelor.impl.utils.OLCommonBeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Service binding through the program's serviceBinder bean (DirectServiceBinder with its four
 * value converters), and the SpEL binders that OLCommonBeanUtils hands out.
 */
@SpringBootTest(classes = MainframeTsApiApplication.class)
class ServiceBindingTest {

	public static class Phone {
		public String number;
	}

	public static class Address {
		public String city;
	}

	public static class Customer {
		public String id;
		public Address address;
		public List<Phone> phones;
		public Integer age;
		public BigDecimal balance;
		public String status;
	}

	@BindInputs(endpoints = @BindTo(endpoint = "customer.address.city", expression = "city.toUpperCase()"))
	public static class CustomerIn {
		public String customerId;
		public String city;
		public String age;
		public String balance;
		public List<Phone> phones;
	}

	/**
	 * An empty subclass, so the bindings written for CustomerIn are expected to apply to it as
	 * well.
	 */
	public static class PreferredCustomerIn extends CustomerIn {
	}

	/**
	 * The offices test expects IL through offices.branch.country, the second of two Office fields,
	 * so the default reaches more than the first object of the type.
	 */
	public static class Office {
		@ServiceField(location = RestLocation.QUERY, defaultValue = "IL")
		public String country;
	}

	public static class Offices {
		public Office head = new Office();
		public Office branch = new Office();
	}

	public static class CustomerOut {
		public String customerId;
		@BindFrom(endpoint = "city", expression = "customer.address.city")
		public String city;
		public String age;
		public String balance;
		public List<Phone> phones;
		public String secondPhone;
		public String source;
	}

	public static class CustomerService {

		/**
		 * phones[*].number spreads over every element, one Phone per input phone;
		 * string-to-integer and string-to-bigdecimal convert the String inputs; =ACTIVE and #HOST
		 * both write constants. On output, customer.phones[1].number is the second phone, 222 in
		 * the sample input.
		 */
		@BindInputs(endpoints = { @BindTo(endpoint = "customer.id", expression = "customerId"),
				@BindTo(endpoint = "customer.address.city", expression = "city"),
				@BindTo(endpoint = "customer.phones[*].number", expression = "phones[*].number"),
				@BindTo(endpoint = "customer.age", expression = "age", convertValue = "string-to-integer"),
				@BindTo(endpoint = "customer.balance", expression = "balance", convertValue = "string-to-bigdecimal"),
				@BindTo(endpoint = "customer.status", expression = "=ACTIVE") })
		@BindOutputs(endpoints = { @BindFrom(endpoint = "customerId", expression = "customer.id"),
				@BindFrom(endpoint = "city", expression = "customer.address.city"),
				@BindFrom(endpoint = "phones[*].number", expression = "customer.phones[*].number"),
				@BindFrom(endpoint = "secondPhone", expression = "customer.phones[1].number"),
				@BindFrom(endpoint = "age", expression = "customer.age", convertValue = "integer-to-string"),
				@BindFrom(endpoint = "balance", expression = "customer.balance", convertValue = "bigdecimal-to-string"),
				@BindFrom(endpoint = "source", expression = "#HOST") })
		public CustomerOut getCustomer(CustomerIn in) {
			// The tests never call this body; they pass only the method's name.
			return null;
		}

		/**
		 * Two aliases, customer and address; city reads address.city, so it comes from the second
		 * entity of each row.
		 */
		@BindOutputs(endpoints = { @BindFrom(endpoint = "customerId", expression = "customer.id"),
				@BindFrom(endpoint = "city", expression = "address.city") })
		public List<CustomerOut> listCustomers(CustomerIn in) {
			return null;
		}

		/**
		 * A constant at phones[12] grows the list to 13 elements with only the last one set. A
		 * bare = is no constant and leaves status and source null, and =12.50 sets the String
		 * balance directly.
		 */
		@BindInputs(endpoints = { @BindTo(endpoint = "customer.phones[12].number", expression = "=0000"),
				@BindTo(endpoint = "customer.status", expression = "=") })
		@BindOutputs(endpoints = { @BindFrom(endpoint = "phones[10].number", expression = "=0000"),
				@BindFrom(endpoint = "source", expression = "="), @BindFrom(endpoint = "balance", expression = "=12.50") })
		public CustomerOut fixedIndexes(CustomerIn in) {
			return null;
		}

		/**
		 * SpEL form: constants are quoted strings, and input phones[0] goes to entity phones[1].
		 * age binds without a named converter, String 42 to Integer 42 and back.
		 */
		@BindInputs(endpoints = { @BindTo(endpoint = "customer.id", expression = "customerId"),
				@BindTo(endpoint = "customer.address.city", expression = "city"),
				@BindTo(endpoint = "customer.phones[1].number", expression = "phones[0].number"),
				@BindTo(endpoint = "customer.age", expression = "age"),
				@BindTo(endpoint = "customer.status", expression = "'ACTIVE'") })
		@BindOutputs(endpoints = { @BindFrom(endpoint = "customerId", expression = "customer.id"),
				@BindFrom(endpoint = "secondPhone", expression = "customer.phones[1].number"),
				@BindFrom(endpoint = "age", expression = "customer.age"),
				@BindFrom(endpoint = "source", expression = "'HOST'") })
		public CustomerOut findCustomer(CustomerIn in) {
			return null;
		}

		/**
		 * Reads the branch office's country from the entity aliased offices.
		 */
		@BindOutputs(endpoints = @BindFrom(endpoint = "source", expression = "offices.branch.country"))
		public CustomerOut offices(CustomerIn in) {
			return null;
		}

		/**
		 * Declares no bindings, so the SpEL binder uses the class-level and field-level ones.
		 */
		public CustomerOut unmapped(CustomerIn in) {
			return null;
		}

		/**
		 * Binds the String city into the Integer age, which the test expects to fail with a
		 * message naming the input fields the expression read.
		 */
		@BindInputs(endpoints = @BindTo(endpoint = "customer.age", expression = "city"))
		public CustomerOut badMapping(CustomerIn in) {
			return null;
		}
	}

	@Autowired
	private ServiceBinder serviceBinder;

	private final CustomerService service = new CustomerService();

	@Test
	void bindsInputsIntoAnEntityAndOutputsBack() throws Exception {
		// The alias customer is the root that endpoints such as customer.id refer to.
		Customer customer = serviceBinder.bindInputs(service, "getCustomer", "customer", new Customer(), input());

		assertThat(customer.id).isEqualTo("C7");
		assertThat(customer.address.city).isEqualTo("Haifa");
		assertThat(customer.phones).extracting("number").containsExactly("111", "222");
		assertThat(customer.age).isEqualTo(42);
		// isEqualByComparingTo ignores scale, so 12.50 matches however the converter scales it.
		assertThat(customer.balance).isEqualByComparingTo("12.50");
		assertThat(customer.status).isEqualTo("ACTIVE");

		// Given the class rather than an instance, the binder creates the CustomerOut itself.
		CustomerOut out = serviceBinder.bindOutput(service, "getCustomer", CustomerOut.class, new String[] { "customer" }, customer);

		assertThat(out.customerId).isEqualTo("C7");
		assertThat(out.city).isEqualTo("Haifa");
		assertThat(out.phones).extracting("number").containsExactly("111", "222");
		assertThat(out.secondPhone).isEqualTo("222");
		assertThat(out.age).isEqualTo("42");
		assertThat(out.balance).isEqualTo("12.50");
		assertThat(out.source).isEqualTo("HOST");

		Address other = new Address();
		other.city = "Eilat";
		// Rows pair by position: the second row takes an empty Customer and the Eilat address, so
		// its customerId is null.
		List<CustomerOut> rows = serviceBinder.bindOutputList(service, "listCustomers", CustomerOut.class,
				new String[] { "customer", "address" }, Arrays.asList(customer, new Customer()),
				Arrays.asList(customer.address, other));

		assertThat(rows).extracting("customerId", "city").containsExactly(tuple("C7", "Haifa"),
				tuple(null, "Eilat"));
	}

	@Test
	void aliasesMustPairWithEntitiesAndListsOfOneSize() {
		Customer customer = new Customer();
		// Two aliases but only one entity.
		assertThatThrownBy(() -> serviceBinder.bindOutput(service, "getCustomer", new CustomerOut(),
				new String[] { "customer", "address" }, customer)).isInstanceOf(OpenLegacyException.class)
						.hasMessageContaining("'aliases' array must be the same length");
		// One alias but two source lists.
		assertThatThrownBy(() -> serviceBinder.bindOutputList(service, "listCustomers", CustomerOut.class,
				new String[] { "customer" }, Arrays.asList(customer), Arrays.asList(new Address())))
						.isInstanceOf(OpenLegacyException.class).hasMessageContaining("'aliases' array must be the same length");
		// The counts match, but lists of sizes 2 and 1 fail with a different message.
		assertThatThrownBy(() -> serviceBinder.bindOutputList(service, "listCustomers", CustomerOut.class,
				new String[] { "customer", "address" }, Arrays.asList(customer, customer), Arrays.asList(new Address())))
						.isInstanceOf(OpenLegacyException.class).hasMessage("Source lists must all be of the same size");
	}

	@Test
	void constantsGoToTheirFixedIndexAndABareMarkerIsNoConstant() throws Exception {
		Customer customer = serviceBinder.bindInputs(service, "fixedIndexes", "customer", new Customer(), input());

		// Elements 0 to 11 are Phone objects with a null number; a null element would fail the
		// filter.
		assertThat(customer.phones).hasSize(13).filteredOn(phone -> phone.number != null).containsExactly(customer.phones.get(12));
		assertThat(customer.phones.get(12).number).isEqualTo("0000");
		assertThat(customer.status).isNull();

		CustomerOut out = serviceBinder.bindOutput(service, "fixedIndexes", new CustomerOut(), new String[] { "customer" },
				customer);

		// On output, index 10 gives 11 phones in the same way.
		assertThat(out.phones).hasSize(11).filteredOn(phone -> phone.number != null).containsExactly(out.phones.get(10));
		assertThat(out.phones.get(10).number).isEqualTo("0000");
		assertThat(out.source).isNull();
		assertThat(out.balance).isEqualTo("12.50");
	}

	@Test
	void bindsASubclassInputWithoutPhones() {
		PreferredCustomerIn in = new PreferredCustomerIn();
		in.customerId = "C8";
		in.age = "42";
		in.balance = "1";
		in.phones = new ArrayList<>();

		// in.phones is empty, so the [*] spread leaves customer.phones null rather than an empty
		// list.
		Customer customer = serviceBinder.bindInputs(service, "getCustomer", "customer", new Customer(), in);

		assertThat(customer.id).isEqualTo("C8");
		assertThat(customer.phones).isNull();
		// The SpEL binder also binds this input, even though findCustomer reads phones[0] of an
		// empty list.
		assertThat(OLCommonBeanUtils.serviceBinder().bindInputs(service, "findCustomer", "customer", new Customer(), in).id)
				.isEqualTo("C8");
	}

	@Test
	void everyObjectOfATypeGetsItsDefaults() throws Exception {
		assertThat(OLCommonBeanUtils.serviceBinder()
				.bindOutput(service, "offices", CustomerOut.class, new String[] { "offices" }, new Offices()).source)
						.isEqualTo("IL");
	}

	@Test
	void spelBindersBindTheSameKindOfMapping() throws Exception {
		ServiceBinder spelBinder = OLCommonBeanUtils.serviceBinder();

		Customer customer = spelBinder.bindInputs(service, "findCustomer", "customer", new Customer(), input());

		assertThat(customer.id).isEqualTo("C7");
		assertThat(customer.address.city).isEqualTo("Haifa");
		// Input phones[0], 111, lands at entity index 1.
		assertThat(customer.phones.get(1).number).isEqualTo("111");
		assertThat(customer.age).isEqualTo(42);
		assertThat(customer.status).isEqualTo("ACTIVE");

		CustomerOut out = spelBinder.bindOutput(service, "findCustomer", CustomerOut.class, new String[] { "customer" }, customer);

		assertThat(out.customerId).isEqualTo("C7");
		// secondPhone reads entity index 1, so 111 comes back.
		assertThat(out.secondPhone).isEqualTo("111");
		assertThat(out.age).isEqualTo("42");
		assertThat(out.source).isEqualTo("HOST");

		// without method bindings, DefaultServiceBinder reads those of the input class and the output fields
		Customer fallback = spelBinder.bindInputs(service, "unmapped", "customer", new Customer(), input());
		// city.toUpperCase() from the class-level @BindTo.
		assertThat(fallback.address.city).isEqualTo("HAIFA");
		assertThat(spelBinder.bindOutput(service, "unmapped", CustomerOut.class, new String[] { "customer" }, fallback).city)
				.isEqualTo("HAIFA");
	}

	@Test
	void aSpelBindingThatFailsNamesTheInputFields() {
		assertThatThrownBy(() -> OLCommonBeanUtils.serviceBinder().bindInputs(service, "badMapping", "customer", new Customer(),
				input())).isInstanceOf(ServiceBinderException.class)
						.hasMessage("Failed to bind expression 'city' to 'customer.age' (fields [city])");
	}

	/**
	 * Sample input: two phones, with age and balance as strings for the converters.
	 */
	private static CustomerIn input() {
		CustomerIn in = new CustomerIn();
		in.customerId = "C7";
		in.city = "Haifa";
		in.age = "42";
		in.balance = "12.50";
		Phone first = new Phone();
		first.number = "111";
		Phone second = new Phone();
		second.number = "222";
		in.phones = Arrays.asList(first, second);
		return in;
	}
}
