/*
 * Two helpers around ConnectivityManager. One toggles mobile data by reaching, through reflection,
 * the manager's internal mService object and its setMobileDataEnabled method. The other reports
 * whether an active network exists and is available. Reflection failures reach the caller as
 * checked exceptions. The exception is a missing one-argument method, which triggers a retry with
 * the (String, boolean) signature.
 */
package asia.share.superayiconsumer.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkStateUtil {

    //此函数用来打开或关闭数据连接开关
    public static void setMobileDataEnabled(Context context,boolean enabled)
            throws ClassNotFoundException, NoSuchFieldException,IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Class.forName on the runtime class name yields the concrete class; getDeclaredField and
        // getDeclaredMethod see only members declared on it, not inherited ones.
        Class conmanClass = Class.forName(conman.getClass().getName());
        Field connectivityManagerField = conmanClass.getDeclaredField("mService");
        connectivityManagerField.setAccessible(true);
        Object connectivityManager = connectivityManagerField.get(conman);
        Class connectivityManagerClass =  Class.forName(connectivityManager.getClass().getName());

        try {
            // The one-argument (boolean) signature is tried first; a NoSuchMethodException
            // switches to the two-argument form.
            Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
        }catch(NoSuchMethodException e){
            // 部分系统版本的方法带有包名参数
            Class[] cArg = new Class[2];
            cArg[0] = String.class;
            cArg[1] = Boolean.TYPE;
            // If this signature is missing too, the NoSuchMethodException propagates to the
            // caller.
            Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled",cArg);
            Object[] pArg = new Object[2];
            // The package name fills the extra String parameter of the two-argument form.
            pArg[0] = context.getPackageName();
            pArg[1] = enabled;
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connectivityManager, pArg);
        }

    }

    /**
     * 检测当前网络是否可用
     *
     * @return: true 可用 false 不可用
     */
    public static boolean CheckNetworkState(Context context) {
        boolean flag = false;
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and therefore false; otherwise isAvailable decides.
        if (cm.getActiveNetworkInfo() != null) {
            flag = cm.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }
}
