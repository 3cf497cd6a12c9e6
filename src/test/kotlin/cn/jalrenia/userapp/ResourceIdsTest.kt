/*
 * Checks that every constant in the numeric id tables that shares its name with a generated R
 * field holds the same value. It covers the app's view ids, its string ids and the base module's
 * view ids.
 */
package cn.jalrenia.userapp

import com.telreno.http.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Test

/** The code mixes R ids and the numeric tables for the same views and strings: the linked numbers must be those. */
class ResourceIdsTest {
    private fun check(table: Class<*>, r: Class<*>) {
        // The R class gives a name-to-value map; table fields that have no R counterpart are
        // skipped rather than failed.
        val linked = r.fields.associate { it.name to it.getInt(null) }
        val pinned = table.fields.filter { it.name in linked }
        // Stops the check from passing with nothing compared when no names match.
        assert(pinned.isNotEmpty())
        pinned.forEach { assertEquals(it.name, it.getInt(null), linked[it.name]) }
    }

    @Test
    fun viewIdsAndStringIdsAreTheLinkedOnes() {
        check(AppResources.ViewIds::class.java, R.id::class.java)
        check(ResourceIds.StringIds::class.java, R.string::class.java)
        check(AppResources.ViewIds::class.java, com.telreno.base.R.id::class.java)
    }
}
