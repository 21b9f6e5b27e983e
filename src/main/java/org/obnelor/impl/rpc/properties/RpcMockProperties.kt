/*
 * Mock settings for RPC trails: where to read, whether and where to save, and send verification.
 */
package org.obnelor.impl.rpc.properties

import org.obnelor.impl.properties.MockProperties

data class RpcMockProperties(
        var trailPath: String = "",
        var saveTrail: Boolean = false,
        var saveTrailPath: String = "",
        var verifySend: Boolean = false
) : MockProperties
