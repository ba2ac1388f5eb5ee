/*
 * Shows a prompt that offers a rewarded ad to unlock a server, and runs the ad flow from it.
 * Building a RewardedAdDialog shows the prompt at once. Its watch button runs WatchAdAction, which
 * disconnects, asks the shared ad helper to show the ad, swaps the prompt for a loading dialog and
 * subscribes a RewardResultListener. That listener later closes the loading dialog and, on reward,
 * unlocks the row.
 */
package app.servers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import events.AppScope;
import app.connector.ConnectorManager;
import app.dialog.LoadingDialog;
import events.ListenerBus;
import app.ping.TargetsFragment;
import app.ui.AppUtilsKt;

import com.google.android.material.button.MaterialButton;

import io.tools.models.api.Server;
import io.tools.next.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

@SuppressLint("InflateParams")
public final class RewardedAdDialog {
   public final AlertDialog dialog;
   public final LoadingDialog progressDialog;

   public RewardedAdDialog(Context ctx, ServerListAdapter.ServerViewHolder holder, Server cur, int serverId, int categoryId) {
      super();
      this.dialog = new AlertDialog.Builder(ctx).create();
      // The cast needs ctx to be an Activity, or construction throws ClassCastException.
      // Cancelling the loading dialog flags the shared ad helper as cancelled, if one exists, and
      // dismisses the prompt.
      this.progressDialog = new LoadingDialog((Activity) ctx, "Loading Rewarded Ad \n Please wait ...", "Cancel", () -> {
         RewardedAdController adsHelper = TargetsFragment.adsHelper;
         if (adsHelper != null) {
            adsHelper.cancelled = true;
         }

         this.dialog.dismiss();
         return Unit.INSTANCE;
      });
      View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_see_ads, null, false);
      AppUtilsKt.setOnClickWithDebounce((TextView) view.findViewById(R.id.back), 600L, it -> {
         this.dialog.dismiss();
         return Unit.INSTANCE;
      });
      AppUtilsKt.setOnClickWithDebounce((MaterialButton) view.findViewById(R.id.watchBtn), 600L, new WatchAdAction(this, cur, holder, serverId, categoryId));
      this.dialog.setView(view);
      Window window = this.dialog.getWindow();
      if (window != null) {
         // Clears the window's default background so that only the inflated layout's own drawing
         // shows.
         window.setBackgroundDrawableResource(android.R.color.transparent);
      }

      this.dialog.setCancelable(true);
      this.dialog.show();
   }

   /**
    * Holds the row and ids so that the result listener it subscribes can reach the server, the
    * holder and both dialogs.
    */
   public static final class WatchAdAction extends Lambda<Unit> implements Function1<View, Unit> {
      public final RewardedAdDialog adDialog;
      public final Server server;
      public final ServerListAdapter.ServerViewHolder holder;
      public final int serverId;
      public final int categoryId;

      public WatchAdAction(RewardedAdDialog adDialog, Server server, ServerListAdapter.ServerViewHolder holder, int serverId, int categoryId) {
         super(1);
         this.adDialog = adDialog;
         this.server = server;
         this.holder = holder;
         this.serverId = serverId;
         this.categoryId = categoryId;
      }

      @Override
      public Unit invoke(View it) {
         // Any error from disconnecting is swallowed, so the ad is still requested.
         try {
            ConnectorManager manager = ConnectorManager.instance;
            if (manager != null) {
               manager.disconnect(false);
            }
         } catch (Throwable e) {
         }

         RewardedAdController adsHelper = TargetsFragment.adsHelper;
         if (adsHelper != null) {
            adsHelper.showAd(this.serverId, this.categoryId);
         }

         this.adDialog.dialog.dismiss();
         // Shown before subscribing; the listener dismisses it once the ad loads or fails.
         this.adDialog.progressDialog.show();
         ListenerBus.subscribe(AppScope.bus, new RewardResultListener(this));
         return Unit.INSTANCE;
      }
   }
}
