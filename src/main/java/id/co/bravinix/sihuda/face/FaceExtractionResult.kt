package id.co.bravinix.sihuda.face

/** What the face page answered: a 128-number descriptor, or a failure code. */
sealed interface FaceExtractionResult {
    data class Success(
        val descriptor: List<Double>,
        val detectionScore: Double,
        val elapsedMs: Long,
    ) : FaceExtractionResult

    /** [code]: NO_FACE, MODEL_LOAD_FAILED, EXTRACT_FAILED, TIMEOUT, BAD_RESPONSE or RENDER_GONE. */
    data class Failure(val code: String, val detail: String?) : FaceExtractionResult
}
