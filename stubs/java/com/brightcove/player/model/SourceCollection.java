// Stand-in for the video player SDK's source collection (the SDK is served by no registry): the
// sources of one delivery type.
package com.brightcove.player.model;

import java.util.Set;

public class SourceCollection {

    private final Set<Source> sources;

    public SourceCollection(Set<Source> sources) {
        this.sources = sources;
    }

    public Set<Source> getSources() {
        return sources;
    }
}
