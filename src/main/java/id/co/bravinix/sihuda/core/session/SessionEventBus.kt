package id.co.bravinix.sihuda.core.session

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Broadcasts session-level events to subscribers.
 *
 * [sessionExpired] fires when [notifySessionExpired] is called.
 *
 * With one extra buffer slot and no replay, [notifySessionExpired] never suspends;
 * while an emission is still pending for a subscriber, further ones are dropped.
 */
@Singleton
class SessionEventBus @Inject constructor() {

    /**
     * With replay 0, subscribers that start later miss past expiries.
     */
    private val _sessionExpired = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
    )
    val sessionExpired: SharedFlow<Unit> = _sessionExpired

    fun notifySessionExpired() {
        // When the buffer is full, tryEmit returns false and the result is ignored, so repeated
        // expiries merge into one. With no subscribers, the event is simply lost.
        _sessionExpired.tryEmit(Unit)
    }
}
