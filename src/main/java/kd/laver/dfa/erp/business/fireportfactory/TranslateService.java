/*
 * Translates a piece of text into the language chosen by a TextLang.
 */
package kd.laver.dfa.erp.business.fireportfactory;

import kd.laver.dfa.erp.common.enums.TextLang;

public interface TranslateService {
    String translate(String content, TextLang lang);
}
