package app.ads

import io.tools.interfaces.AdEvent

/**
 * One rewarded-ad event for the server (serverId) of a category (categoryId), published on AppScope.bus;
 * rewarded tells whether the ad has granted its reward so far. Not the same as ads.manager.AdResult (the ad slots).
 */
data class AdResult(
    @JvmField val event: AdEvent,
    @JvmField val serverId: Int,
    @JvmField val categoryId: Int,
    @JvmField val rewarded: Boolean
)
