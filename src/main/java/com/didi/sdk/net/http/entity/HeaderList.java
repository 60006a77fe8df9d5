/*
 * Ordered collection of headers plus a lookup map grouped by lowercased name. Iteration follows
 * insertion order and cannot modify the list.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HeaderList implements Iterable<Header> {

    private final List<Header> headers;

    /**
     * Keys are names lowercased with Locale.US, so "Content-Type" and "content-type" share one
     * bucket whatever the device locale.
     */
    private final Map<String, List<Header>> headersByName;

    public HeaderList() {
        super();
        this.headers = new ArrayList<Header>();
        this.headersByName = new HashMap<String, List<Header>>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void add(String name, String value) {
        add(new Header(name, value));
    }

    /**
     * Null headers are ignored. Repeated names are kept and appended both to their name bucket and
     * to the ordered list.
     */
    public void add(Header header) {
        if (header == null) {
            return;
        }
        String lowerCaseName = header.getName().toLowerCase(Locale.US);
        List<Header> list = this.headersByName.get(lowerCaseName);
        if (list == null) {
            list = new ArrayList<Header>();
            this.headersByName.put(lowerCaseName, list);
        }
        list.add(header);
        this.headers.add(header);
    }

    @Override
    public Iterator<Header> iterator() {
        // The unmodifiable view makes Iterator.remove throw UnsupportedOperationException, so
        // callers cannot drop headers while iterating.
        return Collections.unmodifiableList(this.headers).iterator();
    }

    @Override
    public String toString() {
        return this.headers.toString();
    }

}
