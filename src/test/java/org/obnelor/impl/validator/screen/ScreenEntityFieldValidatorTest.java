/*
 * Starts a separate non-web Spring Boot application for each test, with a DefaultTerminalSession
 * and a TestScreensRegistry that describes CustomerScreen. It then fetches the
 * ScreenEntityFieldValidator bean that auto-configuration provides and calls validateBeforeInvoke
 * on a screen. A default CustomerScreen passes, while invalidScreen() breaks one rule per field;
 * the expected message has one line per failure, in field order, each naming the validator that
 * caught it. Properties passed to start() turn validators off by name.
 */
package org.obnelor.impl.validator.screen;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.obnelor.core.definitions.EnumGetValue;
import org.obnelor.core.exceptions.FieldValidationException;
import org.obnelor.core.terminal.ScreenEntity;
import org.obnelor.core.terminal.TerminalSession;
import org.obnelor.core.terminal.definitions.ScreenEntityDefinition;
import org.obnelor.core.terminal.services.ScreenEntitiesRegistry;
import org.obnelor.impl.terminal.TestScreensRegistry;
import org.obnelor.impl.terminal.TestScreensRegistry.Field;
import org.obnelor.impl.terminal.support.DefaultTerminalSession;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * The screen entity field validator of a terminal project, as the program's terminal configuration makes it.
 */
class ScreenEntityFieldValidatorTest {

	/**
	 * getValue supplies each constant's code: OPEN's "O" fits the status length of 1, while
	 * UNKNOWN's "UNK" does not.
	 */
	public enum Status implements EnumGetValue {
		OPEN("O"), UNKNOWN("UNK");

		private final String value;

		Status(String value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}
	}

	/**
	 * Its defaults pass every rule, which the first validate call in
	 * collectsEveryInvalidFieldInOneException relies on.
	 */
	public static class CustomerScreen implements ScreenEntity {
		public String name = "Ann";
		public String id = "C1";
		public String phone = "555-1234";
		public Status status = Status.OPEN;
		public String branch = "TLV";
		public List<String> notes = Arrays.asList("ok");
	}

	@SpringBootConfiguration
	@EnableAutoConfiguration
	static class TerminalApplication {

		@Bean
		public TerminalSession terminalSession() {
			return new DefaultTerminalSession();
		}

		@Bean
		public ScreenEntitiesRegistry screensEntitiesRegistry() {
			// Each Field carries one rule: name has length 5, id is required, phone needs the
			// regex, status has length 1, branch has length 0 and spans columns 20 to 23 instead,
			// and each element of notes has length 3.
			return new TestScreensRegistry().add(CustomerScreen.class, null, new Field("name", String.class, 5),
					new Field("id", String.class, 10).required(),
					new Field("phone", String.class, 8).pattern("/[0-9]{3}-[0-9]{4}/", "is not like 555-1234"),
					new Field("status", Status.class, 1), new Field("branch", String.class, 0).columns(20, 23),
					new Field("notes", String.class, 3));
		}
	}

	/**
	 * Each call starts a separate context with the given properties; callers close it with
	 * try-with-resources.
	 */
	private static ConfigurableApplicationContext start(String... properties) {
		return new SpringApplicationBuilder(TerminalApplication.class).web(WebApplicationType.NONE).properties(properties).run();
	}

	/**
	 * Breaks one rule per field: name has 8 characters against 5, id is empty, phone has only two
	 * digits before the dash, status yields UNK, branch HAIFA exceeds its column span, and the
	 * second note has 8 characters against 3.
	 */
	private static CustomerScreen invalidScreen() {
		CustomerScreen screen = new CustomerScreen();
		screen.name = "Jonathan";
		screen.id = "";
		screen.phone = "12-3456";
		screen.status = Status.UNKNOWN;
		screen.branch = "HAIFA";
		screen.notes = Arrays.asList("ok", "too long");
		return screen;
	}

	/**
	 * Takes the definition from the registry bean, the same one the application registered, and
	 * hands it to the validator.
	 */
	private static void validate(ConfigurableApplicationContext context, CustomerScreen screen) {
		ScreenEntityDefinition definition = context.getBean(ScreenEntitiesRegistry.class).get(CustomerScreen.class);
		context.getBean(ScreenEntityFieldValidator.class).validateBeforeInvoke(screen, definition);
	}

	@Test
	void collectsEveryInvalidFieldInOneException() {
		try (ConfigurableApplicationContext context = start()) {
			validate(context, new CustomerScreen());

			// All six failures arrive in one exception, and for notes the message gives the index
			// of the failing element.
			assertThatThrownBy(() -> validate(context, invalidScreen())).isInstanceOf(FieldValidationException.class)
					.hasMessage("CustomerScreen validation error(s):\r\n"
							+ "ScreenFieldGeneralValidator: field name value has exceed it length\r\n"
							+ "ScreenFieldNullOrEmptyValidator: field id value cannot be empty or null\r\n"
							+ "ScreenFieldRegexValidator: field phone is not like 555-1234\r\n"
							+ "ScreenFieldEnumValidator: field status value has exceed it length\r\n"
							+ "ScreenFieldGeneralValidator: field branch value has exceed it length\r\n"
							+ "ScreenFieldGeneralValidator: field notes value has exceed it length at [1] index\r\n");
		}
	}

	@Test
	void disabledValidatorsCheckNothing() {
		// Turning off the regex and null-or-empty validators removes the phone and id lines, while
		// the general length check still reports name.
		try (ConfigurableApplicationContext context = start(
				"ol.field.validators.disabled=ScreenFieldRegexValidator,ScreenFieldNullOrEmptyValidator")) {
			assertThatThrownBy(() -> validate(context, invalidScreen())).hasMessageNotContaining("field phone")
					.hasMessageNotContaining("field id").hasMessageContaining("field name");
		}
	}
}
