package org.obnelor.impl.rpc.support.binders;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.obnelor.core.exceptions.OpenLegacyRuntimeException;

/**
 * Parses and format to/from dates which are described by pattern. The difference from SimpleDateFormat that it supports cyyMMdd
 * pattern which is used in some applications. This pattern is not standard and not supported by {@link SimpleDateFormat}.
 * cyyMMdd is similar to yyyyMMdd when {@code c} is represent century and stored as int.<br>
 * Decoding is according the following table
 * <ul>
 * <li>0=19</li>
 * <li>1=20</li>
 * <li>2=21</li>
 * <li>3=22</li>
 * <li>4=23</li>
 * <li>etc...</li>
 * </ul>
 */
public class OpenLegacyDateFormatter {

	private SimpleDateFormat simpleDateFormat;
	private int cyyIndex;
	private String pattern;
	private String subPattern;

	public OpenLegacyDateFormatter(String pattern) {
		this(pattern, Locale.getDefault());
	}

	public OpenLegacyDateFormatter(String pattern, Locale locale) {

		// Only cyyMMdd (any case) is special. It is stored normalised, and SimpleDateFormat
		// receives yyyyMMdd instead.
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

	public Date parse(String source) {
		if (source == null || source.isEmpty()) {
			return null;
		}

		// Short input is left-padded with zeros to the pattern length, e.g. "990115" becomes
		// "0990115".
		while (source.length() < pattern.length()) {
			source = "0" + source;
		}

		if (pattern.equalsIgnoreCase("cyyMMdd")) {

			char ch = source.charAt(cyyIndex);
			switch (ch) {
				case '0':
					source = source.replaceFirst("" + ch, "19");
					break;
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					// The century digit expands to two year digits: '1' gives "20" and '2' gives
					// "21", so "1230115" becomes "20230115".
					source = source.replaceFirst("" + ch, "2" + (ch - '1'));
					break;
				default:
					break;

			}

		}

		try {
			return (Date)simpleDateFormat.parseObject(source);
		} catch (ParseException e) {
			// Unparseable input surfaces as an unchecked exception.
			throw (new OpenLegacyRuntimeException(e));
		}
	}

	public String getPattern() {
		return pattern;
	}

	public String format(Date date) {
		String result = simpleDateFormat.format(date);

		if (pattern.equalsIgnoreCase("cyyMMdd")) {
			// date phrase pattern is always cyyMMdd, so first character of the date phrase format has to be found first by
			// analyzing input time stamp format
			switch (result.charAt(0)) {
				case '1':
					// For example, 19990115 becomes 0990115.
					result = result.replaceFirst("19", "0"); // (19 - 20th century)
					break;
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					String subString = result.substring(2);
					// Adds one to the second year digit to get the century digit, so "20230115"
					// becomes "1230115".
					char c = (char)(result.charAt(1) + 1); // (20- => 1, 21- => 2)
					result = c + subString;
					break;
				default:
					throw (new IllegalArgumentException(MessageFormat.format("Not a valid date phrase {0}", date)));
			}
		}
		return result;
	}

}
