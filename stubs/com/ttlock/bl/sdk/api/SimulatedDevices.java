package com.ttlock.bl.sdk.api;

import android.bluetooth.BluetoothAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.gateway.model.WiFi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, with TTLockClient and GatewayClient, for the TTLock SDK and the devices that it talks
 * to: the locks, gateways, Wi-Fi networks and IC cards in range, read from the JSON file that the
 * system property ttlock.devices names, else stubs/devices.json. The clients keep what calls set
 * in memory for as long as the phone's Bluetooth adapter object lives: one per process, so a new
 * process, or a new Robolectric test, starts from the file again.
 */
public final class SimulatedDevices {
    private static BluetoothAdapter adapter;
    private static SimulatedDevices current;

    final List<JSONObject> locks;
    public final List<JSONObject> gateways;
    final List<Long> cards;
    private final List<JSONObject> networks;

    private SimulatedDevices(JSONObject file) {
        locks = file.getJSONArray("locks").toJavaList(JSONObject.class);
        gateways = file.getJSONArray("gateways").toJavaList(JSONObject.class);
        networks = file.getJSONArray("networks").toJavaList(JSONObject.class);
        cards = file.getJSONArray("cards").toJavaList(Long.class);
    }

    public static synchronized SimulatedDevices get() {
        BluetoothAdapter now = BluetoothAdapter.getDefaultAdapter();
        if (current == null || now != adapter) {
            String path = System.getProperty("ttlock.devices", "stubs/devices.json");
            try {
                current = new SimulatedDevices(JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the simulated devices of " + path, e);
            }
            adapter = now;
        }
        return current;
    }

    public static boolean isBLEEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public List<WiFi> wiFis() {
        List<WiFi> wiFis = new ArrayList<>();
        for (JSONObject network : networks) {
            wiFis.add(new WiFi(network.getString("ssid"), network.getIntValue("rssi")));
        }
        return wiFis;
    }

    /** The network with this SSID, or null when none is in range. */
    public JSONObject network(String ssid) {
        for (JSONObject network : networks) {
            if (network.getString("ssid").equals(ssid)) {
                return network;
            }
        }
        return null;
    }
}
