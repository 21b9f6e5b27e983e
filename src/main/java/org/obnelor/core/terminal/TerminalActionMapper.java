package org.obnelor.core.terminal;

/**
 * Maps terminal actions to the host's key commands.
 */
public interface TerminalActionMapper {
}
