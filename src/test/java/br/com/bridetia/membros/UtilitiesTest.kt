/*
 * Checks bidirectional text wrapping and direction detection, a bounded object pool, and value
 * equality of text layout parameters.
 */
package br.com.bridetia.membros

import android.text.TextDirectionHeuristics
import android.text.TextPaint
import items.PoolItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pool.ObjectPool
import text.BidiFormatter
import text.PrecomputedTextParams

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    private val hebrew = "\u05e9\u05dc\u05d5\u05dd"

    @Test
    fun rtlTextInLtrContextIsEmbeddedBetweenMarks() {
        // Text against the context's direction is wrapped in an RLE or LRE embedding closed by
        // PDF, with the context's mark on each side; matching text comes back unwrapped.
        assertEquals("\u200e\u202b$hebrew\u202c\u200e", BidiFormatter.LTR_INSTANCE.unicodeWrap(hebrew).toString())
        assertEquals("hello", BidiFormatter.LTR_INSTANCE.unicodeWrap("hello").toString())
        assertEquals("\u200f\u202ahello\u202c\u200f", BidiFormatter.RTL_INSTANCE.unicodeWrap("hello").toString())
        assertNull(BidiFormatter.LTR_INSTANCE.unicodeWrap(null))
    }

    @Test
    fun entryAndExitDirectionsFollowTheStrongCharacters() {
        assertEquals(-1, BidiFormatter.getEntryDirection("abc $hebrew"))
        assertEquals(1, BidiFormatter.getExitDirection("abc $hebrew"))
        // Digits are not strong characters, so the first strong one here is Hebrew and entry is 1.
        // An RLE opening counts as right-to-left even around Latin letters.
        assertEquals(1, BidiFormatter.getEntryDirection("123 $hebrew abc"))
        assertEquals(1, BidiFormatter.getEntryDirection("\u202babc\u202c"))
        assertEquals(0, BidiFormatter.getExitDirection("123 !"))
    }

    private class Item : PoolItem

    @Test
    fun poolIsLastInFirstOutAndBounded() {
        // With capacity 2, re-releasing a pooled object throws and a third object is refused with
        // false. Acquire gives back the last released first, then null.
        val pool = ObjectPool(2)
        val first = Item()
        val second = Item()
        pool.release(first)
        assertThrows(IllegalStateException::class.java) { pool.tryRelease(first) }
        pool.release(second)
        assertFalse(pool.tryRelease(Item()))
        assertSame(second, pool.acquire())
        assertSame(first, pool.acquire())
        assertNull(pool.acquire())
        assertThrows(IllegalArgumentException::class.java) { ObjectPool(0) }
    }

    /**
     * Each call builds a new TextPaint, so the equality checks pass only if paints compare by
     * value.
     */
    private fun params(size: Float) = PrecomputedTextParams(
        TextPaint().apply { textSize = size }, TextDirectionHeuristics.LTR, 1, 0
    )

    @Test
    fun paramsCompareByPaintValues() {
        assertEquals(params(12f), params(12f))
        assertEquals(params(12f).hashCode(), params(12f).hashCode())
        assertNotEquals(params(12f), params(14f))
    }
}
