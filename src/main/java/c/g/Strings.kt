/*
 * Search and split helpers for CharSequence. The public indexOf and lastIndexOf pass
 * case-sensitive searches on a String to the JVM String methods. Everything else goes to a private
 * index scan built on regionMatchesImpl. Splitting takes one of two paths. A single non-empty
 * delimiter uses a list loop driven by indexOf. Several delimiters, or an empty one, go through
 * rangesDelimitedBy, which wraps findAnyOf in a DelimitedRangesSequence, and each range is then
 * cut out with substring(range).
 */
package c.g

/**
 * Returns the index of the last character, or -1 if this sequence is empty.
 */
fun CharSequence.lastIndex(): Int = this.length - 1

/**
 * Returns the characters of this sequence within [range] as a string.
 */
internal fun CharSequence.substring(range: IntRange): String {
    // The end of subSequence is exclusive, so one is added to the inclusive end. For example, 2..4
    // on "abcdef" gives subSequence(2, 5), which is "cde".
    return this.subSequence(range.start, range.endInclusive + 1).toString()
}

/**
 * Returns `true` if the [length] characters of this sequence starting at [thisOffset] are equal to
 * the [length] characters of [other] starting at [otherOffset], optionally ignoring character case.
 *
 * @param ignoreCase When `true`, characters in different case are considered equal.
 */
internal fun CharSequence.regionMatchesImpl(thisOffset: Int, other: CharSequence, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    // A region running past either end gives false instead of throwing. For example, with length 3
    // on a four-character sequence, the valid offsets are 0 and 1.
    if (otherOffset < 0 || thisOffset < 0 || thisOffset > this.length - length || otherOffset > other.length - length)
        return false
    // The loop stops at the first unequal pair. With length 0 it does nothing, so the result is
    // true whenever the offsets passed the check.
    for (index in 0 until length)
        // With ignoreCase, Char.equals compares the uppercase and then the lowercase forms, so 'a'
        // and 'A' count as equal.
        if (!this[thisOffset + index].equals(other[otherOffset + index], ignoreCase))
            return false

    return true
}

/**
 * Finds [other] in this sequence between [startIndex] and [endIndex], searching backwards when [last] is `true`.
 * Returns the index of the match or -1.
 */
private fun CharSequence.indexOf(other: CharSequence, startIndex: Int, endIndex: Int, ignoreCase: Boolean, last: Boolean = false): Int {
    // The forward range goes up to length itself, so an empty [other] still matches at the end.
    // Both bounds are clamped, so out-of-range start or end indices never throw.
    val indices = if (!last)
        // For example, on "abc" with startIndex -2 and endIndex 10, the forward indices are 0..3.
        // Backwards, a startIndex of 10 becomes 2 downTo the end index.
        startIndex.coerceAtLeast(0)..endIndex.coerceAtMost(length)
    else
        startIndex.coerceAtMost(lastIndex()) downTo endIndex.coerceAtLeast(0)

    // When both sides are Strings, the platform regionMatches is used. Every other CharSequence
    // goes through the character-by-character comparison above.
    if (this is String && other is String) {
        for (index in indices) {
            // [other] is compared from its start against this sequence at index. A region that
            // runs past the end gives false, so indices too near the end simply fail.
            if (other.regionMatches(0, this, index, other.length, ignoreCase))
                return index
        }
    } else {
        for (index in indices) {
            if (other.regionMatchesImpl(0, this, index, other.length, ignoreCase))
                return index
        }
    }
    // -1 is also the result when the index range is empty, for example when startIndex is past
    // endIndex.
    return -1
}

/**
 * Returns the first string from the given [strings] that is matched by this [CharSequence] starting at the specified [startIndex]
 * and its corresponding index, or `null` if none of the [strings] are matched.
 *
 * @param ignoreCase `true` to ignore character case when matching a string.
 * @param last `true` to search from [startIndex] towards the beginning of this sequence.
 */
private fun CharSequence.findAnyOf(strings: Collection<String>, startIndex: Int, ignoreCase: Boolean, last: Boolean): Pair<Int, String>? {
    // A single case-sensitive string is sent to the plain index search, which can use the JVM
    // String methods.
    if (!ignoreCase && strings.size == 1) {
        val string = strings.single()
        // This goes through the public indexOf and lastIndexOf, so a String receiver is searched
        // by java.lang.String directly.
        val index = if (!last) indexOf(string, startIndex, ignoreCase = false) else lastIndexOf(string, startIndex, ignoreCase = false)
        // The pair holds the match index and the matched string itself. For example, "a,b" with
        // [","] from 0 gives 1 to ",".
        return if (index < 0) null else index to string
    }

    // The forward bound is length, not the last index, so an empty string in [strings] matches at
    // the end.
    val indices = if (!last) startIndex.coerceAtLeast(0)..length else startIndex.coerceAtMost(lastIndex()) downTo 0

    // A String receiver uses the platform regionMatches for each candidate. Any other sequence
    // uses regionMatchesImpl.
    if (this is String) {
        // The outer loop runs over indices, so the nearest index with any match wins. Collection
        // order only breaks ties at one index. For example, ["bc", "a"] against "abc" gives 0 to
        // "a".
        for (index in indices) {
            // When several strings match at the same index, the first in collection order wins.
            // For example, ["a", "ab"] against "abc" gives 0 to "a".
            val matchingString = strings.firstOrNull { it.regionMatches(0, this, index, it.length, ignoreCase) }
            if (matchingString != null)
                return index to matchingString
        }
    } else {
        for (index in indices) {
            val matchingString = strings.firstOrNull { it.regionMatchesImpl(0, this, index, it.length, ignoreCase) }
            if (matchingString != null)
                return index to matchingString
        }
    }

    // null when no string matches at any index in the range.
    return null
}

/**
 * Returns the index within this sequence of the first occurrence of the specified [string],
 * starting from the specified [startIndex], or -1 if there is none.
 *
 * @param startIndex The index of character to start searching.
 * @param ignoreCase `true` to ignore character case when comparing characters.
 */
fun CharSequence.indexOf(string: String, startIndex: Int = 0, ignoreCase: Boolean = false): Int {
    // Case-sensitive searches on a String are handed straight to java.lang.String.indexOf.
    return if (!ignoreCase && this is String)
        (this as java.lang.String).indexOf(string, startIndex)
    else
        indexOf(string, startIndex, length, ignoreCase)
}

/**
 * Returns the index within this sequence of the last occurrence of the specified [string],
 * searching from the specified [startIndex] toward the beginning, or -1 if there is none.
 *
 * @param startIndex The index of character to start searching at. The search proceeds toward the beginning of the string.
 * @param ignoreCase `true` to ignore character case when comparing characters.
 */
fun CharSequence.lastIndexOf(string: String, startIndex: Int = lastIndex(), ignoreCase: Boolean = false): Int {
    // By default the search starts at the last index. A case-sensitive search on a String uses
    // java.lang.String.lastIndexOf.
    return if (!ignoreCase && this is String)
        (this as java.lang.String).lastIndexOf(string, startIndex)
    else
        indexOf(string, startIndex, 0, ignoreCase, last = true)
}

/**
 * Splits this sequence around occurrences of the specified [string].
 * If this sequence has no occurrences of [string], the result consists of only one element which is this sequence.
 * If [limit] is positive, at most [limit] parts are returned and the last one is the remainder of this sequence.
 */
private fun CharSequence.split(string: String, ignoreCase: Boolean, limit: Int): List<String> {
    // A limit of zero means there is no limit.
    require(limit >= 0, { "Limit must be non-negative, but was $limit." })
    // currentOffset is where the next part begins.
    var currentOffset = 0
    // This is the public indexOf, so a case-sensitive String receiver is searched with
    // java.lang.String.indexOf.
    var nextIndex = indexOf(string, currentOffset, ignoreCase)
    // With no occurrence, or a limit of 1, the result is the whole sequence as its only element.
    if (nextIndex == -1 || limit == 1) {
        // For example, "a,b" with limit 1 comes back as ["a,b"] even though a delimiter was found.
        return listOf(this.toString())
    }

    val isLimited = limit > 0
    // The initial capacity never exceeds 10, even for a large limit.
    val result = ArrayList<String>(if (isLimited) limit.coerceAtMost(10) else 10)
    do {
        // Each part runs from currentOffset up to, but not including, the delimiter.
        result.add(subSequence(currentOffset, nextIndex).toString())
        // The next part starts just after the delimiter. For example, "a,b,c" split on "," with
        // limit 2 gives ["a", "b,c"].
        currentOffset = nextIndex + string.length

        // Do not search for next occurrence if we're reaching limit
        if (isLimited && result.size == limit - 1) break

        // The search resumes after the whole delimiter, so overlapping occurrences are not found.
        // For example, "aaa" split on "aa" gives ["", "a"].
        nextIndex = indexOf(string, currentOffset, ignoreCase)
    } while (nextIndex != -1)

    // The remainder is always added. If the text ends with the delimiter, it is empty: "a," gives
    // ["a", ""].
    result.add(subSequence(currentOffset, length).toString())
    return result
}

/**
 * Returns a sequence of strings split by the specified [delimiters].
 *
 * @param ignoreCase `true` to ignore character case when matching a delimiter. By default `false`.
 * @param limit The maximum number of substrings to return. Zero by default means no limit is set.
 */
fun CharSequence.splitToSequence(vararg delimiters: String, ignoreCase: Boolean = false, limit: Int = 0): Sequence<String> =
        rangesDelimitedBy(delimiters, ignoreCase = ignoreCase, limit = limit).map { this.substring(it) }

/**
 * Splits this char sequence to a list of strings around given [delimiters].
 *
 * @param limit The maximum number of substrings to return. Zero by default means no limit is set.
 */
internal fun CharSequence.split(vararg delimiters: String, ignoreCase: Boolean = false, limit: Int = 0): List<String> {
    // Only a single non-empty delimiter takes the direct list path. An empty delimiter, or several
    // delimiters, go through the range sequence.
    if (delimiters.size == 1) {
        val delimiter = delimiters[0]
        // The list loop advances by the delimiter's length, so an empty delimiter would find the
        // same index again. The range sequence instead steps one past an empty match.
        if (delimiter.isNotEmpty())
            return this.split(delimiter, ignoreCase, limit)
    }

    // For example, "ab" split on "" gives ["", "a", "b", ""]. The empty matches fall at 0, 1 and
    // 2, and the tail range 2..1 is empty.
    return this.rangesDelimitedBy(delimiters, ignoreCase = ignoreCase, limit = limit).asIterable().map { this.substring(it) }
}

/**
 * Returns the ranges of this sequence that lie between occurrences of any of the [delimiters].
 */
private fun CharSequence.rangesDelimitedBy(delimiters: Array<out String>, startIndex: Int = 0, ignoreCase: Boolean = false, limit: Int = 0): Sequence<IntRange> {
    // A negative limit throws IllegalArgumentException before any sequence is built.
    // splitToSequence reaches this check without passing through split.
    require(limit >= 0, { "Limit must be non-negative, but was $limit." })
    
    // asList wraps the array so it fits findAnyOf's Collection parameter.
    val delimitersList = delimiters.asList()

    // Maps each search start to the index of the next delimiter match and that delimiter's length,
    // or null when no delimiter remains.
    return DelimitedRangesSequence(this, startIndex, limit, { currentIndex -> this.findAnyOf(delimitersList, currentIndex, ignoreCase = ignoreCase, last = false)?.let { it.first to it.second.length } })
}
