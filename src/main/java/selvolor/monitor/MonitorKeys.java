package selvolor.monitor;

/**
 * Monitor constants: one event id, labels separating failure kinds, and an attribute key for the
 * exception detail.
 */
public final class MonitorKeys {
    /** Monitor event id for exception occurred when do http dns httpResponse handling. */
    public static final String ID_RESP_EXCEPTION = "id_http_dns_resp_exception";

    /** Monitor event label for http httpResponse failed. */
    public static final String LABEL_RESP_FAILURE = "label_http_dns_resp_failure";
    /** Monitor event label for exception occurred when do http httpResponse parsing. */
    public static final String LABEL_RESP_PARSE_EXCEPTION = "label_http_dns_resp_parse_exception";
    /** Monitor event label for invalid http httpResponse code. */
    public static final String LABEL_RESP_CODE_ABNORMAL = "label_http_dns_resp_code_abnormal";
    /** Monitor event label for http httpResponse host error. */
    public static final String LABEL_RESP_HOST_ERR = "label_http_dns_resp_host_err";

    /** String attribute for http httpResponse exception detail. */
    public static final String ATTR_RESP_EXCEPTION_DETAIL = "attr_http_dns_resp_exception_detail";

    /**
     * Throws so the holder cannot be instantiated, even through reflection.
     */
    private MonitorKeys() {
        throw new AssertionError();
    }
}
