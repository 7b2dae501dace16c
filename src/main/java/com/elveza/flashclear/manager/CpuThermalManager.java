/*
 * Estimates CPU temperature by reading sysfs thermal zone files, taking the largest raw value and
 * scaling it below 100.
 */
package com.elveza.flashclear.manager;

import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuThermalManager {
    private static volatile CpuThermalManager mInstance;

    public static CpuThermalManager getInstance() {
        if (mInstance == null) {
            synchronized (CpuThermalManager.class) {
                if (mInstance == null) {
                    mInstance = new CpuThermalManager();
                }
            }
        }
        return mInstance;
    }

    public float getThermal() {
        float thermal = 0.0f;
        try {
            int temp = getInstance().getMaxThermal();
            // Divides by 10, then again up to 10 more times while the value is 100 or more; e.g.
            // 45000 gives 4500.0, then 450.0, then 45.0.
            thermal = new Float(temp / 10.0f);
            int i = 0;
            while (i < 10 && thermal >= 100.0f) {
                thermal = thermal / 10.0f;
                i++;
            }

            LogUtils.dTag("[FuckY]", "thermal:" + thermal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thermal;
    }

    private int getMaxThermal() {
        // Starts at 1, so when no zone can be read the result is 1 and getThermal returns 0.1.
        int maxThermal = 1;
        int i = 0;
        while (i < 11) {
            try {
                // Reads zones 4 through 14 in order and stops at the first file that fails to open
                // or parse, keeping the maximum read so far.
                try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone" + (i + 4) + "/temp"))) {
                    maxThermal = Math.max(maxThermal, Integer.parseInt(reader.readLine()));
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return maxThermal;
    }

}
