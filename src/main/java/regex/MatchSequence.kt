/*
 * Splits a CharSequence into the ranges that lie between matches, producing them lazily. The
 * iterator computes one range ahead in calculateNext and hands it out from next or hasNext. A
 * caller-supplied search function finds each match. The text after the last match, or everything
 * left once the limit is hit, becomes the final range.
 */
package regex

/**
 * Sequence of the index ranges of [input] that lie between the matches found by [nextFunction].
 * @param [input] the CharSequence to be matched.
 * @param [startIndex] An integer specifying the character position, where the search should begin.
 * @param [limit] An integer specifying the maximum number of ranges. Specifying a negative value or 0 will return all possible ranges.
 * @param [nextFunction] gets the input and the index to search from and returns
 * a pair of two elements, first is the start of the match and second is the size of the match, or null if there is no match
 */
class MatchSequence(
    private val input: CharSequence,
    private val startIndex: Int,
    private val limit: Int,
    private val nextFunction: (input: CharSequence, index: Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
        var count = 0
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue

        var nextItem: IntRange? = null

        // startIndex is clamped to 0..length, so an out-of-range start begins at an end instead of
        // throwing.
        var nextSearchIndex: Int = startIndex.coerceIn(0, input.length)
        var startPosition: Int = nextSearchIndex

        private fun calculateNext() {
            // A negative search index means the final range has already been produced.
            if (nextSearchIndex < 0) {
                nextState = 0
                nextItem = null
            } else {
                // && binds before ||. With limit 2, the first call makes count 1 and searches; the
                // second makes count 2 and returns the tail, so 2 ranges. The second test catches
                // an empty match at the very end, which pushed the index to length + 1.
                if (limit > 0 && ++count >= limit || nextSearchIndex > input.length) {
                    nextItem =
                        IntRange(startPosition, input.lastIndex)
                    nextSearchIndex = -1
                } else {
                    // An empty match moves the search index on by one so the search cannot stall
                    val item = nextFunction(input, nextSearchIndex)
                    if (item != null) {
                        val (start, length) = item
                        // Example: for "a,b" with a match at 1 of length 1, this gives 0 until 1
                        // (0..0), and the next range starts at 2.
                        nextItem = startPosition until start
                        startPosition = start + length
                        nextSearchIndex =
                            startPosition + if (length == 0) 1 else 0
                    } else {
                        // This is the rest of the input, which is empty when the last match ended
                        // at the end. An empty input still yields the single empty range 0..-1.
                        nextItem =
                            IntRange(
                                startPosition,
                                input.lastIndex
                            )
                        nextSearchIndex = -1
                    }
                }
                nextState = 1
            }
        }

        override fun next(): IntRange {
            if (nextState == -1)
                calculateNext()

            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem as IntRange
            nextItem = null
            // Resetting to unknown makes the next hasNext or next compute a fresh range, while
            // repeated hasNext calls do not advance.
            nextState = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calculateNext()
            return nextState == 1
        }
    }
}
