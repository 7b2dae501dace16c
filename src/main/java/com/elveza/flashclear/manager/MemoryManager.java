/*
 * Reads memory figures from meminfo on a new background thread, stores the total, available and
 * used amounts in TempDataManager, and then calls the listener. The first and third meminfo values
 * are used, in file order.
 */
package com.elveza.flashclear.manager;

import com.elveza.flashclear.listener.OnCompleteListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MemoryManager {
    private static volatile MemoryManager mInstance;

    public static MemoryManager getInstance() {
        if (mInstance == null) {
            synchronized (MemoryManager.class) {
                if (mInstance == null) {
                    mInstance = new MemoryManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns at once; the listener runs on the worker thread, even when no values could be read.
     */
    public void checkMemory(OnCompleteListener completeListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Long> memory = getMemoryInfo();
                // At least three values are needed; with fewer, nothing is stored but the listener
                // is still called.
                if (memory != null && memory.size() > 2) {
                    long total = memory.get(0);
                    // Uses the first and third meminfo values. Available is the third value,
                    // and used is total minus that. For example, 8000000 and 3000000 give
                    // 3000000 available and 5000000 used.
                    long availableTotal = memory.get(2);
                    long used = total - availableTotal;
                    TempDataManager.getInstance().setMemory(total, availableTotal, used);
                }
                if (completeListener != null) {
                    completeListener.onCallback("");
                }
            }
        }).start();
    }

    // Reads the numeric value of every meminfo line, in file order
    private List<Long> getMemoryInfo() {
        List<Long> memory = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // For "MemTotal:   8000000 kB", splitting at the colon and trimming gives "8000000
                // kB", and the first space-separated token is "8000000". A line without a colon or
                // a number throws an unchecked exception that the IOException handler does not
                // catch.
                String value = line.split(":")[1].trim().split(" ")[0];
                memory.add(Long.parseLong(value));
            }
            reader.close();
        } catch (IOException e) {
            // Returns whatever values were read before the error, possibly none.
            e.printStackTrace();
        }
        return memory;
    }
}
