// Stand-in for the host's ORM string utilities.
package kd.bos.orm.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
