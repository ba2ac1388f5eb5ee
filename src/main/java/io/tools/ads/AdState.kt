package io.tools.ads

/**
 * Load state of one ad slot (ads.manager.AdSlot).
 */
enum class AdState { None, Loading, Loaded, Failed }
