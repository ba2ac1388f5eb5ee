package app.ping;

import checks.Intrinsics;

import collections.ListUtils;

import functions.OneArgFunction;

import io.tools.models.api.Server;
import io.tools.models.api.TargetModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.util3.LambdaBase;

import pings.ServerPing;

import runtime.Unit;

/**
 * Copies ping results onto the matching servers of one target.
 */
public final class ExpandCallback extends LambdaBase implements OneArgFunction {
    public final TargetModel target;

    public ExpandCallback(TargetModel target) {
        super(1);
        this.target = target;
    }

    @Override
    public Object invoke(Object obj) {
        // Throws on a null list. An empty list leaves every server unchanged.
        Intrinsics.checkNotNullParameter((List) obj, "it");
        final Iterable pings = ((List) obj);
        Collection results = new ArrayList<>(ListUtils.collectionSizeOrDefault(pings, 10));
        Iterator iterator = ((Iterable<ServerPing>) pings).iterator();
        while (iterator.hasNext()) {
            final ServerPing pingback = (ServerPing) iterator.next();

            // Every server is scanned for each ping. If two pings carry the same sid, the later
            // one in the list wins.
            Iterable servers = target.getServers();
            Collection collection = new ArrayList(ListUtils.collectionSizeOrDefault(servers, 10));
            for (Iterator serverIterator = servers.iterator(); serverIterator.hasNext(); ) {
                Server server = (Server) serverIterator.next();
                if (pingback.serverKey.sid == server.getSid()) {
                    server.setPing(pingback.ping);
                }
                collection.add(Unit.INSTANCE);
            }
            ((List) results).add(collection);
        }
        return Unit.INSTANCE;
    }
}
