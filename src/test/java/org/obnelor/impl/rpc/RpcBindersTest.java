/*
 * Drives the input and output binders directly, without a session, using the accounts project's
 * validation and converter beans. An entity is written into a map keyed by field path, or filled
 * from such a map. Writing goes through callback(false) and RpcDirectInputBinder, reading through
 * callback(true) and RpcDirectOutputBinder. A LinkedHashMap keeps the order in which fields were
 * written, which the assertions rely on. The size scanner is checked on the same entities.
 */
package org.obnelor.impl.rpc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.entry;
import static org.obnelor.impl.rpc.MockHostTest.accounts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.exceptions.OpenLegacyProviderException;
import org.obnelor.core.model.field.RpcFieldDefinition;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.core.rpc.RpcEntity;
import org.obnelor.impl.rpc.binders.utils.RpcDynamicFieldUtil;
import org.obnelor.impl.rpc.sdk.AccountKind;
import org.obnelor.impl.rpc.sdk.Accounts;
import org.obnelor.impl.rpc.sdk.AccountsHeader;
import org.obnelor.impl.rpc.sdk.Transfer;
import org.obnelor.impl.rpc.sdk.TransferBranch;
import org.obnelor.impl.rpc.sdk.TransferRoute;
import org.obnelor.impl.rpc.support.binders.OpenLegacyStringFormatter;
import org.obnelor.impl.rpc.support.binders.RpcBindArgs;
import org.obnelor.impl.rpc.support.binders.RpcBindCallback;
import org.obnelor.impl.rpc.support.binders.RpcDirectInputBinder;
import org.obnelor.impl.rpc.support.binders.RpcDirectOutputBinder;
import org.obnelor.impl.rpc.support.binders.converters.ConvertFunctionsHolder;
import org.obnelor.impl.rpc.utils.dynamic.sizeutil.RpcSizeScanner;
import org.obnelor.impl.rpc.validator.RpcFieldValidation;
import org.obnelor.utils.DirectionUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * The binders over the "accounts" project's beans, with a connector callback whose data stream is
 * a map of field paths to host values.
 */
@SpringBootTest(classes = RpcTestApplication.class)
@ActiveProfiles("rpc")
class RpcBindersTest {

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private EntitiesRegistry entitiesRegistry;

	/**
	 * Strings and numbers go to the host as they are; dates, booleans and enums are converted.
	 */
	private static RpcBindCallback<Map<String, Object>> callback(boolean read) {
		// The binder passes a full path as the field name, such as "header.openedOn" or
		// "items[2].number", so one flat map holds a whole entity. A path absent from the map
		// reads as null.
		return new RpcBindCallback<Map<String, Object>>() {

			@Override
			public boolean isPrimitive(String clazz) {
				return clazz.equals(String.class.getName()) || clazz.equals(BigDecimal.class.getName());
			}

			@Override
			public void simple(RpcBindArgs args, Map<String, Object> dataStream) {
				if (read) {
					args.setValue(dataStream.get(args.getFieldName()));
				} else {
					dataStream.put(args.getFieldName(), args.getValue());
				}
			}
		};
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void bind(boolean output, RpcEntity entity, Map<String, Object> dataStream) {
		RpcFieldValidation validation = applicationContext.getBean("accountsrpcEntityFieldValidations", RpcFieldValidation.class);
		RpcDynamicFieldUtil dynamicFieldUtil = applicationContext.getBean(RpcDynamicFieldUtil.class);
		// The registry's definitions map is cast through the raw Map to the RpcFieldDefinition
		// value type the binders take.
		Map<String, RpcFieldDefinition> fields = (Map)entitiesRegistry.get(entity.getClass().getName()).getFieldDefinitions();
		// Output means from host to entity: the output binder reads the map into the entity
		// through the output converters and filter. The input binder below writes the entity into
		// the map through the input ones, validating fields on the way.
		if (output) {
			new RpcDirectOutputBinder<>(callback(true), validation,
					applicationContext.getBean("accountsoutputConvertorsHolder", ConvertFunctionsHolder.class), dynamicFieldUtil,
					DirectionUtil.OUTPUT_DIRECTION_FILTER, new OpenLegacyStringFormatter(), false)
							.bind(entitiesRegistry, fields, entity, new HashMap<>(), dataStream, Direction.INPUT_OUTPUT);
		} else {
			new RpcDirectInputBinder<>(callback(false), validation,
					applicationContext.getBean("accountsinputConvertorsHolder", ConvertFunctionsHolder.class), dynamicFieldUtil,
					DirectionUtil.INPUT_DIRECTION_FILTER).bind(entitiesRegistry, fields, entity, new HashMap<>(), dataStream,
							Direction.INPUT_OUTPUT);
		}
	}

	@Test
	void sizeInputAndOutput() {
		Accounts accounts = accounts("C1");
		accounts.setHeader(new AccountsHeader());
		// Calendar months count from zero, so this is 15 March 2020, which goes out as "200315":
		// year 20, month 03, day 15.
		accounts.getHeader().setOpenedOn(new GregorianCalendar(2020, 2, 15).getTime());
		// true goes out as "Y", and the received "N" below comes back as false.
		accounts.getHeader().setActive(true);
		// CHECKING goes out as its enum value "C", and the received "S" comes back as SAVINGS.
		accounts.getHeader().setKind(AccountKind.CHECKING);
		Map<String, Object> sent = new LinkedHashMap<>();
		Accounts answer = new Accounts();
		// Items and notes start empty. After the bind they hold one element per @RpcList slot,
		// three and two, with null where the map has no value.
		answer.setItems(new ArrayList<>());
		answer.setNotes(new ArrayList<>());
		Map<String, Object> received = new HashMap<>();
		received.put("header.openedOn", "200315");
		received.put("header.active", "N");
		received.put("header.kind", "S");
		received.put("items[0].balance", new BigDecimal("12.50"));
		// items[1] gets no value at all, so it binds as an element whose fields are both null.
		received.put("items[2].number", "1000000003");
		// The trailing spaces are dropped on the way in, giving "Welcome".
		received.put("notes[0]", "Welcome   ");

		// customer id 8 + header 6+1+1 + 3 items of 10+9 + 2 notes of 20
		assertThat(applicationContext.getBean(RpcSizeScanner.class).scan(entitiesRegistry, accounts).size()).isEqualTo(113);
		// "C1" passes the customerId checks: it is upper case and within 8 characters.
		bind(false, accounts, sent);
		bind(true, answer, received);

		// Items and notes are output only, so they are absent from the sent map. customerId comes
		// first, then the header fields in this order.
		assertThat(sent).containsExactly(entry("customerId", "C1"), entry("header.openedOn", "200315"), entry("header.active", "Y"),
				entry("header.kind", "C"));
		assertThat(answer.getHeader().getOpenedOn()).isEqualTo(new GregorianCalendar(2020, 2, 15).getTime());
		assertThat(answer.getHeader().getActive()).isFalse();
		assertThat(answer.getHeader().getKind()).isEqualTo(AccountKind.SAVINGS);
		assertThat(answer.getItems()).extracting("number", "balance").containsExactly(
				org.assertj.core.groups.Tuple.tuple(null, new BigDecimal("12.50")), org.assertj.core.groups.Tuple.tuple(null, null),
				org.assertj.core.groups.Tuple.tuple("1000000003", null));
		assertThat(answer.getNotes()).containsExactly("Welcome", null);
	}

	@Test
	void failingFieldsStopTheBind() {
		Map<String, Object> received = new HashMap<>();
		received.put("header.openedOn", "MARCH");

		// "C-1" breaks the [A-Z0-9]+ pattern of customerId, so the input bind stops with a
		// validation error.
		assertThatThrownBy(() -> bind(false, accounts("C-1"), new HashMap<>())).isInstanceOf(FieldValidationException.class)
				.hasMessage("Field customerId value does not match regular expression ");
		// "MARCH" cannot be read as a date, and the output bind wraps the failure in a provider
		// exception naming the field.
		assertThatThrownBy(() -> bind(true, new Accounts(), received)).isInstanceOf(OpenLegacyProviderException.class)
				.hasMessageStartingWith("Encountered problem while binding field openedOn");
	}

	@Test
	void sizeTakesTheDynamicLength() {
		Transfer transfer = new Transfer();
		transfer.setMemo("Rent for May");
		RpcFieldDefinition memo = (RpcFieldDefinition)entitiesRegistry.get(Transfer.class.getName()).getFieldDefinitions().get("memo");

		// The scanned size of the memo part is 12, the length of its current value "Rent for May".
		assertThat(applicationContext.getBean(RpcSizeScanner.class).scanPart(entitiesRegistry, transfer, memo).size()).isEqualTo(12);
	}

	@Test
	void nonStructuralPartInsideAPart() {
		Transfer transfer = new Transfer();
		transfer.setMemo("Rent");
		transfer.setRoute(new TransferRoute());
		transfer.getRoute().setTarget(new TransferBranch());
		transfer.getRoute().getTarget().setCode("B001");
		Map<String, Object> sent = new LinkedHashMap<>();

		bind(false, transfer, sent);

		// The nested branch code is keyed by the joined path route.target.code and follows the
		// memo.
		assertThat(sent).containsExactly(entry("memo", "Rent"), entry("route.target.code", "B001"));
	}
}
