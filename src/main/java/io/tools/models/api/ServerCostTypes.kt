package io.tools.models.api

/**
 * The names are the values the API sends.
 */
enum class ServerCostTypes { free, rewarded, premiumRewarded, premium }
