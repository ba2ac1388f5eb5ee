package io.tools.common

/**
 * Float counters kept in "Prefs"; the name is the key. initial is the value a missing key stands
 * for, as the readers assume it (RatingPromptTask reads rating_show_pow with 1).
 */
enum class CounterType(val initial: Float) {
    /**
     * The constant names are the stored keys, so renaming one loses its saved count.
     */
    connect_counter(0f),
    rating_show_pow(1f),
}
