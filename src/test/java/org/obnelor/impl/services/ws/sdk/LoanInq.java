/*
 * Describes a host inquiry entity with an input part of up to ten 30-character tag names and an
 * output loan part holding a name, terms and up to three payments. The tagNamesPart and
 * tagNamesField attributes mark where the dynamic binder writes the requested field names. Each
 * originalName is the tag that a @BindFrom endpoint in the dynamic binder's output classes refers
 * to.
 */
package org.obnelor.impl.services.ws.sdk;

import java.math.BigDecimal;
import java.util.List;

import org.obnelor.core.annotations.common.Attribute;
import org.obnelor.core.annotations.common.FieldAttributes;
import org.obnelor.core.annotations.common.PartAttributes;
import org.obnelor.core.annotations.rpc.Direction;
import org.obnelor.core.annotations.rpc.RpcEntity;
import org.obnelor.core.annotations.rpc.RpcField;
import org.obnelor.core.annotations.rpc.RpcList;
import org.obnelor.core.annotations.rpc.RpcPart;

/**
 * A dynamic inquiry program of an SDK: the host returns only the fields named in its tag names part.
 */
@RpcEntity(name = "LnInquiry")
public class LoanInq implements org.obnelor.core.rpc.RpcEntity {

	@RpcField(originalName = "TAGS", direction = Direction.INPUT)
	public Tags tags;

	@RpcField(originalName = "LOAN", direction = Direction.OUTPUT)
	public Loan loan;

	@RpcPart(name = "Tags")
	@PartAttributes(attributes = @Attribute(key = "tagNamesPart", value = "true"))
	public static class Tags {

		@RpcField(originalName = "TAG-NAMES")
		@RpcList(count = 10)
		public List<Tag> tagNames;
	}

	@RpcPart(name = "Tag")
	public static class Tag {

		@RpcField(length = 30, originalName = "TAG-NAME")
		@FieldAttributes(attributes = @Attribute(key = "tagNamesField", value = "true"))
		public String tagName;
	}

	@RpcPart(name = "Loan")
	public static class Loan {

		@RpcField(length = 20, originalName = "LOAN-NAME")
		public String name;

		@RpcField(originalName = "TERMS")
		public Terms terms;

		/**
		 * Three slots; the dynamic binder's answers fill two payments at most.
		 */
		@RpcField(originalName = "PAYMENT")
		@RpcList(count = 3)
		public List<Payment> payments;
	}

	@RpcPart(name = "Terms")
	public static class Terms {

		@RpcField(length = 5, originalName = "RATE")
		public BigDecimal rate;

		@RpcField(length = 2, originalName = "YEARS")
		public Integer years;
	}

	@RpcPart(name = "Payment")
	public static class Payment {

		@RpcField(length = 9, originalName = "PAY-AMOUNT")
		public BigDecimal amount;

		@RpcField(length = 8, originalName = "PAY-DATE")
		public String date;
	}
}
