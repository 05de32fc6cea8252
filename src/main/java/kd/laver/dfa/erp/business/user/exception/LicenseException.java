/*
 * Checked exception that carries one LicenseRequiredType value, fixed at construction and read
 * back through getAbsentType, naming the absent requirement.
 */
package kd.laver.dfa.erp.business.user.exception;

import javax.validation.constraints.NotNull;

import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class LicenseException extends Exception {

    private final LicenseRequiredType absentType;

    public LicenseException(@NotNull LicenseRequiredType absentType) {
        this.absentType = absentType;
    }

    public LicenseRequiredType getAbsentType() {
        return absentType;
    }
}
