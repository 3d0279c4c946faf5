// Stand-in for the video player SDK's video (the SDK is served by no registry): its poster and
// its sources by delivery type, as Catalog read them from the catalog.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.net.URI;
import java.util.Map;

public class Video {

    private final URI stillImageUri;
    private final Map<DeliveryType, SourceCollection> sourceCollections;

    public Video(URI stillImageUri, Map<DeliveryType, SourceCollection> sourceCollections) {
        this.stillImageUri = stillImageUri;
        this.sourceCollections = sourceCollections;
    }

    public URI getStillImageUri() {
        return stillImageUri;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }
}
