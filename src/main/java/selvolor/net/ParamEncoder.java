package selvolor.net;

import java.util.Map;

/**
 * Interface of parameter encoder.
 */
public interface ParamEncoder {
    /**
     * Turns name/value pairs into one string. The output format is the implementation's choice.
     */
    public String encode(Map<String, String> params);
}
