/*
 * Checks that collectLambda hands each wrapped flow value to the collector held by a FlowHolder,
 * in order; the test collector reads value back out, so got ends as a then b.
 */
package app.flow

import app.data.SourceValue
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class CollectLambdaTest {
    @Test
    fun handsEachValueToTheHoldersCollector() = runBlocking {
        val got = ArrayList<Any>()
        val holder = FlowHolder(FlowCollector { got.add(it.value) })
        flowOf("a", "b").collect { collectLambda(holder, SourceValue<Any>(it)) }
        assertEquals(listOf("a", "b"), got)
    }
}
