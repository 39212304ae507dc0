/*
 * Unlike a real GL context, shader and program status queries always report 1, integer queries
 * 4096, glGetString a fixed string and framebuffers complete. Generated ids just count up from 1,
 * nothing is drawn, and other calls return 0, false, an empty string or null.
 */
package com.dordario.game;

import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
  * GPU stand-in: one Proxy implementing libGDX GL20 and Android's GL10. Shaders compile and link,
  * glGen and glCreate calls hand out increasing ids, queries answer sane values, nothing is drawn.
  */
public final class FakeGL {
    private FakeGL() {}

    public static Object create() {
        AtomicInteger ids = new AtomicInteger(1);
        return Proxy.newProxyInstance(
                FakeGL.class.getClassLoader(),
                new Class<?>[] {GL20.class, javax.microedition.khronos.opengles.GL10.class},
                (proxy, m, a) -> {
                    String n = m.getName();
                    Class<?> r = m.getReturnType();
                    switch (n) {
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            put(a[2], 1);
                            return null;
                        case "glGetIntegerv":
                            put(a[1], 4096);
                            return null;
                        case "glGetFloatv":
                            if (a[1] instanceof FloatBuffer) ((FloatBuffer) a[1]).put(((FloatBuffer) a[1]).position(), 1f);
                            return null;
                        case "glGetString":
                            return "2.0 FakeGL";
                        case "glGetShaderInfoLog":
                        case "glGetProgramInfoLog":
                            return "";
                        case "glCheckFramebufferStatus":
                            return GL20.GL_FRAMEBUFFER_COMPLETE;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == a[0];
                        case "toString":
                            return "FakeGL";
                        default:
                    }
                    if ((n.startsWith("glGen") || n.startsWith("glCreate")) && r == int.class) {
                        return ids.getAndIncrement();
                    }
                    if (n.startsWith("glGen") && a != null && a.length == 2 && a[1] instanceof IntBuffer) {
                        IntBuffer b = (IntBuffer) a[1];
                        for (int i = 0; i < (Integer) a[0]; i++) b.put(b.position() + i, ids.getAndIncrement());
                        return null;
                    }
                    if (r == int.class) return 0;
                    if (r == boolean.class) return false;
                    if (r == float.class) return 0f;
                    if (r == long.class) return 0L;
                    if (r == String.class) return "";
                    return null;
                });
    }

    private static void put(Object buf, int v) {
        if (buf instanceof IntBuffer) {
            IntBuffer b = (IntBuffer) buf;
            b.put(b.position(), v);
        }
    }
}
