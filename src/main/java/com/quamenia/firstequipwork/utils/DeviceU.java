/*
 * Reads two device identifiers from the platform: ANDROID_ID with a random fallback, and the wlan0
 * hardware address as colon-separated hex.
 */
package com.quamenia.firstequipwork.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceU {

    /**
     * 设备 ID（ANDROID_ID），取不到时用随机 UUID
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The UUID fallback is made anew on each call, so when ANDROID_ID is empty every call
        // returns a different id.
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
    }

    /**
     * wlan0 的 MAC 地址，取不到时返回系统的默认值 02:00:00:00:00:00
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Skips every interface except wlan0, and any interface without a hardware
                // address.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // b & 0xff turns the signed byte into 0–255, and colons go only between bytes,
                    // e.g. bytes 0x0A and (byte) 0xFF give 0A:FF.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when enumerating the interfaces throws.
        return "02:00:00:00:00:00";
    }
}
