package app.flow

import app.data.SourceValue

/**
 * Hands the input straight to holder.flow.emit and returns its result, which may be null.
 */
suspend fun collectLambda(holder: FlowHolder, input: SourceValue<Any>): Any? {
    return holder.flow.emit(input)
}
