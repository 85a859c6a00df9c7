/*
 * Messages from send wait in a static queue until deliverPending passes those for the latest
 * newToken token to the app's declared push service; tokens and messages both arrive as intents.
 */
package standin;

// Stand-in for the push platform: keeps the messages servers send to a push token and delivers them
// (and new tokens) to the app's push service, com.taltalia.qvpushf.service.QvFcmPushService, as an
// Intent to that service, the way the platform starts it.

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.taltalia.qvpushf.service.QvFcmPushService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PushStandIn {
    private static final List<Object[]> queue = new ArrayList<>();
    private static String deviceToken;

    private PushStandIn() {
    }

    /**
     * A server sends data to the holder of token.
     */
    public static synchronized void send(String token, Map<String, String> data) {
        queue.add(new Object[]{token, data});
    }

    /**
     * The platform gives this app a new push token and tells its push service.
     */
    public static String newToken(Context context) {
        String token;
        synchronized (PushStandIn.class) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
            token = deviceToken;
        }
        Intent intent = new Intent(QvFcmPushService.ACTION_NEW_TOKEN);
        intent.putExtra(QvFcmPushService.EXTRA_TOKEN, token);
        start(context, intent);
        return token;
    }

    /**
     * Delivers the queued messages for this app's token; returns how many.
     */
    @SuppressWarnings("unchecked")
    public static int deliverPending(Context context) {
        List<Map<String, String>> mine = new ArrayList<>();
        synchronized (PushStandIn.class) {
            for (int i = 0; i < queue.size(); i++) {
                if (deviceToken != null && deviceToken.equals(queue.get(i)[0])) {
                    mine.add((Map<String, String>) queue.remove(i--)[1]);
                }
            }
        }
        for (Map<String, String> data : mine) {
            deliver(context, data);
        }
        return mine.size();
    }

    /**
     * Delivers one data message to the app's push service.
     */
    public static void deliver(Context context, Map<String, String> data) {
        Intent intent = new Intent(QvFcmPushService.ACTION_MESSAGE);
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        start(context, intent);
    }

    /**
     * Creates the push service the app declares, starts it with the intent and destroys it again.
     */
    private static void start(Context context, Intent intent) {
        try {
            Class<?> cls = serviceClass(context);
            intent.setClassName(context.getPackageName(), cls.getName());
            Service service = (Service) cls.getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(service, context.getApplicationContext());
            service.onCreate();
            // Android starts a service asynchronously on the main thread and keeps it until it is
            // stopped; this instead runs onCreate, onStartCommand (flags 0, start id 1) and
            // onDestroy on the calling thread, so delivery has finished when the call returns.
            service.onStartCommand(intent, 0, 1);
            service.onDestroy();
        } catch (Exception e) {
            throw new IllegalStateException("push delivery failed", e);
        }
    }

    private static Class<?> serviceClass(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SERVICES);
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                Class<?> cls;
                try {
                    cls = Class.forName(service.name, false, context.getClassLoader());
                } catch (ClassNotFoundException e) {
                    // declared but not in this build
                    continue;
                }
                if (QvFcmPushService.class.isAssignableFrom(cls)) {
                    return cls;
                }
            }
        }
        throw new ClassNotFoundException("no push service declared in the manifest");
    }
}
