/*
 * Holds one leave-balance record; every field has a default, so a missing key decodes to zero or
 * null rather than failing.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * balance is taken as sent; nothing here derives it from earnedDays, usedDays or carryOverDays.
 */
@Serializable
data class LeaveBalanceDto(
    val id: Long = 0,
    @SerialName("leave_type_id")
    val leaveTypeId: Long = 0,
    @SerialName("leave_type_name")
    val leaveTypeName: String? = null,
    val year: Int = 0,
    @SerialName("earned_days")
    val earnedDays: Double = 0.0,
    @SerialName("used_days")
    val usedDays: Double = 0.0,
    @SerialName("carry_over_days")
    val carryOverDays: Double = 0.0,
    val balance: Double = 0.0,
    @SerialName("expired_date")
    val expiredDate: String? = null,
)
