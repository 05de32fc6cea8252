/*
 * Text language choice: Chinese or English.
 */
package kd.laver.dfa.erp.common.enums;

public enum TextLang {
    /**
     * ZH：中文
     */
    ZH,
    /**
     * EN：英文
     */
    EN
}
