package events

/**
 * Listens on AppScope.permissionListeners: the VPN needs the user's permission before it can start.
 */
interface PermissionListener {
    /**
     * Once the permission is given, VpnConnection.Session.start runs the waiting connect again.
     */
    fun onPermissionRequired()
}
