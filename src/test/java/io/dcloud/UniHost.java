package io.dcloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The uni-app host's part, for the tests and the example: it launches AppActivity as the launcher
 * does, gives the user's answers to the Bluetooth prompts, and records what reaches JS.
 */
public final class UniHost {
    private UniHost() {
    }

    /** Launches AppActivity with this "appid" extra, or with none when appId is null. */
    public static AppActivity launch(String appId) {
        // The class is named explicitly, so the intent reaches AppActivity the way a launcher
        // intent would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        if (appId != null) {
            intent.putExtra("appid", appId);
        }
        // setup() runs onCreate and the following lifecycle steps, so modules is filled before
        // this returns.
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    /** The user grants the Bluetooth permissions and turns Bluetooth on. */
    public static void allowBluetooth() {
        // Location is granted too, alongside both Bluetooth permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** A JS callback that keeps each result, and whether the callback stayed alive after it. */
    public static class Js implements UniJSCallback {
        public final List<JSONObject> results = new ArrayList<>();
        public final List<Boolean> keptAlive = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // Any result that is not a JSONObject throws here.
            results.add((JSONObject) data);
            keptAlive.add(false);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            results.add((JSONObject) data);
            keptAlive.add(true);
        }

        public JSONObject last() {
            // Throws when nothing has arrived, so tests expecting no answer check
            // results.isEmpty() instead.
            return results.get(results.size() - 1);
        }
    }
}
