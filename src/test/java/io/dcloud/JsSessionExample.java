package io.dcloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The example, no test: it does the uni-app host's part for a session of JS calls. It launches
 * AppActivity, answers the Bluetooth prompts, then calls each line of the file that -Dcalls names:
 * {@code <module TAG> <method> [JSON options | "text"]}, where $lockData stands for the lockData
 * of the latest result that held one. It prints each result that reaches JS, and each value that
 * a method returns.
 */
@RunWith(RobolectricTestRunner.class)
public class JsSessionExample {
    /**
     * Empty until some result carries lockData, so an earlier $lockData is replaced by nothing.
     */
    private String lockData = "";

    @Test
    public void runSession() throws Exception {
        AppActivity activity = UniHost.launch("__UNI__EXAMPLE");
        UniHost.allowBluetooth();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Blank lines and lines starting with # are skipped.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // lockData is JSON text with quotes inside. Escaping it and then dropping the outer
            // quotes lets the call file write "$lockData" inside a JSON string.
            String escaped = JSON.toJSONString(lockData);
            // The limit of 3 keeps the options whole even when they contain spaces.
            String[] call = line.replace("$lockData", escaped.substring(1, escaped.length() - 1)).trim().split("\\s+", 3);
            UniModule module = activity.modules.get(call[0]);
            // A call without options passes null for each non-callback parameter.
            Object argument = call.length > 2 ? JSON.parse(call[2]) : null;
            String label = call[0] + "." + call[1];
            // Every public method of that name marked @UniJSMethod is called, so each overload
            // runs once.
            for (Method method : module.getClass().getMethods()) {
                if (method.getName().equals(call[1]) && method.isAnnotationPresent(UniJSMethod.class)) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] arguments = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        // Every non-callback parameter gets the same argument, and each callback
                        // parameter gets its own printer.
                        arguments[i] = types[i] == UniJSCallback.class ? printer(label) : argument;
                    }
                    Object returned = method.invoke(module, arguments);
                    if (method.getReturnType() != void.class) {
                        System.out.println(label + " returned " + returned);
                    }
                }
            }
        }
    }

    private UniJSCallback printer(String label) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object result) {
                // Results must be JSONObjects, or this cast throws.
                print(label, (JSONObject) result);
            }

            @Override
            public void invokeAndKeepAlive(Object result) {
                print(label, (JSONObject) result);
            }
        };
    }

    /** initLock's data holds lockData; resetEkey and setRemoteUnlockSwitchState answer it bare. */
    private void print(String label, JSONObject result) {
        System.out.println(label + " -> " + result.toJSONString());
        Object data = result.get("data");
        // A result whose data holds lockData takes precedence over the bare answers below.
        if (data instanceof JSONObject && ((JSONObject) data).containsKey("lockData")) {
            lockData = ((JSONObject) data).getString("lockData");
        } else if (result.getIntValue("error") == 0
                && (label.endsWith(".resetEkey") || label.endsWith(".setRemoteUnlockSwitchState"))) {
            lockData = (String) data;
        }
    }
}
