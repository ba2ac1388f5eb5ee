package app.util

/**
 * Every empty result of toArray(collection) is this one instance, and a zero-length array holds
 * nothing to change.
 */
internal val EMPTY: Array<Any?> = arrayOfNulls(0)

/**
 * The result length is the number of elements iterated, even if the reported size was different.
 */
internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY
    val iterator = collection.iterator()
    // The reported size can be nonzero while the iterator yields nothing, so both checks are
    // needed.
    if (!iterator.hasNext()) return EMPTY
    // size is only a first guess; the loop grows or trims the array to what the iterator yields.
    var result: Array<Any?> = arrayOfNulls(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            // Check if the iterator has more elements.  If yes, then we need a bigger array.
            if (!iterator.hasNext()) {
                return result
            }
            // Kotlin's infix ushr binds looser than arithmetic, so this is (3 * i + 1) ushr 1; for
            // i = 10 that gives 31 ushr 1 = 15. If 3 * i + 1 overflows, the result is not above i
            // and the capacity is capped.
            val newSize = 3 * i + 1 ushr 1 // grows the array capacity by ~50%.
            // copyOf pads with nulls, and only the first i slots are filled at this point.
            result = result.copyOf(
                if (newSize > i)
                    newSize
                else
                    if (i >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()
                    else
                        Int.MAX_VALUE - 2
            )
        } else if (!iterator.hasNext()) {
            // The iterator ran out before the array was full, so trim it to the filled part.
            return result.copyOf(i)
        }
    }
}

/**
 * Fills the caller's array when it fits, otherwise a new one of the same component type. A larger
 * caller array gets a null after the last element.
 */
internal fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    var result = array

    if (size == 0) {
        if (result.isNotEmpty())
            // An empty collection writes only a null end marker at index 0 and returns the
            // caller's array.
            result[0] = null
        return result
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (result.isNotEmpty())
            result[0] = null
        return result
    }

    // A caller array at least size long is filled in place and returned.
    if (size > result.size) {
        // The new array keeps the caller's runtime component type, so the result can still be cast
        // to the caller's array type.
        val newArray = java.lang.reflect.Array.newInstance(result.javaClass.componentType, size)
        result = newArray as Array<Any?>
    }

    var i = 0
    while (true) {
        result[i++] = iterator.next()

        if (i >= result.size) {
            // Check if the iterator has more elements.  If yes, then we need a bigger array.
            if (!iterator.hasNext()) {
                return result
            }

            val newSize = 3 * i + 1 ushr 1 // grows the array capacity by ~50%.
            result = result.copyOf(
                if (newSize > i)
                    newSize
                else
                    if (i >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()
                    else
                        Int.MAX_VALUE - 2
            )
        } else if (!iterator.hasNext()) {

            // The iterator ran out before the array was full: mark the end in the caller's
            // array, or trim a newly allocated one to the filled part.
            if (result === array) {
                // This null tells the caller where the copied elements end when their array was
                // larger than needed.
                array[i] = null // null-terminate
                return array
            } else {
                return result.copyOf(i)
            }
        }
    }
}
