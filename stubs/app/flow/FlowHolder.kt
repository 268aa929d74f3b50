// Stand-in for the object whose collect lambda CollectLambda.kt is (a shrunk library class with no
// public counterpart): it holds the downstream collector that the lambda hands each value to.
package app.flow

import app.data.SourceValue
import kotlinx.coroutines.flow.FlowCollector

class FlowHolder(@JvmField val flow: FlowCollector<SourceValue<Any>>)
