package id.co.bravinix.sihuda.core.designsystem.component

/** Visual tone of an in-content message. */
enum class MessageTone {
    /** Failure. */
    Error,

    /** Neutral guidance / empty state. */
    Info,
}
