package io.tools.interfaces

/**
 * What happened to a rewarded ad; carried by app.ads.AdResult on AppScope.bus.
 */
enum class AdEvent { loaded, failed, opened, closed, rewarded }
