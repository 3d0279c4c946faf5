package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.net.URI;
import java.util.Map;

// TODO skeleton of the stand-in
public class Video {

    public URI getStillImageUri() {
        return null;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return null;
    }
}
