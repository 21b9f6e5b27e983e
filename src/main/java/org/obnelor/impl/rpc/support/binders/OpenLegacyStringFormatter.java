package org.obnelor.impl.rpc.support.binders;

/**
 * Formats text read from the host: host fields are padded with trailing blanks, which are dropped.
 */
public class OpenLegacyStringFormatter {

	public Object parse(String text) {
		// Only trailing whitespace goes; leading blanks are kept.
		return text == null ? null : text.replaceAll("\\s+$", "");
	}
}
