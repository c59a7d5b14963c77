/*
 * Tests UserAppEnv under Robolectric. The JNI call and socket client helpers must give the same
 * answers for every AppType, the static accessors must return the running app's context and
 * assets, and the static library must survive a second load and a load in a separate class loader.
 * setUp takes the context from AppContextHolder and initialises the library before each test, so
 * every test starts with it loaded. useAppType rewrites the APP_TYPE meta-data between loop
 * passes, so each check runs once per enum value.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import base.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class UserAppEnvTest {
    /**
     * Every socket test binds its server to the loopback address and connects here, so no traffic
     * leaves the machine.
     */
    private static final String LOOPBACK = "127.0.0.1";
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own UserAppEnv.
     */
    private final UserAppEnv env = new UserAppEnv();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = AppContextHolder.getContext();
        UserAppEnv.initStaticLibrary(ctx);
    }

    /** Sets the manifest's APP_TYPE meta-data, as a build of that type would have it. */
    private void useAppType(AppType type) {
        // Writes into the package info that Robolectric keeps for this package, so later reads of
        // the manifest meta-data see the new value. The assert confirms that AppContextHolder
        // reads back the same enum constant before any helper is called.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putString("APP_TYPE", type.name());
        assertEquals(type, AppContextHolder.getAppType());
    }

    private static BufferedReader reader(Socket s) throws Exception {
        return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
    }

    @Test
    public void jniCallReturnsEnginesAnswer() {
        for (AppType type : AppType.values()) {
            useAppType(type);
            // The asserted answers show the format: the call name, then the argument in
            // parentheses. For example, "sum" with [1, 2] gives "sum([1, 2])", and a null argument
            // is printed as "null".
            assertEquals("sum([1, 2])", env.jniCallHelper("sum", Arrays.asList(1, 2)));
            assertEquals("ping(null)", env.jniCallHelper("ping", null));
        }
    }

    @Test
    public void sendDataDeliversSignAndContent() throws Exception {
        for (AppType type : AppType.values()) {
            useAppType(type);
            // Port 0 lets the system pick a free port, and a backlog of 1 is enough because only
            // one client connects per pass.
            try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                // The send is checked before accept runs, because the connection can wait in the
                // server's backlog until it is accepted. The "ü" in the content also tests the
                // UTF-8 encoding.
                assertEquals(true, env.sendDataByClientHelper("score=7 ü", "sig-" + type, LOOPBACK, server.getLocalPort()));
                // The sign arrives as the first line and the content as the second, each read as
                // UTF-8.
                try (Socket s = server.accept(); BufferedReader in = reader(s)) {
                    assertEquals("sig-" + type, in.readLine());
                    assertEquals("score=7 ü", in.readLine());
                }
                // Closing the server before the end of the try block makes the port refuse
                // connections, so the second send must return false rather than throw.
                server.close();
                assertEquals(false, env.sendDataByClientHelper("x", "s", LOOPBACK, server.getLocalPort()));
            }
        }
    }

    @Test
    public void sendAndRecvReturnsServersReply() throws Exception {
        for (AppType type : AppType.values()) {
            useAppType(type);
            try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                // The reply has to come from another thread: sendAndRecvByClientHelper waits for
                // the answer, so an accept on the test thread would never be reached.
                Thread peer = new Thread(() -> {
                    try (Socket s = server.accept(); BufferedReader in = reader(s);
                         PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8)) {
                        String sign = in.readLine();
                        // Sends both received lines back as one line. For example, sign "s1" and
                        // content "hello" give "ack s1 hello".
                        out.println("ack " + sign + " " + in.readLine());
                    } catch (Exception ignored) {
                    }
                });
                peer.start();
                assertEquals("ack s1 hello", env.sendAndRecvByClientHelper("hello", "s1", LOOPBACK, server.getLocalPort()));
                // Waits until the peer has written its reply and closed its socket before the try
                // block closes the server.
                peer.join();
            }
        }
    }

    @Test
    public void appMainAndAssetsComeFromRunningApp() {
        // assertSame checks identity, so the accessors must hand back the app's own objects, not
        // copies.
        assertSame(ctx, UserAppEnv.getAppMain());
        assertSame(ctx.getAssets(), UserAppEnv.getAssetManager());
        // Two calls return the same object, so getAppEnv returns a single shared instance.
        assertSame(UserAppEnv.getAppEnv(), UserAppEnv.getAppEnv());
    }

    /** Loading again is a no-op; a second class loader (as a second test sandbox) gets its own copy. */
    @Test
    public void libraryLoadsAgainAndInAnotherClassLoader() throws Exception {
        // A second initStaticLibrary in the same class loader must complete without throwing.
        UserAppEnv.initStaticLibrary(ctx);
        ClassLoader parent = com.common.UserAppEnv.class.getClassLoader();
        // This loader defines its own copy of com.common.UserAppEnv from the parent's class bytes.
        // Every other class, Context included, still comes from the parent, so the reflective
        // initStaticLibrary call below accepts ctx.
        ClassLoader other = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals("com.common.UserAppEnv")) {
                    return super.loadClass(name, resolve);
                }
                // The lock and the findLoadedClass check stop a repeated loadClass from calling
                // defineClass a second time for the same name, which the JVM would reject.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null) {
                        try (InputStream in = parent.getResourceAsStream("com/common/UserAppEnv.class")) {
                            byte[] b = in.readAllBytes();
                            c = defineClass(name, b, 0, b.length);
                        } catch (java.io.IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                    return c;
                }
            }
        };
        Class<?> cls = other.loadClass("com.common.UserAppEnv");
        // A distinct Class object means the copy has its own static fields, so its
        // initStaticLibrary runs as a first load.
        assertNotSame(com.common.UserAppEnv.class, cls);
        cls.getMethod("initStaticLibrary", Context.class).invoke(null, ctx);
        Object otherEnv = cls.getMethod("getAppEnv").invoke(null);
        // The copy answers jniCall("f", "x") with "f(x)", the same format the helper produced.
        assertEquals("f(x)", cls.getMethod("jniCall", String.class, Object.class).invoke(otherEnv, "f", "x"));
    }
}
