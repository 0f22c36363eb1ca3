package id.co.bravinix.sihuda.core.common

/** Uniform error model across all calls. */
data class ApiError(
    val kind: Kind,
    val message: String,
    val httpCode: Int? = null,
    /** Field name → error messages. */
    val fieldErrors: Map<String, List<String>> = emptyMap(),
    val reason: String? = null,
    val retryAfterSeconds: Int? = null,
) {
    enum class Kind {
        NETWORK,

        UNAUTHORIZED,

        FORBIDDEN,

        NOT_FOUND,

        /** See [fieldErrors] / [reason]. */
        VALIDATION,

        LOCKED,

        /** Read [retryAfterSeconds]. */
        RATE_LIMITED,

        SERVER,

        UNEXPECTED,
    }

    /**
     * Null when the field is absent or its list is empty.
     */
    fun firstErrorOf(field: String): String? = fieldErrors[field]?.firstOrNull()

    /**
     * Only network and server failures count; auth, validation and rate limits fail the same on
     * retry.
     */
    val isRetryable: Boolean get() = kind == Kind.NETWORK || kind == Kind.SERVER
}
