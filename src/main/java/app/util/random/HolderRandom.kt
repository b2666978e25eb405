/*
 * Supplies randomness from whatever ImplStorage holds, cast to java.util.Random.
 */
package app.util.random

internal class HolderRandom : DelegatingRandom() {

    private val implStorage = ImplStorage()

    override fun getDelegate(): java.util.Random = implStorage.get() as java.util.Random
}
