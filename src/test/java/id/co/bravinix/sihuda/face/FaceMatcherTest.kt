/*
 * Checks FaceMatcher's parsing, which accepts exactly 128 numbers with or without brackets and
 * returns null otherwise, and its Euclidean distance.
 */
package id.co.bravinix.sihuda.face

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FaceMatcherTest {
    /**
     * Values run from 0.000 to 0.127; the list's toString gives the bracketed, comma-separated
     * form.
     */
    private val descriptor = List(128) { it / 1000.0 }

    @Test
    fun parsesExactly128NumbersWithOrWithoutBrackets() {
        assertEquals(descriptor, FaceMatcher.parseDescriptor(descriptor.toString()))
        assertEquals(descriptor, FaceMatcher.parseDescriptor(descriptor.joinToString("\n  ")))
        assertNull(FaceMatcher.parseDescriptor(descriptor.drop(1).toString()))
        // One token that isn't a number makes the whole parse null.
        assertNull(FaceMatcher.parseDescriptor((descriptor.dropLast(1) + listOf(Double.NaN)).toString().replace("NaN", "x")))
        assertNull(FaceMatcher.parseDescriptor("  "))
    }

    @Test
    fun distanceIsEuclidean() {
        val moved = descriptor.mapIndexed { i, v -> if (i < 4) v + 0.3 else v }
        // Four components, each moved by 0.3, give sqrt(4 × 0.09) = 0.6.
        assertEquals(0.6, FaceMatcher.euclideanDistance(descriptor, moved), 1e-9)
        assertEquals(0.0, FaceMatcher.euclideanDistance(descriptor, descriptor), 0.0)
    }
}
