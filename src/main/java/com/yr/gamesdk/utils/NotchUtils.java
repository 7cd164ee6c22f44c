/*
 * Detects a notched screen on Huawei, OPPO, vivo and Xiaomi devices through vendor classes, system
 * properties, system features or resource dimens, and reports a notch height in pixels. Every
 * lookup goes through ContextUtil's application context, which must be set before any call.
 * Helpers that use reflection turn reflection failures into false or a zero size instead of
 * throwing.
 */
package com.yr.gamesdk.utils;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * Vendors are tried in the order Huawei, OPPO, vivo, Xiaomi, and the first match decides.
     * Huawei gives index 1 of its size pair, OPPO and vivo give the status bar height, Xiaomi
     * gives the notch_height dimen, and no match gives 0.
     */
    public static int getNotchAtSize() {
        if (hasNotchAtHuawei()) {//华为系统
            return getNotchSizeAtHuawei()[1];
        } else if (hasNotchAtOPPO()) {//oppo系统
            return getStatusBarHeight();
        } else if (hasNotchAtVivo()) {//vivo系统
            return getStatusBarHeight();
        } else if (hasNotchAtXiaoMi()) {//小米系统
            return getNotchSizeAtXiaoMi();
        } else {
            return 0;
        }
    }

    /**
     * 判断是否刘海 华为手机刘海屏
     *
     * @return 是否有刘海
     */
    public static boolean hasNotchAtHuawei() {
        // The return inside finally makes the method return ret whatever happened, so any failure
        // yields false.
        boolean ret = false;
        try {
            ClassLoader cl = ContextUtil.getApplicationContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 获取刘海尺寸：width、height
     * <p>
     * int[0]值为刘海宽度 int[1]值为刘海高度
     *
     * @return 刘海宽度和高度
     */
    public static int[] getNotchSizeAtHuawei() {
        // Stays {0, 0} when the vendor class or method is missing.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = ContextUtil.getApplicationContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    // 小米刘海尺寸
    public static int getNotchSizeAtXiaoMi() {
        int resourceId = ContextUtil.getApplicationContext().getResources().getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, which gives a size of 0.
        if (resourceId > 0) {
            return ContextUtil.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // 通过反射判断小米刘海屏手机
    public static boolean hasNotchAtXiaoMi() {
        // Non-Xiaomi devices skip the reflection and return false.
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader cl = ContextUtil.getApplicationContext().getClassLoader();
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] paramTypes = {String.class, int.class};
                Method get = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = {new String("ro.miui.notch"), new Integer(0)};
                result = (int) get.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return 1 == result;
    }

    public static boolean isXiaomi() {
        // Exact, case-sensitive match on the manufacturer string.
        return "Xiaomi".equals(android.os.Build.MANUFACTURER);
    }

    // 判断OPPO刘海屏手机
    public static boolean hasNotchAtOPPO() {
        // Checks a vendor system feature flag with no exception handling, so a missing application
        // context throws here.
        return ContextUtil.getApplicationContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Supplies the height for OPPO and vivo by reading the framework status_bar_height dimen in
     * pixels, or 0 when that dimen is absent.
     */
    public static int getStatusBarHeight() {
        int resourceId = ContextUtil.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return ContextUtil.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean hasNotchAtVivo() {
        boolean ret = false;
        try {
            ClassLoader classLoader = ContextUtil.getApplicationContext().getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method != null) {
                        // Calls the first declared method named isFeatureSupport, ignoring case,
                        // and passes 0x20; any exception, including a non-boolean result, leaves
                        // false.
                        if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                            ret = (boolean) method.invoke(FtFeature, 0x00000020);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
