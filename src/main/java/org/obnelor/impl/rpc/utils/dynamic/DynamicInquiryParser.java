/*
 * Turns a field selection such as "a(b,c),d" into original field names of an RPC entity. Static
 * helpers strip whitespace, split at commas outside parentheses, expand groups into dotted paths
 * ("a.b", "a.c", "d") and drop paths covered by a shorter parent. parseInput then swaps "all" for
 * the output class's top-level paths and checks bracketed tokens against its custom list paths. It
 * expands each token into the collected paths beneath it and maps each path through the
 * TagNameMapper.
 */
package org.obnelor.impl.rpc.utils.dynamic;

import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.obnelor.core.EntitiesRegistryManager;
import org.obnelor.core.exceptions.OpenLegacyRuntimeException;
import org.obnelor.core.rpc.definitions.RpcEntityDefinition;

public class DynamicInquiryParser {
	/**
	 * Shorter strings sort first and equal lengths sort alphabetically, so a parent like "a.b"
	 * always precedes "a.b.c".
	 */
	public static class StringLengthComparator implements Comparator<String> {

		@Override
		public int compare(final String o1, final String o2) {
			if (o1.length() != o2.length()) {
				return o1.length() - o2.length();
			} else {
				return o1.compareTo(o2);
			}
		}
	}

	/**
	 * Default value of new char array slots; it marks the unfilled tail in removeWhiteSpaces.
	 */
	private static final char CHAR_DEFAULT_VALUE = 0;
	private static final StringLengthComparator LENGTH_COMPARATOR = new StringLengthComparator();
	private final transient EntitiesRegistryManager entitiesRegistryManager;
	private final transient PathsCollector pathsCollector;
	private final transient TagNameMapper tagNameMapper;

	/**
	 * The entity class must have a registered RpcEntityDefinition, or requireNonNull throws after
	 * the tokens are expanded.
	 */
	public Collection<String> parseInput(final Object serviceOut, String input, final Object entity) {
		final Class<?> outputClass = serviceOut.getClass();
		final Class<?> entityClass = entity.getClass();
		List<String> parseToTokens = parseToTokens(input);
		// "all" discards every other token; the collector's list is mutated here and below, so it
		// must support remove and add.
		if (parseToTokens.contains("all")) {
			parseToTokens = pathsCollector.collectAllTopLevelByOutClass(outputClass);
			parseToTokens.remove("status");
		}
		final Deque<String> allPaths = pathsCollector.collectAllPaths(serviceOut, entity);

		Set<String> customListPaths = pathsCollector.findAllCustomListsInsideOutClass(outputClass);

		Set<String> toAdd = null;
		Set<String> toRemove = null;
		boolean initialized = false;
		for (String next : parseToTokens) {
			// Text before a token's first '[' must be a custom list path of the output class, or
			// the whole call fails.
			if (!checkIfInputIsList(customListPaths, next)) {
				throw new OpenLegacyRuntimeException(MessageFormat.format("*{0}* is not a list", next));
			}
			TagNameMapper.SplittedExternal tempNext = ifContainsBracesRemove(next);
			for (String path : allPaths) {
				String valueWithoutBraces = tempNext.getValueWithoutBraces();
				// A token matches each path that continues it with '.', e.g. "a" matches "a.b.c"
				// but not "ab".
				if (path.length() > valueWithoutBraces.length() && path.startsWith(valueWithoutBraces)
						&& path.charAt(valueWithoutBraces.length()) == '.') {
					String value = null;
					// A split token keeps its own text, brackets included, and only gains the
					// remainder of the path.
					if (tempNext.isSplitted()) {
						// add braces
						value = next + path.substring(valueWithoutBraces.length());
					} else {
						value = path;
					}
					if (!initialized) {
						toAdd = new HashSet<String>(allPaths.size());
						toRemove = new HashSet<String>(allPaths.size());
						initialized = true;
					}
					toAdd.add(value);
					toRemove.add(next);
				}

			}
		}
		// Replacement happens after the loop so iteration never sees a changed list; tokens that
		// matched nothing stay as given.
		if (initialized) {
			parseToTokens.removeAll(toRemove);
			parseToTokens.addAll(toAdd);
		}

		Deque<String> rvTokens = new ArrayDeque<String>(parseToTokens.size());

		RpcEntityDefinition definition = Objects.requireNonNull((RpcEntityDefinition)entitiesRegistryManager.findEntityDefinition(
				entityClass, null));

		for (String path : parseToTokens) {
			TagNameMapper.SplittedExternal splittedExternal = TagNameMapper.SplittedExternal.build(path);
			if (splittedExternal.isSplitted()) {
				// Only the first bracket pair moves: "items[2].name" maps "items.name" and appends
				// "(2)".
				int openBracket = path.indexOf("[");
				int closeBracket = path.indexOf("]") + 1;
				String listSuffix = path.substring(openBracket, closeBracket).replace('[', '(').replace(']', ')');
				String pathWithoutList = path.substring(0, openBracket) + path.substring(closeBracket);
				rvTokens.add(tagNameMapper.getOriginalNameByExternal(pathWithoutList, outputClass, definition) + listSuffix);
			} else {
				rvTokens.add(tagNameMapper.getOriginalNameByExternal(path, outputClass, definition));
			}
		}

		return rvTokens;
	}

	/**
	 * Tokens with no '[' past index 0 pass; otherwise "orders[3].id" passes only if "orders" is in
	 * customListPaths.
	 */
	private boolean checkIfInputIsList(Set<String> customListPaths, String token) {
		int bracketIndex = token.indexOf('[', 1);
		if (bracketIndex <= 0) {
			return true;
		}
		String listPath = token.substring(0, bracketIndex);
		for (String listPathInOutClass : customListPaths) {
			if (listPathInOutClass.equals(listPath)) {
				return true;
			}
		}
		return false;

	}

	private TagNameMapper.SplittedExternal ifContainsBracesRemove(final String next) {
		return TagNameMapper.SplittedExternal.build(next);
	}

	/**
	 * Returns the same instance when no whitespace is found; otherwise "a, b" fills 'a', ',', 'b'
	 * plus one empty slot.
	 */
	private static String removeWhiteSpaces(final String input) {
		char[] inputChars = new char[input.length()];
		int currentLocInArray = 0;
		boolean changed = false;
		for (int i = 0; i < input.length(); i++) {
			final char currentChar = input.charAt(i);
			if (!Character.isWhitespace(currentChar)) {
				inputChars[currentLocInArray] = currentChar;
				currentLocInArray++;
			} else if (!changed) {
				changed = true;
			}
		}
		String result = null;
		if (changed) {
			int amountOfNulls = 0;
			// Trailing empty slots are cut, never index 0, so "a, b" becomes "a,b".
			for (int i = inputChars.length - 1; i > 0 && inputChars[i] == CHAR_DEFAULT_VALUE; i--) {
				amountOfNulls++;
			}
			if (amountOfNulls > 0) {
				inputChars = Arrays.copyOf(inputChars, inputChars.length - amountOfNulls);
			}
			result = new String(inputChars);
		} else {
			result = input;
		}
		return result;
	}

	/**
	 * Yields the dotted paths of the whole selection, shortest first, minus paths covered by a
	 * parent.
	 */
	private static List<String> parseToTokens(final String input) {
		final String spaceLessInput = removeWhiteSpaces(input);

		final Collection<String> mainTokens = computeMainTokens(spaceLessInput);
		final List<String> unsortedList = new ArrayList<String>();
		for (final String mainToken : mainTokens) {
			unsortedList.addAll(parseTokens(mainToken));
		}
		Collections.sort(unsortedList, LENGTH_COMPARATOR);
		// remove subelements and nulify them
		final String[] array = unsortedList.toArray(new String[unsortedList.size()]);
		// Each token nulls later tokens that extend it by a '.' segment: "a,a.b,c" sorts to "a",
		// "c", "a.b" and keeps "a", "c"; identical tokens both stay because their lengths are
		// equal.
		for (int i = 0; i < array.length - 1; i++) {
			final String token = array[i];
			for (int j = i + 1; j < array.length; j++) {
				final String otherToken = array[j];
				if (otherToken != null && token != null) {
					if (token.length() < otherToken.length() && otherToken.startsWith(token)
							&& otherToken.charAt(token.length()) == '.') {
						array[j] = null;
						j--;
					}
				}
			}
		}
		// The sorted list is refilled with the surviving tokens and returned.
		unsortedList.clear();
		List<String> listToReturn = unsortedList;
		for (String token : array) {
			if (token != null) {
				listToReturn.add(token);
			}
		}

		return listToReturn;
	}

	/**
	 * A token with no '(' past index 0 is returned as is; otherwise the text between the first '('
	 * and the last ')' is parsed under the prefix, so "a(b,c)" yields "a.c" then "a.b".
	 */
	private static Collection<String> parseTokens(final String input) {
		final int firstParenthese = findFirstParenthese(input);
		final int from = 0;
		final String topLevel = computeTopLevel(from, input, firstParenthese);
		final Deque<String> tokenDeque = new ArrayDeque<String>();
		if (topLevel.length() == input.length()) {
			tokenDeque.add(topLevel);
		} else {
			int to = input.length() - 1;
			final int[] fromTo = computeFromToWithoutTopLevel(topLevel.length() + 1, to, input, topLevel);
			tokenDeque.addAll(parseTokens(fromTo[0], fromTo[1], topLevel, input));
		}
		return tokenDeque;
	}

	/**
	 * The range runs from just after '(' to the last ')' at or before to; with no such ')' the
	 * returned end is 0.
	 */
	private static int[] computeFromToWithoutTopLevel(int from, int to, final String string, final String topLevel) {
		final int closingParenthese = findFirstClosingParenthese(from, to, string, false);
		if (closingParenthese > 0) {
			return new int[] { from, closingParenthese };
		} else {
			return new int[] { from + topLevel.length() + 1, closingParenthese };
		}

	}

	/**
	 * Parses a comma list of names under topLevel. A '(' names a nested group by the text from
	 * from up to it, recurses and prefixes topLevel; a ',' hands the rest of the range to a
	 * recursive call and stops this one. "a(b(c,d),e)" gives "a.b.d", "a.b.c", "a.e".
	 */
	private static Collection<String> parseTokens(final int from, final int to, final String topLevel, final String input) {
		final Deque<String> tokenDeque = new ArrayDeque<String>();
		boolean parsedTopLevel = false;
		int lastChar = from;

		int startAfterInnerToplevel = 0;

		try {
			for (int i = from; i < to; i++) {
				final char currentChar = input.charAt(i);
				// Identifier characters, '[', ']' and '.' extend the current name, whose end
				// lastChar tracks.
				if (Character.isJavaIdentifierPart(currentChar) || currentChar == '[' || currentChar == ']' || currentChar == '.') {
					lastChar++;
				} else {
					if (currentChar == '(') {
						final String topLevel2 = computeTopLevel(from, input, i);
						// The group ends at the parenthesis that closes this "(", so groups side by side stay apart.
						int innerEnd = findCorrespondingClosingParenthese(i, to, input);
						final Collection<String> tokens = parseTokens(i + 1, innerEnd, topLevel2, input);
						for (final String token : tokens) {
							tokenDeque.add(topLevel + "." + token);
						}
						parsedTopLevel = true;

						// Sets i to the group's closing parenthesis, so the loop continues after the nested group.
						i = innerEnd;
						startAfterInnerToplevel = innerEnd;

						lastChar = innerEnd + 1;
					} else if (currentChar == ',') {
						tokenDeque.addAll(parseTokens(i + 1, to, topLevel, input));
						break;
					} else {
						throw new OpenLegacyRuntimeException(MessageFormat.format("Unsupported char: *{0}* in *{1}*", currentChar,
								input.substring(from, to)));
					}
				}
			}
			// Without a group, the run up to lastChar becomes the name; after a group, only
			// characters past its ')' are added.
			if (!parsedTopLevel) {
				tokenDeque.add(topLevel + "." + input.substring(from, lastChar));
			} else {
				// check tail
				if (startAfterInnerToplevel + 1 > 0 && startAfterInnerToplevel + 1 != lastChar) {
					tokenDeque.add(topLevel + "." + input.substring(startAfterInnerToplevel + 1, lastChar));
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			// Malformed ranges surface as the runtime exception naming the whole input.
			throw new OpenLegacyRuntimeException("Parsing error in: " + input);
		}

		return tokenDeque;
	}

	/**
	 * Returns the ')' closing the '(' at from, counting deeper pairs on a stack and stopping
	 * before to; 0 can mean not found because matches lie after from.
	 */
	private static int findCorrespondingClosingParenthese(final int from, final int to, final String input) {
		final Deque<Character> parentheses = new ArrayDeque<Character>();
		int closingParentheseLocation = 0;
		for (int j = from + 1; j < to; j++) {
			final char currentChar = input.charAt(j);
			if (currentChar == '(') {
				parentheses.push(currentChar);
			} else if (currentChar == ')') {
				if (parentheses.isEmpty()) {
					closingParentheseLocation = j;
					break;
				}
				parentheses.pop();
			}
		}
		if (closingParentheseLocation > 0) {
			return closingParentheseLocation;
		} else {
			throw new OpenLegacyRuntimeException(MessageFormat.format(
					"Corresponding closing parenthese wasn''t found in: *{0}* for opening parenthese at location: *{1}*",
					input.substring(from, to), from));
		}
	}

	/**
	 * Scans backwards, so it returns the last ')' in (from, to], or 0 if there is none; its one
	 * caller passes false.
	 */
	private static int findFirstClosingParenthese(final int from, final int to, final String input, final boolean throwException) {
		int rv = 0;
		for (int i = to; i > from; i--) {
			if (input.charAt(i) == ')') {
				rv = i;
				break;
			}
		}
		if (throwException && rv == 0) {
			throw new OpenLegacyRuntimeException(MessageFormat.format("Parsing error in: *{0}*", input.substring(from, to)));
		}
		return rv;
	}

	/**
	 * Returns the whole input when the index is 0 or negative, e.g. -1 from indexOf.
	 */
	private static String computeTopLevel(final int from, final String input, final int firstParenthese) {
		String topLevel;
		if (firstParenthese > 0) {
			topLevel = input.substring(from, firstParenthese);
		} else {
			topLevel = input;
		}
		return topLevel;
	}

	/**
	 * Scans right to left, so pieces come out last first: "a,b(c,d)" gives "b(c,d)" then "a";
	 * empty input gives none.
	 */
	private static Collection<String> computeMainTokens(final String input) {
		final Deque<String> mainTokens = new ArrayDeque<String>();

		final Deque<String> stack = new ArrayDeque<String>();
		int lastEnd = input.length();
		for (int i = input.length() - 1; i >= 0; i--) {
			final char currentChar = input.charAt(i);
			if (currentChar == ')') {
				stack.add(")");
			} else if (currentChar == '(') {
				// The stack only counts depth; a '(' without a ')' to its right makes pop throw
				// NoSuchElementException.
				stack.pop();
			} else if (currentChar == ',') {
				if (stack.isEmpty()) {
					mainTokens.add(input.substring(i + 1, lastEnd));
					lastEnd = i;
				}
			} else if (i == 0) {
				// The leftmost piece is added only when index 0 holds none of ')', '(' or ','.
				mainTokens.add(input.substring(i, lastEnd));
			}
		}
		return mainTokens;
	}

	private static int findFirstParenthese(final String input) {
		return findFirstParenthese(0, input);
	}

	private static int findFirstParenthese(final int fromIndex, final String input) {
		return input.indexOf("(", fromIndex);
	}

	public DynamicInquiryParser(final EntitiesRegistryManager entitiesRegistryManager, final PathsCollector pathsCollector,
			final TagNameMapper tagNameMapper) {
		this.entitiesRegistryManager = entitiesRegistryManager;
		this.pathsCollector = pathsCollector;
		this.tagNameMapper = tagNameMapper;
	}
}
