/*
 * Lazily yields the ranges between matches. Each iterator() call starts a fresh generator from
 * startIndex. It asks getNextMatch for the next match from searchFrom, yields the text before the
 * match, and moves past it. Ranges are computed only as the iterator is pulled.
 */
package c.g

/**
 * The ranges of [input] that lie between the matches [getNextMatch] finds (match index to match length), searching
 * from [startIndex]. With a positive [limit] there are at most [limit] ranges, the last holding the rest of the input.
 */
internal class DelimitedRangesSequence(
    private val input: CharSequence,
    private val startIndex: Int,
    private val limit: Int,
    private val getNextMatch: CharSequence.(currentIndex: Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {

    override fun iterator(): Iterator<IntRange> = sequence {
        var start = startIndex.coerceIn(0, input.length)
        var searchFrom = start
        var count = 0
        while (true) {
            // count is raised before each search. With limit 2, the second pass stops searching,
            // and the rest of the input becomes the second and last range.
            val match = if ((limit > 0 && ++count >= limit) || searchFrom > input.length) null else input.getNextMatch(searchFrom)
            if (match == null) break
            yield(start until match.first)
            start = match.first + match.second
            // An empty match moves the search on by one, so it cannot match at the same place again.
            searchFrom = start + if (match.second == 0) 1 else 0
        }
        yield(start..input.length - 1)
    }.iterator()
}
