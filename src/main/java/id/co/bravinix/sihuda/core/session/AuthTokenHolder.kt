package id.co.bravinix.sihuda.core.session

import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Process-lifetime, thread-safe holder for the current session's auth token.
 */
@Singleton
class AuthTokenHolder @Inject constructor() {

    /**
     * The token is kept only in memory and is lost when the process dies.
     */
    private val ref = AtomicReference<String?>(null)

    var token: String?
        get() = ref.get()
        set(value) { ref.set(value) }

    fun clear() {
        ref.set(null)
    }
}
