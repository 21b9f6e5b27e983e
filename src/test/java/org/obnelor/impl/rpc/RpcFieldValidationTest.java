/*
 * Checks field validation for the accounts entities under three bean configurations, chosen by the
 * prefix of the bean name. The type validators for numbers, booleans and dates are also tested
 * directly on Mockito mocks. The project beans read each field's definition from the registry, so
 * the rules for customerId are those of its @RpcField: required, length 8 and pattern [A-Z0-9]+.
 */
package org.obnelor.impl.rpc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.obnelor.core.definitions.SimpleNumericFieldTypeDefinition;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.model.field.FieldDefinition;
import org.obnelor.core.registry.EntitiesRegistry;
import org.obnelor.core.rpc.definitions.SimpleRpcFieldDefinition;
import org.obnelor.impl.rpc.definitions.SimpleRpcDateFieldTypeDefinition;
import org.obnelor.impl.rpc.sdk.Accounts;
import org.obnelor.impl.rpc.sdk.AccountsHeader;
import org.obnelor.impl.rpc.sdk.AccountsItem;
import org.obnelor.impl.rpc.validator.RpcFieldValidation;
import org.obnelor.impl.rpc.validator.RpcFieldValidationException;
import org.obnelor.impl.validator.rpc.RpcBooleanFieldTypeValidation;
import org.obnelor.impl.validator.rpc.RpcDateFieldTypeValidation;
import org.obnelor.impl.validator.rpc.RpcNumberFieldTypeValidation;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * The rpcEntityFieldValidations bean of a project, with all validations ("accounts"), string and
 * numeric ones off ("lenient") and all off ("unchecked").
 */
@SpringBootTest(classes = RpcTestApplication.class)
@ActiveProfiles("rpc")
class RpcFieldValidationTest {

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private EntitiesRegistry entitiesRegistry;

	/**
	 * Bean names are the project key followed by "rpcEntityFieldValidations", so "lenient" gives
	 * "lenientrpcEntityFieldValidations".
	 */
	private RpcFieldValidation validation(String key) {
		return applicationContext.getBean(key + "rpcEntityFieldValidations", RpcFieldValidation.class);
	}

	private FieldDefinition customerId() {
		return entitiesRegistry.get(Accounts.class.getName()).getFieldDefinitions().get("customerId");
	}

	private FieldDefinition balance() {
		return entitiesRegistry.get(AccountsItem.class.getName()).getFieldDefinitions().get("balance");
	}

	@Test
	void rejectsInvalidFields() {
		RpcFieldValidation validation = validation("accounts");

		// null breaks the required rule, "C12345678" has 9 characters against a length of 8, and
		// "c1" breaks the pattern with its lower-case letter.
		assertThatThrownBy(() -> validation.validateField(customerId(), null)).isInstanceOf(RpcFieldValidationException.class)
				.hasMessage("Field customerId value cannot be null or empty");
		assertThatThrownBy(() -> validation.validateField(customerId(), "C12345678")).isInstanceOf(FieldValidationException.class)
				.hasMessage("Field customerId (customerId) is too long ");
		assertThatThrownBy(() -> validation.validateField(customerId(), "c1")).isInstanceOf(FieldValidationException.class)
				.hasMessage("Field customerId value does not match regular expression ");
		// 1000000.01 is above the maximum of the balance field, while zero is accepted below.
		assertThatThrownBy(() -> validation.validateField(balance(), new BigDecimal("1000000.01")))
				.isInstanceOf(RpcFieldValidationException.class).hasMessageStartingWith("field balance cannot be higher than maxValue");
		// Valid values return true rather than just not throwing.
		assertThat(validation.validateField(customerId(), "C1")).isTrue();
		assertThat(validation.validateField(balance(), BigDecimal.ZERO)).isTrue();
	}

	@Test
	void switchesTurnGroupsOff() {
		// "lenient" drops the length and pattern checks, which lets a nine-character lower-case id
		// through, and the numeric range, which lets -1 through.
		assertThat(validation("lenient").validateField(customerId(), "c12345678")).isTrue();
		assertThat(validation("lenient").validateField(balance(), new BigDecimal("-1"))).isTrue();
		// The empty string still fails here, so the required check is not among the string checks
		// that lenient turns off.
		assertThatThrownBy(() -> validation("lenient").validateField(customerId(), "")).isInstanceOf(RpcFieldValidationException.class);
		// "unchecked" accepts even null for the required customerId.
		assertThat(validation("unchecked").validateField(customerId(), null)).isTrue();
	}

	@Test
	void olderFieldTypeValidations() {
		SimpleRpcFieldDefinition field = mock(SimpleRpcFieldDefinition.class);
		when(field.getName()).thenReturn("rate");
		SimpleNumericFieldTypeDefinition range = mock(SimpleNumericFieldTypeDefinition.class);
		when(field.getFieldTypeDefinition()).thenReturn(range);
		RpcNumberFieldTypeValidation numbers = new RpcNumberFieldTypeValidation();
		// The validator is built with new, outside the context, so init is called by hand before
		// the first validate.
		numbers.init();

		doReturn(Double.class).when(field).getJavaType();
		when(range.getMinimumValue()).thenReturn(1.5);
		when(range.getMaximumValue()).thenReturn(9.5);
		// Both bounds are inclusive: 1.5 and 9.5 pass.
		assertThat(numbers.validate(field, 1.5)).isTrue();
		assertThat(numbers.validate(field, 9.5)).isTrue();
		// With Long as the Java type, the bounds go beyond the int range. The minimum stub of 1.5
		// stays in force, and 5000000000 fails above the 3000000000 maximum.
		doReturn(Long.class).when(field).getJavaType();
		when(range.getMaximumValue()).thenReturn(3000000000L);
		assertThat(numbers.validate(field, 2500000000L)).isTrue();
		assertThatThrownBy(() -> numbers.validate(field, 5000000000L)).hasMessageStartingWith("field rate with value");

		// Upper-case "FALSE" is accepted as a boolean.
		assertThat(new RpcBooleanFieldTypeValidation().validate(field, "FALSE")).isTrue();
		assertThatThrownBy(() -> new RpcBooleanFieldTypeValidation().validate(field, "maybe"))
				.hasMessage("field rate value must be true or false");

		SimpleRpcDateFieldTypeDefinition dateType = mock(SimpleRpcDateFieldTypeDefinition.class);
		when(dateType.getPattern()).thenReturn("yyMMdd");
		when(dateType.getLocale()).thenReturn("en");
		// The same mocked field now returns a date type with pattern yyMMdd, so messages still
		// name the field rate.
		when(field.getFieldTypeDefinition()).thenReturn(dateType);
		RpcDateFieldTypeValidation dates = new RpcDateFieldTypeValidation();
		// "260105" fits yyMMdd and a Date value passes as well, while free text such as "Jan 5th"
		// does not.
		assertThatCode(() -> dates.validate(field, "260105")).doesNotThrowAnyException();
		assertThatCode(() -> dates.validate(field, new Date())).doesNotThrowAnyException();
		assertThatThrownBy(() -> dates.validate(field, "Jan 5th")).hasMessage("field rate value does not match pattern yyMMdd");
	}

	@Test
	void booleanAndDateFields() {
		FieldDefinition active = entitiesRegistry.get(AccountsHeader.class.getName()).getFieldDefinitions().get("active");
		FieldDefinition openedOn = entitiesRegistry.get(AccountsHeader.class.getName()).getFieldDefinitions().get("openedOn");

		// The real header fields carry the same rules: "yes" is not a boolean here, and "200315"
		// fits the date field while "15 March" does not.
		assertThatThrownBy(() -> validation("accounts").validateField(active, "yes")).isInstanceOf(RpcFieldValidationException.class)
				.hasMessage("field active value must be true or false");
		assertThat(applicationContext.getBean("rpcFieldDateValidation", RpcFieldValidation.RpcFieldTypeValidation.class)
				.validate(openedOn, "200315")).isTrue();
		assertThatThrownBy(() -> validation("accounts").validateField(openedOn, "15 March")).isInstanceOf(RpcFieldValidationException.class);
	}
}
