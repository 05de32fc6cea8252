/*
 * Checked exception that carries one AgreeRequiredType value, fixed at construction and read back
 * through getAbsentType, naming the absent requirement.
 */
package kd.laver.dfa.erp.business.user.exception;

import javax.validation.constraints.NotNull;

import kd.laver.dfa.erp.business.user.type.AgreeRequiredType;

public class AgreementException extends Exception {

    private final AgreeRequiredType absentType;

    public AgreementException(@NotNull AgreeRequiredType absentType) {
        this.absentType = absentType;
    }

    public AgreeRequiredType getAbsentType() {
        return absentType;
    }

}
