package kd.laver.dfa.is.report.enums;

/**
 * 股票类型及其所属市场
 */
public enum StockType {
    A("A", MarketCompanyType.CHINA),
    B("B", MarketCompanyType.CHINA),
    HK("HK", MarketCompanyType.GLOBAL),
    US("US", MarketCompanyType.GLOBAL);

    private final String value;
    private final MarketCompanyType marketCompanyType;

    StockType(String value, MarketCompanyType marketCompanyType) {
        this.value = value;
        this.marketCompanyType = marketCompanyType;
    }

    public String getValue() {
        return value;
    }

    public MarketCompanyType getMarketCompanyType() {
        return marketCompanyType;
    }

    /** 按值查找，找不到返回 null */
    public static StockType getByValue(Object value) {
        for (StockType type : values()) {
            if (type.value.equals(String.valueOf(value))) {
                return type;
            }
        }
        return null;
    }
}
