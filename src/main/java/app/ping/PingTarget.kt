package app.ping

/**
 * One server to ping: its sid and the address read from the server's data.
 */
class PingTarget(@JvmField val sid: Int, @JvmField val ip: String)
