/*
 * Immutable value for the chosen category, server and load mode. It is compared field by field,
 * with a null server or mode allowed, and ConnectorData keeps the current one.
 */
package app.connector;

import io.tools.interfaces.LoadMode;
import io.tools.models.api.Server;
import kotlin.jvm.internal.Intrinsics;

public final class CurrentSelection {
    public final int catId;
    public final Server server;
    public final LoadMode type;

    public CurrentSelection(int catID, Server server, LoadMode type){
        this.catId = catID;
        this.server = server;
        this.type = type;
    }

    public boolean equals(Object other) {
        return this == other || ((other instanceof CurrentSelection) && catId == ((CurrentSelection) other).catId && Intrinsics.areEqual(server, ((CurrentSelection) other).server) && Intrinsics.areEqual(type, ((CurrentSelection) other).type));
    }

    public int hashCode() {
        int result = catId * 31;
        Server server = this.server;
        int hashCode = server != null ? server.hashCode() : 0;
        // For catId 2 with a null server and a null mode: 2 * 31 = 62, then (62 + 0) * 31 = 1922,
        // plus 0 gives 1922.
        result = (result + hashCode) * 31;
        LoadMode type = this.type;
        return result + (type != null ? type.hashCode() : 0);

    }

    public String toString() {
        return "CurrentSelection(catId="
                + catId + ", server=" + server + ", type=" + type + ")";
    }
}  // CurrentSelection
