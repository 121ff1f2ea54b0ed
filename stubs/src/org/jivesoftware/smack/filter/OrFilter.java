// Stand-in for Smack 4.1's org.jivesoftware.smack.filter.OrFilter: accepts a stanza any of its
// filters accepts.
package org.jivesoftware.smack.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.Stanza;

public class OrFilter implements StanzaFilter {

    private final List<StanzaFilter> filters;

    public OrFilter(StanzaFilter... filters) {
        this.filters = new ArrayList<StanzaFilter>(Arrays.asList(filters));
    }

    public void addFilter(StanzaFilter filter) {
        filters.add(filter);
    }

    @Override
    public boolean accept(Stanza stanza) {
        for (StanzaFilter filter : filters) {
            if (filter.accept(stanza)) {
                return true;
            }
        }
        return false;
    }
}
