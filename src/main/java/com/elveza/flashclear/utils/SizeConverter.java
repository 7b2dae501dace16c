/*
 * Formats a byte count as readable text by dividing by 1024 until the value drops below 1024 or
 * the TB unit is reached.
 */
package com.elveza.flashclear.utils;

import java.text.DecimalFormat;

/**
 * 文件大小转为可读文字
 */
public enum SizeConverter {
    /**
     * 去掉末尾的 0，如 1.50MB 显示为 1.5MB
     */
    BTrim {
        @Override
        public String convert(float size) {
            String[] units = {"B", "KB", "MB", "GB", "TB"};
            int unit = 0;
            // Example: 1536 becomes 1.5 with unit KB. Values beyond TB stay in TB, so 2048 TB
            // prints as 2048TB.
            while (size >= 1024 && unit < units.length - 1) {
                size /= 1024;
                unit++;
            }
            // The pattern #.## keeps at most two decimals.
            return new DecimalFormat("#.##").format(size) + units[unit];
        }
    };

    public abstract String convert(float size);
}
