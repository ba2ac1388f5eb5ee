/*
 * Adapts one Kotlin one-argument function into another: invoke casts its argument to View, passes
 * it to callback and returns Unit.
 */
package app.ui;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class ViewClickAdapter extends Lambda implements Function1 {
   public final Function1 callback;

   @Override
   public Object invoke(Object v) {
      Intrinsics.checkNotNullParameter(v, "v");
      // An argument that is not a View fails here with ClassCastException.
      View view = (View)v;
      this.callback.invoke(view);
      return Unit.INSTANCE;
   }

   /**
    * super(1) declares an arity of one for the single View argument.
    */
   public ViewClickAdapter(Group group, Function1 callback) {
      super(1);
      this.callback = callback;
   }
}
