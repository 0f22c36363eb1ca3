package id.co.bravinix.sihuda.feature.attendance

/** Progress steps of an in-flight attendance action. */
enum class BusyStep { Location, Capturing, Face, Compressing, Uploading, Refreshing }
