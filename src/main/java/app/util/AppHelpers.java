/*
 * Groups several helpers: a coroutine launcher that builds a job from a scope and a start mode, a
 * binder for a server's ping on a list row, range-checked reading of numeric system properties,
 * resource closing that keeps the primary exception, and reduce and filter routines for the script
 * interpreter's arrays. The $default methods take a bit mask in which each set bit replaces one
 * argument with its default, then call the full version. launch builds its job from the two nested
 * coroutine classes, and closeFinally uses rethrow. No static state is shared between the helpers.
 */
package app.util;

import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.text.CharsKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import io.tools.models.api.Server;
import io.tools.next.R;

import app.servers.ServerListAdapter;

import java.io.Closeable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineId;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DebugKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import kotlinx.coroutines.CoroutineStart;

import script.ArrayValue;
import script.FailureValue;
import script.Method;
import script.NumberValue;
import script.Value;

import interp.Interpreter;

import kotlinx.coroutines.internal.ThreadContextKt;

import kotlinx.coroutines.intrinsics.CancellableKt;

import kotlin.ExceptionsKt;

import validation.RangeUtils;

import kotlin.jvm.internal.Intrinsics;

public class AppHelpers {

   /**
    * Bit 1 of mask replaces context with EmptyCoroutineContext and bit 2 replaces start with
    * DEFAULT. For example, mask 3 launches right away in the scope's own context, whatever was
    * passed for those two arguments.
    */
   public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object unused) {
      if ((mask & 1) != 0) {
         context = EmptyCoroutineContext.INSTANCE;
      }

      if ((mask & 2) != 0) {
         start = CoroutineStart.DEFAULT;
      }

      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(start, "start");
      // plus lets the passed context's elements override same-keyed elements of the scope's
      // context.
      CoroutineContext combined = scope.getCoroutineContext().plus(context);
      CoroutineContext coroutineContext;
      if (DebugKt.getDEBUG()) {
         // In debug mode each coroutine gets a fresh id from the shared atomic counter.
         coroutineContext = combined.plus(new CoroutineId(DebugKt.getCOROUTINE_ID().incrementAndGet()));
      } else {
         coroutineContext = combined;
      }

      // The default dispatcher is added when the context brings no interceptor of its own
      CoroutineDispatcher dispatcher = Dispatchers.getDefault();
      // A context that is the default dispatcher already holds an interceptor. Otherwise the
      // interceptor is looked up by key, so a context carrying another dispatcher keeps it.
      if (combined != dispatcher) {
         if (combined.get(ContinuationInterceptor.Key) == null) {
            coroutineContext = coroutineContext.plus(dispatcher);
         }
      }

      AbstractCoroutine coroutine;
      // A LAZY coroutine is created inactive and holds the block until it is started; every other
      // mode creates an active coroutine.
      if (start == CoroutineStart.LAZY) {
         coroutine = new LazyCoroutine(coroutineContext, block);
      } else {
         coroutine = new StandaloneCoroutine(coroutineContext, true);
      }

      // The ordinals follow CoroutineStart's declaration order: 0 DEFAULT, 1 LAZY, 2 ATOMIC, 3
      // UNDISPATCHED. LAZY does nothing here, because its coroutine starts later when it is
      // started or joined.
      int ordinal = start.ordinal();
      if (ordinal == 0) {
         // DEFAULT schedules the block through the dispatcher and can be cancelled before the
         // block begins.
         CancellableKt.startCoroutineCancellable(block, coroutine, coroutine, null);
      } else if (ordinal == 2) {
         // ATOMIC dispatches the block through the interceptor without the cancellable start, so
         // the block begins even if the job was cancelled first.
         IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, coroutine, coroutine)).resumeWith(Unit.INSTANCE);
      } else if (ordinal == 3) {
         // Runs the block right away in the current thread until its first suspension
         Object result;
         try {
            CoroutineContext coroutineCtx = coroutine.getContext();
            // The coroutine's thread-context elements are installed for the direct call and
            // restored in finally, even if the block throws.
            Object oldState = ThreadContextKt.updateThreadContext(coroutineCtx, null);
            try {
               // Checks that the block takes two arguments, then calls it with the coroutine as
               // both receiver and continuation.
               TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
               result = block.invoke(coroutine, coroutine);
            } finally {
               ThreadContextKt.restoreThreadContext(coroutineCtx, oldState);
            }
         } catch (Throwable e) {
            // An exception from the block becomes a failed Result, so the coroutine completes
            // exceptionally instead of the caller receiving the throw.
            result = ResultKt.createFailure(e);
         }

         // A suspended block resumes itself later, so the coroutine is returned without being
         // completed.
         if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return coroutine;
         }

         // A block that finished without suspending completes the coroutine with its value or
         // failure.
         coroutine.resumeWith(result);
      } else if (ordinal != 1) {
         // Unreachable for the four start modes handled above.
         throw new NoWhenBranchMatchedException();
      }

      return coroutine;
   }

   /**
    * Shows the ping as text such as "120 ms" and holds the row's signal animation on one frame
    * chosen from the ping. For example, 250 gives frame 25, while 0 or a negative ping gives frame
    * 0.
    */
   public static final void bindPing(Server server, ServerListAdapter.ServerViewHolder holder) {
      Intrinsics.checkNotNullParameter(server, "cur");
      Intrinsics.checkNotNullParameter(holder, "holder");
      int ping = server.getPing();
      TextView pingView = holder.view.findViewById(R.id.ping);
      Intrinsics.checkNotNullExpressionValue(pingView, "holder.view.ping");
      StringBuilder text = (new StringBuilder()).append(ping).append(" ");
      String label = text.append("ms").toString();
      pingView.setText(label);
      byte frame;
      // Bands are checked from the highest ping down, and the bounds mix >= and >. So 300 gets
      // frame 21, but 200 falls through to frame 26.
      if (ping >= 500) {
         frame = 17;
      } else if (ping >= 400) {
         frame = 19;
      } else if (ping >= 300) {
         frame = 21;
      } else if (ping > 200) {
         frame = 25;
      } else if (ping > 150) {
         frame = 26;
      } else if (1 <= ping && 150 >= ping) {
         frame = 32;
      } else {
         frame = 0;
      }

      int frameIndex = frame;
      LottieAnimationView animation = holder.view.findViewById(R.id.signalAV);
      // With equal min and max frames, no repeats and a very low speed, playback stays on the
      // chosen frame.
      animation.setMinAndMaxFrame(frameIndex, frameIndex);
      animation.setRepeatCount(0);
      animation.setSpeed(0.02F);
      animation.playAnimation();
   }

   /**
    * Returns null both when the property is unset and when a SecurityException denies access, so
    * callers treat the two cases alike.
    */
   public static final String getSystemProperty(String propertyName) {
      String value = null;
      try {
         value = System.getProperty(propertyName);
      } catch (SecurityException e) {
      }

      return value;
   }

   /**
    * Bit 4 replaces lowerBound with 1 and bit 8 replaces max with Integer.MAX_VALUE. propertyName
    * and defaultValue are used as passed.
    */
   public static int getSystemIntProperty$default(String propertyName, int defaultValue, int lowerBound, int max, int mask, Object unused) {
      if ((mask & 4) != 0) {
         lowerBound = 1;
      }

      if ((mask & 8) != 0) {
         max = Integer.MAX_VALUE;
      }

      // The value is parsed as a long but checked against int bounds, so the narrowing cast keeps
      // it intact whenever the bounds themselves are ints.
      return (int)getSystemLongProperty(propertyName, defaultValue, lowerBound, max);
   }

   /**
    * Returns defaultValue only when the property is unset. A value that does not parse, or falls outside
    * lowerBound..max, throws IllegalStateException.
    */
   public static final long getSystemLongProperty(String propertyName, long defaultValue, long lowerBound, long max) {
      String value = getSystemProperty(propertyName);
      if (value != null) {
         CharsKt.checkRadix(10);
         int length = value.length();
         Long parsed = null;
         // Base-10 parse that accumulates negatively so that Long.MIN_VALUE fits
         parse:
         if (length != 0) {
            char first = value.charAt(0);
            // limit is the most negative total allowed: -Long.MAX_VALUE for an unsigned or '+'
            // number, and Long.MIN_VALUE after a '-'.
            long limit = -9223372036854775807L;
            boolean negative = false;
            int index = 1;
            // A first character below '0' can only be a sign, and a sign on its own is rejected.
            // Any other first character is parsed as a digit from index 0.
            if (Intrinsics.compare(first, 48) < 0) {
               if (length == 1) {
                  break parse;
               }

               if (first == '-') {
                  limit = Long.MIN_VALUE;
                  negative = true;
               } else if (first != '+') {
                  break parse;
               }
            } else {
               index = 0;
            }

            long accumulated = 0L;
            // The initial bound lies between zero and limit / 10, so short numbers never reach the
            // exact check.
            long limitBeforeMul = -256204778801521550L;
            while (true) {
               if (index >= length) {
                  // Digits were subtracted, so the total for a positive number is negated back;
                  // "42" accumulates -42 and returns 42.
                  parsed = negative ? accumulated : -accumulated;
                  break parse;
               }

               int digit = Character.digit(value.charAt(index), 10);
               if (digit < 0) {
                  break parse;
               }

               if (accumulated < limitBeforeMul) {
                  // The bound is replaced by limit / 10 only once. After that, falling below it
                  // means multiplying by 10 would overflow.
                  if (limitBeforeMul != -256204778801521550L) {
                     break parse;
                  }

                  limitBeforeMul = limit / 10;
                  if (accumulated < limitBeforeMul) {
                     break parse;
                  }
               }

               long multiplied = accumulated * 10;
               long digitValue = digit;
               // Without a sign, "9223372036854775808" reaches -9223372036854775800 at its last
               // digit, which is below -9223372036854775807 + 8, so it is rejected. With '-',
               // limit is Long.MIN_VALUE, so the same digits fit.
               if (multiplied < limit + digitValue) {
                  break parse;
               }

               accumulated = multiplied - digitValue;
               index++;
            }
         }

         // Empty strings, a lone sign, any non-digit character and overflowing values all leave
         // parsed null.
         if (parsed == null) {
            throw new IllegalStateException(("System property '" + propertyName + "' has unrecognized value '" + value + "'").toString());
         }

         long current = parsed;
         // With the $default bounds of 1 and the maximum, "0" or any negative value throws.
         if (lowerBound <= current && max >= current) {
            return current;
         } else {
            throw new IllegalStateException(("System property '" + propertyName + "' should be in range " + lowerBound + ".." + max + ", but is '" + current + '\'').toString());
         }
      }

      return defaultValue;
   }

   /**
    * The same mask convention applies: bit 4 sets lowerBound to 1 and bit 8 sets max to
    * Long.MAX_VALUE, so with both bits set only positive values pass.
    */
   public static long getSystemLongProperty$default(String propertyName, long defaultValue, long lowerBound, long max, int mask, Object unused) {
      if ((mask & 4) != 0) {
         lowerBound = 1L;
      }

      if ((mask & 8) != 0) {
         max = Long.MAX_VALUE;
      }

      return getSystemLongProperty(propertyName, defaultValue, lowerBound, max);
   }

   /**
    * With no cause, a failure in close propagates. With a cause, a close failure is added to it as
    * suppressed and swallowed, so the caller still sees the cause. A null closeable does nothing.
    */
   public static final void closeFinally(Closeable closeable, Throwable cause) {
      try {
         if (closeable != null) {
            if (cause == null) {
               closeable.close();
            } else {
               try {
                  closeable.close();
               } catch (Throwable closeException) {
                  ExceptionsKt.addSuppressed(cause, closeException);
               }
            }
         }

      } catch (Throwable e) {
         // Rethrows whatever close threw unchanged, checked exceptions included, through the
         // generic cast in rethrow.
         throw rethrow(e);
      }
   }

   /**
    * With fromStart the fold runs from the start, and otherwise from the end. Holes are skipped, and a
    * failed callback result throws.
    */
   public static Value reduceArray(ArrayValue array, Interpreter interpreter, List<Value> args, boolean fromStart) {
      // Takes the callback and then an optional initial value, both evaluated by the interpreter.
      RangeUtils.checkMinArgs("reduce", 1, args);
      RangeUtils.checkMaxArgs("reduce", 2, args);
      Value callback = interpreter.evaluate(args.get(0));
      if (!(callback instanceof Method)) {
         throw new IllegalArgumentException("Callback should be a method");
      }

      Value result;
      if (args.size() == 2) {
         result = interpreter.evaluate(args.get(1));
         if (result instanceof FailureValue) {
            throw new IllegalArgumentException("Failed to parse initial value");
         }
      } else {
         // Without an initial value, an empty array has nothing to seed the fold.
         if (array.length() == 0) {
            throw new IllegalStateException("Empty array with no initial value error");
         }
         result = null;
      }

      Method method = (Method)callback;
      int length = array.length();
      // For length 4, forward runs 0 to 3 with stride 1 and backward runs 3 to 0 with stride -1.
      int start = fromStart ? 0 : length - 1;
      int end = fromStart ? length - 1 : 0;
      int stride = fromStart ? 1 : -1;
      if (result == null) {
         // Holes are not elements: start from the first one present (the last index always is).
         while (!array.has(start)) {
            start += stride;
         }
         result = array.get(start);
         // The seed element is used up, so the callback starts at the next index.
         start += stride;
      }

      // The loop runs while start has not passed end in the direction of stride, including end
      // itself.
      for (; (end - start) * stride >= 0; start += stride) {
         // Going backward with start 2 and end 0, the loop test gives (0 - 2) * -1 = 2, then 1,
         // then 0, so indices 2, 1 and 0 run and the loop stops at -1.
         if (array.has(start)) {
            // The callback receives the accumulator, the element, its index and the array, and its
            // result becomes the new accumulator.
            result = method.call(interpreter, Arrays.asList(new Value[]{result, array.get(start), new NumberValue(start), array}));
            if (result instanceof FailureValue) {
               throw new IllegalStateException("Reduce operation failed");
            }
         }
      }

      // If every slot is a hole but an initial value was given, that value comes back without any
      // callback call.
      return result;
   }

   /**
    * Stops and returns what it has so far at the first element whose callback result equals stopOn.
    * Results are stored at their source index.
    */
   public static ArrayValue filterArray(ArrayValue array, Interpreter interpreter, Method method, Boolean stopOn, Boolean keepOnly) {
      // Iterates the indices from array.indices() and skips any for which has is false. Each
      // callback gets the element, its index and the array.
      ArrayValue result = new ArrayValue();
      Iterator<Integer> iterator = array.indices();
      while (iterator.hasNext()) {
         int i = iterator.next().intValue();
         if (array.has(i)) {
            Value val = method.call(interpreter, Arrays.asList(new Value[]{array.get(i), new NumberValue(i), array}));
            // A null stopOn never equals the result, so the whole array is visited.
            if (val.asBoolean().equals(stopOn)) {
               return result;
            }

            // When keepOnly is set, only results equal to it are kept.
            if (keepOnly != null && !val.asBoolean().equals(keepOnly)) {
               // A null keepOnly keeps every result.
               continue;
            }

            // The callback's result, not the source element, is stored at the source index, so
            // skipped indices stay absent from result.
            result.set(i, val);
         }
      }

      return result;
   }

   // kotlinx.coroutines keeps StandaloneCoroutine and LazyStandaloneCoroutine private; these are
   // the same two small classes, so launch above can build its coroutine.
   private static class StandaloneCoroutine extends AbstractCoroutine<Unit> {
      StandaloneCoroutine(CoroutineContext parentContext, boolean active) {
         // initParentJob = true links the coroutine to the parent job in the context.
         super(parentContext, true, active);
      }

      /**
       * Passes the failure to the context's exception handler and returns true to mark it handled.
       */
      @Override
      protected boolean handleJobException(Throwable exception) {
         CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), exception);
         return true;
      }
   }

   // Holds the block and starts it when the coroutine is first started or joined.
   private static final class LazyCoroutine extends StandaloneCoroutine {
      private final Continuation<Unit> continuation;

      LazyCoroutine(CoroutineContext parentContext, Function2 block) {
         super(parentContext, false);
         // The block is wrapped without an interceptor here and dispatched only in onStart.
         continuation = IntrinsicsKt.createCoroutineUnintercepted(block, this, this);
      }

      @Override
      protected void onStart() {
         CancellableKt.startCoroutineCancellable(continuation, this);
      }
   }

   // Throws a checked throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }
}
