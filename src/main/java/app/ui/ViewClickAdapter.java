package app.ui;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import lang.Unit;

import functions.OneArgFunction;

import runtime.LambdaBase;

import checks.Intrinsics;

/**
 * Adapts a callback to an untyped one-argument function; the group argument is not kept.
 */
public final class ViewClickAdapter extends LambdaBase implements OneArgFunction {
   public final OneArgFunction callback;

   @Override
   public Object invoke(Object v) {
      Intrinsics.requireParameter(v, "v");
      // The cast throws ClassCastException if the argument is not a View.
      View view = (View)v;
      this.callback.invoke(view);
      return Unit.INSTANCE;
   }

   public ViewClickAdapter(Group group, OneArgFunction callback) {
      super(1);
      this.callback = callback;
   }
}
