/*
 * Forwards Java 8 default methods on maps, predicates, collections and arrays through single
 * static-style calls, casting a Store to a mutable map where a typed map call is needed; no state
 * is shared between calls.
 */
package okio

import java.util.Arrays
import java.util.function.BiConsumer
import java.util.function.BiFunction
import java.util.function.Predicate
import java.util.stream.Stream

import org.reflections.Store

// Outlined calls to Java 8 map, predicate and stream APIs.
object NioSystemFileSystemExternalSyntheticApiModelOutline4 {

    @Suppress("UNCHECKED_CAST")
    fun getOrDefault(store: Store, o: Any?, o1: Any?): Any? {
        return (store as MutableMap<Any?, Any?>).getOrDefault(o, o1)
    }

    @Suppress("UNCHECKED_CAST")
    fun merge(store: Store, o: Any?, o1: Any?, function: BiFunction<Any, Any, Any?>): Any? {
        // The !! throws NullPointerException on a null value before merge runs; if the function
        // returns null, merge removes the key.
        return (store as MutableMap<Any?, Any>).merge(o, o1!!, function)
    }

    fun and(predicate: Predicate<Any?>, predicate1: Predicate<Any?>): Predicate<Any?> {
        return predicate.and(predicate1)
    }

    fun stream(collection: Collection<*>): Stream<*> {
        return collection.stream()
    }

    fun streamOf(os: Array<Any>): Stream<Any> {
        return Arrays.stream(os)
    }

    @Suppress("UNCHECKED_CAST")
    fun forEach(store: Store, consumer: BiConsumer<*, *>) {
        // The unchecked cast lets a consumer of any declared types run; a mismatched consumer
        // fails only when invoked.
        store.forEach(consumer as BiConsumer<Any?, Any?>)
    }
}
