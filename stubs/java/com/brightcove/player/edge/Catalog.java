package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitterImpl;

// TODO skeleton of the stand-in
public class Catalog {

    public Catalog(EventEmitterImpl emitter, String accountId, String policyKey) {
    }

    public void findVideoByID(String videoId, VideoListener listener) {
    }
}
