/*
 * Checks that a GrpcDirectBinder copies protobuf messages into plain entity classes and back.
 * Input binding fills the @BusinessEntity-typed field of a wrapper, matching entity fields named
 * like the proto fields, such as file_name. Output binding reads that field of a wrapper into a
 * message. Struct maps bind through their fields map, and an annotated entity can be copied into a
 * plain model. One binder instance is shared by every test.
 */
package org.obnelor.impl.services.grpc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.google.protobuf.Api;
import com.google.protobuf.Method;
import com.google.protobuf.SourceContext;
import com.google.protobuf.Struct;
import com.google.protobuf.Value;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.obnelor.core.annotations.BusinessEntity;

/**
 * GrpcDirectBinder between protobuf's own messages and the business entities of service in/out
 * objects.
 */
class GrpcDirectBinderTest {

	/**
	 * Mirrors google.protobuf.Api; syntax is an int because the enum binds by its numeric value,
	 * so setSyntaxValue(1) reads back as 1.
	 */
	@BusinessEntity
	public static class ApiEntity {
		public String name;
		public String version;
		public Context sourceContext;
		public List<Operation> methods;
		public int syntax;
	}

	/**
	 * Not annotated; it is reached only as a nested field, and its snake_case field name matches
	 * the proto field of SourceContext.
	 */
	public static class Context {
		public String file_name;
	}

	/**
	 * Holds three of Method's fields, and binding still succeeds when the other Method fields have
	 * no counterpart here.
	 */
	public static class Operation {
		public String name;
		public String requestTypeUrl;
		public boolean requestStreaming;
	}

	/**
	 * Mirrors Struct: its map pairs each key with a Setting built from a Value.
	 */
	@BusinessEntity
	public static class Settings {
		public Map<String, Setting> fields;
	}

	/**
	 * Follows Value's oneof; for a string value, kind receives the text, as the currency assertion
	 * shows.
	 */
	public static class Setting {
		public int kindCase;
		public String kind;
	}

	@BusinessEntity
	public static class Labels {
		public Map<String, String> labels;
	}

	public static class LabelsModel {
		public Map<String, String> labels = new HashMap<>();
	}

	public static class ApiIn {
		public ApiEntity input;
		public String requestId;
	}

	public static class ApiOut {
		ApiEntity api;
	}

	public static class SettingsOut {
		Settings settings;
	}

	/**
	 * Holds an annotated entity next to a String, yet the test expects bindInput to leave entity
	 * null.
	 */
	public static class TwoFields {
		ApiEntity entity;
		String requestId;
	}

	/**
	 * Its only field has an unannotated type, and bindInput is expected to leave it null.
	 */
	public static class NoBusinessEntity {
		Context context;
	}

	/**
	 * Built directly, with no Spring context.
	 */
	private final GrpcDirectBinder binder = new GrpcDirectBinder();

	@Test
	void bindsMessagesIntoServiceInputsAndServiceOutputsIntoMessages() throws Exception {
		Api api = Api.newBuilder().setName("accounts").setVersion("v2").setSyntaxValue(1)
				.setSourceContext(SourceContext.newBuilder().setFileName("accounts.proto"))
				.addMethods(Method.newBuilder().setName("Get").setRequestTypeUrl("type/GetIn").setRequestStreaming(true))
				.addMethods(Method.newBuilder().setName("List").setRequestTypeUrl("type/ListIn")).build();

		// The returned wrapper's input field holds the entity built from the message.
		ApiEntity entity = binder.bindInput(api, new ApiIn()).input;

		assertThat(entity.name).isEqualTo("accounts");
		assertThat(entity.version).isEqualTo("v2");
		assertThat(entity.syntax).isEqualTo(1);
		assertThat(entity.sourceContext.file_name).isEqualTo("accounts.proto");
		assertThat(entity.methods).extracting("name", "requestTypeUrl", "requestStreaming")
				.containsExactly(tuple("Get", "type/GetIn", true), tuple("List", "type/ListIn", false));

		// Renaming before output shows the message is built from the entity, while the fields left
		// alone keep their input values.
		entity.name = "loans";
		ApiOut out = new ApiOut();
		out.api = entity;
		// The output target is an empty Api, so every field asserted below comes from the entity.
		Api message = binder.bindOutput(out, Api.newBuilder().build());

		assertThat(message.getName()).isEqualTo("loans");
		assertThat(message.getSyntaxValue()).isEqualTo(1);
		assertThat(message.getSourceContext().getFileName()).isEqualTo("accounts.proto");
		// Reparsing the serialized bytes checks that the nested source context survives protobuf
		// encoding, not just the built object.
		assertThat(Api.parseFrom(message.toByteArray()).getSourceContext().getFileName()).isEqualTo("accounts.proto");
		assertThat(message.getMethodsList()).extracting(Method::getName, Method::getRequestStreaming)
				.containsExactly(tuple("Get", true), tuple("List", false));

		Struct struct = Struct.newBuilder().putFields("currency", Value.newBuilder().setStringValue("EUR").build()).build();
		SettingsOut settings = new SettingsOut();
		// bindInputEntity binds a message straight into an entity without a wrapper; the string
		// Value under currency becomes Setting.kind EUR.
		settings.settings = binder.bindInputEntity(struct, new Settings());

		assertThat(settings.settings.fields.get("currency").kind).isEqualTo("EUR");

		settings.settings.fields.get("currency").kind = "USD";
		// kept already holds rounding, and the output keeps it beside the changed currency, so the
		// result has both keys.
		Struct kept = Struct.newBuilder().putFields("rounding", Value.newBuilder().setBoolValue(true).build()).build();
		Map<String, Value> fields = binder.bindOutput(settings, kept).getFieldsMap();

		assertThat(fields.get("currency").getStringValue()).isEqualTo("USD");
		assertThat(fields.get("rounding").getBoolValue()).isTrue();
	}

	@Test
	void bindsAMapOfStrings() {
		Labels entity = new Labels();
		entity.labels = Map.of("env", "prod");

		// Copies a string map from an annotated entity into the unannotated model's map.
		assertThat(binder.bindOutputEntity(entity, new LabelsModel()).labels).containsExactly(Map.entry("env", "prod"));
	}

	@Test
	void aWrapperWithoutItsBusinessEntityFieldIsLeftUnchanged() {
		Api api = Api.newBuilder().setName("accounts").build();

		assertThat(binder.bindInput(api, new TwoFields()).entity).isNull();
		assertThat(binder.bindInput(api, new NoBusinessEntity()).context).isNull();
	}

	@Test
	void aMissingNestedMessageBindsAsItsDefault() {
		// An Api with only a name has no source context and no methods.
		ApiEntity entity = binder.bindInput(Api.newBuilder().setName("accounts").build(), new ApiIn()).input;

		// The entity still gets a Context holding the empty proto default and an empty method
		// list, rather than nulls.
		assertThat(entity.sourceContext.file_name).isEmpty();
		assertThat(entity.methods).isEmpty();
	}
}
