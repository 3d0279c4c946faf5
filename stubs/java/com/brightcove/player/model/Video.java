// Stand-in for the video player SDK's video (the SDK is served by no registry): its sources by
// delivery type, as Catalog read them from the catalog.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.util.Map;

public class Video {

    private final Map<DeliveryType, SourceCollection> sourceCollections;

    public Video(Map<DeliveryType, SourceCollection> sourceCollections) {
        this.sourceCollections = sourceCollections;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }
}
