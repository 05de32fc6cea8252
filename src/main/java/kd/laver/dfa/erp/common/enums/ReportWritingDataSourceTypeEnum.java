/*
 * Integer-coded data sources for report writing, ERP as 0 and FILE as 1, with a static map filled
 * once at class load so that lookups avoid scanning the constants.
 */
package kd.laver.dfa.erp.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum  ReportWritingDataSourceTypeEnum {
    ERP(0),
    FILE(1);

    private final int value;

    private static final Map<Integer, ReportWritingDataSourceTypeEnum> CODE_MAP = new HashMap<>();

    static {
        // Runs after every constant exists, because enum constants are initialised before later
        // static fields and blocks, so values() is complete here.
        for (ReportWritingDataSourceTypeEnum type : ReportWritingDataSourceTypeEnum.values()) {
            CODE_MAP.put(type.getValue(), type);
        }
    }

    public int getValue() {
        return value;
    }

    ReportWritingDataSourceTypeEnum(int value) {
        this.value = value;
    }

    /**
     * Unknown codes throw RuntimeException rather than returning null, so a call with 2 fails.
     */
    public static ReportWritingDataSourceTypeEnum getByValue(int value) {
        ReportWritingDataSourceTypeEnum
                reportWritingDataSourceTypeEnum = CODE_MAP.get(value);
        if (reportWritingDataSourceTypeEnum == null) {
            throw new RuntimeException("no such DataSrcType for value:" + value);
        } else {
            return reportWritingDataSourceTypeEnum;
        }
    }
}
