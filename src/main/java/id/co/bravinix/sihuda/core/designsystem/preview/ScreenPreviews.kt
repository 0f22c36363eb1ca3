package id.co.bravinix.sihuda.core.designsystem.preview

/** Marker annotation for full-screen previews. */
@Retention(AnnotationRetention.RUNTIME)
annotation class ScreenPreviews
