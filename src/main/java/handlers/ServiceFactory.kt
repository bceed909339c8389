/*
 * Declares factory operations that create two result kinds, wrap zero-argument functions into
 * wrapped, deferred or bound results, and turn one-argument functions into adapted or lifted
 * results. A navigator is resolved from an input, a function and a context.
 */
package handlers

interface ServiceFactory {

    fun createPrimary(): Results.Primary

    fun createSecondary(): Results.Secondary

    fun wrap(source: Function0<*>): Results.Wrapped

    fun build(action: Function0<*>): Deferred

    fun adapt(transform: Function1<*, *>): Results.Adapted

    fun bind(block: Function0<*>): Results.Bound

    fun lift(transform: Function1<*, *>): Results.Lifted

    fun resolve(first: ResolveInput, second: Function1<*, *>, third: ResolveContext): Navigator
}
