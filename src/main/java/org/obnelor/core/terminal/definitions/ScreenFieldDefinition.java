package org.obnelor.core.terminal.definitions;

import org.obnelor.core.definitions.FieldDefinition;
import org.obnelor.core.terminal.TerminalPosition;

/**
 * A field of a screen entity and where it stands on the screen.
 */
public interface ScreenFieldDefinition extends FieldDefinition {

	int getLength();

	/**
	 * Where the field starts; getEndPosition gives where it ends.
	 */
	TerminalPosition getPosition();

	TerminalPosition getEndPosition();
}
