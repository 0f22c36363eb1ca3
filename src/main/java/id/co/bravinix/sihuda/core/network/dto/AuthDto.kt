package id.co.bravinix.sihuda.core.network.dto

/** Nilai klien login untuk Android. */
const val LOGIN_CLIENT_ANDROID = "android"
