/*
 * Click listener that calls callback with the view it was built with, not the view Android passes
 * to onClick.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ViewClickForwarder implements View.OnClickListener {
   public final View view;
   public final Function1 callback;

   @Override
   public final void onClick(View clickedView) {
      this.callback.invoke(this.view);
   }

   public ViewClickForwarder(View view, Function1 callback) {
      this.view = view;
      this.callback = callback;
   }
}
