/*
 * Process-wide static store of server lists, target models, category ids, the current selection
 * and limits; the lists are final but mutable and shared by every caller.
 */
package app.connector;

import io.tools.models.api.Limits;
import io.tools.models.api.Server;
import io.tools.models.api.TargetModel;
import io.tools.interfaces.LoadMode;

import java.util.ArrayList;
import java.util.List;

public final class ConnectorData {
    public static final List<Server> servers = new ArrayList<Server>();
    public static final List<TargetModel> targetModels = new ArrayList<TargetModel>();

    public static final List<Integer> categoryIds = new ArrayList<Integer>();

    /**
     * Starts at category 0, no server, auto mode.
     */
    public static CurrentSelection selection = new CurrentSelection(0, null, LoadMode.auto);

    public static Limits limits = new Limits();

    public static final ConnectorData INSTANCE = new ConnectorData();
}
