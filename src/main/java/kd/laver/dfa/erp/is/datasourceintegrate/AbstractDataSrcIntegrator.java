/*
 * Holds the connection info for adapter subclasses: the factory calls the final setter once, and
 * subclasses read it back through the protected getter.
 */
package kd.laver.dfa.erp.is.datasourceintegrate;

import kd.laver.dfa.erp.is.datasourceintegrate.entity.DataSrcConnectInfo;

public abstract class AbstractDataSrcIntegrator implements DataSrcIntegrator{
    private DataSrcConnectInfo connectInfo;

    @Override
    public final void setConnectInfo(DataSrcConnectInfo connectInfo) {
        this.connectInfo = connectInfo;
    }

    protected DataSrcConnectInfo getConnectInfo(){
        return this.connectInfo;
    }
}
