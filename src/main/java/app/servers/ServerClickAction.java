/*
 * Decides what a tap on a server row does by testing cases in a fixed order: full server,
 * maintenance, already connected, rewarded access not yet earned, non-free access not yet earned,
 * and otherwise unlocking the server through the app's access object with the adapter's limits.
 * The connected flag is a Ref shared with the row's bind, so a disconnect here changes what the
 * next tap on the same row does.
 */
package app.servers;

import android.view.View;
import android.widget.TextView;

import events.AppScope;
import app.connector.ConnectorManager;
import app.ui.AppUtilsKt;
import io.tools.interfaces.LoadMode;
import io.tools.models.api.Limits;
import io.tools.models.api.Server;
import io.tools.models.api.ServerCostTypes;
import io.tools.next.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ServerClickAction extends Lambda<Unit> implements Function1<View, Unit> {
   public final ServerListAdapter adapter;
   public final Server server;
   public final Ref.BooleanRef connected;
   public final ServerListAdapter.ServerViewHolder holder;
   public final boolean rewardedAccess;

   public ServerClickAction(ServerListAdapter adapter, Server server, Ref.BooleanRef connected, ServerListAdapter.ServerViewHolder holder, boolean rewardedAccess) {
      super(1);
      this.adapter = adapter;
      this.server = server;
      this.connected = connected;
      this.holder = holder;
      this.rewardedAccess = rewardedAccess;
   }

   @Override
   public Unit invoke(View it) {
      if (this.server.is_full()) {
         AppUtilsKt.showToast(this.adapter.context, "This server is full, please try another one 😬", true);
      } else {
         if ("maintenance".equals(this.server.getState())) {
            AppUtilsKt.showToast(this.adapter.context, this.adapter.context.getString(R.string.server_is_under_maintenance), false);
         } else if (this.connected.element) {
            ConnectorManager.instance.disconnect(false);
            ((TextView) this.holder.view.findViewById(R.id.choose)).setText("Choose");
            // Cleared so that the next tap on this row falls through to the access checks instead
            // of disconnecting again.
            this.connected.element = false;
         } else if (this.rewardedAccess && !this.server.get_hasBeenRewarded()) {
            new RewardedAdDialog(this.adapter.context, this.holder, this.server, this.server.getSid(), this.adapter.model.getCatId());
         } else if (this.server.getCostType() != ServerCostTypes.free && !this.server.get_hasBeenRewarded()) {
            AppUtilsKt.showToast(this.adapter.context, this.adapter.context.getString(R.string.future_access_item), false);
         } else {
            Limits limits = this.adapter.model.getLimits();
            // A missing limits object is replaced by a default Limits.
            AppScope.access.unlock(this.adapter.model.getCatId(), this.server.getSid(), LoadMode.direct, limits == null ? new Limits() : limits);
         }
      }
      return Unit.INSTANCE;
   }
}
