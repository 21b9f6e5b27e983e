/*
 * Holds a running Int total of added sizes, starting at zero.
 */
package org.obnelor.impl.rpc.utils.dynamic.sizeutil

class SizeCollector {

    private var size = 0

    fun size(): Int {
        return size
    }

    fun add(size: Int) {
        this.size += size
    }
}
