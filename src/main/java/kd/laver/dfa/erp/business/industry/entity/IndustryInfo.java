/*
 * Declares a class with no fields, methods or behaviour.
 */
package kd.laver.dfa.erp.business.industry.entity;

public class IndustryInfo {
}
