// Stand-in for the value type that flows through CollectLambda.kt (a shrunk class with no public
// counterpart): one value as its source produced it.
package app.data

class SourceValue<T>(@JvmField val value: T)
