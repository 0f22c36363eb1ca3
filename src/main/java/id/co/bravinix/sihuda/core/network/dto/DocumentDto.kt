/*
 * Describes one document record for kotlinx.serialization, with multi-word fields mapped to
 * snake_case JSON keys.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object that lacks any of these keys still decodes, using
 * the declared value.
 */
@Serializable
data class DocumentDto(
    val id: Long = 0,
    @SerialName("document_type") val documentType: String = "",
    @SerialName("file_path") val filePath: String? = null,
    val number: String? = null,
    @SerialName("uploaded_at") val uploadedAt: String? = null,
    @SerialName("verification_status") val verificationStatus: String? = null,
    val note: String? = null,
)
