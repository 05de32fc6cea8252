/*
 * Three calculation-scene constants, each with a code and a Chinese title; getByValue resolves a
 * code by exact match over values() and returns null for blank or unknown codes.
 */
package kd.laver.dfa.erp.common.enums;

import kd.laver.dfa.common.utils.StringUtils;

public enum MetricCalculationType {
    ANALY_FRAMEWORK("analyFramework","分析框架"),
    METRIC_COMPARE("metricCompare","指标对比"),
    OTHERS("others","其他");
    private String value;
    private String title;

    MetricCalculationType(String value, String title)
    {
        this.value = value;
        this.title = title;
    }

    /**
     * Example: "metricCompare" returns METRIC_COMPARE, while "MetricCompare" returns null because
     * equals is case-sensitive.
     */
    public static MetricCalculationType getByValue(String value)
    {
        if(StringUtils.isNotBlank(value))
        {
            MetricCalculationType[] tempArray = MetricCalculationType.values();
            for (MetricCalculationType temp : tempArray)
            {
                if(temp.getValue().equals(value))
                {
                    return temp;
                }
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
