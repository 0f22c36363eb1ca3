/*
 * Serializable singleton route to diagnostics; as a data object, it takes no arguments.
 */
package id.co.bravinix.sihuda.navigation

import kotlinx.serialization.Serializable

@Serializable data object DiagnosticsRoute
