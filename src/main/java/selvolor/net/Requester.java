package selvolor.net;

import didihttp.q;
import didihttp.x;

public interface Requester {

    /**
     * Implementations perform the given request and return its result.
     */
    public abstract x execute(q request);

}
