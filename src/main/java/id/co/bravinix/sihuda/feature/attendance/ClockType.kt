package id.co.bravinix.sihuda.feature.attendance

/** Kind of attendance clock action. */
enum class ClockType { ClockIn, ClockOut }
