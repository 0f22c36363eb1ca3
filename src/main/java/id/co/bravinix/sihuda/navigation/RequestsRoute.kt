/*
 * Serializable singleton with no properties, usable as an argument-free route key.
 */
package id.co.bravinix.sihuda.navigation

import kotlinx.serialization.Serializable

@Serializable
data object RequestsRoute
