/*
 * Keeps released objects in a fixed-size array used as a stack, so acquire hands back the most
 * recently released one and returns null when empty. size counts the filled slots from index 0,
 * and capacity is 256 unless given.
 */
package pool

import items.PoolItem

/**
 * A simple pool
 */
class ObjectPool {

    val pool: Array<Any?>
    var size: Int = 0

    constructor(maxSize: Int) {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxSize)
    }

    constructor() {
        pool = arrayOfNulls(256)
    }

    fun acquire(): Any? {
        if (size > 0) {
            size--
            val instance = pool[size]
            pool[size] = null
            return instance
        }
        return null
    }

    fun release(item: PoolItem?) {
        if (size < pool.size) {
            pool[size] = item
            size++
        }
    }

    /**
     * Rejects by identity an instance already pooled, and returns false instead of dropping it
     * when full.
     */
    fun tryRelease(instance: Any): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        return false
    }
}
