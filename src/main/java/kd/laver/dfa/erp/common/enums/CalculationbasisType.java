/*
 * Maps the string codes "0" to "5" to kinds of calculation basis: financial statements, manual
 * assignment, a multi-indicator combination, a single indicator, a big-data source, and indicators
 * together with statements. getByValue returns null when StringUtils.isNotBlank rejects the input
 * or when no code matches.
 */
package kd.laver.dfa.erp.common.enums;

import kd.laver.dfa.common.utils.StringUtils;

public enum CalculationbasisType {

	/*
	 * 计算依据（0财务报表，1手工赋值，2多指标组合判断，3指标,4大数据库,5指标和财务报表）
	 */
	FINANCIAL_STATEMENTS("0", "财务报表"), MANUAL_ASSIGNMENT("1", "手工赋值"),
	MULTIPLE_INDICATOR("2", "多指标组合判断"), QUOTA("3", "指标"), DATABASE("4", "大数据库"),FINANCIAL_QUOTA("5", "财务报表、指标");

	// 值
	private String value;
	// 文本
	private String title;

	private CalculationbasisType(String value, String title) {
		this.value = value;
		this.title = title;
	}

	public static CalculationbasisType getByValue(String value) {
		if (StringUtils.isNotBlank(value)) {
			for (CalculationbasisType type : values()) {
				if (type.getValue().equals(value)) {
					return type;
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
