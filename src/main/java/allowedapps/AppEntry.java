/*
 * Row model for one app: display name, package name, icon and a mutable checked flag, with
 * field-by-field equality, hashing and text. The fragment and adapter flip isChecked in place.
 */
package allowedapps;

import android.graphics.drawable.Drawable;

public final class AppEntry {
    public String appName;
    public String packageName;
    public Drawable icon;
    public boolean isChecked;

    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof AppEntry) {
                final AppEntry otherEntry = (AppEntry)o;
                // Equality includes isChecked, so toggling an entry changes both equals and
                // hashCode; an entry already stored in a hash-based set would then sit in the
                // wrong bucket.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.appName, otherEntry.appName) && kotlin.jvm.internal.Intrinsics.areEqual(this.packageName, otherEntry.packageName) && kotlin.jvm.internal.Intrinsics.areEqual(this.icon, otherEntry.icon) && this.isChecked == otherEntry.isChecked) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields as ((name*31 + package)*31 + icon)*31 + checked, with 0 for each null
        // field; e.g. all fields null and checked gives 1.
        final String appName = this.appName;
        int iconHash = 0;
        int nameHash;
        if (appName != null) {
            nameHash = appName.hashCode();
        } else {
            nameHash = 0;
        }
        final int afterName = nameHash * 31;
        final String packageName = this.packageName;
        int packageHash;
        if (packageName != null) {
            packageHash = packageName.hashCode();
        } else {
            packageHash = 0;
        }
        final int afterPackage = (afterName + packageHash) * 31;
        final Drawable icon = this.icon;
        if (icon != null) {
            iconHash = icon.hashCode();
        }
        final int afterIcon = (afterPackage + iconHash) * 31;
        int checked;
        if (this.isChecked) {
            checked = 1;
        } else {
            checked = 0;
        }
        return afterIcon + checked;
    }

    @Override
    public String toString() {
        // The labels read AppsListItem, app_name and drawable rather than the class and field
        // names.
        final StringBuilder builder = new StringBuilder("AppsListItem(app_name=");
        builder.append(this.appName);
        builder.append(", packageName=");
        builder.append(this.packageName);
        builder.append(", drawable=");
        builder.append(this.icon);
        builder.append(", checked=");
        builder.append(this.isChecked);
        builder.append(")");
        return builder.toString();
    }

    // Bit 8 of the mask means isChecked was left out and defaults to false.
    public AppEntry(final String appName, final String packageName, final Drawable drawable, final boolean isChecked, final int mask) {
        // A null appName throws here; packageName and drawable may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appName, "app_name");
        // Any mask with the 8 bit set, such as 8 or 9, forces false whatever isChecked was passed;
        // mask 0 keeps the passed value.
        final boolean checked = (mask & 8) != 0 ? false : isChecked;
        this.appName = appName;
        this.packageName = packageName;
        this.icon = drawable;
        this.isChecked = checked;
    }
}
