package id.co.bravinix.sihuda.core.designsystem.preview

/** Marker annotation for component-level previews. */
@Retention(AnnotationRetention.RUNTIME)
annotation class ComponentPreview
