/*
 * Stock type, stored as the constant name, along with the market each belongs to: A and B are in
 * CHINA, HK and US are in GLOBAL.
 */
package kd.laver.dfa.is.report.enums;

/**
 * 股票类型（值与枚举名相同）及其所属市场
 */
public enum StockType {
    A(MarketCompanyType.CHINA),
    B(MarketCompanyType.CHINA),
    HK(MarketCompanyType.GLOBAL),
    US(MarketCompanyType.GLOBAL);

    private final MarketCompanyType marketCompanyType;

    StockType(MarketCompanyType marketCompanyType) {
        this.marketCompanyType = marketCompanyType;
    }

    public MarketCompanyType getMarketCompanyType() {
        return marketCompanyType;
    }

    /** 按值查找，找不到返回 null */
    public static StockType getByValue(Object value) {
        for (StockType type : values()) {
            // String.valueOf lets any object be passed in; null becomes "null", matches nothing
            // and returns null. For example, "HK" gives HK, whose market is GLOBAL.
            if (type.name().equals(String.valueOf(value))) {
                return type;
            }
        }
        return null;
    }
}
