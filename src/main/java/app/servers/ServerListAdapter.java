package app.servers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.connector.ConnectorData;
import app.connector.ConnectorManager;
import app.ui.AppUtilsKt;
import app.util.AppHelpers;

import com.airbnb.lottie.LottieAnimationView;

import io.tools.models.api.Server;
import io.tools.models.api.ServerCostTypes;
import io.tools.models.api.SessionServerItem;
import io.tools.models.api.TargetModel;
import io.tools.next.R;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

/**
 * Binds one row per server from the model; while polling is on, rows of enabled servers refresh
 * their ping every second.
 */
public final class ServerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public final Context context;
   public final TargetModel model;
   public boolean polling;
   public TimerTask refreshTask;
   // The one thread that runs this adapter's refresh tasks.
   public final Timer timer = new Timer();

   public ServerListAdapter(Context ctx, TargetModel model) {
      super();
      this.context = ctx;
      this.model = model;
      this.polling = true;
   }

   // Bit 2 of the mask means "reset" was not given and counts as false.
   public static void setPolling(ServerListAdapter adapter, boolean state, boolean reset, int mask) {
      // The task is cancelled only when reset applies; changing state alone leaves the current
      // timer running.
      if ((mask & 2) != 0 ? false : reset) {
         TimerTask task = adapter.refreshTask;
         if (task != null) {
            task.cancel();
         }
      }

      // Tasks keep firing while polling is false but skip their refresh, so polling can be turned
      // back on without rescheduling.
      adapter.polling = state;
   }

   public void setPolling(boolean state) {
      setPolling(this, state, false, 2);
   }

   /**
    * Starts (true) or stops (false) the rows' refresh for a freshly built adapter.
    */
   public void load(boolean enabled) {
      setPolling(this, enabled, false, 2);
   }

   /**
    * Shows the server's load (usage in percent) on its row; servers in maintenance show 0.
    */
   public static void bindUsage(ServerViewHolder holder, int usage) {
      TextView usageView = holder.view.findViewById(R.id.usage);
      usageView.setText(usage + "%");
   }

   @Override
   public int getItemCount() {
      return this.model.getServers().size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      ServerViewHolder holder = (ServerViewHolder) viewHolder;
      Server cur = this.model.getServers().get(position);
      ((TextView) holder.view.findViewById(R.id.selected_location)).setText(cur.getName());
      ((LottieAnimationView) holder.view.findViewById(R.id.signalAV)).setAdjustViewBounds(true);
      // The last row hides its divider; an empty list has no rows, so this never runs with
      // lastIndex -1.
      boolean isLast = position == CollectionsKt.getLastIndex(this.model.getServers());
      holder.view.findViewById(R.id.divider).setVisibility(isLast ? View.GONE : View.VISIBLE);

      boolean rewardedAccess = ArraysKt.contains(new ServerCostTypes[]{ServerCostTypes.premiumRewarded, ServerCostTypes.rewarded}, cur.getCostType());
      // Recomputed on every bind, so a reward recorded in ConnectorData.categoryIds shows as an
      // open lock after a rebind.
      cur.set_hasBeenRewarded(ConnectorData.categoryIds.contains(cur.getSid()));
      if (rewardedAccess) {
         if (cur.get_hasBeenRewarded()) {
            ((ImageView) holder.view.findViewById(R.id.costTypeIcon)).setImageResource(R.drawable.ic_open_lock);
         } else {
            ((ImageView) holder.view.findViewById(R.id.costTypeIcon)).setImageResource(R.drawable.ic_ad);
         }

         holder.view.findViewById(R.id.costTypeIcon).setVisibility(View.VISIBLE);
      } else {
         holder.view.findViewById(R.id.costTypeIcon).setVisibility(View.GONE);
      }

      // Held in a box so the click action can flip it after a disconnect and later clicks on the
      // row see the new value.
      Ref.BooleanRef connected = new Ref.BooleanRef();
      SessionServerItem connectedServer = ConnectorManager.instance.state.stats.serverItem;
      boolean isConnected = false;
      if (connectedServer != null && connectedServer.getSid() == cur.getSid()) {
         isConnected = true;
      }

      connected.element = isConnected;
      // A recycled row may show another server's state: the choose text and plain background first.
      ((TextView) holder.view.findViewById(R.id.choose)).setText(this.context.getString(R.string.targets_choose));
      holder.view.setBackground(holder.background);
      if (isConnected) {
         ((TextView) holder.view.findViewById(R.id.choose)).setText(this.context.getString(R.string.disconnect));
      }

      // The debounce delay passed here, 600 ms, is the same as the one used when the
      // default is used.
      AppUtilsKt.setOnClickWithDebounce(holder.view, 600L, new ServerClickAction(this, cur, connected, holder, rewardedAccess));
      AppHelpers.bindPing(cur, holder);
      // The row's task for the server it showed before stops.
      if (holder.refreshTask != null) {
         holder.refreshTask.cancel();
         holder.refreshTask = null;
      }
      if ("maintenance".equals(cur.getState())) {
         holder.view.setBackgroundColor(Color.parseColor("#88F3F3F3"));
         // Servers under maintenance show zero usage and get no refresh timer.
         bindUsage(holder, 0);
      } else {
         bindUsage(holder, cur.getUsage());
         if ("enabled".equals(cur.getState())) {
            // Each bind of an enabled row schedules its task on the adapter's timer, and refreshTask
            // keeps only the newest task, so reset cancels just that one.
            PingRefreshTimerTask task = new PingRefreshTimerTask(this, cur, holder);
            timer.schedule(task, 1000L, 1000L);
            this.refreshTask = task;
            holder.refreshTask = task;
         }
      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_server, parent, false);
      return new ServerViewHolder(view);
   }

   public static final class ServerViewHolder extends RecyclerView.ViewHolder {
      public final View view;
      // The row's own background, which a maintenance server's grey replaces.
      public final Drawable background;
      public TimerTask refreshTask;

      public ServerViewHolder(View view) {
         super(view);
         this.view = view;
         this.background = view.getBackground();
      }
   }
}
