/*
 * Generic factory contract whose single method returns a ready-to-use instance of T.
 */
package kd.laver.dfa.erp.is.datasourceintegrate;

/**
 * 工厂类
 */
public interface DataSrcIntegratorFactory<T> {
    T getDataSrcIntegrator();
}
