/*
 * Holds one environment type, XK with code "0"; setEnvType rewrites the code on that single shared
 * constant for every caller.
 */
package kd.laver.dfa.erp.common.enums;

/**
 * @Description: 数据源环境枚举类
 */
public enum DataSourceEnvTypeEnum {
    XK("0");

    private String envType;

    public String getEnvType() {
        return envType;
    }

    public void setEnvType(String envType) {
        this.envType = envType;
    }

    DataSourceEnvTypeEnum(String envType) {
        this.envType = envType;
    }
}
