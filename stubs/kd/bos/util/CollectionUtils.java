// Stand-in for the host's collection utilities.
package kd.bos.util;

public class CollectionUtils extends org.apache.commons.collections.CollectionUtils {
}
