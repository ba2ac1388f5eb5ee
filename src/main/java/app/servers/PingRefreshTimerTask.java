/*
 * Refreshes one server row's ping once per timer tick. Each run reads the adapter's polling flag
 * and, if it is set, passes bindPing for its server and holder to runOnMainThread.
 */
package app.servers;

import app.ui.AppUtilsKt;
import app.util.AppHelpers;
import io.tools.models.api.Server;
import java.util.TimerTask;
import kotlin.Unit;

public final class PingRefreshTimerTask extends TimerTask {
   public final ServerListAdapter adapter;
   public final Server server;
   public final ServerListAdapter.ServerViewHolder holder;

   public PingRefreshTimerTask(ServerListAdapter adapter, Server server, ServerListAdapter.ServerViewHolder holder) {
      super();
      this.adapter = adapter;
      this.server = server;
      this.holder = holder;
   }

   @Override
   public void run() {
      // Checked on every tick, so clearing polling pauses refreshes without cancelling the task.
      if (this.adapter.polling) {
         AppUtilsKt.runOnMainThread(() -> {
            AppHelpers.bindPing(this.server, this.holder);
            return Unit.INSTANCE;
         });
      }
   }
}
