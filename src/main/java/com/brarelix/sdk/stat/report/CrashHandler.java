package com.brarelix.sdk.stat.report;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <p>Title: CrashHandler</p>
 * <p>Description: 错误异常捕获器</p>
 *
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	private CrashHandler() {}
	
	static {
		instance = new CrashHandler();
	}

	public static CrashHandler getInstance() {
		return instance;
	}
	
	/**
	 * Keeps the previous default handler so crashes still reach it after the error is recorded;
	 * registering again keeps it too, rather than taking this handler as its own previous one.
	 * The application context is kept so the process-wide handler does not hold an Activity.
	 */
	public final void register(Context context) {
		this.context = context.getApplicationContext();
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			StringBuffer exceptionStack = new StringBuffer();
	        StringWriter stringWriter = new StringWriter();
	        PrintWriter printWriter = new PrintWriter(stringWriter);
	        ex.printStackTrace(printWriter);

	        Throwable cause = ex.getCause();
	        while (cause != null) {
	            cause.printStackTrace(printWriter);
	            cause = cause.getCause();
	        }
	        printWriter.close();
	        exceptionStack.append(stringWriter.toString());

	        //记录错误日志到本地
	        StatReporter reporter = StatReporter.getInstance(context);
	        // The error is saved locally before the previous handler runs, because that handler
	        // may end the process.
	        reporter.recordError(exceptionStack.toString());
		}
    	
		//交给默认处理器
        if (defaultHandler != null) {
        	defaultHandler.uncaughtException(thread, ex);
        }
	}
}
