/*
 * Contract for sending one OkHttp Request and returning its Response.
 */
package selvolor.net;

import okhttp3.Request;
import okhttp3.Response;

public interface Requester {

    public abstract Response execute(Request request);

}
