/*
 * Maps a licence type and a trial flag to a new handler. There is one handler class for each
 * pairing of EA, PFR or IWR with trial or paid use.
 */
package kd.laver.dfa.erp.business.user.license;

import kd.laver.dfa.erp.business.user.license.licensehandlerimpl.IWRLicenseHandlerImpl;
import kd.laver.dfa.erp.business.user.license.licensehandlerimpl.ReadReportLicenseHandlerImpl;
import kd.laver.dfa.erp.business.user.license.licensehandlerimpl.TrailIWRLicenseHandlerImpl;
import kd.laver.dfa.erp.business.user.license.licensehandlerimpl.TrailReadReportLicenseHandlerImpl;
import kd.laver.dfa.erp.business.user.license.licensehandlerimpl.TrailWriteReportLicenseHandlerImpl;
import kd.laver.dfa.erp.business.user.license.licensehandlerimpl.WriteReportLicenseHandlerImpl;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class LicenseHandlerFactory {
    /**
     * Each call builds a fresh handler and nothing is cached. Example: (PFR, true) returns a
     * TrailWriteReportLicenseHandlerImpl, and (PFR, false) returns a
     * WriteReportLicenseHandlerImpl.
     */
    public static LicenseHandler createInstance(LicenseRequiredType licenseRequiredType, boolean isTrial) {
        if (isTrial) {
            if (licenseRequiredType == LicenseRequiredType.EA) {
                return new TrailReadReportLicenseHandlerImpl();
            } else if (licenseRequiredType == LicenseRequiredType.PFR) {
                return new TrailWriteReportLicenseHandlerImpl();
            }else if (licenseRequiredType == LicenseRequiredType.IWR) {
                return new TrailIWRLicenseHandlerImpl();
            }
        } else {
            if (licenseRequiredType == LicenseRequiredType.EA) {
                return new ReadReportLicenseHandlerImpl();
            } else if (licenseRequiredType == LicenseRequiredType.PFR) {
                return new WriteReportLicenseHandlerImpl();
            } else if (licenseRequiredType == LicenseRequiredType.IWR) {
                return new IWRLicenseHandlerImpl();
            }
        }
        // Reached in either branch for a null type or any type other than EA, PFR or IWR, so
        // callers must check the result for null before using it.
        return null;
    }
}
