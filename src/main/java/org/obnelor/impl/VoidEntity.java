/*
 * Declares an empty public class with no members of its own; it only provides the type.
 */
package org.obnelor.impl;

public class VoidEntity {
}
