/*
 * Maps codes such as QMS or SNTQBNLJS to data dimensions: closing, year-opening, current-period
 * and year-to-date values, their same-period-last-year and previous-period variants, N-year base
 * figures, and a TTM current-period value.
 */
package kd.laver.dfa.erp.common.enums;

import org.apache.commons.lang3.StringUtils;

public enum DataDimension {

	/*
	 * 数据维度（QMS期末数，NCS年初数，BQFSS本期发生数，BNLJS本年累计数，SNTQFSS上年同期发生数，SNTQBNLJS上年同期本年累计数，SNTQQMS上年同期期末数，SQFSS上期发生数，NNQJQBNLJS
	 * N年前基期本年累计数，SQQMS上期期末数，NNQJQQMS N年前基期期末数）
	 */
	CLOSING_BALANCE("QMS", "期末数"), YEAR_OPENING_BALANCE("NCS", "年初数"), INCURREND_BALANCE("BQFSS", "本期发生数"),YEAR_BALANCE("BNLJS", "本年累计数"),
	LAST_YEAR_BALANCE("SNTQFSS", "上年同期发生数"), LAST_YEAR_TOTAL_BALANCE("SNTQBNLJS", "上年同期本年累计数"),
	LAST_YEAR_CLOSING_BALANCE("SNTQQMS", "上年同期期末数"), PRE_BALANCE("SQFSS", "上期发生数"),
	YEAR_BALANCE_N("NNQJQBNLJS", "N年前基期本年累计数"), PRE_CLOSING_BALANCE("SQQMS", "上期期末数"),
	CLOSING_BALANCE_N("NNQJQQMS", "N年前基期期末数"),
	/**
	 * TTM本期发生数
	 */
	INCURREND_BALANCE_TTM("BQFSS_TTM", "本期发生数-TTM");

	// 值
	private String value;
	// 文本
	private String title;

	private DataDimension(String value, String title) {
		this.value = value;
		this.title = title;
	}

	/**
	 * Returns null for null or empty input. Otherwise matching is exact and untrimmed, so
	 * "BQFSS_TTM" finds INCURREND_BALANCE_TTM and not INCURREND_BALANCE, and " QMS" finds nothing.
	 */
	public static DataDimension getByValue(String value) {
		if (StringUtils.isNotEmpty(value)) {
			for (DataDimension type : values()) {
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
