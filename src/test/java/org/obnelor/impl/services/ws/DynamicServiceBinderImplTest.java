/*
 * Exercises a dynamic inquiry binder assembled by hand around the autowired registry manager. A
 * field expression in the input's @ExtendsFields field becomes host tag names in the LoanInq tags
 * part. The host's loan answer is then bound back into an output class through @BindFrom
 * endpoints. A loanSdk project pointing at the sdk package, with a trail file, is configured
 * through properties. SerializationCleanEmptyUtils is checked on its own.
 */
package org.obnelor.impl.services.ws;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.garriria.openlegacy.MainframeTsApiApplication;
import com.mainframe_ts_sdk.openlegacy.Fininq2;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.annotations.services.BindFrom;
import org.obnelor.impl.rpc.utils.dynamic.DynamicInquiryParser;
import org.obnelor.impl.rpc.utils.dynamic.DynamicServiceBindersUtil;
import org.obnelor.impl.rpc.utils.dynamic.ExtendsFields;
import org.obnelor.impl.rpc.utils.dynamic.PathsCollector;
import org.obnelor.impl.rpc.utils.dynamic.SerializationCleanEmptyUtils;
import org.obnelor.impl.rpc.utils.dynamic.TagNameMapper;
import org.obnelor.impl.services.ws.sdk.LoanInq;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A dynamic inquiry service as a caller builds it on the program's registry manager: the service input names
 * the output fields it wants, the entity asks the host for those, and the answer is bound back.
 */
@SpringBootTest(classes = MainframeTsApiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE, properties = {
		"ol.rpc.project.[loanSdk].base-packages=org.obnelor.impl.services.ws.sdk",
		"ol.rpc.project.[loanSdk].mock.trail-path=classpath:mock/mainframe-ts-sdk-trail.json" })
class DynamicServiceBinderImplTest {

	// The @ExtendsFields field carries the requested expression, such as loan(terms(rate),name) or
	// all.
	public static class LoanIn {
		@ExtendsFields
		public String fields;
	}

	// status has no @BindFrom, so it never yields a tag name and stays null after output.
	public static class LoanOut {
		public String status;
		public Loan loan;
	}

	// Each @BindFrom endpoint names a host field, the originalName in LoanInq, that becomes a tag
	// name; the expressions are empty.
	public static class Loan {
		@BindFrom(endpoint = "LOAN-NAME", expression = "")
		public String name;
		public Terms terms;
		public List<Payment> payments;
	}

	public static class Terms {
		@BindFrom(endpoint = "RATE", expression = "")
		public BigDecimal rate;
		@BindFrom(endpoint = "YEARS", expression = "")
		public Integer years;
	}

	// When the request indexes the list, as in payments[2], these endpoints come out with a suffix
	// such as PAY-AMOUNT(2).
	public static class Payment {
		@BindFrom(endpoint = "PAY-AMOUNT", expression = "")
		public BigDecimal amount;
		@BindFrom(endpoint = "PAY-DATE", expression = "")
		public String date;
	}

	public enum Kind {
		FIXED, FLOATING
	}

	// The static NONE of its own type, the enum and the Object field carry no bindings;
	// collectBindingsToSet is expected to return only the five loan paths.
	public static class LoanView {
		public static final LoanView NONE = new LoanView();
		public Loan loan;
		public Kind kind;
		public Object note;
	}

	// Input for removeEmptyObjects: a primitive, an Object, a list holding one empty Payment and a
	// null, a list holding a string and a null, and a string array.
	public static class Statement {
		public int count = 2;
		public Object note = "paid";
		public ArrayList<Payment> payments = new ArrayList<>(Arrays.asList(new Payment(), null));
		public List<String> notes = new ArrayList<>(Arrays.asList("paid", null));
		public String[] tags = { "home" };
	}

	@Autowired
	private EntitiesRegistryManager entitiesRegistryManager;

	private DynamicServiceBinder binder;

	private TagNameMapper tagNameMapper;

	// Rebuilt for every test; the same bindersUtil and pathsCollector instances are shared by the
	// mapper, the parser and the binder. tagNameMapper is kept in a field so a test can query it.
	@BeforeEach
	void binder() {
		DynamicServiceBindersUtil bindersUtil = new DynamicServiceBindersUtil();
		PathsCollector pathsCollector = new PathsCollector(entitiesRegistryManager, bindersUtil);
		tagNameMapper = new TagNameMapper(pathsCollector, bindersUtil);
		binder = new DynamicServiceBinderImpl(entitiesRegistryManager, tagNameMapper, pathsCollector,
				new DynamicInquiryParser(entitiesRegistryManager, pathsCollector, tagNameMapper), bindersUtil);
	}

	// Wraps a field expression in the LoanIn that bindInputTagNames reads.
	private static LoanIn asking(String fields) {
		LoanIn loanIn = new LoanIn();
		loanIn.fields = fields;
		return loanIn;
	}

	// Runs input binding against a fresh LoanInq and returns the tag names written into its tags
	// part.
	private List<String> tagNames(String fields) throws Exception {
		LoanInq loanInq = binder.bindInputTagNames(asking(fields), new LoanOut(), new LoanInq());
		return loanInq.tags.tagNames.stream().map(tag -> tag.tagName).collect(Collectors.toList());
	}

	// Builds the amount from a string, so 100 has scale 0 and equals new BigDecimal("100") in the
	// assertions.
	private static LoanInq.Payment payment(String amount, String date) {
		LoanInq.Payment payment = new LoanInq.Payment();
		payment.amount = new BigDecimal(amount);
		payment.date = date;
		return payment;
	}

	@Test
	void asksTheHostForTheNamedFieldsAndBindsItsAnswer() throws Exception {
		// Nested parentheses select by path: loan(terms(rate,years),name) covers loan.terms.rate,
		// loan.terms.years and loan.name, hence three tag names.
		assertThat(tagNames("loan(terms(rate,years),name)")).containsExactlyInAnyOrder("RATE", "YEARS", "LOAN-NAME");
		assertThat(tagNames("loan(terms(rate),payments(amount,date))")).containsExactlyInAnyOrder("RATE", "PAY-AMOUNT",
				"PAY-DATE");
		// all requests every bound field of LoanOut, five tag names, while a blank expression is
		// refused.
		assertThat(tagNames("all")).containsExactlyInAnyOrder("LOAN-NAME", "RATE", "YEARS", "PAY-AMOUNT", "PAY-DATE");
		assertThatThrownBy(() -> tagNames(" ")).hasMessage("No fields requested");

		// The answer returned by input binding is filled here as the host would fill it.
		LoanInq answer = binder.bindInputTagNames(asking("all"), new LoanOut(), new LoanInq());
		answer.loan.name = "HOME";
		answer.loan.payments = Arrays.asList(payment("100", "20260105"), payment("250", "20260205"));
		// bindOutput receives the test instance as the service, the method name getLoan and one
		// alias for the answer entity.
		LoanOut loanOut = binder.bindOutput(this, "getLoan", LoanOut.class, new String[] { "lnInquiry" }, answer);

		assertThat(loanOut.loan.name).isEqualTo("HOME");
		assertThat(loanOut.loan.payments).extracting(payment -> payment.amount, payment -> payment.date).containsExactly(
				tuple(new BigDecimal("100"), "20260105"), tuple(new BigDecimal("250"), "20260205"));
		// terms was never set on the answer, so the output leaves it null rather than an empty
		// Terms.
		assertThat(loanOut.loan.terms).isNull();
		assertThat(loanOut.status).isNull();
	}

	@Test
	void listIndexesEmptyAnswersAndRefusedInquiries() throws Exception {
		// payments[2] limits the list fields to index 2, which the tag names carry as (2).
		assertThat(tagNames("loan(name,payments[2])")).containsExactlyInAnyOrder("LOAN-NAME", "PAY-AMOUNT(2)", "PAY-DATE(2)");

		LoanInq answer = binder.bindInputTagNames(asking("all"), new LoanOut(), new LoanInq());
		// A loan whose only payment is empty and whose other fields are null binds to a null loan.
		answer.loan.payments = Arrays.asList(new LoanInq.Payment());
		assertThat(binder.bindOutput(this, "getLoan", LoanOut.class, new String[] { "lnInquiry" }, answer).loan).isNull();

		// Refusals follow: indexing a scalar, naming a field that is not under loan, an input with
		// no @ExtendsFields field, and an entity without a tag names part.
		assertThatThrownBy(() -> tagNames("loan.name[1]")).hasMessage("*loan.name[1]* is not a list");
		assertThatThrownBy(() -> tagNames("loan(rate)")).hasMessage("No mapping found for *loan.rate*");
		assertThatThrownBy(() -> binder.bindInputTagNames(new Object(), new LoanOut(), new LoanInq()))
				.hasMessage("Annotation: ExtendsFields wasn't found in input class: java.lang.Object");
		assertThatThrownBy(() -> binder.bindInputTagNames(asking("loan(name)"), new LoanOut(), new Fininq2()))
				.hasMessage("Dynamic Part definition not found for entity: *Fininq2*");
	}

	@Test
	void outputWithAConstantOfItsOwnTypeAnEnumAndAnObjectField() throws Exception {
		// Works from the class alone, giving the dotted output path of each @BindFrom field.
		assertThat(new DynamicServiceBindersUtil().collectBindingsToSet(LoanView.class))
				.extracting(DynamicServiceBindersUtil.FieldMapping::getPathInOutputClass).containsExactlyInAnyOrder("loan.name",
						"loan.terms.rate", "loan.terms.years", "loan.payments.amount", "loan.payments.date");

		LoanInq answer = binder.bindInputTagNames(asking("loan(name,terms(rate))"), new LoanView(), new LoanInq());
		assertThat(answer.tags.tagNames).extracting(tag -> tag.tagName).containsExactlyInAnyOrder("LOAN-NAME", "RATE");
		// The mapper remembers, per output class, which full path a short name came from: rate
		// maps back to loan.terms.rate.
		assertThat(tagNameMapper.getOriginalNameByMapping(LoanView.class, "rate")).isEqualTo("loan.terms.rate");

		answer.loan.name = "HOME";
		// Only loan.name was set on the answer, so terms stays null.
		LoanView loanView = binder.bindOutput(this, "getLoan", LoanView.class, new String[] { "lnInquiry" }, answer);
		assertThat(loanView.loan.name).isEqualTo("HOME");
		assertThat(loanView.loan.terms).isNull();
	}

	@Test
	void cleaningKeepsValuesAndDropsEmptyElements() {
		// Returns the cleaned object.
		Statement statement = SerializationCleanEmptyUtils.removeEmptyObjects(new Statement());

		assertThat(statement.count).isEqualTo(2);
		assertThat(statement.note).isEqualTo("paid");
		// payments holds only an empty Payment and a null, so the whole list becomes null, whereas
		// notes keeps its one string and drops the null.
		assertThat(statement.payments).isNull();
		assertThat(statement.notes).containsExactly("paid");
		assertThat(statement.tags).containsExactly("home");
	}
}
