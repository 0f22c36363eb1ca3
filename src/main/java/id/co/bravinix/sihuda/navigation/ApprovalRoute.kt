package id.co.bravinix.sihuda.navigation

import kotlinx.serialization.Serializable

/** Approval queue destination. */
@Serializable
data object ApprovalRoute
