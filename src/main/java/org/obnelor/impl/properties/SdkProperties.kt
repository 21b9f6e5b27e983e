/*
 * Per-SDK settings: base packages, live flag, mock settings; backendSolution defaults to
 * BackendSolution.OTHER unless overridden.
 */
package org.obnelor.impl.properties

import org.obnelor.core.definitions.BackendSolution

interface SdkProperties<S : MockProperties> {

    fun getBasePackages(): List<String>
    fun getLive(): Boolean
    fun getMock(): S
    fun backendSolution(): BackendSolution {
        return BackendSolution.OTHER
    }
}
