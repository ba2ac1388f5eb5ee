package app.servers;

import android.app.Activity;

import ads.AdRequest;
import ads.LoadAdError;
import app.ads.AdResult;
import app.ui.AppUtilsKt;
import events.AppScope;
import io.tools.interfaces.AdEvent;

/**
 * Loads and shows the rewarded ad that unlocks one server, and tells the app bus how it went:
 * loaded or failed for the load, then opened, rewarded and closed while the ad is shown.
 */
public final class RewardedAdController {
   public final Activity activity;
   // Set by the reward listener; read by the events published after it.
   public boolean rewarded;
   // Set when the user cancels the loading dialog; an ad that loads after that is not shown.
   public boolean cancelled;

   public RewardedAdController(Activity activity) {
      this.activity = activity;
   }

   /**
    * Starts loading a rewarded ad for the server; the answer arrives later on the Callback.
    */
   public final void showAd(int serverId, int categoryId) {
      // Both flags are cleared before each load, so a flag left by an earlier ad cannot affect
      // this one.
      this.rewarded = false;
      this.cancelled = false;
      AppUtilsKt.logInfo("@Rewarded loading ad for server " + serverId);
      // Each call gets its own Callback, so results carry the serverId and categoryId of the call
      // that started them.
      c5.a_2.a(this.activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest(new AdRequest.Builder()), new Callback(this, serverId, categoryId));
   }

   /**
    * The load callback of one showAd call; the ad's listeners read the server, the category and
    * the controller through it.
    */
   public static final class Callback extends c5.b_2 {
      public final RewardedAdController controller;
      public final int serverId;
      public final int categoryId;

      public Callback(RewardedAdController controller, int serverId, int categoryId) {
         super();
         this.controller = controller;
         this.serverId = serverId;
         this.categoryId = categoryId;
      }

      @Override
      public void a(LoadAdError error) {
         AppUtilsKt.logInfo("@Rewarded failed to load: " + error);
         // rewarded is read when the event is published, not when the load started.
         AppScope.bus.publish(new AdResult(AdEvent.failed, this.serverId, this.categoryId, this.controller.rewarded));
      }

      @Override
      public void b(c5.a_2 ad) {
         AppUtilsKt.logInfo("@Rewarded ad loaded");
         // loaded is published before the cancel check, so listeners hear of a load even when the
         // ad is then not shown.
         AppScope.bus.publish(new AdResult(AdEvent.loaded, this.serverId, this.categoryId, this.controller.rewarded));
         if (this.controller.cancelled) {
            return;
         }

         ad.c(new RewardedAdEventListener(this));
         ad.b(this.controller.activity, new RewardCompleteListener(this));
      }
   }
}
