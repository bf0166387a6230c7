/*
 * Drives JNIMethod from a text script: after one launch, each line is matched to a public method
 * by name, its words are converted, the method is invoked, and posted replies drain before the
 * next line.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches AppActivity and plays the Lua scripts' part. Each line of the calls file
 * (-Dcalls=FILE, calls.txt by default) names a JNIMethod method, then its arguments; the last
 * argument takes the rest of the line. The stand-ins print what Lua gets.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaCalls {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
            String name = line.trim().split("\\s+")[0];
            if (name.isEmpty() || name.startsWith("#")) {
                continue;
            }
            // Matches by name only and takes the first such method; an unknown name throws and
            // ends the run.
            Method method = Arrays.stream(JNIMethod.class.getMethods())
                    .filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
            Class<?>[] types = method.getParameterTypes();
            // The split limit keeps the rest of the line in the last word: "print4Lua hello world"
            // against one parameter gives print4Lua and "hello world".
            String[] words = line.trim().split("\\s+", types.length + 1);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // int parameters are parsed with Integer.valueOf; every other parameter gets the
                // word as a String.
                args[i] = types[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
            }
            System.out.println("Lua calls: " + line.trim());
            method.invoke(null, args);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
