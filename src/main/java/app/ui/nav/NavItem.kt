package app.ui.nav

/**
 * One row of the drawer list: its title and its icon drawable.
 */
data class NavItem(val title: String, val iconRes: Int)
