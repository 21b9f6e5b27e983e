package org.obnelor.core.terminal.module;

/**
 * The trail of the screens a terminal session went through.
 */
public interface TerminalSessionTrail {
}
