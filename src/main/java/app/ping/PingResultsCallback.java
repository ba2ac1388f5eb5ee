/*
 * Copies ping times into a target's servers. For each ping result it walks every server of the
 * target and stores the result's ms on each server whose sid equals the result's target sid.
 */
package app.ping;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import io.tools.models.api.Server;
import io.tools.models.api.TargetModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class PingResultsCallback extends Lambda<Unit> implements Function1<List<PingProcess>, Unit> {
    public final TargetModel target;

    public PingResultsCallback(TargetModel target) {
        super(1);
        this.target = target;
    }

    @Override
    public Unit invoke(List<PingProcess> pingList) {
        Intrinsics.checkNotNullParameter(pingList, "it");
        final Iterable<PingProcess> pings = pingList;
        Collection results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pings, 10));
        Iterator<PingProcess> iterator = pings.iterator();
        while (iterator.hasNext()) {
            final PingProcess pingResult = iterator.next();

            // The server list is fetched again for each result, so it reflects the target's
            // current servers.
            Iterable servers = target.getServers();
            Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(servers, 10));
            for (Iterator serverIterator = servers.iterator(); serverIterator.hasNext(); ) {
                Server server = (Server) serverIterator.next();
                // Every result is checked against every server, so the cost grows with results
                // times servers. A server matched by several results keeps the last one's ms, and
                // a result with no matching sid changes nothing. Example: results for sids 4 and 9
                // against servers 4, 5 and 9 set pings on servers 4 and 9 only.
                if (pingResult.target.sid == server.getSid()) {
                    server.setPing(pingResult.ms);
                }
                collection.add(Unit.INSTANCE);
            }
            results.add(collection);
        }
        // The only effect is the setPing calls made on the matched servers.
        return Unit.INSTANCE;
    }
}
