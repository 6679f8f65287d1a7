/*
 * One shared Function1 that prints the stack trace of each error it receives. invoke casts its
 * argument to Throwable.
 */
package com.welvelin.nocontactwhatsupmessage.calllog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LogErrorHandler extends Lambda implements Function1 {
    public static final LogErrorHandler instance;

    public final void logError(Throwable it) {
        it.printStackTrace();
    }

    @Override
    public Object invoke(Object p1) {
        this.logError((Throwable) p1);
        return Unit.INSTANCE;
    }

    LogErrorHandler() {
        super(1);
    }

    static {
        // Created once in the static initializer and reused by every subscriber.
        instance = new LogErrorHandler();
    }
}
