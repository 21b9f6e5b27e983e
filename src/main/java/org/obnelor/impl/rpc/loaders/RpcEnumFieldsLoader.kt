/*
 * Reuses EnumFieldsLoader unchanged under an RPC-specific class name.
 */
package org.obnelor.impl.rpc.loaders

import org.obnelor.impl.support.loaders.EnumFieldsLoader

class RpcEnumFieldsLoader : EnumFieldsLoader()
