/*
 * Names the three request kinds; RequestForm defaults to Leave.
 */
package id.co.bravinix.sihuda.feature.ess

enum class RequestKind { Leave, Permission, Overtime }
