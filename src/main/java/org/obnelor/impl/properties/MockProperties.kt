/*
 * Memberless marker that bounds the mock settings type of SdkProperties.
 */
package org.obnelor.impl.properties

interface MockProperties
