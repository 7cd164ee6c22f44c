/*
 * Provides one shared logger whose default tag joins a fixed version string with the tag given
 * when it is first created. Every level method (v, w, i, d, e, printJson) ends in the
 * four-argument printLogger. That method puts the default tag in place of a null or empty one and
 * formats the message. It then hands levels E to V to LogPrinter and JSON to JsonLogPrinter, while
 * the static helpers expose the files kept by LogFileManager.
 */
package com.yr.gamesdk.utils.logger;

import com.yr.gamesdk.utils.ContextUtil;

import java.io.File;

/**
 * 日志生成器
 * 
 * @see SDKLoggerUtil
 */
public class LoggerCreateUtil {

	/**
	 * 日志标签
	 */
	private static String tag ;
	/**
	 * 单例模式
	 */
	private static LoggerCreateUtil instance;

	/**
	 * 创建日志实例：有参
	 */
	public static LoggerCreateUtil getLogger(String tg) {
		// Only the first call's tg sets the tag, and later calls return the same instance and
		// ignore their argument, so getLogger("Pay") followed by getLogger("Net") logs everything
		// under "YRGameSDK_:2.3.4/Pay".
		if (instance == null) {
			synchronized (LoggerCreateUtil.class) {
				if (instance == null) {
					instance = new LoggerCreateUtil(tg);
				}
			}
		}
		return instance;
	}


	private LoggerCreateUtil(String tg) {
		if (tg==null||tg.equals("")) {
            tag = getVersionInfo()+"/SDKDefaultInfoLogger";
        }else {
            tag = getVersionInfo()+"/"+tg;
        }
	}
	
	public String getVersionInfo(){
	    return "YRGameSDK_:2.3.4";
	}
	
	public static final int E = 1;
	public static final int D = 2;
	public static final int I = 3;
	public static final int W = 4;
	public static final int V = 5;
	public static final int JSON = 6;
	
	/**
	 * A model outside 1 to 6 reaches the default branch and prints nothing.
	 */
	private void printLogger(int model,String tg,String mes,Object... args){
		if (tg==null||tg.equals("")) {
			tg = tag;
		}
		String msg = getFormatData(mes, args);
		switch (model) {
		case E:
		case D:
		case I:
		case W:
		case V:
			LogPrinter.print(model, tg, msg);
			break;
		case JSON:
			JsonLogPrinter.print(tg, msg);
			break;

		default:
			break;
		}
	}
	
	private void printLogger(int model,String mes,Object... args){
		printLogger(model, "", mes, args);
	}
	
	public void printJson(String msg) {
		printLogger(JSON, msg);
	}
	
	public void printJson(String TAG,String msg) {
		printLogger(JSON, TAG, msg);
	}

	public void v(String msg, Object... args) {
		printLogger(V, msg,args);
	}
	/**
	 * A call with exactly two String arguments resolves to this overload, so v("a %s", "b") takes
	 * "a %s" as the tag and "b" as the message; w, i, d and e behave the same way.
	 */
	public void v(String tg,String msg, Object... args) {
		printLogger(V, tg,msg,args);
	}

	public void w(String msg, Object... args) {
		printLogger(W, msg,args);
	}
	public void w(String tg,String msg,Object... args) {
		printLogger(W,tg,msg,args);
	}

	public void i(String msg, Object... args) {
		printLogger(I, msg, args);
	}
	public void i(String tg,String msg, Object... args) {
		printLogger(I, tg,msg,args);
	}
	public void d(String msg, Object... args) {
		printLogger(D, msg, args);
	}
	public void d(String tg,String msg, Object... args) {
		printLogger(D,tg, msg, args);
	}

	public void e(String msg, Object... args) {
		printLogger(E, msg,args);
	}
	
	public void e(String tg,String msg, Object... args) {
		printLogger(E,tg, msg,args);
	}
	
	/**
	 * Formatting runs only when arguments are given, so a message holding % with no arguments
	 * comes back unchanged; getFormatData("id=%d", 5) gives "id=5".
	 */
	public String getFormatData(String msg, Object... args) {
		if (args != null && args.length != 0) {
			msg = String.format(msg, args);
		}
		return msg;
	}
	
	/**
	 * 获取所有的LoggerFile文件
	 * @return File[]
	 */
	public static File[] getAllLogFiles() {
		return LogFileManager.getInstance().getLogFiles();
	}
	
	/**
	 * 获取日志根文件路径
	 */
	public static String getRootLoggerFile(){
	    return LogFileManager.getInstance().getRootFile(ContextUtil.getApplicationContext());
	}

}
