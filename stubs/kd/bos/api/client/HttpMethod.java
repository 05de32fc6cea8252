// Stand-in for the host's HTTP methods.
package kd.bos.api.client;

public enum HttpMethod {
    GET, POST
}
