/*
 * Immutable value naming a connect target by load mode and server id; equality and hashing use
 * both fields, and a null mode is allowed.
 */
package app.connector;

import io.tools.interfaces.LoadMode;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectorTarget {
    public final LoadMode targetType;
    public final int serverId;  // sid

    public ConnectorTarget(LoadMode type, int sid) {
        this.targetType = type;
        this.serverId = sid;
    }

    public boolean equals(Object other) {
        return this == other || ((other instanceof ConnectorTarget && Intrinsics.areEqual(this.targetType, ((ConnectorTarget) other).targetType) && this.serverId == ((ConnectorTarget) other).serverId));
    }

    public int hashCode() {
        LoadMode type = this.targetType;
        // For a null mode and sid 7 the hash is 0 * 31 + 7 = 7.
        return ((type != null ? type.hashCode() : 0) * 31) + Integer.valueOf(this.serverId).hashCode();
    }

    public String toString() {
        return "ConnectorStartStrategy(targetType=" + this.targetType + ", sid=" + this.serverId + ")";
    }
}  // ConnectorTarget
