/*
 * Computes, once at class load, a synthetic stack frame and the class names used for coroutine
 * stack trace recovery, then sets DEFAULT_FLAG to 0. Each class-name lookup is wrapped so that a
 * thrown error becomes a failure value from DensityUtil.createFailure. ObjectUtils.exceptionOrNull
 * detects that value, and the code then picks a fixed Kotlin name instead.
 */
package app.internal;

import utils.ObjectUtils;
import imaging.BaseContinuation;
import app.util.DensityUtil;

public abstract class CoroutineDebug {
   public static final int DEFAULT_FLAG;

   // Resolves class names for stack trace recovery, falling back to the Kotlin names when a lookup fails.
   static {
      // The exception is created here, so frame 0 of its trace is this static initializer. That
      // frame supplies the file name and line number for the synthetic "_COROUTINE." frame.
      Throwable origin = new Exception();
      String simpleName = DensityUtil.class.getSimpleName();
      StackTraceElement element = origin.getStackTrace()[0];
      new StackTraceElement("_COROUTINE.".concat(simpleName), "_", element.getFileName(), element.getLineNumber());
      Object className;

      try {
         className = BaseContinuation.class.getCanonicalName();
      } catch (Throwable e) {
         className = DensityUtil.createFailure(e);
      }

      String baseContinuationImplClass;
      if (ObjectUtils.exceptionOrNull(className) != null) {
         baseContinuationImplClass = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
      } else {
         baseContinuationImplClass = (String)className;
      }

      try {
         className = CoroutineDebug.class.getCanonicalName();
      } catch (Throwable e) {
         className = DensityUtil.createFailure(e);
      }

      String stackTraceRecoveryClass;
      if (ObjectUtils.exceptionOrNull(className) != null) {
         stackTraceRecoveryClass = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
      } else {
         stackTraceRecoveryClass = (String)className;
      }

      DEFAULT_FLAG = 0;
   }
}
