package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.Serializable

/** A superior's decision on a request: [status] is "approved" or "rejected". */
@Serializable
data class ApprovalDecisionRequest(
    val status: String,
    val note: String? = null,
)
