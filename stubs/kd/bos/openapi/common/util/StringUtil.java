// Stand-in for the host's open API string utilities.
package kd.bos.openapi.common.util;

public class StringUtil extends org.apache.commons.lang3.StringUtils {
}
