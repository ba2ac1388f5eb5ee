/*
 * Groups an optional token with nested, immutable data classes: Configs holds app settings and
 * AdsConfig, which in turn holds AppodealConfig and AdsNetworks, while Version holds UpdateInfo.
 */
package io.tools.models.api

data class InitAppBody(
    val configs: Configs,
    val token: String?,
    val version: Version,
) {
    /**
     * Most fields have defaults that apply when a Kotlin caller omits them; suppress_after and ads
     * have none, so they must always be passed, and only suppress_after may be null.
     */
    data class Configs(
        val show_battery_alert: Boolean = false,
        val main_ad_wait_time: Long = 10_000L,
        val main_rewarded_ad_type: String = "rewarded",
        val main_banner_type: String = "native",
        val tunnel_self: Boolean = false,
        val suppress_after: Long?,
        val share_after: Int = 15,
        val ads: AdsConfig,
    ) {
        data class AdsConfig(
            val show_ads: Boolean = true,
            val show_open_ad: Boolean = true,
            val appodeal: AppodealConfig,
            val ads_networks: AdsNetworks,
        ) {
            data class AppodealConfig(
                val enabled: Boolean,
                val key: String = ""
            )
            data class AdsNetworks(
                val connect: Int = 1,
                val disconnect: Int = 1,
                val banner: Int = 1
            )
        }
    }

    data class Version(
        val need_update: Boolean,
        val update_info: UpdateInfo,
    ) {
        /**
         * Only description has a default; the flags, both version numbers and link must be
         * supplied.
         */
        data class UpdateInfo(
            val description: String = "",
            val force_update: Boolean,
            val is_direct_link: Boolean,
            val latest_version: Int,
            val link: String,
            val min_version: Int,
        )
    }
}
