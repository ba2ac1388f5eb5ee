/*
 * Value type pairing an isAllowed flag with a list of package names, with equality, hashing and
 * text built from both fields.
 */
package allowedapps;

import java.util.List;

public final class AllowedAppsState {
    public boolean isAllowed;
    public List<String> packages;

    public AllowedAppsState(final boolean isAllowed, final List<String> packages) {
        this.isAllowed = isAllowed;
        this.packages = packages;
    }

    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof AllowedAppsState) {
                final AllowedAppsState otherState = (AllowedAppsState)o;
                // Intrinsics.areEqual treats two null lists as equal and otherwise uses the list's
                // own equals.
                if (this.isAllowed == otherState.isAllowed && kotlin.jvm.internal.Intrinsics.areEqual(this.packages, otherState.packages)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final boolean allowed = this.isAllowed;
        int allowedTerm;
        if (allowed) {
            allowedTerm = 1;
        } else {
            allowedTerm = 0;
        }
        allowedTerm *= 31;
        final List<String> packages = this.packages;
        int listHash = 0;
        if (packages != null) {
            listHash = packages.hashCode();
        }
        return allowedTerm + listHash;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("AllowedAppsState(isAllowed=");
        builder.append(this.isAllowed);
        builder.append(", list=");
        // Printed under the label list, not packages.
        builder.append(this.packages);
        builder.append(")");
        return builder.toString();
    }
}
