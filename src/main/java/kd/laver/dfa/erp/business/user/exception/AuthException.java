/*
 * Checked exception with no members; its type alone signals the failure.
 */
package kd.laver.dfa.erp.business.user.exception;

public class AuthException extends Exception {

}
