package com.torletra.seller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.torletra.seller.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * What a phone does around the app: starts it as a new process, runs the services it starts, runs its main thread while the
 * stand-in shop server answers, and starts that server where the app's seller.host points.
 */
public final class AppHost {

    private AppHost() {
    }

    /** SpUtils keeps the first application's preferences: a new test is a new process. */
    public static void newProcess() throws ReflectiveOperationException {
        Field spUtils = SpUtils.class.getDeclaredField("spUtils");
        spUtils.setAccessible(true);
        spUtils.set(null, null);
        SpUtils.newInstance(RuntimeEnvironment.getApplication());
    }

    public static void runStartedServices() throws ClassNotFoundException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /** Runs the main thread until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static void startShopServer() throws IOException, InterruptedException {
        int port = URI.create(System.getProperty("seller.host")).getPort();
        if (listening(port)) {
            return;
        }
        final Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/ShopServer.java", String.valueOf(port)).redirectErrorStream(true).redirectOutput(new File("target/shop-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !listening(port); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
