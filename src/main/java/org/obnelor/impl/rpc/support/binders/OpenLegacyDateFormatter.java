/*
 * Parses and formats dates with a SimpleDateFormat and adds support for the cyyMMdd pattern, where
 * one leading digit marks the century. For that pattern the underlying format is yyyyMMdd: parse
 * expands the century digit into two year digits before parsing, and format shrinks a four-digit
 * year back to one digit. Other patterns pass to SimpleDateFormat unchanged.
 */
package org.obnelor.impl.rpc.support.binders;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;

public class OpenLegacyDateFormatter {

	private SimpleDateFormat simpleDateFormat;
	private int cyyIndex;
	private String pattern;
	private String subPattern;

	public OpenLegacyDateFormatter(String pattern) {
		this(pattern, Locale.getDefault());
	}

	public OpenLegacyDateFormatter(String pattern, Locale locale) {
		// Matched case-insensitively and normalised; cyyIndex becomes 0, subPattern "cyy", and the
		// format pattern "yyyyMMdd".
		if (pattern.equalsIgnoreCase("cyyMMdd")) {
			this.pattern = "cyyMMdd";
			pattern = this.pattern;
			cyyIndex = pattern.toLowerCase().indexOf("cyy");
			subPattern = pattern.substring(cyyIndex, 3);
			pattern = pattern.replace(subPattern, "yyyy");
		} else {
			this.pattern = pattern;
		}

		if (locale == null) {
			locale = Locale.getDefault();
		}
		simpleDateFormat = new SimpleDateFormat(pattern, locale);
	}

	public Date parse(Object object) {
		// With a blank pattern a Date is returned as it is.
		if (StringUtils.isBlank(pattern) && object instanceof Date) {
			return (Date)object;
		}

		if (object == null || object.toString().isEmpty()) {
			return null;
		}
		String stringDate = object.toString();

		// Left-pads with zeros to the pattern length, so input 990101 becomes "0990101" for
		// cyyMMdd.
		while (stringDate.length() < pattern.length()) {
			stringDate = "0" + stringDate;
		}

		if (pattern.equalsIgnoreCase("cyyMMdd")) {
			// century digit: 0 stands for 19, 1-9 for 20-28
			char ch = stringDate.charAt(cyyIndex);
			switch (ch) {
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				// The digit is replaced by "2" plus its value minus one, e.g. "1240315" becomes
				// "20240315" and "3240315" becomes "22240315".
				stringDate = stringDate.replaceFirst("" + ch, "2" + (ch - '1'));
				break;
			case '0':
				// For example, "0990101" becomes "19990101".
				stringDate = stringDate.replaceFirst("" + ch, "19");
				break;
			}
		}

		try {
			return (Date)simpleDateFormat.parseObject(stringDate);
		} catch (ParseException e) {
			throw new OpenLegacyRuntimeException(e);
		}
	}

	public String getPattern() {
		return pattern;
	}

	public String format(Date date) {
		String formated = simpleDateFormat.format(date);
		if (pattern.equalsIgnoreCase("cyyMMdd")) {
			// Reverses parse: "20240315" becomes "1240315" (second digit plus one, first two
			// digits dropped), and "19990101" becomes "0990101".
			switch (formated.charAt(0)) {
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				formated = (char) (formated.charAt(1) + 1) + formated.substring(2);
				break;
			case '1':
				// A year starting with 1 other than 19xx, such as 1850, has no century digit and
				// is rejected.
				if (!formated.startsWith("19")) {
					throw new IllegalArgumentException(MessageFormat.format("Not a valid date phrase {0}", date));
				}
				formated = formated.replaceFirst("19", "0");
				break;
			default: throw new IllegalArgumentException(MessageFormat.format("Not a valid date phrase {0}", date));
			}
		}

		return formated;
	}

}
